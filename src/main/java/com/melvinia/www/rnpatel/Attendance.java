/*
 * Shows the logged-in faculty member's standards as tabs, lets a search box filter the list in the
 * selected tab, and posts attendance together with absence text messages. onCreate reads the
 * faculty id from the stored user and calls loadStandards. loadStandards de-duplicates the Volley
 * reply, and setupViewPager turns it into one fragment per recognised standard. The field pos
 * follows the selected page, and searchView is set once the options menu exists. The search
 * listener uses both to reach the current fragment's beginSearch, and the page listener collapses
 * the search when the tab changes. AttendStudent stores its lists in fields and serialises them on
 * a background thread.
 */
package com.melvinia.www.rnpatel;

import android.app.SearchManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewConfiguration;
import android.widget.CheckedTextView;
import android.widget.ListView;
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

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Attendance extends AppCompatActivity {
    private ViewPager viewPager;
    private android.support.design.widget.TabLayout tabLayout;
    private CheckedTextView checkedTextView;
    CustomAdapter adapter;
    ListView listView;
    ArrayList<Integer> allSid;
    ArrayList<Integer> ap_Sid;
    ArrayList<String> stdList,ap_Name;
    ArrayList<String> ap_Phone;
    String Phone2;
    private Toolbar toolbar;
    List<Students> studentList;
    /**
     * Fixed values sent to the standards query as the quoted BID, CID and EID parameters.
     */
    String strStream = "pro";
    String strGroup = "orp";
    String strMedium = "ERP";
    String subject;
    String value;
    int fid,FID;
    String Phone;
    /**
     * Index of the selected tab, which picks the fragment that search text goes to. It starts at
     * 0, the first tab, until onPageSelected runs.
     */
    int pos;
    int size;
    /**
     * Read while the activity object is being constructed, before onCreate, with the activity
     * itself as context.
     */
    User user=SharedPrefManager.getInstance(this).getUser();
    /**
     * Raw standards from loadStandards replies. Each reply appends to it, and duplicates are
     * removed afterwards.
     */
    ArrayList<String> std = new ArrayList<>();
    /**
     * Stays null until onCreateOptionsMenu runs, which is why the page listener checks it.
     */
    SearchView searchView=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);
        //Initializing viewPager
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        FID=user.getF_Id();
        Phone=user.getPhone_No();
        //Initializing the tablayout
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        makeActionOverflowMenuShown();  //force overflow
        // Returns at once; tabs appear only after its network reply reaches setupViewPager.
        loadStandards();
        // Switching tabs records the new position and collapses an open search, so its text is not
        // left showing over a different standard.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                pos=position;
                if(searchView!=null){
                    if(searchView.isIconified()){

                    }else {
                        // On an open SearchView holding text, the first setIconified(true) only
                        // clears the query and the second collapses the view.
                        searchView.setIconified(true);
                        searchView.setIconified(true);
                    }
                }else{
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    /**
     * Uses reflection to set ViewConfiguration's private flag sHasPermanentMenuKey to false, so
     * the toolbar shows its overflow button even on devices with a hardware menu key. Any failure,
     * such as the field not existing, is caught and only logged.
     */
    private void makeActionOverflowMenuShown() {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception e) {
            Log.d("", e.getLocalizedMessage());
        }
    }

    public void loadStandards() {
        // With FID 12 this builds GET_STANDARD + FID=12&BID='pro'&CID='orp'&EID='ERP'. The values
        // go in wrapped in single quotes, without URL encoding.
        String strUrl = AllUrl.GET_STANDARD + "FID=" + FID + "&" +
                "BID='" + strStream + "'&" +
                "CID='" + strGroup + "'&" +
                "EID='" + strMedium + "'";
        StringRequest strReq = new StringRequest(Request.Method.GET,strUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The reply must be a JSON array of objects with a Standard string. A parse
                    // failure is only printed and the pager gets no adapter, so no tabs appear.
                    JSONArray array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        std.add(obj.getString("Standard"));
                    }
                    //removing duplicates from list
                    LinkedHashSet<String> hashSet = new LinkedHashSet<>(std);
                    // The LinkedHashSet keeps first-seen order, so ["8","7","8"] becomes ["8","7"]
                    // and the tabs follow the server's order.
                    ArrayList<String> stdNew = new ArrayList<>(hashSet);
                    stdList=stdNew;
                    setupViewPager(viewPager, stdNew);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // NoConnectionError is a subclass of Volley's NetworkError, so it must be tested
                // before that branch. Errors of any other type show no toast.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(getApplicationContext(),"Time Out/No Network",Toast.LENGTH_LONG).show();
                }else if(error instanceof AuthFailureError) {
                    Toast.makeText(getApplicationContext(),"Authentication Fail",Toast.LENGTH_SHORT).show();
                }else if(error instanceof ServerError) {
                    Toast.makeText(getApplicationContext(),"Server Error",Toast.LENGTH_SHORT).show();
                }else if(error instanceof NetworkError) {
                    Toast.makeText(getApplicationContext(),"Network Error",Toast.LENGTH_SHORT).show();
                }else if(error instanceof ParseError) {
                    Toast.makeText(getApplicationContext(),"Parser Error",Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Each call creates a new Volley request queue for this single request.
        Volley.newRequestQueue(getApplicationContext()).add(strReq);
    }
    /**
     * Adding fragments to ViewPager
     */
    private void setupViewPager(ViewPager viewPager, List stdNew) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        // size counts distinct standards, including any that match no branch below and so get no
        // tab.
        size = stdNew.size();
        for (int i = 0; i < size; i++) {
            String std = String.valueOf(stdNew.get(i));
            // Tests run in order and the first substring found wins. "7" to "9" are checked before
            // "10" to "12", and a value like "6" adds nothing. For ["8","12"] the tabs are STD 8
            // and STD 12.
            if (std.contains("7")) {
                // These titles must match the strings compared in onQueryTextChange, or search
                // text never reaches the fragment.
                adapter.addFragment(new Std7(), "STD 7");
            } else if (std.contains("8")) {
                adapter.addFragment(new Std8(), "STD 8");
            } else if (std.contains("9")) {
                adapter.addFragment(new Std9(), "STD 9");
            } else if (std.contains("10")) {
                adapter.addFragment(new Std10(), "STD 10");
            } else if (std.contains("11")) {
                adapter.addFragment(new Std11(), "STD 11");
            } else if (std.contains("12")) {
                adapter.addFragment(new Std12(), "STD 12");
            }

        }
        viewPager.setAdapter(adapter);
    }
    /**
     * Copies the arguments into fields, starts a background post and returns true at once, before
     * the request finishes; the reply is not read. Ap_Phone and ap_Name are read at the same index
     * as Ap_Sid, so they need at least as many entries.
     */
    public boolean AttendStudent(int fid_id,ArrayList<Integer> AllSid,ArrayList<Integer> Ap_Sid,ArrayList<String> Ap_Phone,ArrayList<String> ap_Name,String subject){

        this.allSid=AllSid;
        this.ap_Sid=Ap_Sid;
        this.fid=fid_id;
        this.ap_Phone=Ap_Phone;
        this.ap_Name=ap_Name;
        this.subject=subject.toString();
        class att extends AsyncTask<String,Void,String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
            }

            @Override
            protected String doInBackground(String... strings) {
                RequestHandler rh=new RequestHandler();
                JSONArray jsonArray=new JSONArray();
                JSONArray jsonArray2=new JSONArray();
                JSONObject jsonObject=null;
                JSONObject jsonObject1=null;
                String json="";
                String sms="";
                String fullMsg="";

                try{
                    // As in the AttendStudent class, ids go in as strings, for example
                    // {"SID":"5"}.
                    for(int i=0;i<allSid.size();i++){
                        jsonObject=new JSONObject();
                        jsonObject.put("SID",allSid.get(i).toString());
                        jsonArray.put(jsonObject);
                    }

                    for(int i=0;i<ap_Sid.size();i++){
                        jsonObject1=new JSONObject();
                        jsonObject1.put("SAPID",ap_Sid.get(i).toString());
                        jsonArray2.put(jsonObject1);
                        // Any failure while building one message is caught here, such as a missing
                        // phone or name at index i, or an empty name. That entry then gets no
                        // message, although its SAPID was already added.
                        try {
                            Date c = Calendar.getInstance().getTime();
                            // dd-MMM-yyyy gives a two-digit day, a short month name and a
                            // four-digit year, formatted in the device's default locale.
                            SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
                            String formattedDate = df.format(c);
                            // Phone2 is a field written on the background thread; it ends up
                            // holding the last phone processed.
                            Phone2=ap_Phone.get(i).toString();
                            String name=Attendance.this.ap_Name.get(i).toString();
                            // Only the first letter is capitalised: "ravi kumar" becomes "Ravi
                            // kumar".
                            name=name.substring(0,1).toUpperCase()+name.substring(1);
                            // Each entry is a JSON object text with a message and a one-element to
                            // array. %0a is the percent-encoded line feed that separates the
                            // message lines.
                            sms=   "{" +
                                    " \"message\": \"ACME ACADEMY"+"%0a"+"Name: "+name+"%0a"+"Date: "+formattedDate+"%0a"+"Absent\"," +
                                    " \"to\": [" +
                                    " \""+Phone2+"\""+"]}";
                            // Commas are placed by index: index 0 gets no leading comma and each
                            // later entry gets one.
                            if(i==0){
                                fullMsg+=sms;
                            }else{
                                fullMsg+=","+sms;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Same Data layout as in the AttendStudent class; JSONObject.quote escapes the
                    // subject.
                    json="{"+"\"AllSid\""+":"+jsonArray+","+"\"Ap_Id\""+":"+jsonArray2+","+"\"FID\""+":"+fid+","+"\"Subject\""+":"+JSONObject.quote(Attendance.this.subject)+"}";

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                HashMap<String,String> params=new HashMap<>();
                params.put("Data",json);
                // Attend wraps every collected message in the sms array, next to the fixed sender,
                // route and country fields. With no entries in Ap_Sid the array is empty.
                params.put("Attend","{"+
                        " \"sender\": \"ACMEAC\","+
                        " \"route\": \"4\","+" "+
                        "\"country\": \"91\","+
                        " \"sms\": ["+fullMsg+"]}");
                // Both fields go to Take_Att_Test, unlike the AttendStudent class, which posts
                // only Data to Take_Att.
                return rh.sendPostRequest(AllUrl.Take_Att_Test,params);
            }
        }
        att s=new att();
        s.execute();
        return true;
    }
    /**
     * Keeps fragments and their tab titles in two lists that addFragment keeps aligned by index.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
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

        /**
         * Returning POSITION_NONE makes the pager discard and re-create every page whenever the
         * data set changes.
         */
        @Override
        public int getItemPosition(Object object) {
            notifyDataSetChanged();
            return POSITION_NONE;
        }
    }

    //creating options menu
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Stores the SearchView so the page listener and the search listener can reach it, and
        // starts it collapsed with an empty query.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        SearchManager searchManager = (SearchManager)getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.search);
        searchView=(SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setFocusable(false);
        searchView.clearFocus();
        if (searchView != null) {
            searchView.setQuery("", false);
            searchView.clearFocus();
            searchView.onActionViewCollapsed();
        }
        searchView.setIconifiedByDefault(true);
        searchView.onActionViewCollapsed();
        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                // Before loadStandards has produced an adapter there is nothing to search, so only
                // a toast is shown.
                ViewPagerAdapter adapter = (ViewPagerAdapter)viewPager.getAdapter();
                if (adapter == null) {
                    Toast.makeText(Attendance.this, "Please Filter Data.", Toast.LENGTH_SHORT).show();
                    return false;
                }
                // With FragmentStatePagerAdapter, instantiateItem returns the fragment already
                // attached at pos if there is one; otherwise getItem supplies the same instance
                // from mFragmentList.
                Fragment frag=(Fragment)viewPager.getAdapter().instantiateItem(viewPager,pos);
                String str=(String)adapter.getPageTitle(pos);
                // The tab title picks the fragment type and instanceof guards the cast. Each
                // branch passes the full current text to beginSearch.
                if(str.equals("STD 7")){
                    if(frag instanceof Std7) {
                        Std7 att = (Std7) frag;
                        if (att != null) {
                            att.beginSearch(newText);
                        }
                    }
                }else if(str.equals("STD 8")){
                    if(frag instanceof Std8) {
                        Std8 att = (Std8) frag;
                        if (att != null) {
                            att.beginSearch(newText);
                        }
                    }
                }else if((str.equals("STD 9"))){
                    if(frag instanceof Std9) {
                        Std9 att = (Std9) frag;
                        if (att != null) {
                            att.beginSearch(newText);
                        }
                    }
                }else if((str.equals("STD 10"))){
                    if(frag instanceof Std10) {
                        Std10 att = (Std10) frag;
                        if (att != null) {
                            att.beginSearch(newText);
                        }
                    }
                }else if((str.equals("STD 11"))){
                    if(frag instanceof Std11) {
                        Std11 att = (Std11) frag;
                        if (att != null) {
                            att.beginSearch(newText);
                        }
                    }
                }else if((str.equals("STD 12"))){
                    if(frag instanceof Std12) {
                        Std12 att = (Std12) frag;
                        if (att != null) {
                            att.beginSearch(newText);
                        }
                    }
                }

                // Returning false leaves SearchView to its default handling.
                return false;
            }
        };
        searchView.setOnQueryTextListener(queryTextListener);
        return super.onCreateOptionsMenu(menu);
    }
}
