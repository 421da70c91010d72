/*
 * Lets the user pick a stream, sub-group, medium and subject for standard 9 and submit a message
 * for that selection. onCreateView binds the four spinners and hides the message box and submit
 * button, then calls loadFilter. loadFilter fetches rows over HTTP with Volley, removes repeated
 * values from each column while keeping their order, adds a placeholder at the top, and fills the
 * spinners. The filter button reveals the message box and submit button. Submit rejects any
 * spinner still on its placeholder, checks connectivity and passes the choices to
 * Scheduled.ScheduledStudent; the request queue made in onCreateView is released in onDestroyView.
 */
package com.melvinia.www.rnpatel.scheduled;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.melvinia.www.rnpatel.NetworkCheck;
import com.melvinia.www.rnpatel.R;
import com.melvinia.www.rnpatel.RequestHandler;
import com.melvinia.www.rnpatel.Scheduled;
import com.melvinia.www.rnpatel.SharedPrefManager;
import com.melvinia.www.rnpatel.User;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Std9 extends Fragment {
    /**
     * Bundle keys that newInstance writes and onCreate reads back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Sent as the first argument of every submission from this fragment.
     */
    String standard="9";
    String strStream,strGroup,strMedium,strSubject,strMessage;
    ArrayList<String> streamList, SGList, mediumList, subjectList;
    /**
     * loadFilter appends one value per response row to each list, and nothing in this class clears
     * them, so every call adds to what is already there.
     */
    ArrayList<String> getStream = new ArrayList<>();
    ArrayList<String> getSG = new ArrayList<>();
    ArrayList<String> getMedium = new ArrayList<>();
    ArrayList<String> getSubject = new ArrayList<>();

    /**
     * LinkedHashSet copies of the lists above drop repeated values and keep the order each value
     * was first seen.
     */
    LinkedHashSet<String> shortStream;
    LinkedHashSet<String> shortSG;
    LinkedHashSet<String> shortMedium;
    LinkedHashSet<String> shortSubject;

    Spinner stream,subGroup,meadium,subject;
    RequestQueue requestQueue;
    Button btnFilter,btnSubmit;
    EditText Msg;
    /**
     * Taken from the user in onCreateView and sent as the FID query parameter.
     */
    int FID;

    User user = SharedPrefManager.getInstance(getActivity()).getUser();

    private OnFragmentInteractionListener mListener;

    public Std9() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Std9.
     */
    public static Std9 newInstance(String param1, String param2) {
        // Putting the values in the arguments Bundle lets them survive fragment recreation;
        // onCreate reads them back.
        Std9 fragment = new Std9();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are null when the fragment is built with the no-argument constructor, and
        // both params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_std11scheduled, container, false);
        // Must be set before loadFilter runs below, because loadFilter builds its query from FID.
        FID = user.getF_Id();
        stream = (Spinner)view.findViewById(R.id.stream);
        subGroup = (Spinner)view.findViewById(R.id.subGroup);
        meadium = (Spinner)view.findViewById(R.id.meadium);
        subject = (Spinner)view.findViewById(R.id.subject);

        btnFilter = (Button)view.findViewById(R.id.btnFilter);
        btnSubmit = (Button)view.findViewById(R.id.btnSubmit);
        // The submit button and message box stay hidden until the filter button is pressed.
        btnSubmit.setVisibility(View.INVISIBLE);

        Msg = (EditText)view.findViewById(R.id.msg);
        Msg.setVisibility(View.INVISIBLE);

        // The queue belongs to this view's lifetime and is handed to RequestHandler.release in
        // onDestroyView.
        requestQueue = Volley.newRequestQueue(getActivity());

        // The spinners have no adapters until this request's response arrives, so until then
        // getSelectedItem returns null.
        loadFilter();
        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Msg.setVisibility(View.VISIBLE);
                btnSubmit.setVisibility(View.VISIBLE);
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards against pressing submit before the stream spinner has an adapter, as
                // getSelectedItem is then null.
                if (stream.getSelectedItem() == null) {
                    Toast.makeText(getActivity(), "Select Stream.", Toast.LENGTH_SHORT).show();
                    return;
                }
                strStream = stream.getSelectedItem().toString();
                strGroup = subGroup.getSelectedItem().toString();
                strMedium = meadium.getSelectedItem().toString();
                strSubject = subject.getSelectedItem().toString();
                strMessage = Msg.getText().toString();

                // Each placeholder sits at index 0 of its list and is the default selection, so
                // matching it means nothing was chosen. Only the first unchosen spinner is
                // reported, in the order stream, group, medium, subject. Its selected view shows
                // the message in red.
                if (TextUtils.equals("STREAM", strStream)) {
                    TextView errorText = (TextView) stream.getSelectedView();
                    errorText.setError("");
                    errorText.setTextColor(Color.RED);
                    errorText.setText("Select Stream.");
                    stream.requestFocus();
                    return;
                } else if (TextUtils.equals("SUB GROUP", strGroup)) {
                    TextView errorText = (TextView) subGroup.getSelectedView();
                    errorText.setError("");
                    errorText.setTextColor(Color.RED);
                    errorText.setText("Select Group.");
                    subGroup.requestFocus();
                    return;
                } else if (TextUtils.equals("MEDIUM", strMedium)) {
                    TextView errorText = (TextView) meadium.getSelectedView();
                    errorText.setError("");
                    errorText.setTextColor(Color.RED);
                    errorText.setText("Select Medium.");
                    meadium.requestFocus();
                    return;
                } else if (TextUtils.equals("SUBJECT", strSubject)) {
                    TextView errorText = (TextView) subject.getSelectedView();
                    errorText.setError("");
                    errorText.setTextColor(Color.RED);
                    errorText.setText("Select Subject.");
                    subject.requestFocus();
                    return;
                }

                // The success toast and hiding of the submit button happen only when
                // ScheduledStudent returns true; on false nothing is shown.
                Scheduled scheduled = new Scheduled();
                boolean connection = NetworkCheck.isConnected(getActivity());
                if (connection) {
                    if (scheduled.ScheduledStudent(standard,strStream,strGroup,strMedium,strSubject, strMessage)) {
                        Toast.makeText(getActivity(), "Scheduled is changed", Toast.LENGTH_LONG).show();
                        btnSubmit.setVisibility(View.INVISIBLE);
                    }
                } else {
                    Toast.makeText(getActivity(), "Check Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RequestHandler.release(requestQueue);
    }

    public void loadFilter(){
        String URL ="";
        // Each value is wrapped in single quotes and is not URL-encoded; for example FID 12 and
        // stream ARTS give "FID=12&BID='ARTS'&CID=…&EID=…".
        String Param = "FID="+FID+"&"+"BID='"+strStream+"'"+"&"+"CID='"+strGroup+"'"+"&EID='"+strMedium+"'";

        URL = "https://school.example/app/Students/Standard.php?" + Param;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Expects a JSON array of objects with the keys Stream, Sub_Group,
                            // Medium and Subject. A missing key throws JSONException partway
                            // through, so the lists keep the rows already added and the spinners
                            // are not set.
                            for (int i=0; i<new JSONArray(response).length();i++) {
                                JSONArray jsonArray = new JSONArray(response);
                                JSONObject obj = jsonArray.getJSONObject(i);
                                getStream.add(obj.getString("Stream"));
                                getSG.add(obj.getString("Sub_Group"));
                                getMedium.add(obj.getString("Medium"));
                                getSubject.add(obj.getString("Subject"));
                            }

                            // Worked example: Stream values [ARTS, SCIENCE, ARTS] become the set
                            // {ARTS, SCIENCE}, then the list [STREAM, ARTS, SCIENCE] after the
                            // placeholder is inserted, then [STREAM, ARTS] after SCIENCE is
                            // removed.
                            shortStream = new LinkedHashSet<String>(getStream);
                            shortSG = new LinkedHashSet<String>(getSG);
                            shortMedium = new LinkedHashSet<String>(getMedium);
                            shortSubject = new LinkedHashSet<String>(getSubject);

                            streamList = new ArrayList<String>(shortStream);
                            SGList = new ArrayList<String>(shortSG);
                            mediumList = new ArrayList<String>(shortMedium);
                            subjectList = new ArrayList<String>(shortSubject);
                            // The placeholders go in at index 0 so that each spinner starts on
                            // them and the submit handler's placeholder checks match.
                            streamList.add(0,"STREAM");
                            SGList.add(0,"SUB GROUP");
                            mediumList.add(0,"MEDIUM");
                            subjectList.add(0,"SUBJECT");
                            // remove(Object) deletes only the first match, but each value appears
                            // at most once after the set step, so these values are dropped from
                            // the choices.
                            streamList.remove("SCIENCE");
                            streamList.remove("COMMERCE");
                            SGList.remove("A");
                            SGList.remove("B");
                            mediumList.remove("CBSE");

                            // Each spinner gets an adapter that uses the platform's simple spinner
                            // item and dropdown layouts.
                            ArrayAdapter streamAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, streamList);
                            streamAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            ArrayAdapter SGAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, SGList);
                            SGAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            ArrayAdapter mediumAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, mediumList);
                            mediumAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            ArrayAdapter subjectAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, subjectList);
                            subjectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                            stream.setAdapter(streamAdapter);
                            subGroup.setAdapter(SGAdapter);
                            meadium.setAdapter(mediumAdapter);
                            subject.setAdapter(subjectAdapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "Parser Error", Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //Detect the error type
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getActivity(), "Time Out/No Network", Toast.LENGTH_LONG).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(getActivity(), "Authentication Fail", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(getActivity(), "Network Error", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ParseError) {
                    Toast.makeText(getActivity(), "Parser Error", Toast.LENGTH_SHORT).show();
                }
            }

        });
        requestQueue.add(stringRequest);
    }

    /**
     * Does nothing while mListener is null; otherwise it forwards the Uri to the host's callback.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    /**
     * Callback that a host implements to receive Uris from onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
