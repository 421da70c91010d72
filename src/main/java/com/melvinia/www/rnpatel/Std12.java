/*
 * Shows the standard-12 students taught by the signed-in user, filtered by stream, sub group,
 * medium and subject, and lets the user submit attendance for them. When the view is created,
 * loadFilter fetches the filter rows and fills the four spinners. The Filter button runs
 * loadStudents, which checks the spinner choices, fetches the matching students into studentList
 * and shows them through a CustomAdapter. Only after that request succeeds does the Submit button
 * appear; its handler reads the adapter's selection lists and passes them to Attendance. Both
 * requests share the fragment's Volley queue and report failures with toasts.
 */
package com.melvinia.www.rnpatel;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;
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

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link Std12#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Std12 extends Fragment {

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * FID holds the user's id, set in onCreateView from user. Both the filter request and the
     * student request put it in their query strings.
     */
    int count = 1;
    Spinner stream, subGroup, meadium, subject;
    RequestQueue requestQueue;
    Button btnFilter, btnSubmit;
    LinkedHashSet<String> shortStream;
    LinkedHashSet<String> shortSG;
    LinkedHashSet<String> shortMedium;
    LinkedHashSet<String> shortSubject;
    ArrayList<String> getStream = new ArrayList<>();
    ArrayList<String> getSG = new ArrayList<>();
    ArrayList<String> getMedium = new ArrayList<>();
    ArrayList<String> getSubject = new ArrayList<>();
    ArrayList<String> streamList;
    ArrayList<String> SGList;
    ArrayList<String> mediumList;
    ArrayList<String> subjectList;
    ListView listView;
    CustomAdapter customAdapter;
    String strStream, strGroup, strMedium, strSubject;
    String value;
    User user;
    private CheckedTextView checkedTextView;
    int FID;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    /**
     * Base URL that already ends in "&", so loadStudents can append its query parameters directly.
     */
    private static final String Students_URL = "https://school-portal.example/attendance/Students/Students.php?Standard=12&";
    List<Students> studentList;
    String url;
    SearchView searchView = null;

    /**
     * Stores both strings in the argument Bundle. onCreate reads them back into mParam1 and
     * mParam2 when arguments are present.
     */
    public static Std12 newInstance(String param1, String param2) {
        Std12 fragment = new Std12();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public Std12() {
        // The user is read once, when the fragment is constructed, and onCreateView takes FID from
        // it.
        user = SharedPrefManager.getInstance(getActivity()).getUser();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional. Without them, mParam1 and mParam2 stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_std11, container, false);
        // FID must be set before loadFilter runs, because the filter query is built from it.
        FID = user.getF_Id();

        stream = (Spinner) view.findViewById(R.id.stream);
        subGroup = (Spinner) view.findViewById(R.id.subGroup);
        meadium = (Spinner) view.findViewById(R.id.meadium);
        subject = (Spinner) view.findViewById(R.id.subject);


        btnFilter = (Button) view.findViewById(R.id.btnFilter);
        btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
        // Submit stays hidden until loadStudents has built customAdapter. This means its handler
        // never runs against a null adapter.
        btnSubmit.setVisibility(View.INVISIBLE);
        // A new queue is created for each view and released in onDestroyView, so requests do not
        // outlive the view that made them.
        requestQueue = Volley.newRequestQueue(getActivity());
        // Starts the asynchronous spinner load. The spinners stay empty until the response
        // arrives.
        loadFilter();
        setHasOptionsMenu(true);

        listView = (ListView) view.findViewById(R.id.listView);
        studentList = new ArrayList<>();

        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadStudents();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the adapter's current id, phone and name collections into new lists
                // before logging and submitting them.
                ArrayList<Integer> idList = new ArrayList<>(customAdapter.Stud_Id);
                ArrayList<String> phoneList = new ArrayList<>(customAdapter.Stud_Phone);
                ArrayList<String> nameList = new ArrayList<>(customAdapter.Stud_Name);

                Log.d("Checking...", idList.toString() + " " + phoneList.toString() + " " + nameList);
                // getAll supplies every listed student id alongside the selected ones, so
                // Attendance receives both the full class and the chosen subset.
                ArrayList<Integer> allIds = customAdapter.getAll();


                Attendance attendance = new Attendance();
                // Nothing is sent offline. Only the toast is shown, and Submit stays visible so
                // the user can retry.
                if (NetworkCheck.isConnected(getActivity())) {
                    // strSubject reaches the server only here, because the student query does not
                    // include it. Submit is hidden again only when AttendStudent returns true.
                    if (attendance.AttendStudent(FID, allIds, idList, phoneList, nameList, strSubject)) {
                        Toast.makeText(getActivity(), "Attendance is done", Toast.LENGTH_LONG).show();
                        btnSubmit.setVisibility(View.INVISIBLE);
                    }
                } else {
                    Toast.makeText(getActivity(), "Check Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        });
        return view;
    }

    public void beginSearch(String newText) {
        // The filter is applied to the adapter built by loadStudents. Before any students have
        // loaded, the user is prompted to filter first.
        if (customAdapter != null) {
            customAdapter.getFilter().filter(newText);
            customAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(getActivity(), "Please Filter Data.", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Called when the view goes away, matching the queue created in onCreateView.
        RequestHandler.release(requestQueue);
    }

    // LOADS THE OPTIONS FOR THE FILTER SPINNERS
    public void loadFilter() {

        // The query carries FID, the fixed standard 12, and the current stream, group and medium
        // in quotes. These values are concatenated as they are, without URI encoding.
        String filter = "FID=" + FID + "&STD=12&BID='" + strStream + "'&CID='" + strGroup + "'&EID='" + strMedium + "'";

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                "https://school-portal.example/attendance/Students/Standard.php?" + filter,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            // The response must be a JSON array of objects, each with Stream,
                            // Sub_Group, Medium and Subject strings. A missing key throws
                            // JSONException and ends in the "Parser Error" toast.
                            JSONArray array = new JSONArray(response);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                // The raw lists are fields and are not cleared here, so they keep
                                // every value seen in each response, duplicates included.
                                getStream.add(object.getString("Stream"));
                                getSG.add(object.getString("Sub_Group"));
                                getMedium.add(object.getString("Medium"));
                                getSubject.add(object.getString("Subject"));
                            }

                            // LinkedHashSet drops duplicates but keeps the order in which values
                            // first appeared. For example, streams ARTS, COMMERCE, ARTS become
                            // ARTS, COMMERCE.
                            shortStream = new LinkedHashSet<String>(getStream);
                            shortSG = new LinkedHashSet<String>(getSG);
                            shortMedium = new LinkedHashSet<String>(getMedium);
                            shortSubject = new LinkedHashSet<String>(getSubject);

                            streamList = new ArrayList<>(shortStream);
                            SGList = new ArrayList<>(shortSG);
                            mediumList = new ArrayList<>(shortMedium);
                            subjectList = new ArrayList<>(shortSubject);

                            // The placeholder goes in at index 0, so it is the spinner's default
                            // selection. loadStudents treats that text as "nothing chosen".
                            // Continuing the example gives STREAM, ARTS, COMMERCE.
                            streamList.add(0, "STREAM");
                            SGList.add(0, "SUB GROUP");
                            mediumList.add(0, "MEDIUM");
                            subjectList.add(0, "SUBJECT");

                            // remove(Object) deletes only the first equal entry. After
                            // deduplication that is the only one, and a missing value leaves the
                            // list unchanged.
                            streamList.remove("OTHER");   // REMOVE OTHER FROM STREAM SPINNER
                            mediumList.remove("ENGLISH");    // REMOVE ENGLISH FROM MEDIUM SPINNER
                            subjectList.remove("SCIENCE");    // REMOVE SCIENCE FROM SUBJECT SPINNER
                            mediumList.remove("CBSE");  // REMOVE CBSE FROM MEDIUM

                            // Each spinner gets its own adapter, with the platform's simple item
                            // layout for the closed view and the dropdown layout for the open
                            // list.
                            ArrayAdapter<String> streamAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, streamList);
                            streamAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                            ArrayAdapter<String> SGAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, SGList);
                            SGAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                            ArrayAdapter<String> mediumAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, mediumList);
                            mediumAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                            ArrayAdapter<String> subjectAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, subjectList);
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
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // NoConnectionError is a subclass of NetworkError in Volley, so it must be
                        // tested before the NetworkError branch. Otherwise its longer "Time Out/No
                        // Network" message would never show. Any error type not listed here
                        // produces no toast.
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


    // LOADS THE STUDENTS FOR THE SELECTED FILTER
    private void loadStudents() {
        // getSelectedItem is null while the stream spinner has no adapter or no items, for example
        // before loadFilter's response arrives. In that case the method stops before touching the
        // list.
        if (stream.getSelectedItem() == null) {
            Toast.makeText(getActivity(), "Select Stream.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Clearing the list first means a new filter replaces the previous results instead of
        // adding to them.
        studentList.clear();

        // CALL VALIDATION
        strStream = stream.getSelectedItem().toString();
        strGroup = subGroup.getSelectedItem().toString();
        strMedium = meadium.getSelectedItem().toString();
        strSubject = subject.getSelectedItem().toString();

        // Each check compares the choice with its spinner's placeholder and stops at the first one
        // still unchosen, so only one error shows at a time. The selected row's TextView gets an
        // error icon and is rewritten in red as a prompt.
        if (TextUtils.equals("STREAM", strStream)) {
            TextView errorText = (TextView) stream.getSelectedView();
            errorText.setError("");
            errorText.setTextColor(Color.RED);
            errorText.setText("Select Stream.");
            stream.requestFocus();
            return;
        }

        if (TextUtils.equals("SUB GROUP", strGroup)) {
            TextView errorText = (TextView) subGroup.getSelectedView();
            errorText.setError("");
            errorText.setTextColor(Color.RED);
            errorText.setText("Select Group.");
            subGroup.requestFocus();
            return;
        }

        if (TextUtils.equals("MEDIUM", strMedium)) {
            TextView errorText = (TextView) meadium.getSelectedView();
            errorText.setError("");
            errorText.setTextColor(Color.RED);
            errorText.setText("Select Medium.");
            meadium.requestFocus();
            return;
        }

        if (TextUtils.equals("SUBJECT", strSubject)) {
            TextView errorText = (TextView) subject.getSelectedView();
            errorText.setError("");
            errorText.setTextColor(Color.RED);
            errorText.setText("Select Subject.");
            subject.requestFocus();
            return;
        }

        // Each choice is URI-encoded and then wrapped in single quotes. For example, a stream
        // "SCIENCE A" is sent as Stream='SCIENCE%20A'. IsDeleted=0 is always added. Subject is
        // left out and is used only on submit.
        url = "FID=" + FID + "&Stream='" + Uri.encode(strStream) + "'&Sub_Group='" + Uri.encode(strGroup) + "'&Medium='" + Uri.encode(strMedium) + "'&IsDeleted=0";
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                Students_URL + url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            // Each array element must supply Id, Last_Name, First_Name, Roll_No
                            // and Phone_No, with Id and Roll_No as integers. A bad element aborts
                            // the whole load, with a toast.
                            JSONArray array = new JSONArray(response);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                Students students = new Students(
                                        object.getInt("Id"),
                                        object.getString("Last_Name"),
                                        object.getString("First_Name"),
                                        object.getInt("Roll_No"),
                                        object.getString("Phone_No")
                                );
                                studentList.add(students);
                            }

                            // A new adapter replaces any earlier one, so beginSearch and Submit
                            // work on the latest results. Submit appears only after parsing
                            // succeeds.
                            customAdapter = new CustomAdapter(getActivity(), studentList);
                            listView.setAdapter(customAdapter);
                            btnSubmit.setVisibility(View.VISIBLE);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "Parser Error", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // This uses the same error-to-message mapping and branch order as
                        // loadFilter, for the same subclass reason.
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

    public void onButtonPressed(Uri uri) {
        // Forwards the uri to the host's listener. Nothing happens while mListener is null.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives the Uri passed to onButtonPressed.
         */
        void onFragmentInteraction(Uri uri);
    }
}
