/*
 * Shows a filterable list of ninth-standard students and records attendance for them. When the
 * view is created, loadFilter fetches the filter options and fills four spinners with
 * de-duplicated choices, each headed by a placeholder. Pressing the filter button runs
 * loadStudents, which checks that no spinner still shows its placeholder, requests the matching
 * students and installs a new CustomAdapter over them. The submit button appears only after a list
 * has loaded; it passes the adapter's collected ids, phones and names, plus the chosen subject, to
 * Attendance.
 */
package com.melvinia.www.rnpatel;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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

public class Std9 extends Fragment {

    /**
     * Bundle keys that newInstance and onCreate both use to pass the two parameters through the
     * fragment's arguments.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    Spinner subject, stream, subGroup, meadium;
    RequestQueue requestQueue;
    Button btnFilter, btnSubmit;
    /**
     * The base query already ends with '&', so loadStudents appends its parameter string directly;
     * the standard is fixed at 9 here and is not one of the spinner filters.
     */
    String Students_URL = "https://school.example/app/Students/Students.php?Standard=9&";
    String url;
    List<Students> studentList;
    ListView listView;
    CustomAdapter customAdapter;
    /**
     * Spinner contents: each list holds the de-duplicated server values with a placeholder label
     * at index 0.
     */
    ArrayList<String> SGList, mediumList, subjectList, streamList;
    int FID, count=1;
    /**
     * Spinner selections are captured by loadStudents; strSubject is not sent with the student
     * query and is used only by the submit handler.
     */
    String strStream, strGroup, strMedium, strSubject, value;
    LinkedHashSet<String> shortMedium, shortSG, shortStream, shortSubject;
    /**
     * These lists collect one value per row from each loadFilter response and are not cleared
     * between responses, so the LinkedHashSets built from them remove repeats while keeping
     * first-seen order.
     */
    ArrayList<String> getStream = new ArrayList<String>();
    ArrayList<String> getSG = new ArrayList<String>();
    ArrayList<String> getMedium = new ArrayList<String>();
    ArrayList<String> getSubject = new ArrayList<String>();
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    User user = SharedPrefManager.getInstance(getActivity()).getUser();
    private CheckedTextView checkedTextView;

    SearchView searchView = null;

    public Std9() {
        // Required empty public constructor
    }

    /**
     * Parameters go into the arguments Bundle rather than a constructor, because the framework
     * keeps a fragment's arguments when it recreates the fragment through the empty constructor.
     */
    public static Std9 newInstance(String param1, String param2) {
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
        // Arguments are null when the fragment was created with the plain constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_std11, container, false);
        // FID is sent with the filter request, the student request and the attendance call.
        FID = user.getF_Id();
        stream = (Spinner) view.findViewById(R.id.stream);
        subGroup = (Spinner) view.findViewById(R.id.subGroup);
        meadium = (Spinner) view.findViewById(R.id.meadium);
        subject = (Spinner) view.findViewById(R.id.subject);
        btnFilter = (Button) view.findViewById(R.id.btnFilter);
        btnSubmit = view.findViewById(R.id.btnSubmit);
        // Stays hidden until a student response arrives, because the submit handler dereferences
        // customAdapter, which is null before then.
        btnSubmit.setVisibility(View.INVISIBLE);
        setHasOptionsMenu(true);
        // The queue must exist before loadFilter enqueues on it; onDestroyView releases it.
        requestQueue = Volley.newRequestQueue(getActivity());
        loadFilter();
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
                // new ArrayList copies each adapter collection, so the log line and the attendance
                // call work on a snapshot taken at the moment of the press.
                ArrayList<Integer> idList = new ArrayList<>(customAdapter.Stud_Id);
                ArrayList<String> phoneList = new ArrayList<>(customAdapter.Stud_Phone);
                ArrayList<String> nameList = new ArrayList<>(customAdapter.Stud_Name);
                Log.d("Checking...", idList.toString() + " " + phoneList.toString() + " " + nameList);

                ArrayList<Integer> allIds = customAdapter.getAll();
                Attendance attendance = new Attendance();
                if (NetworkCheck.isConnected(getActivity())) {
                    // The button is hidden only when AttendStudent returns true; on false it stays
                    // visible without a message, so the user can submit again.
                    if(attendance.AttendStudent(FID, allIds, idList, phoneList, nameList,strSubject)){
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

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the soft keyboard hidden each time the fragment returns to the foreground.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
    }


    /**
     * Filter.filter runs asynchronously and publishes its own results; the toast covers the case
     * where no student list has loaded yet and customAdapter is still null.
     */
    public void beginSearch(String s) {
        if (customAdapter != null) {
            customAdapter.getFilter().filter(s);
            customAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(getActivity(), "Please Filter Data.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the queue created in onCreateView, so requests are not tied to a destroyed
        // view.
        RequestHandler.release(requestQueue);
    }

    public void loadFilter() {
        // The selections are wrapped in single quotes and concatenated as they are, without
        // Uri.encode.
        String filter = "FID=" + FID + "&BID='" + strStream + "'&CID='" + strGroup + "'&EID='" + strMedium + "'";
        StringRequest filterRequest = new StringRequest(Request.Method.GET,
                "https://school.example/app/Students/Standard.php?" + filter, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    JSONArray array = new JSONArray(response);

                    // Every row adds one value to each of the four lists, so the lists stay
                    // parallel before de-duplication.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = array.getJSONObject(i);
                        getStream.add(o.getString("Stream"));
                        getSG.add(o.getString("Sub_Group"));
                        getMedium.add(o.getString("Medium"));
                        getSubject.add(o.getString("Subject"));
                    }

                    shortStream = new LinkedHashSet<>(getStream);
                    shortSG = new LinkedHashSet<>(getSG);
                    shortMedium = new LinkedHashSet<>(getMedium);
                    shortSubject = new LinkedHashSet<>(getSubject);

                    streamList = new ArrayList<>(shortStream);
                    SGList = new ArrayList<>(shortSG);
                    mediumList = new ArrayList<>(shortMedium);
                    subjectList = new ArrayList<>(shortSubject);

                    // The placeholder at index 0 becomes each spinner's default selection, and
                    // loadStudents compares against these exact labels to detect that no choice
                    // was made.
                    streamList.add(0, "STREAM");
                    SGList.add(0, "SUB GROUP");
                    mediumList.add(0, "MEDIUM");
                    subjectList.add(0, "SUBJECT");

                    // Drop options that don't apply to this standard
                    streamList.remove("SCIENCE");
                    streamList.remove("COMMERCE");
                    SGList.remove("A");
                    SGList.remove("B");
                    mediumList.remove("CBSE");

                    // simple_spinner_item draws the closed spinner, and the dropdown resource set
                    // below draws the opened list.
                    ArrayAdapter<String> streamAdapter = new ArrayAdapter<String>(getActivity(),
                            android.R.layout.simple_spinner_item, streamList);
                    streamAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    ArrayAdapter<String> SGAdapter = new ArrayAdapter<String>(getActivity(),
                            android.R.layout.simple_spinner_item, SGList);
                    SGAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    ArrayAdapter<String> mediumAdapter = new ArrayAdapter<String>(getActivity(),
                            android.R.layout.simple_spinner_item, mediumList);
                    mediumAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    ArrayAdapter<String> subjectAdapter = new ArrayAdapter<String>(getActivity(),
                            android.R.layout.simple_spinner_item, subjectList);
                    subjectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    // Adapters are attached only after parsing succeeds; on a JSONException the
                    // spinners keep whatever adapter they had, or none, which the null check in
                    // loadStudents catches.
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
                // In Volley, NoConnectionError is a subclass of NetworkError, so it must be tested
                // before the NetworkError branch to get its own message; any error type not listed
                // shows nothing.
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
        requestQueue.add(filterRequest);
    }

    private void loadStudents() {
        // getSelectedItem is null while the stream spinner has no adapter or an empty one, that
        // is, before loadFilter has succeeded. The other three spinners are then read unchecked,
        // since loadFilter sets all four adapters together.
        if (stream.getSelectedItem() == null) {
            Toast.makeText(getActivity(), "Select Stream.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Cleared on every press, before validation; each successful response refills it and wraps
        // it in a fresh CustomAdapter.
        studentList.clear();
        strStream = stream.getSelectedItem().toString();
        strGroup = subGroup.getSelectedItem().toString();
        strMedium = meadium.getSelectedItem().toString();
        strSubject = subject.getSelectedItem().toString();
        // The spinners are checked in order and only the first one still on its placeholder is
        // flagged: its displayed TextView is turned red, given an error marker and replacement
        // text, and no request is sent.
        if (TextUtils.equals("STREAM", strStream)) {
            TextView errorText = (TextView) stream.getSelectedView();
            errorText.setError("");
            errorText.setTextColor(Color.RED);
            errorText.setText("Select Stream.");
            stream.requestFocus();
        } else if (TextUtils.equals("SUB GROUP", strGroup)) {
            TextView errorText = (TextView) subGroup.getSelectedView();
            errorText.setError("");
            errorText.setTextColor(Color.RED);
            errorText.setText("Select Group.");
            subGroup.requestFocus();
        } else if (TextUtils.equals("MEDIUM", strMedium)) {
            TextView errorText = (TextView) meadium.getSelectedView();
            errorText.setError("");
            errorText.setTextColor(Color.RED);
            errorText.setText("Select Medium.");
            meadium.requestFocus();
        } else if (TextUtils.equals("SUBJECT", strSubject)) {
            TextView errorText = (TextView) subject.getSelectedView();
            errorText.setError("");
            errorText.setTextColor(Color.RED);
            errorText.setText("Select Subject.");
            subject.requestFocus();
        } else {
            // Example: FID 5, GENERAL, X, GUJARATI gives
            // "...Standard=9&FID=5&Stream='GENERAL'&Sub_Group='X'&Medium='GUJARATI'&IsDeleted=0";
            // Uri.encode escapes spaces and symbols inside the quoted values.
            url = "FID=" + FID + "&Stream='" + Uri.encode(strStream) + "'&Sub_Group='" + Uri.encode(strGroup) + "'&Medium='" + Uri.encode(strMedium) + "'&IsDeleted=0";
            StringRequest stringRequest = new StringRequest(Request.Method.GET,
                    Students_URL + url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {

                        JSONArray array = new JSONArray(response);

                        // getInt and getString throw JSONException when a key is missing, which
                        // ends the loop. Rows added before that one stay in studentList, but no
                        // adapter is installed and the submit button stays hidden.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject o = array.getJSONObject(i);
                            Students student = new Students(
                                    o.getInt("Id"),
                                    o.getString("Last_Name"),
                                    o.getString("First_Name"),
                                    o.getInt("Roll_No"),
                                    o.getString("Phone_No")
                            );
                            studentList.add(student);
                        }

                        // A new adapter is created for every response; beginSearch and the submit
                        // handler always use the most recent one.
                        customAdapter = new CustomAdapter(getActivity(), studentList);
                        listView.setAdapter(customAdapter);
                        btnSubmit.setVisibility(View.VISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Parser Error", Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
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
    }

    /**
     * Forwards the Uri only when a listener is set; otherwise the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Contract for receiving the Uri passed to onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
