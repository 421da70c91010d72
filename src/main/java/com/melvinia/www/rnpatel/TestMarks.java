/*
 * Shows a tab per class standard that the signed-in faculty member teaches, and uploads test marks
 * with one text message for each student who is not in the second ID list. The constructor reads
 * the stored user; onCreate takes the faculty ID from it before loadStandards sends a Volley GET,
 * and that response is deduplicated into setupViewPager, which builds the tabs. TestMarksStudent
 * copies its arguments into fields. A local AsyncTask then reads those fields off the main thread,
 * builds a marks payload and an SMS batch, and posts both as form fields.
 */
package com.melvinia.www.rnpatel;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.melvinia.www.rnpatel.test.MarksAdapter;
import com.melvinia.www.rnpatel.test.Std10;
import com.melvinia.www.rnpatel.test.Std11;
import com.melvinia.www.rnpatel.test.Std12;
import com.melvinia.www.rnpatel.test.Std7;
import com.melvinia.www.rnpatel.test.Std8;
import com.melvinia.www.rnpatel.test.Std9;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestMarks extends AppCompatActivity {
    /**
     * Loaded in the constructor; onCreate reads the faculty ID and phone from it.
     */
    User user;
    /**
     * Raw standards from every server row, in arrival order and with duplicates; it is only ever
     * appended to.
     */
    ArrayList<String> std;
    /**
     * Standards from std with duplicates removed; this order becomes the tab order.
     */
    ArrayList<String> stdList;
    int FID;
    String Phone;
    String Phone2;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    RelativeLayout coordinatorLayout;
    private CheckedTextView checkedTextView;
    ListView listView;
    ArrayList<Integer> ap_SidList;
    ArrayList<String> ap_NameList;
    ArrayList<String> ap_PhoneList;
    MarksAdapter marksAdapter;
    List<Students> studentList;
    List<Students> markList;
    /**
     * Faculty ID passed to TestMarksStudent, kept apart from FID, which comes from the stored
     * user.
     */
    int fid;
    String value;

    /**
     * The three filters are fixed in the constructor and sent in each standards query; the other
     * three are filled by TestMarksStudent.
     */
    String strStream, strGroup, strMedium, testDate, subject, totalMarks;
    ArrayList<Integer> allSidList;


    public TestMarks() {
        strStream = "pro";
        strGroup = "orp";
        strMedium = "ERP";

        user = SharedPrefManager.getInstance(this).getUser();
        std = new ArrayList<>();
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        coordinatorLayout = (RelativeLayout) findViewById(R.id.lnl);
        FID = user.getF_Id();
        Phone = user.getPhone_No();


        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        loadStandards();

        // LENGTH_INDEFINITE keeps the hint visible until it is dismissed, and it has no action.
        Snackbar snackbar = Snackbar.make(coordinatorLayout, "A - Absent student.     |     Uncheck for no subject.", Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(Color.parseColor("#FFFFFF"));
        View sb = snackbar.getView();
        TextView textView = (TextView) sb.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.parseColor("#FFFFFF"));
        sb.setBackgroundColor(Color.parseColor("#000034"));
        snackbar.show();

    }

    public void loadStandards() {
        String Standard_Url = "https://tuition.example/app/Students/Standard.php?";
        // Each of the three filter values is wrapped in single quotes inside the query string.
        String params = "FID="+FID+"&BID='"+strStream+"'&CID='"+strGroup+"'&EID='"+strMedium+"'";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Standard_Url + params,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONArray arr = new JSONArray(response);
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject object = arr.getJSONObject(i);
                                std.add(object.getString("Standard"));
                            }

                            // LinkedHashSet keeps first-seen order, so ["7","8","7"] becomes
                            // ["7","8"].
                            LinkedHashSet<String> listToSet = new LinkedHashSet<String>(std);
                            // Set objects cannot hold duplicate values.
                            // And so it automatically removes duplicate value, if any.
                            stdList = new ArrayList<String>(listToSet);
                            setupViewPager(viewPager, stdList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },

                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley's NoConnectionError extends NetworkError, so it must be tested
                        // before the NetworkError branch. Any other VolleyError type shows no
                        // message.
                        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                            Toast.makeText(getApplicationContext(), "Time Out/No Network", Toast.LENGTH_LONG).show();
                        } else if (error instanceof AuthFailureError) {
                            Toast.makeText(getApplicationContext(), "Authentication Fail", Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ServerError) {

                            Toast.makeText(getApplicationContext(), "Server Error", Toast.LENGTH_SHORT).show();
                        } else if (error instanceof NetworkError) {
                            Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ParseError) {
                            Toast.makeText(getApplicationContext(), "Parser Error", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        // A new request queue is created on each call.
        Volley.newRequestQueue(getApplicationContext()).add(stringRequest);

    }


    /**
     * Adds one tab per entry of slist, in list order; an entry that matches none of the checks
     * adds no tab.
     */
    private void setupViewPager(ViewPager viewPager, List<String> slist) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        int size = slist.size();
        for (int i = 0; i < size; i++) {
            String str = String.valueOf(slist.get(i));
            System.out.println(i + " " + str);

            // The first matching check wins. "10" fails the 7, 8 and 9 checks and then matches
            // "10". "17" would match "7" first and become STD 7.
            if (str.contains("7")) {
                adapter.addFragment(new Std7(), "STD 7");
            } else if (str.contains("8")) {
                adapter.addFragment(new Std8(), "STD 8");
            } else if (str.contains("9")) {
                adapter.addFragment(new Std9(), "STD 9");
            } else if (str.contains("10")) {
                adapter.addFragment(new Std10(), "STD 10");
            } else if (str.contains("11")) {
                adapter.addFragment(new Std11(), "STD 11");
            } else if (str.contains("12")) {
                adapter.addFragment(new Std12(), "STD 12");
            }
        }

        viewPager.setAdapter(adapter);

    }

    /**
     * Keeps fragments and titles in two parallel lists, so addFragment must add to both for
     * position i to pair the right page with its title.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }


    }

    /**
     * Returns true as soon as the upload task starts, not when it finishes. markList is read at
     * each index of allSid, so it must hold at least as many entries. Students whose ID is in
     * Ap_Sid get a marks entry but no SMS.
     */
    public boolean TestMarksStudent(int FID, ArrayList<Integer> allSid, ArrayList<Integer> Ap_Sid, ArrayList<String> phoneList, ArrayList<String> ap_NameList, String subject, List<Students> markList, String marks, String testDate) {

        allSidList = allSid;
        ap_SidList = Ap_Sid;
        fid = FID;
        ap_PhoneList = phoneList;
        this.ap_NameList = ap_NameList;
        this.markList = markList;
        // marks, subject and testDate must be non-null, or toString throws before the task starts.
        totalMarks = marks.toString();
        this.subject = subject.toString();
        this.testDate = testDate.toString();

        class att extends AsyncTask<String, Void, String> {


            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
            }

            @Override
            protected String doInBackground(String... f) {
                String student_url = "https://tuition.example/app/Admin/0.0.12/Insert_TestMarks.php";
                RequestHandler rh = new RequestHandler();
                JSONArray obj = new JSONArray();
                JSONArray obj2 = new JSONArray();
                JSONObject object;
                String JSONSTRING = "";
                String StudentAll = "";
                try {
                    // set when the first student is skipped, so the next SMS entry gets no leading comma
                    boolean key = false;
                    // Every student gets a marks entry. SMS text is built only for IDs missing
                    // from ap_SidList, which List.contains compares by Integer value.
                    for (int i = 0; i < allSidList.size(); ++i) {
                        object = new JSONObject();
                        object.put("SID", allSidList.get(i).toString());
                        object.put("Marks", markList.get(i).getEditTextMarks().toString());
                        obj.put(object);
                        if (!ap_SidList.contains(allSidList.get(i))) {

                            // The test date must be in yyyy/MM/dd form. It is reformatted as day,
                            // short month name and year. If parsing fails, that student's SMS is
                            // skipped while the marks entry is kept.
                            SimpleDateFormat parser = new SimpleDateFormat("yyyy/MM/dd");
                           try {
                                Date date = parser.parse(TestMarks.this.testDate);
                                SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
                                String assignTestDate = formatter.format(date);

                                Phone2= markList.get(i).getPhone_No().toString();
                                String Marks= markList.get(i).getEditTextMarks().toString();
                                if(Marks.equals("A")){ Marks="Absent"; }

                                String FirstName= markList.get(i).getFirst_Name().toString();
                                // Upper-cases the first letter only. An empty first name makes
                                // substring(0, 1) throw.
                                FirstName= FirstName.substring(0, 1).toUpperCase() + FirstName.substring(1);
                                JSONObject sms = new JSONObject();
                                // The %0a sequences are written as literal text between the
                                // message fields.
                                sms.put("message", "SAMPLE TUITION CLASSES%0aName: " + FirstName + "%0aSubject: " + TestMarks.this.subject + "%0aDate: " + assignTestDate + "%0aMarks: " + Marks + "/" + totalMarks);
                                JSONArray to = new JSONArray();
                                to.put(Phone2);
                                sms.put("to", to);
                                String Student = sms.toString();

                                // Example with SIDs [5,6,7] and Ap_Sid [5]: i=0 is skipped and
                                // sets key; i=1 is appended without a comma and clears key; i=2 is
                                // appended after ",". The result is two comma-separated objects.
                                if (i == 0 || key == true) {
                                    StudentAll = StudentAll + Student;
                                    key = false;
                                } else {
                                    StudentAll = StudentAll + "," + Student;
                                }

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                        }
                        else{
                            if(i==0){ key=true; }
                        }
                    }
                    // Each excluded ID is sent as its own {"SAPID": id} object.
                    for (int i = 0; i < Ap_Sid.size(); ++i) {
                        object = new JSONObject();
                        object.put("SAPID", Ap_Sid.get(i).toString());
                        obj2.put(object);
                    }

                    // Gathers the marks array, the excluded IDs and the test details into the
                    // single Data field.
                    JSONObject data = new JSONObject();
                    data.put("AllSid", obj);
                    data.put("Ap_Id", obj2);
                    data.put("FID", fid);
                    data.put("Subject", TestMarks.this.subject);
                    data.put("TotalMarks", totalMarks);
                    data.put("TestDate", TestMarks.this.testDate);
                    JSONSTRING = data.toString();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Wraps the collected entries in a JSON array inside a fixed envelope. With no
                // entries, sms is an empty array.
                String STUDENT = "{ \"sender\": \"SMPTUT\", \"route\": \"4\", \"country\": \"91\", \"sms\": [" + StudentAll + "]}";

                HashMap<String, String> nvp = new HashMap<String, String>();
                nvp.put("Data", JSONSTRING);
                nvp.put("TestMarks", STUDENT);

                //returning the response
                return rh.sendPostRequest(student_url, nvp);
            }

        }

        att ul = new att();
        // execute runs doInBackground on a worker thread. The server reply goes to onPostExecute,
        // which only calls super.
        ul.execute();
        return true;
    }

}
