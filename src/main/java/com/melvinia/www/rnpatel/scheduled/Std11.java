/*
 * Lets the user pick a stream, sub group, medium and subject for standard 11, then send a message
 * for that choice through Scheduled.ScheduledStudent. onCreateView inflates the form, reads FID
 * from the stored user, hides the message box and submit button, and calls loadFilter. loadFilter
 * fetches a JSON array over Volley and fills the four spinners with distinct values, each list
 * headed by a placeholder. The filter button reveals the message box and submit button. Submit
 * rejects any spinner still on its placeholder, checks connectivity, then calls ScheduledStudent.
 * onDestroyView hands the request queue to RequestHandler.release.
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

public class Std11 extends Fragment {
    /**
     * Bundle keys under which newInstance stores its two arguments and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * standard is fixed at "11" and is always the first argument to ScheduledStudent; the str
     * fields are overwritten from the spinners and message box on every submit tap, before
     * validation runs.
     */
    String standard="11",strStream,strGroup,strMedium,strSubject,strMessage;
    Spinner stream,subGroup,meadium,subject;
    RequestQueue requestQueue;
    /**
     * Set in onCreateView before loadFilter runs, because the filter query reads it.
     */
    int FID;
    User user = SharedPrefManager.getInstance(getActivity()).getUser();

    Button btnFilter,btnSubmit;
    EditText Msg;

    /**
     * The get lists hold one raw value per JSON row; they are created once per fragment instance,
     * so a later response appends to what earlier ones added.
     */
    ArrayList<String> getStream=new ArrayList<>();
    ArrayList<String> streamList;
    ArrayList<String> getSG=new ArrayList<>();
    ArrayList<String> SGList;
    ArrayList<String> getMedium=new ArrayList<>();
    ArrayList<String> mediumList;
    ArrayList<String> getSubject=new ArrayList<>();
    ArrayList<String> subjectList;

    /**
     * Duplicate-free copies of the get lists that keep first-seen order; they are rebuilt on every
     * successful response.
     */
    LinkedHashSet<String> shortStream;
    LinkedHashSet<String> shortSG;
    LinkedHashSet<String> shortMedium;
    LinkedHashSet<String> shortSubject;

    private OnFragmentInteractionListener mListener;

    public Std11() {    }

    /**
     * Packs both strings into the argument Bundle so they survive fragment re-creation; onCreate
     * unpacks them.
     */
    public static Std11 newInstance(String param1, String param2) {
        Std11 fragment = new Std11();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was built with the bare constructor, so the
        // params stay null then.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview= inflater.inflate(R.layout.fragment_std11scheduled, container, false);

        // Must come before loadFilter below, or the query would carry the default FID of 0.
        FID=user.getF_Id();
        
        stream=rootview.findViewById(R.id.stream);
        subGroup=rootview.findViewById(R.id.subGroup);
        meadium=rootview.findViewById(R.id.meadium);
        subject=rootview.findViewById(R.id.subject);
        btnFilter=rootview.findViewById(R.id.btnFilter);
        btnSubmit=rootview.findViewById(R.id.btnSubmit);
        // Submit and the message box start hidden and only appear after the filter button is
        // tapped.
        btnSubmit.setVisibility(View.INVISIBLE);
        Msg=rootview.findViewById(R.id.msg);
        Msg.setVisibility(View.INVISIBLE);

        // A new queue is made for each created view and released again in onDestroyView.
        requestQueue = Volley.newRequestQueue(getActivity());
        loadFilter();

        // Only shows the hidden controls; no request is sent here.
        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Msg.setVisibility(View.VISIBLE);
                btnSubmit.setVisibility(View.VISIBLE);
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getSelectedItem returns null while the spinner has no adapter or an empty one,
                // as before the filter response arrives or after it fails; returning here avoids
                // calling toString on null.
                if (stream.getSelectedItem() == null) {
                    Toast.makeText(getActivity(), "Select Stream.", Toast.LENGTH_SHORT).show();
                    return;
                }
                strStream=stream.getSelectedItem().toString();
                strGroup=subGroup.getSelectedItem().toString();
                strMedium=meadium.getSelectedItem().toString();
                strSubject=subject.getSelectedItem().toString();
                strMessage=Msg.getText().toString();

                // Checks run in spinner order and stop at the first one still showing its
                // placeholder; a placeholder is the text inserted at index 0 by loadFilter.
                if (TextUtils.equals("STREAM",strStream)){
                    // The cast holds because the adapters use
                    // android.R.layout.simple_spinner_item, a TextView; setText changes only the
                    // shown view, not the adapter entry, so the selection still reads as the
                    // placeholder until the user picks another item.
                    TextView errorText = (TextView)stream.getSelectedView();
                    errorText.setError("");
                    errorText.setTextColor(Color.RED);
                    errorText.setText("Select Stream.");
                    stream.requestFocus();
                    return;
                }
                else if (TextUtils.equals("SUB GROUP",strGroup)){
                    TextView errorText1 = (TextView)subGroup.getSelectedView();
                    errorText1.setError("");
                    errorText1.setTextColor(Color.RED);
                    errorText1.setText("Select Group.");
                    subGroup.requestFocus();
                    return;
                }
                else if (TextUtils.equals("MEDIUM",strMedium)) {
                    TextView errorText2 = (TextView) meadium.getSelectedView();
                    errorText2.setError("");
                    errorText2.setTextColor(Color.RED);
                    errorText2.setText("Select Medium.");
                    meadium.requestFocus();
                    return;
                }
                else if (TextUtils.equals("SUBJECT",strSubject)) {
                    TextView errorText3 = (TextView) subject.getSelectedView();
                    errorText3.setError("");
                    errorText3.setTextColor(Color.RED);
                    errorText3.setText("Select Subject.");
                    subject.requestFocus();
                    return;
                }

                Scheduled scheduled=new Scheduled();

                // With no connection, only a toast is shown and ScheduledStudent is not called.
                if (NetworkCheck.isConnected(getActivity())) {
                    // When ScheduledStudent returns false nothing is shown and submit stays
                    // visible for another try.
                    if (scheduled.ScheduledStudent(standard,strStream,strGroup,strMedium,strSubject,strMessage))
                    {
                        Toast.makeText(getActivity(), "Scheduled is changed", Toast.LENGTH_LONG).show();
                        // Hiding submit means the filter button must be tapped again before
                        // another message can be sent.
                        btnSubmit.setVisibility(View.INVISIBLE);
                    }
                }
                else {
                    Toast.makeText(getActivity(), "Check Internet Connection",Toast.LENGTH_LONG).show();
                }
            }
        });

        return rootview;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the queue created in onCreateView.
        RequestHandler.release(requestQueue);
    }

    // Fills the four filter spinners with the distinct values sent by the server.
    public void loadFilter() {
        // For FID 7 with the three str fields set to A, B and C this gives
        // FID=7&BID='A'&CID='B'&EID='C'; the values are wrapped in single quotes.
        String query = "FID=" + FID + "&BID='" + strStream+ "'&CID='" + strGroup + "'&EID='" + strMedium + "'";
        String url = "https://portal.example/schedule/Students/Standard.php?" + query;
        StringRequest stringRequest;

        stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        // getString throws JSONException when a row lacks one of the four keys,
                        // which sends control to the catch below.
                        getStream.add(object.getString("Stream"));
                        getSG.add(object.getString("Sub_Group"));
                        getMedium.add(object.getString("Medium"));
                        getSubject.add(object.getString("Subject"));
                    }
                    // For Stream values A, B, A the set keeps A then B, so streamList becomes
                    // STREAM, A, B after the placeholder is added.
                    shortStream = new LinkedHashSet<String>(getStream);
                    shortSG = new LinkedHashSet<String>(getSG);
                    shortMedium = new LinkedHashSet<String>(getMedium);
                    shortSubject = new LinkedHashSet<String>(getSubject);

                    streamList = new ArrayList<String>(shortStream);
                    SGList = new ArrayList<String>(shortSG);
                    mediumList = new ArrayList<String>(shortMedium);
                    subjectList = new ArrayList<String>(shortSubject);

                    // Putting the placeholder at index 0 makes it the initial selection, which the
                    // submit checks then reject.
                    streamList.add(0, "STREAM");
                    SGList.add(0, "SUB GROUP");
                    mediumList.add(0, "MEDIUM");
                    subjectList.add(0, "SUBJECT");
                    // remove by value drops the first match; after de-duplication there is at most
                    // one copy, and a missing value leaves the list unchanged.
                    streamList.remove("OTHER");
                    mediumList.remove("ENGLISH");
                    subjectList.remove("SCIENCE");
                    mediumList.remove("CBSE");

                    ArrayAdapter<String> streamAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, streamList);
                    streamAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    ArrayAdapter<String> SGAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, SGList);
                    SGAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    ArrayAdapter<String> mediumAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, mediumList);
                    mediumAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    ArrayAdapter<String> subjectAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, subjectList);
                    subjectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    // Setting a new adapter resets each spinner's selection to the placeholder.
                    stream.setAdapter(streamAdapter);
                    subGroup.setAdapter(SGAdapter);
                    meadium.setAdapter(mediumAdapter);
                    subject.setAdapter(subjectAdapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse failure the spinners keep whatever adapters they had, none on
                    // first load, so a submit then stops at the null check.
                    Toast.makeText(getActivity(), "Parser Error", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley's NoConnectionError extends NetworkError, so this test must come before
                // the NetworkError branch; an error that matches no branch shows no toast.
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

        // The request runs asynchronously, so onCreateView returns before the spinners are filled.
        requestQueue.add(stringRequest);
    }

    /**
     * Forwards the Uri to mListener and does nothing while it is null.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Hosts implement this to receive the Uri passed to onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
