/*
 * Shows a screen where a teacher filters standard-10 students and marks attendance. onCreateView
 * requests filter values from the server and fills four spinners through loadFilter. The Filter
 * button runs loadStudents, which checks the four choices, fetches the matching students into a
 * new CustomAdapter, and reveals the Submit button. Submit reads the adapter's lists and passes
 * them, with FID and the subject chosen in loadStudents, to Attendance.AttendStudent. All requests
 * go through the one requestQueue created per view, and beginSearch and Submit rely on
 * customAdapter, which is only set once a student list has loaded.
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

public class Std10 extends Fragment {
    /**
     * Ends in "&" so the query from loadStudents can be appended directly, giving
     * "...Standard=10&FID=...".
     */
    private static final String Students_URL = "https://school-portal.example/portal/Students/Students.php?Standard=10&";
    ArrayList<String> SGList;
    CustomAdapter customAdapter;
    ListView listView;
    ArrayList<String> mediumList;
    List<Students> studentList;
    LinkedHashSet<String> shortMedium;
    LinkedHashSet<String> shortSG;
    LinkedHashSet<String> shortStream;
    /**
     * These sets keep one copy of each value in first-seen order and are rebuilt from the get*
     * lists on every filter response.
     */
    LinkedHashSet<String> shortSubject;
    ArrayList<String> streamList;
    ArrayList<String> subjectList;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Raw column values from the filter response, duplicates included; they are never cleared, so
     * a later loadFilter call adds to what an earlier one stored.
     */
    ArrayList<String> getStream = new ArrayList();
    ArrayList<String> getSG = new ArrayList();
    ArrayList<String> getMedium = new ArrayList();
    ArrayList<String> getSubject = new ArrayList();
    User user = SharedPrefManager.getInstance(getActivity()).getUser();
    SearchView searchView = null;
    /**
     * Set from the spinners in loadStudents; strSubject is also read by the Submit handler, so
     * Submit uses the subject chosen at the last Filter press.
     */
    String strStream;
    String strGroup;
    String strMedium;
    String strSubject;
    String url;
    Spinner stream, subGroup, meadium, subject;
    RequestQueue requestQueue;
    Button btnSubmit, btnFilter;
    /**
     * Filled from the stored user in onCreateView and sent as the FID parameter on every request.
     */
    int FID;

    private String mParam1;
    private String mParam2;

    private Std12.OnFragmentInteractionListener mListener;
    private CheckedTextView checkedTextView;
    int count = 1;
    String value;


    public Std10() {
        // Required empty public constructor
    }
    /**
     * Puts the two values in the argument Bundle, which the fragment keeps when it is recreated;
     * onCreate reads them back into mParam1 and mParam2.
     */
    public static Std10 newInstance(String param1, String param2) {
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_std11, container, false);
        // FID must be set before loadFilter below, because loadFilter reads it to build its query.
        FID =   user.getF_Id();

         stream = (Spinner) view.findViewById(R.id.stream);
         subGroup =(Spinner) view.findViewById(R.id.subGroup);
         meadium = (Spinner) view.findViewById(R.id.meadium);
         subject = (Spinner) view.findViewById(R.id.subject);
         btnFilter = (Button) view.findViewById(R.id.btnFilter);
         btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
        // Stays hidden until loadStudents has built customAdapter, because the Submit handler
        // reads that adapter's lists.
        btnSubmit.setVisibility(View.INVISIBLE);

        // A new queue is made for each view, and onDestroyView passes it to
        // RequestHandler.release.
        requestQueue = Volley.newRequestQueue(getActivity());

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
                // Copies the adapter's id, phone and name lists so later changes to the adapter do
                // not alter the lists sent with this submission.
                ArrayList<Integer> idList = new ArrayList<>(customAdapter.Stud_Id);
                ArrayList<String> phoneList = new ArrayList<>(customAdapter.Stud_Phone);
                ArrayList<String> nameList = new ArrayList<>(customAdapter.Stud_Name);
                Log.d("Checking...", idList.toString() + " " + phoneList.toString() + " " + nameList);
                Log.d("Checking...", idList.toString() + " " + phoneList.toString() + " " + nameList);
                // getAll is read separately from the lists above and passed to AttendStudent as
                // its second argument.
                ArrayList<Integer> allIds = customAdapter.getAll();
                Attendance attendance = new Attendance();
                if (NetworkCheck.isConnected(getActivity()))
                {
                    // The success toast is shown and the button hidden only when AttendStudent
                    // returns true; a false result leaves the button visible so the teacher can
                    // submit again.
                    if (attendance.AttendStudent(FID, allIds,idList,phoneList,nameList,strSubject))
                    {
                        Toast.makeText(getActivity(), "Attendance is done", Toast.LENGTH_LONG).show();
                        btnSubmit.setVisibility(View.INVISIBLE);
                    }
                }
                else
                Toast.makeText(getActivity(), "Check Internet Connection", Toast.LENGTH_LONG).show();
            }
        });
        return view;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs on every view teardown, paired with the queue created in onCreateView.
        RequestHandler.release(requestQueue);
    }

    /**
     * Fetches every stream, sub-group, medium and subject row for this FID and turns each column
     * into a de-duplicated spinner list with a placeholder first entry. It runs once per view,
     * before any choice is made.
     */
    public void loadFilter() {

        StringBuilder sb = new StringBuilder();
        sb.append("FID=" + FID);
        // The three selection fields are sent inside single quotes. They are only assigned in
        // loadStudents, so the first call sends whatever they hold at that point.
        sb.append("&BID='" + strStream + "'");
        sb.append("&CID='" + strGroup + "'");
        sb.append("&EID='" + strMedium + "'");


        String testURL = "https://school-portal.example/portal/Students/Standard.php?" + sb.toString();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, testURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    JSONArray array = new JSONArray(response);

                    for (int i = 0; i < array.length(); i++) {

                        //getting product object from json array
                        JSONObject product = array.getJSONObject(i);

                        //adding the product to product list
                        getStream.add(product.getString("Stream"));
                        getSG.add(product.getString("Sub_Group"));
                        getMedium.add((product.getString("Medium")));
                        getSubject.add((product.getString("Subject")));
                    }

                    // LinkedHashSet drops repeats while keeping first-seen order. For example,
                    // Stream values GENERAL, GENERAL, SCIENCE become the set {GENERAL, SCIENCE}.
                    shortStream = new LinkedHashSet<String>(getStream);
                    shortSG = new LinkedHashSet<String>(getSG);
                    shortMedium = new LinkedHashSet<String>(getMedium);
                    shortSubject = new LinkedHashSet<String>(getSubject);
                    streamList = new ArrayList<String>(shortStream);
                    SGList = new ArrayList<String>(shortSG);
                    mediumList = new ArrayList<String>(shortMedium);
                    subjectList = new ArrayList<String>(shortSubject);

                    // Index 0 holds the placeholder that loadStudents checks for, so the spinners
                    // start on it and a real value must be picked.
                    streamList.add(0, "STREAM");
                    SGList.add(0, "SUB GROUP");
                    mediumList.add(0, "MEDIUM");
                    subjectList.add(0, "SUBJECT");
                    // These values are left out of the standard-10 spinners. Each value appears
                    // only once after de-duplication, so a single remove call takes it out. In the
                    // example, [STREAM, GENERAL, SCIENCE] becomes [STREAM, GENERAL].
                    streamList.remove("SCIENCE");
                    streamList.remove("COMMERCE");
                    SGList.remove("A");
                    SGList.remove("B");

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

                    // attaching data adapter to spinner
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
                // NoConnectionError is a subclass of NetworkError in Volley, so it must be tested
                // first or it would show "Network Error". A VolleyError that matches none of these
                // types shows no message.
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

        //adding our stringrequest to queue
        requestQueue.add(stringRequest);




    }
    /**
     * Checks the four spinners, then requests the students for the chosen stream, sub-group and
     * medium and shows them in the list.
     */
    private void loadStudents() {
        // A null item means the filter response has not yet filled the stream spinner, so there is
        // nothing to send.
        if (stream.getSelectedItem() == null) {
            Toast.makeText(getActivity(), "Select Stream.", Toast.LENGTH_SHORT).show();
            return;
        }
        // The list is emptied before the request, so it stays empty if the request fails and is
        // refilled only by a successful response.
        studentList.clear();
        strStream = stream.getSelectedItem().toString();
        strGroup = subGroup.getSelectedItem().toString();
        strMedium = meadium.getSelectedItem().toString();
        strSubject = subject.getSelectedItem().toString();
        // The checks run in spinner order and stop at the first placeholder. That spinner's shown
        // text turns red with an error marker, and no request is sent.
        if (TextUtils.equals("STREAM", strStream)) {
            TextView errorTV = (TextView)stream.getSelectedView();
            errorTV.setError("");
            errorTV.setTextColor(Color.RED);
            errorTV.setText("Select Stream.");
            stream.requestFocus();
            return;
        }
        else  if (TextUtils.equals("SUB GROUP", strGroup)) {
            TextView errorTV = (TextView)subGroup.getSelectedView();
            errorTV.setError("");
            errorTV.setTextColor(Color.RED);
            errorTV.setText("Select Group.");
            subGroup.requestFocus();
            return;
        }
        else  if (TextUtils.equals("MEDIUM", strMedium)) {
            TextView errorTV = (TextView)meadium.getSelectedView();
            errorTV.setError("");
            errorTV.setTextColor(Color.RED);
            errorTV.setText("Select Medium.");
            meadium.requestFocus();
            return;
        }
        else  if (TextUtils.equals("SUBJECT", strSubject)) {
            TextView errorTV = (TextView)subject.getSelectedView();
            errorTV.setError("");
            errorTV.setTextColor(Color.RED);
            errorTV.setText("Select Subject.");
            subject.requestFocus();
            return;
        }
        else {
            StringBuilder sb = new StringBuilder();
            sb.append("FID=" + FID);
            // Uri.encode escapes each chosen value, but the single quotes around it are sent as
            // typed; for example, GENERAL becomes &Stream='GENERAL'. The subject is not part of
            // this query and is only used at Submit.
            sb.append("&Stream='" + Uri.encode(strStream) + "'");
            sb.append("&Sub_Group='" + Uri.encode(strGroup) + "'");
            sb.append("&Medium='" + Uri.encode(strMedium) + "'");
            sb.append("&IsDeleted=0");


            url = sb.toString();

            String testURL = Students_URL + url;
            StringRequest stringRequest = new StringRequest(Request.Method.GET, testURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    try {

                        // Each array element must contain Id, Last_Name, First_Name, Roll_No and
                        // Phone_No. If any key is missing or has the wrong type, a JSONException
                        // is thrown, the rest of the rows are skipped, and no adapter is set.
                        JSONArray array = new JSONArray(response);

                        for (int i = 0; i < array.length(); i++) {

                            //getting product object from json array
                            JSONObject product = array.getJSONObject(i);

                            //adding the product to product list
                            studentList.add(new Students(

                                    product.getInt("Id"),
                                    product.getString("Last_Name"),
                                    product.getString("First_Name"),
                                    product.getInt("Roll_No"),
                                    product.getString("Phone_No")

                            ));
                        }

                        //creating adapter object and setting it to listview

                        customAdapter = new CustomAdapter(getActivity(), studentList);
                        listView.setAdapter(customAdapter);
                        // Revealed only after the adapter exists, which lets the Submit handler
                        // read customAdapter.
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

            //adding our stringrequest to queue
            requestQueue.add(stringRequest);
        }
    }

    /**
     * Runs the adapter's filter on the given text to narrow the shown students. Before any list
     * has loaded, there is no adapter, so it only asks the user to filter first.
     */
    public void beginSearch(String newTex) {
        if (customAdapter != null) {
            customAdapter.getFilter().filter(newTex);
            customAdapter.notifyDataSetChanged();
        }
        else
        {
            Toast.makeText(getActivity(), "Please Filter Data.", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Forwards the uri to mListener only when a listener has been set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
