/*
 * Lets a user send a scheduled message to standard 10 students picked by stream, sub group, medium
 * and subject. onCreateView builds the view, hides the message box and submit button, and calls
 * loadFilter, which fetches rows from the server and fills the four spinners with de-duplicated
 * values, each list headed by a placeholder word. The Filter button reveals the message box and
 * submit button. Submit rejects any spinner still on its placeholder, then passes the standard,
 * the four selections and the message to Scheduled.ScheduledStudent, but only when NetworkCheck
 * reports a connection.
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

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link Std10#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Std10 extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    Button btnFilter,btnSubmit;
    EditText Msg;
    Spinner stream, subGroup, meadium, subject;
    RequestQueue requestQueue;
    /**
     * Sent as the standard in every submit, so this fragment always schedules for standard 10.
     */
    String standard = "10";
    String strStream, strGroup, strMedium, strSubject,strMessage;
    int FID;
    ArrayList<String> getStream = new ArrayList<>();
    ArrayList<String> getSG = new ArrayList<>();
    ArrayList<String> getMedium = new ArrayList<>();
    ArrayList<String> getSubject = new ArrayList<>();
    /**
     * Filled from the matching get lists so that repeated values collapse while keeping the order
     * they first came in.
     */
    LinkedHashSet<String> shortStream, shortSG, shortMedium, shortSubject;
    ArrayList<String> streamList;
    ArrayList<String> SGList;
    ArrayList<String> mediumList;
    ArrayList<String> subjectList;
    private String mParam1;
    private String mParam2;
    /**
     * Read at construction time; onCreateView takes the FID for the filter request from this user.
     */
    User user = SharedPrefManager.getInstance(getActivity()).getUser();

    private Std12.OnFragmentInteractionListener mListener;

    public Std10() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Std10.
     */
    public static Std10 newInstance(String param1, String param2) {
        // The arguments go into a Bundle rather than fields so that onCreate can read them back
        // when the fragment is recreated.
        Std10 fragment = new Std10();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_std11scheduled, container, false);
        // FID must be set before loadFilter runs below, since it is the first parameter of the
        // request.
        FID = user.getF_Id();

        stream = view.findViewById(R.id.stream);
        subGroup = view.findViewById(R.id.subGroup);
        meadium = view.findViewById(R.id.meadium);
        subject = view.findViewById(R.id.subject);
        btnFilter = view.findViewById(R.id.btnFilter);
        btnSubmit =view.findViewById(R.id.btnSubmit);
        // Submit and the message box stay hidden until the Filter button is pressed.
        btnSubmit.setVisibility(View.INVISIBLE);
        Msg =view.findViewById(R.id.msg);
        Msg.setVisibility(View.INVISIBLE);
        // A fresh queue is made for each view and released in onDestroyView.
        requestQueue = Volley.newRequestQueue(getActivity());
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
                // Checks only the stream spinner for a null selection; the three others are read
                // straight away below.
                if (stream.getSelectedItem() == null) {
                    Toast.makeText(getActivity(), "Select Stream.", Toast.LENGTH_SHORT).show();
                    return;
                }
                strStream = stream.getSelectedItem().toString();
                strGroup = subGroup.getSelectedItem().toString();
                strMedium = meadium.getSelectedItem().toString();
                strSubject = subject.getSelectedItem().toString();
                strMessage = Msg.getText().toString();
                // The checks run in the order stream, group, medium, subject, so only the first
                // spinner still on its placeholder is marked; it shows its error text in red on
                // the selected row and takes focus.
                if (TextUtils.equals("STREAM", strStream)) {
                    TextView errorText = (TextView) stream.getSelectedView();
                    errorText.setError("");
                    errorText.setTextColor(Color.RED);
                    errorText.setText("Select Stream.");
                    stream.requestFocus();
                    return;
                }
                else if (TextUtils.equals("SUB GROUP", strGroup)) {
                    TextView errorText = (TextView) subGroup.getSelectedView();
                    errorText.setError("");
                    errorText.setTextColor(Color.RED);
                    errorText.setText("Select Group.");
                    subGroup.requestFocus();
                    return;
                }
                else if (TextUtils.equals("MEDIUM", strMedium)) {
                    TextView errorText = (TextView) meadium.getSelectedView();
                    errorText.setError("");
                    errorText.setTextColor(Color.RED);
                    errorText.setText("Select Medium.");
                    meadium.requestFocus();
                    return;
                }
                else if (TextUtils.equals("SUBJECT", strSubject)) {
                    TextView errorText = (TextView) subject.getSelectedView();
                    errorText.setError("");
                    errorText.setTextColor(Color.RED);
                    errorText.setText("Select Subject.");
                    subject.requestFocus();
                    return;
                }
                // ScheduledStudent returns a boolean; the button is hidden only on true, so a
                // false result leaves it visible with no message.
                Scheduled scheduled =new Scheduled();
                if(NetworkCheck.isConnected(getActivity())){
                    if(scheduled.ScheduledStudent(standard,strStream,strGroup,strMedium,strSubject,strMessage)){
                        Toast.makeText(getActivity(), "Scheduled is changed", Toast.LENGTH_LONG).show();
                        btnSubmit.setVisibility(View.INVISIBLE);
                    }


                }else {
                    Toast.makeText(getActivity(), "Check Internet Connection", Toast.LENGTH_LONG).show();
                }

            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hands the queue made in onCreateView to RequestHandler once the view is gone.
        RequestHandler.release(requestQueue);
    }

    /**
     * Runs once from onCreateView, before any submit, so the stream, group and medium fields in
     * the query hold whatever they had at that moment.
     */
    public void loadFilter() {
        // FID goes in unquoted while the other three values are wrapped in single quotes.
        String url = "FID=" + FID + "&BID='" + strStream+"'&CID='"+strGroup+"'&EID='"+strMedium+"'";
        // your Base URL
        String BASE_URL = "https://school-app.example/Students/Standard.php?";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, BASE_URL + url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // Expects a JSON array of objects, each holding Stream, Sub_Group,
                            // Medium and Subject strings. A missing key throws JSONException,
                            // which is reported as a parser error, and the spinners are left
                            // without adapters.
                            JSONArray jsonArray = new JSONArray(response);
                            // One entry per JSON object is appended to each list; the lists are
                            // fields and are never cleared, so a second call adds to the earlier
                            // entries and the sets below hide the repeats.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                getStream.add(jsonObject.getString("Stream"));
                                getSG.add(jsonObject.getString("Sub_Group"));
                                getMedium.add(jsonObject.getString("Medium"));
                                getSubject.add(jsonObject.getString("Subject"));
                            }
                            shortStream = new LinkedHashSet<>(getStream);
                            shortSG = new LinkedHashSet<>(getSG);
                            shortMedium = new LinkedHashSet<>(getMedium);
                            shortSubject = new LinkedHashSet<>(getSubject);
                            // Turned back into lists so the placeholder can be put at index 0 and
                            // the spinners can use them.
                            streamList = new ArrayList<String>(shortStream);
                            SGList = new ArrayList<String>(shortSG);
                            mediumList = new ArrayList<String>(shortMedium);
                            subjectList = new ArrayList<String>(shortSubject);
                            // The submit handler compares the selection with these exact
                            // placeholder strings to tell that nothing was chosen.
                            streamList.add(0, "STREAM");
                            SGList.add(0, "SUB GROUP");
                            mediumList.add(0, "MEDIUM");
                            subjectList.add(0, "SUBJECT");
                            // Removes these values from the choices after de-duplication; for
                            // example Stream values SCIENCE, GENERAL, SCIENCE become SCIENCE,
                            // GENERAL, then STREAM, SCIENCE, GENERAL, and finally STREAM, GENERAL.
                            streamList.remove("SCIENCE");
                            streamList.remove("COMMERCE");
                            SGList.remove("A");
                            SGList.remove("B");

                            ArrayAdapter<String> streamAdapter = new ArrayAdapter<String>(
                                    getActivity(),
                                    android.R.layout.simple_spinner_item, streamList);
                            streamAdapter
                                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                            ArrayAdapter<String> SGAdapter = new ArrayAdapter<String>(
                                    getActivity(),
                                    android.R.layout.simple_spinner_item, SGList);
                            SGAdapter
                                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                            ArrayAdapter<String> mediumAdapter = new ArrayAdapter<String>(
                                    getActivity(),
                                    android.R.layout.simple_spinner_item, mediumList);
                            mediumAdapter
                                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                            ArrayAdapter<String> subjectAdapter = new ArrayAdapter<String>(
                                    getActivity(),
                                    android.R.layout.simple_spinner_item, subjectList);
                            subjectAdapter
                                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                            // The adapters are set only after every list is built, so a parse
                            // error partway through leaves the spinners unchanged.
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
                // Order matters: in Volley NoConnectionError is a kind of NetworkError, so testing
                // it first gives it the time out message rather than the network one.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getActivity(), "Time Out/No Network", Toast.LENGTH_LONG).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(getActivity(), "Authentication Fail", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(getActivity(), "Network Error", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ParseError) {
                    // Any other VolleyError falls through every branch and shows no message.
                    Toast.makeText(getActivity(), "Parser Error", Toast.LENGTH_SHORT).show();
                }
            }
        }
        );
        requestQueue.add(stringRequest);
    }



    /**
     * Forwards the uri only when a listener has been set; otherwise the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Callback type a host could implement to get uris from onButtonPressed; the field above is
     * typed with the matching interface of Std12.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
