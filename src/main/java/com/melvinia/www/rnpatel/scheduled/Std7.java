/*
 * Fragment for standard 7 that loads stream, sub-group, medium and subject values for the
 * logged-in user's F_Id. It fills four spinners with deduplicated lists, each headed by a
 * placeholder, and lets the user send a message for the chosen combination. onCreateView binds the
 * views, creates a Volley queue and starts loadFilter, whose response listener fills the spinners
 * later on the main thread. Pressing Filter reveals the message box and Submit. Submit checks that
 * every spinner is off its placeholder, then passes standard, the four selections and the message
 * to Scheduled.ScheduledStudent when NetworkCheck reports a connection. The raw value lists and
 * selection strings are fields that outlive the view, so later loads reuse them.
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
 * Implements SearchView.OnQueryTextListener, but both callbacks below decline every event.
 */
public class Std7 extends Fragment implements SearchView.OnQueryTextListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Filled by Submit; loadFilter's query also reads strStream, strGroup and strMedium, so they
     * are null on the first load and hold the last submitted choices on later loads.
     */
    String strSubject,strStream,strGroup,strMedium,strMessage;
    Spinner stream, subGroup, meadium, subject;
    RequestQueue requestQueue;
    /**
     * Spinner contents, rebuilt on every response: deduplicated values with a placeholder at index
     * 0 and some fixed values removed.
     */
    ArrayList<String> streamList,SGList,mediumList,subjectList;
    /**
     * User's F_Id, copied in onCreateView and sent as the FID query parameter.
     */
    int FID;
    /**
     * Sent as the first argument to ScheduledStudent.
     */
    String standard="7";
    Button btnFilter,btnSubmit;
    EditText Msg;
    /**
     * Order-keeping deduplicated copies of the get* lists; a LinkedHashSet keeps each value at its
     * first position.
     */
    LinkedHashSet<String> shortStream, shortSG, shortMedium,shortSubject;
    /**
     * Raw per-row values appended by each response and never cleared, so rows from earlier loads,
     * such as before the view was recreated, stay and are merged by the LinkedHashSet step.
     */
    ArrayList<String>getStream=new ArrayList<>();
    ArrayList<String>getSG=new ArrayList<>();
    ArrayList<String>getMedium=new ArrayList<>();
    ArrayList<String>getSubject=new ArrayList<>();
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    /**
     * Resolved once, when the fragment object is constructed, not on each view creation.
     */
    User user=SharedPrefManager.getInstance(getActivity()).getUser();
    public Std7() {
        // Required empty public constructor
    }
    /**
     * The params travel in the arguments bundle, so they are restored with the fragment; onCreate
     * copies them into mParam1 and mParam2.
     */
    public static Std7 newInstance(String param1, String param2) {
        Std7 fragment = new Std7();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was made with the bare constructor, leaving both
        // params null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.fragment_std11scheduled, container, false);
        // FID must be set before loadFilter below builds its URL.
        FID=user.getF_Id();
        stream=(Spinner)v.findViewById(R.id.stream);
        subGroup=(Spinner)v.findViewById(R.id.subGroup);
        meadium=(Spinner)v.findViewById(R.id.meadium);
        subject=(Spinner)v.findViewById(R.id.subject);
        btnFilter=(Button)v.findViewById(R.id.btnFilter);
        btnSubmit=(Button)v.findViewById(R.id.btnSubmit);
        // Submit and the message box stay hidden until Filter is pressed.
        btnSubmit.setVisibility(View.INVISIBLE);
        Msg=(EditText)v.findViewById(R.id.msg);
        Msg.setVisibility(View.INVISIBLE);
        // A new queue is made for each view and handed to RequestHandler.release in onDestroyView.
        requestQueue = Volley.newRequestQueue(getActivity());
        // The fetch is asynchronous, so the spinners have no adapters until the response arrives.
        loadFilter();
        // Filter only reveals the message box and Submit; it does not reload the spinner lists.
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
                // getSelectedItem is null until loadFilter has set adapters, so Submit is
                // refused before the response arrives.
                if (stream.getSelectedItem() == null) {
                    Toast.makeText(getActivity(), "Select Stream.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // When stream has an item, the other three do too, because one response sets all
                // four adapters together.
                strStream=stream.getSelectedItem().toString();
                strGroup=subGroup.getSelectedItem().toString();
                strMedium=meadium.getSelectedItem().toString();
                strSubject=subject.getSelectedItem().toString();
                // The message is sent as typed, with no check for empty text.
                strMessage=Msg.getText().toString();
                // A placeholder still selected means no choice was made. The checks run stream,
                // group, medium, subject and stop at the first failure, e.g. with a stream chosen
                // but "SUB GROUP" left, only subGroup is marked.
                if (TextUtils.equals("STREAM",strStream)){
                    // The selected row is built from simple_spinner_item, which is a TextView,
                    // hence the cast.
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
                // ScheduledStudent runs only when NetworkCheck reports a connection; only a true
                // result shows the toast and hides Submit, while false leaves the form as it is
                // with no message.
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
        // Pairs with the per-view queue created in onCreateView.
        RequestHandler.release(requestQueue);
    }

    public void loadFilter() {
        // Query built by plain concatenation with no URL encoding. Example: FID=5, all others null
        // gives "FID=5&BID='null'&CID='null'&EID='null'".
        String f = "FID=" + FID + "&BID='" + strStream + "'&CID='" + strGroup + "'" + "&EID='" + strMedium + "'";
        String URL = "https://school.example/app/Students/Standard.php?" + f;
        StringRequest stringRequest = new StringRequest(
                Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The response must be a JSON array of objects each holding Stream, Sub_Group,
                    // Medium and Subject; a non-array or a missing key throws JSONException, after
                    // any earlier rows were already appended.
                    JSONArray array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        getStream.add(object.getString("Stream"));
                        getSG.add(object.getString("Sub_Group"));
                        getMedium.add(object.getString("Medium"));
                        getSubject.add(object.getString("Subject"));
                    }
                    // Example: Stream values SCIENCE, ARTS, SCIENCE give the set [SCIENCE, ARTS],
                    // then the list [STREAM, SCIENCE, ARTS] once the placeholder is added, then
                    // [STREAM, ARTS] after the removals below.
                    shortStream = new LinkedHashSet<String>(getStream);
                    shortSG = new LinkedHashSet<String>(getSG);
                    shortMedium = new LinkedHashSet<String>(getMedium);
                    shortSubject = new LinkedHashSet<String>(getSubject);
                    streamList = new ArrayList<>(shortStream);
                    SGList = new ArrayList<>(shortSG);
                    mediumList = new ArrayList<>(shortMedium);
                    subjectList = new ArrayList<>(shortSubject);
                    // The placeholder at index 0 is the default selection that the Submit checks
                    // compare against.
                    streamList.add(0, "STREAM");
                    SGList.add(0, "SUB GROUP");
                    mediumList.add(0, "MEDIUM");
                    subjectList.add(0,"SUBJECT");
                    // remove(Object) drops one occurrence, which after deduplication is the only
                    // one; an absent value leaves the list unchanged.
                    streamList.remove("SCIENCE");
                    streamList.remove("COMMERCE");
                    SGList.remove("A");
                    SGList.remove("B");
                    mediumList.remove("CBSE");
                    // Answers are dropped once the view is destroyed, so getActivity() is set here.
                    ArrayAdapter<String> streamAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, streamList);
                    streamAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    ArrayAdapter<String> SGAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, SGList);
                    SGAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    ArrayAdapter<String> mediumAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, mediumList);
                    mediumAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    ArrayAdapter<String> subjectAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, subjectList);
                    subjectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // Setting an adapter selects position 0, so each spinner starts on its
                    // placeholder.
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
                // In Volley NoConnectionError extends NetworkError, so it is tested before the
                // NetworkError branch to get its own message; error types not listed show nothing.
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
        // Volley runs the request off the main thread and delivers both listeners on the main
        // thread.
        requestQueue.add(stringRequest);
    }
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }
    /**
     * Forwards uri only when a listener is set; otherwise the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }
    /**
     * Callback a host implements to receive the uri passed to onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
