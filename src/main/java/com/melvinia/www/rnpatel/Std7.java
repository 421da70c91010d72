/*
 * A fragment that fills four spinners (stream, sub group, medium, subject) from a server list,
 * then loads the standard 7 students who match the chosen values into a list for taking
 * attendance. onCreateView wires the views, creates a Volley queue and calls loadFilter, whose
 * response builds the spinner adapters. The filter button runs loadStudents, which checks the four
 * choices, requests the matching students and builds customAdapter. Only then is the submit button
 * shown, and it passes the adapter's selections to Attendance.AttendStudent. The queue is handed
 * to RequestHandler.release in onDestroyView.
 */
package com.melvinia.www.rnpatel;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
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

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Std7 extends Fragment implements SearchView.OnQueryTextListener {
    /**
     * The base URL already carries Standard=7 and ends with an ampersand, so loadStudents appends
     * its own query string directly.
     */
    private static final String Students_URL = "https://portal.example/app/Students/Students.php?Standard=7&";
    List<Students> studentList;
    CustomAdapter customAdapter;
    RequestQueue requestQueue;
    ListView listView;
    Button btnFilter,btnSubmit;
    Spinner stream, subGroup, meadium, subject;
    EditText inputSearch;
    int FID;
    String Phone, Phone2;
    String url, value;
    /**
     * Raw column values from the filter response, one entry per row with duplicates kept;
     * loadFilter dedupes them through the LinkedHashSets below.
     */
    ArrayList<String> getStream = new ArrayList<>();
    ArrayList<String> getSG = new ArrayList<>();
    ArrayList<String> getMedium = new ArrayList<>();
    ArrayList<String> getSubject = new ArrayList<>();
    /**
     * LinkedHashSet drops repeated values but keeps the order in which they were first seen, so
     * spinner entries follow the server's row order.
     */
    LinkedHashSet<String> shortStream;
    LinkedHashSet<String> shortSG;
    LinkedHashSet<String> shortMedium;
    LinkedHashSet<String> shortSubject;
    /**
     * Lists backing the spinner adapters: the deduped values with a placeholder label inserted at
     * index 0.
     */
    ArrayList<String> streamList;
    ArrayList<String> SGList;
    ArrayList<String> mediumList;
    ArrayList<String> subjectList;
    /**
     * Set from the spinner selections in loadStudents; strSubject is not sent in the student query
     * but is passed to AttendStudent on submit.
     */
    String strStream, strGroup, strMedium, strSubject;
    User user = SharedPrefManager.getInstance(getActivity()).getUser();
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    private CheckedTextView checkedTextView;
    public Std7() {
        // Required empty public constructor


    }
    /**
     * Factory that stores both strings in the argument bundle, which onCreate reads back into
     * mParam1 and mParam2.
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
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_std11, container, false);
        // FID comes from the stored user and is included in the query of every request this
        // fragment sends.
        FID = user.getF_Id();
        Phone = user.getPhone_No();
        Phone2 = "5550123456";
        searchView = null;
        setHasOptionsMenu(true);
        stream = v.findViewById(R.id.stream);
        subGroup = v.findViewById(R.id.subGroup);
        meadium = v.findViewById(R.id.meadium);
        subject = v.findViewById(R.id.subject);
        btnFilter = v.findViewById(R.id.btnFilter);
        btnSubmit = v.findViewById(R.id.btnSubmit);
        // Kept hidden until a student load succeeds, because that response is what assigns
        // customAdapter, which the submit handler reads.
        btnSubmit.setVisibility(View.INVISIBLE);
        requestQueue = Volley.newRequestQueue(getActivity());
        // loadFilter runs before listView and studentList are assigned; its response only touches
        // the four spinners, so this order works.
        loadFilter();
        listView = v.findViewById(R.id.listView);
        studentList = new ArrayList<>();
        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadStudents();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter's id, phone and name collections are copied into new ArrayLists, so
                // the lists handed to attendance do not change if the adapter changes afterwards.
                ArrayList<Integer> idList = new ArrayList<>(customAdapter.Stud_Id);
                ArrayList<String> phoneList = new ArrayList<>(customAdapter.Stud_Phone);
                ArrayList<String> nameList = new ArrayList<>(customAdapter.Stud_Name);
                ArrayList<Integer> allIds = customAdapter.getAll();
                Attendance attendance = new Attendance();
                // Attendance is attempted only when NetworkCheck reports a connection; after a
                // successful call the button is hidden again until the next student load shows it.
                if (NetworkCheck.isConnected(getActivity())) {
                    if (attendance.AttendStudent(FID, allIds, idList, phoneList, nameList, strSubject)) {
                        Toast.makeText(getActivity(), "Attendance is done", Toast.LENGTH_LONG).show();
                        btnSubmit.setVisibility(View.INVISIBLE);
                    }
                } else {
                    Toast.makeText(getActivity(), "Check Internet Connection", Toast.LENGTH_LONG).show();
                }
            }

        });
        return v;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume so the soft keyboard stays hidden whenever the fragment
        // returns to the front.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RequestHandler.release(requestQueue);
    }
    int count = 1;
    SearchView searchView = null;
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
    }
    @Override
    public boolean onQueryTextSubmit(String newText) {
        return false;
    }
    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }
    /**
     * Filters the loaded student list by the given text; it needs customAdapter, so before any
     * successful student load it shows a prompt instead.
     */
    public void beginSearch(String newText) {
        if (customAdapter != null) {
            customAdapter.getFilter().filter(newText);
            customAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(getActivity(), "Please Filter Data.", Toast.LENGTH_SHORT).show();
        }
    }
    public void loadFilter() {
        // Builds the filter query from FID and the current filter strings, each value wrapped in
        // single quotes.
        String url = "FID=" + FID + "&BID='" + strStream + "'&CID='" + strGroup + "'&EID='" + strMedium + "'";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://portal.example/app/Students/Standard.php?" + url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Each row must hold Stream, Sub_Group, Medium and Subject; a missing
                            // key throws JSONException, which skips the adapter setup and shows a
                            // parser toast.
                            JSONArray array = new JSONArray(response);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = array.getJSONObject(i);
                                getStream.add(jsonObject.getString("Stream"));
                                getSG.add(jsonObject.getString("Sub_Group"));
                                getMedium.add(jsonObject.getString("Medium"));
                                getSubject.add(jsonObject.getString("Subject"));
                            }
                            // Worked example: Stream values ARTS, ARTS, SCIENCE give the set
                            // {ARTS, SCIENCE}, the list [STREAM, ARTS, SCIENCE] after the
                            // placeholder, and [STREAM, ARTS] after the removals below.
                            shortStream = new LinkedHashSet<>(getStream);
                            shortSG = new LinkedHashSet<>(getSG);
                            shortMedium = new LinkedHashSet<>(getMedium);
                            shortSubject = new LinkedHashSet<>(getSubject);
                            streamList = new ArrayList<>(shortStream);
                            SGList = new ArrayList<>(shortSG);
                            mediumList = new ArrayList<>(shortMedium);
                            subjectList = new ArrayList<>(shortSubject);
                            // The placeholder at index 0 is each spinner's default selection, and
                            // loadStudents treats it as nothing chosen.
                            streamList.add(0, "STREAM");
                            SGList.add(0, "SUB GROUP");
                            mediumList.add(0, "MEDIUM");
                            subjectList.add(0, "SUBJECT");
                            // remove(Object) drops the matching entry if one is present and does
                            // nothing otherwise; after deduplication at most one copy exists, so
                            // these values never appear as choices here.
                            streamList.remove("SCIENCE");
                            streamList.remove("COMMERCE");
                            SGList.remove("A");
                            SGList.remove("B");
                            mediumList.remove("CBSE");

                            ArrayAdapter<String> streamAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, streamList);
                            streamAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            ArrayAdapter<String> SGAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, SGList);
                            SGAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            ArrayAdapter<String> mediumAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, mediumList);
                            mediumAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            ArrayAdapter<String> subjectAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, subjectList);
                            subjectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            // All four adapters are set in the same response, so once stream has
                            // items the other three spinners have at least their placeholder.
                            stream.setAdapter(streamAdapter);
                            subGroup.setAdapter(SGAdapter);
                            meadium.setAdapter(mediumAdapter);
                            subject.setAdapter(subjectAdapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "Parser Error", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Timeout and no-connection errors are checked first because in Volley
                        // NoConnectionError is a subclass of NetworkError and would otherwise
                        // match the network branch; errors matching no branch show nothing.
                        if ((error instanceof TimeoutError || error instanceof NoConnectionError)) {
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
    private void loadStudents() {
        // The stream spinner has no selection until the filter response has set its adapter, so
        // this stops a load before the spinners are filled.
        if (stream.getSelectedItem() == null) {
            Toast.makeText(getActivity(), "Select Stream.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Cleared before the new request so the response replaces the previous rows instead of
        // adding to them.
        studentList.clear();
        this.strStream = stream.getSelectedItem().toString();
        // The other spinners are read without a null check; this relies on all four adapters being
        // set together in loadFilter.
        this.strGroup = subGroup.getSelectedItem().toString();
        this.strMedium = meadium.getSelectedItem().toString();
        this.strSubject = subject.getSelectedItem().toString();
        // The four placeholders are checked in order and the first one still selected stops the
        // load: its shown text is turned red with a prompt, an error mark is set with an empty
        // message, and no request is sent.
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
        } else {
            // Values pass through Uri.encode and are then wrapped in quotes; for example FID 5
            // with ARTS, C and ENGLISH gives
            // FID=5&Stream='ARTS'&Sub_Group='C'&Medium='ENGLISH'&IsDeleted=0, appended to
            // Students_URL.
            url = "FID=" + FID + "&Stream='" + Uri.encode(strStream) + "'&Sub_Group='" + Uri.encode(strGroup) + "'&Medium='" + Uri.encode(strMedium) + "'&IsDeleted=0";
            StringRequest stringRequest = new StringRequest(Request.Method.GET, Students_URL + url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // Each row needs Id and Roll_No as integers and Last_Name,
                                // First_Name and Phone_No as strings; a bad row ends the loop with
                                // the earlier rows already in studentList, but no new adapter is
                                // built.
                                JSONArray array = new JSONArray(response);
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    Students studentName = new Students(
                                            jsonObject.getInt("Id"),
                                            jsonObject.getString("Last_Name"),
                                            jsonObject.getString("First_Name"),
                                            jsonObject.getInt("Roll_No"),
                                            jsonObject.getString("Phone_No"));
                                    studentList.add(studentName);
                                }
                                // A new adapter is built for every load, and the submit button is
                                // made visible only on this success path.
                                customAdapter = new CustomAdapter(getActivity(), studentList);
                                listView.setAdapter(customAdapter);
                                btnSubmit.setVisibility(View.VISIBLE);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getActivity(), "Parser Error", Toast.LENGTH_SHORT).show();
                            }
                        }
                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if ((error instanceof TimeoutError || error instanceof NoConnectionError)) {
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
    }
    /**
     * Forwards the uri to mListener and does nothing when no listener is set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }
    /**
     * Callback that a hosting component implements to receive uris from onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }
}
