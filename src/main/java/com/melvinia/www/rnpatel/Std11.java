/*
 * Std11 is a fragment that loads filter values from a server into four spinners, fetches a student
 * list for the chosen stream, sub group and medium, and hands the checked and full student id sets
 * to Attendance.AttendStudent together with the chosen subject. loadFilter fills the spinners
 * asynchronously, so the spinners stay empty until its response arrives, and loadStudents refuses
 * to run while they are empty. loadStudents records the selections in the str fields and builds a
 * new customAdapter on success. The Submit click handler and beginSearch both read customAdapter.
 * Submit stays invisible until a student load succeeds, so customAdapter is already set by the
 * time Submit can be clicked.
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

public class Std11 extends Fragment {

    /**
     * Stays null until the first successful student response; it is replaced by a new adapter on
     * every later successful load.
     */
    CustomAdapter customAdapter;
    ListView listView;
    List<Students> studentList;
    /**
     * Read from the stored user in onCreateView and placed at the front of both query strings.
     */
    int FID;
    Spinner stream,subGroup,meadium,subject;
    RequestQueue requestQueue;
    Button btnFilter,btnSubmit;
    String url;
    User user;

    /**
     * Raw column values from every filter row, duplicates included; each onResponse appends to
     * them and never clears them.
     */
    ArrayList<String> getStream;
    ArrayList<String> getSG;
    ArrayList<String> getMedium;
    ArrayList<String> getSubject;

    /**
     * Deduplicated copies of the get lists with a placeholder at index 0; these back the spinner
     * adapters.
     */
    ArrayList<String> streamList;
    ArrayList<String> SGList;
    ArrayList<String> mediumList;
    ArrayList<String> subjectList;

    /**
     * A LinkedHashSet drops duplicates but keeps first-seen order, so ["A","B","A"] becomes
     * ["A","B"].
     */
    LinkedHashSet<String> shortStream;
    LinkedHashSet<String> shortSG;
    LinkedHashSet<String> shortMedium;
    LinkedHashSet<String> shortSubject;
    private CheckedTextView checkedTextView;
    SearchView searchView=null;
    /**
     * The base URL already ends in "&", so loadStudents appends its query directly.
     */
    private static final String Students_URL = "https://school.example/app/Students/Students.php?Standard=11&";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    int count = 1;

    private String mParam1;
    private String mParam2;

    /**
     * Written by loadStudents from the spinner selections; strSubject is later passed with the
     * attendance call.
     */
    String strStream,strGroup,strMedium,strSubject;
    private OnFragmentInteractionListener mListener;

    public Std11() {
        // Required empty public constructor
        getStream = new ArrayList<>();
        getSG = new ArrayList<>();
        getMedium = new ArrayList<>();
        getSubject = new ArrayList<>();
        // The user is looked up once here and read again only for FID in onCreateView.
        user = SharedPrefManager.getInstance(getActivity()).getUser();
        searchView = null;

    }

    /**
     * The two strings travel in the arguments Bundle so they survive fragment recreation; onCreate
     * reads them back under the same keys.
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
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_std11, container, false);

        // FID must be assigned before loadFilter runs, because the filter URL embeds it.
        FID=user.getF_Id();
        stream = view.findViewById(R.id.stream);
        subGroup = view.findViewById(R.id.subGroup);
        meadium = view.findViewById(R.id.meadium);
        subject = view.findViewById(R.id.subject);
        btnFilter = view.findViewById(R.id.btnFilter);
        btnSubmit = view.findViewById(R.id.btnSubmit);
        // Hidden until a student list loads, so Submit cannot be clicked before customAdapter
        // exists.
        btnSubmit.setVisibility(View.INVISIBLE);
        // One queue per view; onDestroyView passes it to RequestHandler.release.
        requestQueue = Volley.newRequestQueue(getActivity());
        // Asynchronous: the spinners have no adapters until the response is handled.
        loadFilter();
        setHasOptionsMenu(true);

        listView = view.findViewById(R.id.listView);
        // Created once per view; loadStudents clears and refills this same list.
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
                // Copying into new lists keeps later changes to the adapter's collections from
                // altering what is handed to Attendance.
                ArrayList<Integer> idList = new ArrayList<>(customAdapter.Stud_Id);
                ArrayList<String> phoneList = new ArrayList<>(customAdapter.Stud_Phone);
                ArrayList<String> nameList = new ArrayList<>(customAdapter.Stud_Name);
                Log.d("Checking...",idList.toString() +" "+phoneList.toString() +" "+nameList);

                // Both the full id set from getAll and the checked subset in idList are passed, so
                // AttendStudent receives every listed student as well as the selected ones.
                ArrayList<Integer> allIds  = customAdapter.getAll();
                Attendance attendance = new Attendance();
                if (NetworkCheck.isConnected(getActivity())) {
                    // The toast appears, and Submit hides again, only when AttendStudent returns
                    // true; a new Filter load is then needed to show Submit once more.
                    if (attendance.AttendStudent(FID, allIds, idList, phoneList, nameList, strSubject)) {
                        Toast.makeText(getActivity(), "Attendance is done", Toast.LENGTH_LONG).show();
                        btnSubmit.setVisibility(View.INVISIBLE);
                    }
                } else
                    Toast.makeText(getActivity(), "Check Internet Connection", Toast.LENGTH_LONG).show();
            }
        });
        return view;
    }

    /**
     * Called from outside the fragment with search text; it routes the text through the adapter's
     * Filter, or shows a toast when no student list has loaded yet.
     */
    public void beginSearch(String text){
        if(customAdapter!=null){
            customAdapter.getFilter().filter(text);
            customAdapter.notifyDataSetChanged();
        }else
            Toast.makeText(getActivity(),"Please Filter Data.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RequestHandler.release(requestQueue);
    }

    public void loadFilter(){
        // Each value is percent-encoded by Uri.encode and then wrapped in literal single quotes,
        // so "A B" is sent as 'A%20B'.
        String urlFilter="FID="+FID+"&BID='"+Uri.encode(strStream)+"'&CID='"+Uri.encode(strGroup)+"'" +
                "&EID='"+Uri.encode(strMedium)+"'";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://school.example/app/Students/Standard.php?"+urlFilter,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The response must be a JSON array of objects that each hold Stream,
                            // Sub_Group, Medium and Subject; a missing key throws JSONException,
                            // and the spinners are then left without adapters.
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                // Each row adds one value per column, so a value shared by several
                                // rows repeats until the LinkedHashSet step removes the
                                // duplicates.
                                getStream.add(jsonObject.getString("Stream"));
                                getSG.add(jsonObject.getString("Sub_Group"));
                                getMedium.add(jsonObject.getString("Medium"));
                                getSubject.add(jsonObject.getString("Subject"));
                            }

                            shortStream = new LinkedHashSet<>(getStream);
                            shortSG = new LinkedHashSet<>(getSG);
                            shortMedium = new LinkedHashSet<>(getMedium);
                            shortSubject = new LinkedHashSet<>(getSubject);
                            streamList = new ArrayList<>(shortStream);
                            SGList = new ArrayList<>(shortSG);
                            mediumList = new ArrayList<>(shortMedium);
                            subjectList = new ArrayList<>(shortSubject);

                            // The placeholder at index 0 is the spinner's default selection, and
                            // loadStudents rejects it as "nothing chosen".
                            streamList.add(0,"STREAM");
                            SGList.add(0,"SUB GROUP");
                            mediumList.add(0,"MEDIUM");
                            subjectList.add(0,"SUBJECT");
                            // remove(Object) drops the first matching entry, which after
                            // deduplication is the only one; an absent value leaves the list
                            // unchanged, and the placeholder at index 0 stays in place.
                            streamList.remove("OTHER");
                            mediumList.remove("ENGLISH");
                            subjectList.remove("SCIENCE");
                            mediumList.remove("CBSE");

                            // Each list gets its own adapter with the platform's stock spinner
                            // item and dropdown layouts.
                            ArrayAdapter<String> streamAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, streamList);
                            streamAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                            ArrayAdapter<String> SGAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,SGList );
                            SGAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                            ArrayAdapter<String> mediumAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,mediumList );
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

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The order matters: in Volley, NoConnectionError is a subclass of NetworkError,
                // so it must be tested before the NetworkError branch. Error types not listed here
                // show no toast.
                if(error instanceof TimeoutError || error instanceof NoConnectionError){
                    Toast.makeText(getActivity(),"Time Out/No Network",Toast.LENGTH_LONG).show();
                } else if(error instanceof AuthFailureError){
                    Toast.makeText(getActivity(),"Authentication Fail",Toast.LENGTH_SHORT).show();
                }else if(error instanceof ServerError){
                    Toast.makeText(getActivity(),"Server Error",Toast.LENGTH_SHORT).show();
                }else if(error instanceof NetworkError){
                    Toast.makeText(getActivity(),"Network Error",Toast.LENGTH_SHORT).show();
                }else if(error instanceof ParseError){
                    Toast.makeText(getActivity(),"Parser Error",Toast.LENGTH_SHORT).show();
                }
            }
        });

        requestQueue.add(stringRequest);
    }

    private void loadStudents() {
        // getSelectedItem is null while the stream spinner has no data, for example before the
        // filter response arrives or after it fails.
        if (stream.getSelectedItem() == null) {
            Toast.makeText(getActivity(), "Select Stream.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Cleared at the start so the list is rebuilt for each request rather than accumulating.
        studentList.clear();

        strStream = stream.getSelectedItem().toString();
        strGroup = subGroup.getSelectedItem().toString();
        strMedium = meadium.getSelectedItem().toString();
        strSubject = subject.getSelectedItem().toString();

        // TextUtils.equals tolerates null. The checks run in order stream, group, medium, subject,
        // and the first spinner still on its placeholder stops the load.
        if(TextUtils.equals("STREAM",strStream)){
            // The selected view of simple_spinner_item is a TextView, hence the cast; setText
            // changes only the shown view, not the adapter's data.
            TextView errorText = (TextView)stream.getSelectedView();
            errorText.setError("");
            errorText.setTextColor(Color.RED);//just to highlight that this is an error
            errorText.setText("Select Stream.");//changes the selected item text to this
            stream.requestFocus();
            return;
        }

        if(TextUtils.equals("SUB GROUP",strGroup)) {
            TextView errorText = (TextView) subGroup.getSelectedView();
            errorText.setError("");
            errorText.setTextColor(Color.RED);//just to highlight that this is an error
            errorText.setText("Select Group.");//changes the selected item text to this
            subGroup.requestFocus();
            return;
        }
        if(TextUtils.equals("MEDIUM",strMedium)){
            TextView errorText = (TextView)meadium.getSelectedView();
            errorText.setError("");
            errorText.setTextColor(Color.RED);//just to highlight that this is an error
            errorText.setText("Select Medium.");//changes the selected item text to this
            meadium.requestFocus();
            return;
        }

        if(TextUtils.equals("SUBJECT",strSubject)) {
            TextView errorText = (TextView) subject.getSelectedView();
            errorText.setError("");
            errorText.setTextColor(Color.RED);//just to highlight that this is an error
            errorText.setText("Select Subject.");//changes the selected item text to this
            subject.requestFocus();
            return;
        }else {
            // The subject is not part of this query; it is only kept for Submit. For example, with
            // FID 5 and stream "A", the query begins "FID=5&Stream='A'" and ends with
            // "&IsDeleted=0".
            url="FID=" + FID + "&Stream='" + Uri.encode(strStream) + "'" + "&Sub_Group='" + Uri.encode(strGroup) + "'" + "&Medium='" + Uri.encode(strMedium) + "'&IsDeleted=0";
            StringRequest stringRequest = new StringRequest(Request.Method.GET, Students_URL+url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            try {
                                // Each object needs Id, Last_Name, First_Name, Roll_No and
                                // Phone_No; a missing key or a non-numeric Id or Roll_No throws
                                // JSONException, which shows the parser toast and leaves the
                                // previous adapter in place.
                                JSONArray jsonArray = new JSONArray(response);

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    studentList.add(new Students(
                                            jsonObject.getInt("Id"),
                                            jsonObject.getString("Last_Name"),
                                            jsonObject.getString("First_Name"),
                                            jsonObject.getInt("Roll_No"),
                                            jsonObject.getString("Phone_No")

                                    ));
                                }

                                // A fresh adapter on every success means beginSearch and Submit
                                // always act on the most recent list.
                                customAdapter = new CustomAdapter(getActivity(), studentList);
                                listView.setAdapter(customAdapter);
                                // Submit becomes visible only here, after the adapter is attached.
                                btnSubmit.setVisibility(View.VISIBLE);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getActivity(), "Parser Error", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if(error instanceof TimeoutError || error instanceof NoConnectionError){
                        Toast.makeText(getActivity(),"Time Out/No Network",Toast.LENGTH_LONG).show();
                    } else if(error instanceof AuthFailureError){
                        Toast.makeText(getActivity(),"Authentication Fail",Toast.LENGTH_SHORT).show();
                    }else if(error instanceof ServerError){
                        Toast.makeText(getActivity(),"Server Error",Toast.LENGTH_SHORT).show();
                    }else if(error instanceof NetworkError){
                        Toast.makeText(getActivity(),"Network Error",Toast.LENGTH_SHORT).show();
                    }else if(error instanceof ParseError){
                        Toast.makeText(getActivity(),"Parser Error",Toast.LENGTH_SHORT).show();
                    }
                }
            });

            requestQueue.add(stringRequest);
        }
    }

    /**
     * Does nothing while mListener is null; otherwise it forwards the Uri to the host.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Callback through which the host receives a Uri from onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
