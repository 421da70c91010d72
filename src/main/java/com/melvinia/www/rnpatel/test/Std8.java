/*
 * Lets a user choose stream, sub group, medium and subject for standard 8, fetch the matching
 * students, and submit a total mark and test date for them. onCreateView wires the views and calls
 * loadFilter, whose GET response fills the four spinners with de-duplicated values behind a
 * placeholder entry. The filter button runs loadStudents, which validates the spinners, fetches
 * students into studentList, binds them through a new MarksAdapter and only then shows the submit
 * button. Submit reads that adapter's lists together with strSubject, the total marks and the
 * picked date, and passes them to TestMarks. All requests go through one RequestQueue that is
 * created per view and released in onDestroyView.
 */
package com.melvinia.www.rnpatel.test;

import android.app.DatePickerDialog;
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
import android.widget.CheckedTextView;
import android.widget.DatePicker;
import android.widget.EditText;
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
import com.melvinia.www.rnpatel.NetworkCheck;
import com.melvinia.www.rnpatel.R;
import com.melvinia.www.rnpatel.RequestHandler;
import com.melvinia.www.rnpatel.SharedPrefManager;
import com.melvinia.www.rnpatel.Students;
import com.melvinia.www.rnpatel.TestMarks;
import com.melvinia.www.rnpatel.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment screen for entering standard 8 test marks; its state lives in fields that loadFilter,
 * loadStudents and the submit handler share.
 */
public class Std8 extends Fragment {
    /**
     * Bundle keys that newInstance writes and onCreate reads back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;

    /**
     * Stays null until the first successful student load, which is also the only point where the
     * submit button becomes visible, so submit always reads a built adapter.
     */
    MarksAdapter customAdapter;
    private CheckedTextView checkedTextView;
    /**
     * Both are copied from user in onCreateView, and FID is the first query parameter of both
     * requests.
     */
    int FID;
    String Phone;
    /**
     * The four filter strings are set from spinner selections in loadStudents; strSubject is later
     * passed to TestMarks on submit.
     */
    String strTotalMarks,strTestDate,strStream, strGroup, strMedium, strSubject;
    int  count = 1;
    EditText totalMarks, testDate;
    Spinner stream, subGroup, meadium, subject;
    RequestQueue requestQueue;
    /**
     * Raw per-row values from the filter response, one entry per JSON row, so they can contain
     * repeats.
     */
    ArrayList<String> getStream = new ArrayList<>(), getSG = new ArrayList<>(),
            getMedium = new ArrayList<>(), getSubject = new ArrayList<>();
    /**
     * LinkedHashSet drops repeats but keeps first-seen order, e.g. rows GENERAL, GENERAL, ARTS
     * become GENERAL, ARTS.
     */
    LinkedHashSet<String> shortStream, shortSG, shortMedium, shortSubject;
    /**
     * Spinner backing lists: the de-duplicated values with a placeholder inserted at index 0.
     */
    ArrayList<String> SGList, streamList, mediumList, subjectList;
    ListView listView;
    Button btnSubmit, btnFilter;

    /**
     * Holds the Students parsed in loadStudents, and the list the adapter is built on.
     */
    List<Students> studentList, cc = new ArrayList<>();
    /**
     * url receives the query string that loadStudents appends to Students_URL.
     */
    String value,url;

    /**
     * The base already fixes Standard=8 and ends in an ampersand, so the query built in
     * loadStudents is appended directly.
     */
    String Students_URL="https://school.example/app/Students/Students.php?Standard=8&";
    User user = SharedPrefManager.getInstance(getActivity()).getUser();

    /**
     * Holds the chosen test date, starting at the current time; the picker opens on it and
     * updateLabel formats it.
     */
    Calendar myCalendar = Calendar.getInstance();

    public Std8() {
    }

    /**
     * Stores both strings in the arguments bundle so onCreate can restore them when the framework
     * recreates the fragment.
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
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates the layout holding the spinners, the two text fields, the two buttons and the
        // list looked up below.
        View view = inflater.inflate(R.layout.fragment_std11marks, container, false);

        FID = user.getF_Id();
        Phone = user.getPhone_No();

        stream=(Spinner)view.findViewById(R.id.stream);
        subGroup=(Spinner)view.findViewById(R.id.subGroup);
        meadium=(Spinner)view.findViewById(R.id.meadium);
        subject=(Spinner)view.findViewById(R.id.subject);
        totalMarks=(EditText)view.findViewById(R.id.TotalMarks);
        testDate=(EditText)view.findViewById(R.id.Date);
        btnFilter=(Button) view.findViewById(R.id.btnFilter);
        btnSubmit=(Button) view.findViewById(R.id.btnSubmit);
        // Hidden until loadStudents has bound a student list, so submit cannot run before
        // customAdapter exists.
        btnSubmit.setVisibility(View.INVISIBLE);
        // The queue must exist before loadFilter, which adds its request to it.
        requestQueue = Volley.newRequestQueue(getActivity());
        loadFilter();

        listView=(ListView) view.findViewById(R.id.listView);
        // Lets focusable views inside list rows take focus instead of the row as a whole.
        listView.setItemsCanFocus(true);

        // Created here so loadStudents can clear it on its first call.
        studentList = new ArrayList<>();

        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Calendar.MONTH is zero-based just like monthOfYear, so the picker's value is
                // stored as is.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };

        testDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The dialog opens on myCalendar's date: today at first, then whatever was picked
                // last.
                new DatePickerDialog(getActivity(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadStudents();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit reads both text fields fresh on every click, so edits made after loading
                // students are included.
                strTotalMarks = totalMarks.getText().toString().trim();
                strTestDate = testDate.getText().toString().trim();

                // Copies the adapter's id, phone and name lists; studentList is then pointed at
                // the adapter's names list rather than copied.
                ArrayList<Integer> idList = new ArrayList<>(customAdapter.Stud_Id);
                studentList = customAdapter.names;
                ArrayList<String> phoneList = new ArrayList<>(customAdapter.Stud_Phone);
                ArrayList<String> nameList = new ArrayList<>(customAdapter.Stud_Name);
                ArrayList<Integer> allIds = customAdapter.getAll();

                TestMarks testMarks = new TestMarks();

                // Checks run in order, total marks first, then the date; the first empty field
                // gets the error and focus and the submit stops there.
                if (TextUtils.isEmpty(strTotalMarks)) {
                    totalMarks.setError("Please Enter Total Marks.");
                    totalMarks.requestFocus();
                    return;
                } else if (TextUtils.isEmpty(strTestDate)) {
                    testDate.setError("Please Enter Test Date.");
                    testDate.requestFocus();
                    return;
                } else {
                    testDate.setError(null);
                }

                // Nothing is sent without a connection; the user only sees a toast instead.
                if (NetworkCheck.isConnected(getActivity())) {
                    // The success toast and hiding the submit button happen only when
                    // TestMarksStudent returns true; on false the screen stays as it was.
                    if (testMarks.TestMarksStudent(FID, allIds, idList, phoneList, nameList, strSubject,
                            studentList, strTotalMarks, strTestDate) == true) {
                        Toast.makeText(getActivity(), "Test Marks Submitted Successfully",Toast.LENGTH_LONG).show();
                        btnSubmit.setVisibility(View.INVISIBLE);
                    }
                }else{
                    Toast.makeText(getActivity(), "Check Internet Connection",Toast.LENGTH_LONG).show();
                }
            }
        });
        return view;
    }

    private void updateLabel() {

        // Gives a four-digit year, then a two-digit month and day, separated by slashes; Locale.US
        // keeps the digits Western whatever the device locale is.
        String myFormat = "yyyy/MM/dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        testDate.setText(sdf.format(myCalendar.getTime()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The queue is made per view in onCreateView, so it is handed to RequestHandler.release
        // when that view is torn down.
        RequestHandler.release(requestQueue);
    }

    public void loadFilter() {
        // Builds the query from FID and the three stored filter strings, each wrapped in single
        // quotes.
        String params = "FID=" + FID+"&BID='"+strStream+"'&CID='"+strGroup+"'&EID='"+strMedium+"'";

        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://school.example/app/Students/Standard.php?" + params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {//creating a json array from the json string
                            // Expects a JSON array of objects that each have Stream, Sub_Group,
                            // Medium and Subject keys; a missing key throws JSONException, which
                            // the catch below handles.
                            JSONArray StudentsArray = new JSONArray(response);
                            //looping through all the elements in json array
                            for (int i =0; i < StudentsArray.length(); i++) {
                                //getting json object from the json array
                                JSONObject filter = StudentsArray.getJSONObject(i);
                                getStream.add(filter.getString("Stream"));
                                getSG.add(filter.getString("Sub_Group"));
                                getMedium.add(filter.getString("Medium"));
                                getSubject.add(filter.getString("Subject"));
                            }

                            // De-duplicates each column while keeping server order before the
                            // lists go into the spinners.
                            shortStream = new LinkedHashSet<>(getStream);
                            shortSG = new LinkedHashSet<>(getSG);
                            shortMedium = new LinkedHashSet<>(getMedium);
                            shortSubject = new LinkedHashSet<>(getSubject);

                            streamList = new ArrayList(shortStream);
                            SGList = new ArrayList(shortSG);
                            mediumList = new ArrayList(shortMedium);
                            subjectList = new ArrayList(shortSubject);

                            // Each placeholder sits at index 0, so the spinner shows it by default
                            // and loadStudents treats it as no choice made.
                            streamList.add(0,"STREAM");
                            SGList.add(0,"SUB GROUP");
                            mediumList.add(0,"MEDIUM");
                            subjectList.add(0,"SUBJECT");

                            // Runs after the placeholders are inserted; it removes values by
                            // equality, and a value that is not present leaves the list unchanged.
                            filterOptions();

                            ArrayAdapter streamAdapter = new ArrayAdapter(getActivity(),android.R.layout.simple_spinner_item,streamList);
                            streamAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                            ArrayAdapter SGAdapter = new ArrayAdapter(getActivity(),android.R.layout.simple_spinner_item,SGList);
                            SGAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                            ArrayAdapter mediumAdapter = new ArrayAdapter(getActivity(),android.R.layout.simple_spinner_item,mediumList);
                            mediumAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                            ArrayAdapter subjectAdapter = new ArrayAdapter(getActivity(),android.R.layout.simple_spinner_item,subjectList);
                            subjectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                            // The adapters are set only after filtering, so the spinners show the
                            // final lists.
                            stream.setAdapter(streamAdapter);
                            subGroup.setAdapter(SGAdapter);
                            meadium.setAdapter(mediumAdapter);
                            subject.setAdapter(subjectAdapter);

                        } catch (
                                JSONException e) {
                            // On a malformed response the spinners keep whatever adapters they had
                            // before and the user gets a toast.
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "Parser Error", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // In Volley NoConnectionError is a subclass of NetworkError, so it is
                        // tested first to get the more specific message; errors matching none of
                        // these branches show nothing.
                        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                            Toast.makeText(getActivity(), "Time Out/No Network",Toast.LENGTH_LONG).show();
                        }else if (error instanceof AuthFailureError) {
                            Toast.makeText(getActivity(), "Authentication Fail",Toast.LENGTH_SHORT).show();
                        }else if (error instanceof ServerError) {
                            Toast.makeText(getActivity(), "Server Error",Toast.LENGTH_SHORT).show();
                        }else if (error instanceof NetworkError) {
                            Toast.makeText(getActivity(), "Network Error",Toast.LENGTH_SHORT).show();
                        }else if (error instanceof ParseError) {
                            Toast.makeText(getActivity(), "Parser Error",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        requestQueue.add(stringRequest);
    }

    // Keeps the choices of other standards out of this standard's spinners.
    void filterOptions() {
        // Exact, case-sensitive string matches; since the lists are already de-duplicated, each
        // call removes at most the single entry with that value.
        streamList.remove("SCIENCE");
        streamList.remove("COMMERCE");
        SGList.remove("A");
        SGList.remove("B");
        mediumList.remove("CBSE");
    }

    private void loadStudents() {
        // getSelectedItem returns null while the spinner has no adapter or items, which is the
        // case until loadFilter's response arrives.
        if (stream.getSelectedItem() == null) {
            Toast.makeText(getActivity(), "Select Stream.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Clears the previous results before the new request, so the response refills the list
        // from empty.
        studentList.clear();
        strStream = stream.getSelectedItem().toString();
        strGroup = subGroup.getSelectedItem().toString();
        strMedium = meadium.getSelectedItem().toString();
        strSubject = subject.getSelectedItem().toString();
        // Placeholders are checked in order stream, group, medium, subject, and only the first
        // unset spinner is flagged.
        if(TextUtils.equals("STREAM",strStream)) {
            // The selected view is cast to TextView because simple_spinner_item rows are
            // TextViews; only the shown text changes, not the adapter's list.
            TextView errorText = (TextView)stream.getSelectedView();
            // An empty message still shows the error icon, and the red text carries the prompt.
            errorText.setError("");
            errorText.setTextColor(Color.RED);//just to highlight that this is an error
            errorText.setText("Select Stream.");
            stream.requestFocus();
            return;
        }
        else if(TextUtils.equals("SUB GROUP",strGroup)) {
            TextView errorText = (TextView)subGroup.getSelectedView();
            errorText.setError("");
            errorText.setTextColor(Color.RED);//just to highlight that this is an error
            errorText.setText("Select Group.");
            subGroup.requestFocus();
            return;
        }
        else if(TextUtils.equals("MEDIUM",strMedium)) {
            TextView errorText = (TextView)meadium.getSelectedView();
            errorText.setError("");
            errorText.setTextColor(Color.RED);//just to highlight that this is an error
            errorText.setText("Select Medium.");
            meadium.requestFocus();
            return;
        }
        else if(TextUtils.equals("SUBJECT",strSubject)) {
            TextView errorText = (TextView)subject.getSelectedView();
            errorText.setError("");
            errorText.setTextColor(Color.RED);//just to highlight that this is an error
            errorText.setText("Select Subject.");
            subject.requestFocus();
            return;
        }
        else {
            // Each value is URI-encoded and then quoted, e.g. FID 7 with Sub_Group "X Y" gives
            // FID=7&Stream='…'&Sub_Group='X%20Y'&…&IsDeleted=0; the subject is not sent here.
            url="FID="+FID+"&Stream='"+Uri.encode(strStream)+"'" +
                    "&Sub_Group='"+ Uri.encode(strGroup) +"'&Medium='"+Uri.encode(strMedium)+"'&IsDeleted=0";

            //creating a string request to send request to the url
            StringRequest stringRequest = new StringRequest(Request.Method.GET, Students_URL + url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                //creating a json array from the json string
                                JSONArray StudentsArray = new JSONArray(response);
                                //looping through all the elements in json array
                                for (int i = 0; i < StudentsArray.length(); i++) {
                                    //getting json object from the json array
                                    JSONObject ss = StudentsArray.getJSONObject(i);
                                    // getInt throws JSONException if Id or Roll_No is not numeric,
                                    // which aborts the whole parse; the last argument is always an
                                    // empty string.
                                    Students student = new Students(
                                            ss.getInt("Id"),
                                            ss.getString("Last_Name"),
                                            ss.getString("First_Name"),
                                            ss.getInt("Roll_No"),
                                            ss.getString("Phone_No"),
                                            "");
                                    //adding the student to the list
                                    studentList.add(student);
                                }
                                // A new adapter is built on every successful load, and submit
                                // reads the lists of this most recent one.
                                customAdapter = new MarksAdapter(getActivity(), studentList);
                                listView.setAdapter(customAdapter);
                                customAdapter.notifyDataSetChanged();
                                // Shown only once parsing finishes without error, so a failed
                                // parse leaves submit hidden.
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
                            if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                                Toast.makeText(getActivity(), "Time Out/No Network",Toast.LENGTH_LONG).show();
                            }else if (error instanceof AuthFailureError) {
                                Toast.makeText(getActivity(), "Authentication Fail",Toast.LENGTH_SHORT).show();
                            }else if (error instanceof ServerError) {
                                Toast.makeText(getActivity(), "Server Error",Toast.LENGTH_SHORT).show();
                            }else if (error instanceof NetworkError) {
                                Toast.makeText(getActivity(), "Network Error",Toast.LENGTH_SHORT).show();
                            }else if (error instanceof ParseError) {
                                Toast.makeText(getActivity(), "Parser Error", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
            //adding the string request to request queue
            requestQueue.add(stringRequest);
        }
    }


    /**
     * Forwards the uri only when a listener is set; otherwise the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Callback that a host can implement to receive uris passed to onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
