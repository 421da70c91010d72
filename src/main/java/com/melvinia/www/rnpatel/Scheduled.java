/*
 * Builds one tab for each class standard the signed-in faculty member teaches, and lets those tabs
 * post a scheduled message. onCreate links the TabLayout to the ViewPager, then loadStandards
 * fetches the standards by faculty id. On the main-thread reply, each distinct standard is mapped
 * to its tab fragment and appended to the parallel fragments and titles lists. Only after that is
 * the pager adapter set. ScheduledStudent sends one message, with the faculty id and the chosen
 * class filters, from a background task.
 */
package com.melvinia.www.rnpatel;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.melvinia.www.rnpatel.scheduled.Std10;
import com.melvinia.www.rnpatel.scheduled.Std11;
import com.melvinia.www.rnpatel.scheduled.Std12;
import com.melvinia.www.rnpatel.scheduled.Std7;
import com.melvinia.www.rnpatel.scheduled.Std8;
import com.melvinia.www.rnpatel.scheduled.Std9;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Scheduled extends AppCompatActivity {
    /**
     * Read when the activity object is constructed, before onCreate, so it holds the user saved at
     * that moment; once SharedPrefManager's instance exists, the context passed here is ignored.
     */
    User user = SharedPrefManager.getInstance(this).getUser();
    ViewPager viewPager;
    /**
     * fragments and titles grow together only through addFragment, so entry i of one matches entry
     * i of the other, which the pager adapter relies on.
     */
    final List<Fragment> fragments = new ArrayList<>();
    final List<String> titles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        loadStandards();
    }

    // One tab for each standard the faculty teaches.
    public void loadStandards() {
        // The faculty id is appended straight after the base URL, e.g. id 4 gives
        // AllUrl.GET_STANDARD + "FID=4"; with no saved user the id is -1.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, AllUrl.GET_STANDARD + "FID=" + user.getF_Id(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray array = new JSONArray(response);
                            // Keeps the first appearance of each standard in server order and
                            // drops repeats, so ten rows for "8" still give one tab.
                            LinkedHashSet<String> std = new LinkedHashSet<>();
                            for (int i = 0; i < array.length(); i++) {
                                std.add(array.getJSONObject(i).getString("Standard"));
                            }
                            for (String str : std) {
                                // Tested in this order with contains: "8" picks STD 8, "10" passes
                                // the first three checks and reaches the fourth, and a value that
                                // matches none, such as "6", adds no tab.
                                if (str.contains("7")) {
                                    addFragment(new Std7(), "STD 7");
                                } else if (str.contains("8")) {
                                    addFragment(new Std8(), "STD 8");
                                } else if (str.contains("9")) {
                                    addFragment(new Std9(), "STD 9");
                                } else if (str.contains("10")) {
                                    addFragment(new Std10(), "STD 10");
                                } else if (str.contains("11")) {
                                    addFragment(new Std11(), "STD 11");
                                } else if (str.contains("12")) {
                                    addFragment(new Std12(), "STD 12");
                                }
                            }
                            // Set only after both lists are complete, since the adapter reads
                            // their size and entries directly; the TabLayout linked in onCreate
                            // picks up this adapter and takes its tab titles from getPageTitle.
                            viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
                                @Override
                                public Fragment getItem(int position) {
                                    return fragments.get(position);
                                }

                                @Override
                                public int getCount() {
                                    return fragments.size();
                                }

                                @Override
                                public CharSequence getPageTitle(int position) {
                                    return titles.get(position);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_LONG).show();
            }
        });
        Volley.newRequestQueue(getApplicationContext()).add(stringRequest);
    }

    private void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    /**
     * Returns true as soon as the background POST is started, before the server answers; the
     * params map is filled on the calling thread and then only read by the task.
     */
    public boolean ScheduledStudent(String standard, String stream, String group, String medium, String subject, String message) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("FID", String.valueOf(user.getF_Id()));
        params.put("Standard", standard);
        params.put("Stream", stream);
        params.put("Sub_Group", group);
        params.put("Medium", medium);
        params.put("Subject", subject);
        params.put("Message", message);
        class scheduled extends AsyncTask<String, Void, String> {
            @Override
            protected String doInBackground(String... strings) {
                return new RequestHandler().sendPostRequest(AllUrl.Scheduled, params);
            }
        }
        new scheduled().execute();
        return true;
    }
}
