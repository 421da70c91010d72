/*
 * Fragment for standard 8 that requests filter values for the logged-in user's F_Id and shows them
 * in four spinners, headed by placeholders, with some fixed values left out. After Filter is
 * pressed, the user can type a message and submit it with the chosen stream, sub-group, medium and
 * subject through Scheduled.ScheduledStudent. The flow is onCreateView, which binds views, makes
 * the queue and calls loadFilter; the response listener, which builds the adapters; then the
 * Submit handler, which validates and sends. The per-row value lists and the selection strings are
 * fields kept across view recreation, and the selections are sent back as query parameters on the
 * next load.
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
import android.widget.SearchView;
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
 * Both SearchView listener callbacks below return false, so the fragment never consumes a query
 * event.
 */
public class Std8 extends Fragment implements SearchView.OnQueryTextListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Written only by Submit; three of these are read back as BID, CID and EID in loadFilter's
     * URL.
     */
    String strSubject,strStream,strGroup,strMedium,strMessage;
    Spinner stream, subGroup, meadium, subject;
    RequestQueue requestQueue;
    /**
     * Built fresh in each response from the deduplicated values, with the placeholder first.
     */
    ArrayList<String> streamList,SGList,mediumList,subjectList;
    int FID;
    /**
     * Standard value passed to ScheduledStudent ahead of the selections.
     */
    String standard="8";
    Button btnFilter,btnSubmit;
    EditText Msg;
    /**
     * Deduplicated copies of the raw lists, in first-seen order.
     */
    LinkedHashSet<String> shortStream, shortSG, shortMedium,shortSubject;
    /**
     * Appended to on every response and never emptied, so values from a load before the view was
     * recreated are still present.
     */
    ArrayList<String>getStream=new ArrayList<>();
    ArrayList<String>getSG=new ArrayList<>();
    ArrayList<String>getMedium=new ArrayList<>();
    ArrayList<String>getSubject=new ArrayList<>();
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    /**
     * Read when the fragment instance is created; onCreateView only copies its F_Id.
     */
    User user=SharedPrefManager.getInstance(getActivity()).getUser();
    public Std8() {
        // Required empty public constructor
    }
    /**
     * Stores both params in the arguments bundle so they survive recreation; onCreate reads them
     * back.
     */
    public static Std8 newInstance(String param1, String param2) {
        Std8 fragment = new Std8();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built with the empty constructor has no arguments, so both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.fragment_std11scheduled, container, false);
        // Needed before loadFilter, which puts FID into the request URL.
        FID=user.getF_Id();
        stream=(Spinner)v.findViewById(R.id.stream);
        subGroup=(Spinner)v.findViewById(R.id.subGroup);
        meadium=(Spinner)v.findViewById(R.id.meadium);
        subject=(Spinner)v.findViewById(R.id.subject);
        btnFilter=(Button)v.findViewById(R.id.btnFilter);
        btnSubmit=(Button)v.findViewById(R.id.btnSubmit);
        // Hidden until Filter is pressed, so the message cannot be sent before that step.
        btnSubmit.setVisibility(View.INVISIBLE);
        Msg=(EditText)v.findViewById(R.id.msg);
        Msg.setVisibility(View.INVISIBLE);
        // This queue belongs to the current view and is released in onDestroyView.
        requestQueue = Volley.newRequestQueue(getActivity());
        // Returns at once; spinner items appear only when the response listener runs.
        loadFilter();
        // Reveals the message box and Submit and nothing else; the lists are not fetched again.
        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Msg.setVisibility(View.VISIBLE);
                btnSubmit.setVisibility(View.VISIBLE);

            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refused if the spinners have no adapter yet because the response has not arrived.
                if (stream.getSelectedItem() == null) {
                    Toast.makeText(getActivity(), "Select Stream.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A populated stream spinner implies the other three are populated, since the
                // response sets all four adapters in one pass.
                strStream=stream.getSelectedItem().toString();
                strGroup=subGroup.getSelectedItem().toString();
                strMedium=meadium.getSelectedItem().toString();
                strSubject=subject.getSelectedItem().toString();
                // No check is made on the message, so empty text is passed through.
                strMessage=Msg.getText().toString();
                // Checked in order stream, group, medium, subject; the first spinner still on its
                // placeholder has its selected row turned red with a prompt, takes focus, and the
                // click ends there.
                if (TextUtils.equals("STREAM",strStream)){
                    // The cast holds because simple_spinner_item rows are TextViews.
                    TextView errorText = (TextView)stream.getSelectedView();
                    errorText.setError("");
                    errorText.setTextColor(Color.RED);//just to highlight that this is an error
                    errorText.setText("Select Stream.");//changes the selected item text to this
                    stream.requestFocus();
                    return;
                }
                if (TextUtils.equals("SUB GROUP",strGroup)){
                    TextView errorText = (TextView)subGroup.getSelectedView();
                    errorText.setError("");
                    errorText.setTextColor(Color.RED);//just to highlight that this is an error
                    errorText.setText("Select Group.");//changes the selected item text to this
                    subGroup.requestFocus();
                    return;
                }
                if (TextUtils.equals("MEDIUM",strMedium)){
                    TextView errorText = (TextView)meadium.getSelectedView();
                    errorText.setError("");
                    errorText.setTextColor(Color.RED);//just to highlight that this is an error
                    errorText.setText("Select Medium.");//changes the selected item text to this
                    meadium.requestFocus();
                    return;
                }
                if (TextUtils.equals("SUBJECT",strSubject)){
                    TextView errorText = (TextView)subject.getSelectedView();
                    errorText.setError("");
                    errorText.setTextColor(Color.RED);//just to highlight that this is an error
                    errorText.setText("Select Subject.");//changes the selected item text to this
                    subject.requestFocus();
                    return;
                }
                // Called only when NetworkCheck reports a connection; a false result gives no
                // message and keeps Submit visible.
                Scheduled scheduled=new Scheduled();
                if (NetworkCheck.isConnected(getActivity())){
                    if (scheduled.ScheduledStudent(standard,strStream,strGroup,strMedium,strSubject,strMessage)){
                        Toast.makeText(getActivity(), "Scheduled is changed", Toast.LENGTH_LONG).show();
                        btnSubmit.setVisibility(View.INVISIBLE);
                    }

                }else{
                    Toast.makeText(getActivity(), "Check Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        });
        return v;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the queue made for this view in onCreateView.
        RequestHandler.release(requestQueue);
    }

    public void loadFilter() {
        // No URL encoding. With FID=5 the result is
        // FID=5&BID='null'&CID='null'&EID='null'.
        String f = "FID=" + FID + "&BID='" + strStream + "'&CID='" + strGroup + "'" + "&EID='" + strMedium + "'";
        String URL = "https://school.example/app/Students/Standard.php?" + f;
        StringRequest stringRequest = new StringRequest(
                Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Expects a JSON array of objects with Stream, Sub_Group, Medium and Subject
                    // keys; any missing key throws and skips the adapter step, though rows already
                    // read stay in the lists.
                    JSONArray array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        getStream.add(object.getString("Stream"));
                        getSG.add(object.getString("Sub_Group"));
                        getMedium.add(object.getString("Medium"));
                        getSubject.add(object.getString("Subject"));
                    }
                    // Example: Sub_Group values A, C, A, B collapse to [A, C, B], become [SUB
                    // GROUP, A, C, B] once the placeholder is added, and end as [SUB GROUP, C]
                    // after A and B are removed below.
                    shortStream = new LinkedHashSet<String>(getStream);
                    shortSG = new LinkedHashSet<String>(getSG);
                    shortMedium = new LinkedHashSet<String>(getMedium);
                    shortSubject = new LinkedHashSet<String>(getSubject);
                    streamList = new ArrayList<>(shortStream);
                    SGList = new ArrayList<>(shortSG);
                    mediumList = new ArrayList<>(shortMedium);
                    subjectList = new ArrayList<>(shortSubject);
                    // These labels are the exact strings the Submit checks test for, so changing
                    // one here requires changing the other.
                    streamList.add(0, "STREAM");
                    SGList.add(0, "SUB GROUP");
                    mediumList.add(0, "MEDIUM");
                    subjectList.add(0,"SUBJECT");
                    // Each remove drops at most one occurrence, enough after deduplication; a
                    // missing value is ignored.
                    streamList.remove("SCIENCE");
                    streamList.remove("COMMERCE");
                    SGList.remove("A");
                    SGList.remove("B");
                    mediumList.remove("CBSE");
                    // Closed rows use simple_spinner_item and open rows use
                    // simple_spinner_dropdown_item.
                    ArrayAdapter<String> streamAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, streamList);
                    streamAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    ArrayAdapter<String> SGAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, SGList);
                    SGAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    ArrayAdapter<String> mediumAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, mediumList);
                    mediumAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    ArrayAdapter<String> subjectAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, subjectList);
                    subjectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // A new adapter moves each spinner to position 0, its placeholder.
                    stream.setAdapter(streamAdapter);
                    subGroup.setAdapter(SGAdapter);
                    meadium.setAdapter(mediumAdapter);
                    subject.setAdapter(subjectAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Shows the same text as a Volley ParseError in the error listener.
                    Toast.makeText(getActivity(), "Parser Error", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // NoConnectionError is a subclass of NetworkError, so this branch must come first;
                // unlisted error types produce no toast.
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
        // The request runs in the background, and its listeners are called back on the main
        // thread.
        requestQueue.add(stringRequest);
    }
    @Override
    public boolean onQueryTextSubmit(String query) {
        // false hands the submitted query to the SearchView's default handling.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }
    public void onButtonPressed(Uri uri) {
        // Does nothing unless a listener has been set.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }
    /**
     * Interface a host implements to receive the uri from onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
