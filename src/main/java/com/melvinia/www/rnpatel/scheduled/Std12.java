/*
 * Same form as the standard 11 screen but for standard 12: it reuses the fragment_std11scheduled
 * layout, so the view ids match. onCreateView reads FID from the stored user, hides the message
 * box and submit button, and calls loadFilter, which fills the stream, sub group, medium and
 * subject spinners from a Volley JSON response. The filter button reveals the message box and
 * submit button. Submit checks that no spinner shows its placeholder and that a connection exists,
 * then calls Scheduled.ScheduledStudent with standard "12". The request queue built for the view
 * is released in onDestroyView.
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

public class Std12 extends Fragment {
    /**
     * Argument Bundle keys shared by newInstance and onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * standard is "12" and goes first to ScheduledStudent; the str fields are refilled from the
     * form on every submit tap, before any check.
     */
    String standard="12",strStream,strGroup,strMedium,strSubject,strMessage;
    Spinner stream,subGroup,meadium,subject;
    RequestQueue requestQueue;
    /**
     * Copied from the user in onCreateView and read by loadFilter's query, so it must be set
     * before loadFilter runs.
     */
    int FID;
    User user = SharedPrefManager.getInstance(getActivity()).getUser();

    Button btnFilter,btnSubmit;
    EditText Msg;

    /**
     * Raw column values, one per JSON row; since these lists live as long as the fragment
     * instance, each response adds to the earlier contents.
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
     * First-seen-order sets built from the raw lists to drop repeated values.
     */
    LinkedHashSet<String> shortStream;
    LinkedHashSet<String> shortSG;
    LinkedHashSet<String> shortMedium;
    LinkedHashSet<String> shortSubject;

    private OnFragmentInteractionListener mListener;

    public Std12() {   }
    
    /**
     * Stores both strings in the argument Bundle, which onCreate reads back.
     */
    public static Std12 newInstance(String param1, String param2) {
        Std12 fragment = new Std12();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, as with the bare constructor, mParam1 and mParam2 stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the standard 11 layout, so the same view ids are looked up below.
        View rootview= inflater.inflate(R.layout.fragment_std11scheduled, container, false);
        
        // Runs before loadFilter so the query carries the user's FID instead of 0.
        FID=user.getF_Id();

        stream=rootview.findViewById(R.id.stream);
        subGroup=rootview.findViewById(R.id.subGroup);
        meadium=rootview.findViewById(R.id.meadium);
        subject=rootview.findViewById(R.id.subject);
        btnFilter=rootview.findViewById(R.id.btnFilter);
        btnSubmit=rootview.findViewById(R.id.btnSubmit);
        // Hidden until the filter button is tapped.
        btnSubmit.setVisibility(View.INVISIBLE);
        Msg=rootview.findViewById(R.id.msg);
        Msg.setVisibility(View.INVISIBLE);

        // One queue per created view, matched by the release in onDestroyView.
        requestQueue = Volley.newRequestQueue(getActivity());

        loadFilter();

        // Only reveals the message box and submit button; it sends nothing.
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
                // A spinner with no adapter, or an empty one, has no selected item, as happens
                // before the filter response arrives or after it fails, so this returns before
                // toString would be called on null.
                if (stream.getSelectedItem() == null) {
                    Toast.makeText(getActivity(), "Select Stream.", Toast.LENGTH_SHORT).show();
                    return;
                }
                strStream=stream.getSelectedItem().toString();
                strGroup=subGroup.getSelectedItem().toString();
                strMedium=meadium.getSelectedItem().toString();
                strSubject=subject.getSelectedItem().toString();
                strMessage=Msg.getText().toString();

                // Checks run in spinner order and stop at the first placeholder still selected.
                // Focus moves to the spinner that is marked.
                if (TextUtils.equals("STREAM",strStream)){
                    // The cast works because simple_spinner_item is a TextView; the red text
                    // replaces only the displayed label, and the adapter value is still the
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

                // Without a connection only a toast appears and nothing is sent.
                if (NetworkCheck.isConnected(getActivity())) {
                    // A false result from ScheduledStudent gives no message and leaves submit
                    // visible.
                    if (scheduled.ScheduledStudent(standard,strStream,strGroup,strMedium,strSubject,strMessage))
                    {
                        Toast.makeText(getActivity(), "Scheduled is changed", Toast.LENGTH_LONG).show();
                        // After a success the filter button must be tapped again to show submit.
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
        // Releases the queue created in onCreateView.
        RequestHandler.release(requestQueue);
    }

    // Fills the four filter spinners with the distinct values sent by the server.
    public void loadFilter() {
        // With FID 3 and str fields X, Y, Z this builds FID=3&BID='X'&CID='Y'&EID='Z'.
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
                        // A row missing any of the four keys makes getString throw JSONException,
                        // which ends the loop and skips the adapter setup.
                        getStream.add(object.getString("Stream"));
                        getSG.add(object.getString("Sub_Group"));
                        getMedium.add(object.getString("Medium"));
                        getSubject.add(object.getString("Subject"));
                    }
                    // Raw Medium values G, H, G become the set G, H, and mediumList becomes
                    // MEDIUM, G, H after the placeholder is added.
                    shortStream = new LinkedHashSet<String>(getStream);
                    shortSG = new LinkedHashSet<String>(getSG);
                    shortMedium = new LinkedHashSet<String>(getMedium);
                    shortSubject = new LinkedHashSet<String>(getSubject);

                    streamList = new ArrayList<String>(shortStream);
                    SGList = new ArrayList<String>(shortSG);
                    mediumList = new ArrayList<String>(shortMedium);
                    subjectList = new ArrayList<String>(shortSubject);

                    // The placeholder sits at index 0, so it is selected first and blocks submit
                    // until changed.
                    streamList.add(0, "STREAM");
                    SGList.add(0, "SUB GROUP");
                    mediumList.add(0, "MEDIUM");
                    subjectList.add(0, "SUBJECT");
                    // Each remove deletes at most one match, which after de-duplication is the
                    // only copy; absent values change nothing.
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

                    // New adapters reset each spinner's selection to index 0, the placeholder.
                    stream.setAdapter(streamAdapter);
                    subGroup.setAdapter(SGAdapter);
                    meadium.setAdapter(mediumAdapter);
                    subject.setAdapter(subjectAdapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Spinners keep their earlier adapters after a parse failure, and have none on
                    // first load.
                    Toast.makeText(getActivity(), "Parser Error", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // NoConnectionError is a subclass of NetworkError in Volley, so this branch must
                // precede the NetworkError test; errors matching no branch produce no toast.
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

        // Sent asynchronously; the spinners stay empty until onResponse runs.
        requestQueue.add(stringRequest);
    }

    /**
     * Passes the Uri to mListener when one is set and is otherwise a no-op.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Callback for the host, invoked by onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
