/*
 * Lists the leave requests fetched from the server. onCreate only finds the ListView. Every
 * onResume queues a fresh Volley GET, and its main-thread listener turns each object of the
 * returned JSON array into a LeaveBean, then sets a new adapter over the whole list.
 */
package com.melvinia.www.rnpatel;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

import Leave.LeaveBean;
import Leave.LeaveListAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaveList extends AppCompatActivity {
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_list);
        listView = (ListView) findViewById(R.id.listView);
    }

    // Reloads each time the list is shown, so a decision made in LeaveApproval shows.
    @Override
    protected void onResume() {
        super.onResume();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, AllUrl.LeaveList,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The body must be a JSON array; if it, or any element, lacks a key or
                            // holds a wrong type, JSONException is printed and the adapter from an
                            // earlier load stays in place.
                            JSONArray array = new JSONArray(response);
                            List<LeaveBean> leaves = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject o = array.getJSONObject(i);
                                // "LID" and "Status" are read as ints and the other six fields as
                                // strings, in the order the LeaveBean constructor takes them.
                                leaves.add(new LeaveBean(o.getInt("LID"), o.getString("FacultyName"),
                                        o.getString("FromDate"), o.getString("ToDate"), o.getString("Reason"),
                                        o.getInt("Status"), o.getString("ApplyDate"), o.getString("ApproveDate")));
                            }
                            // A new adapter is built on each load rather than updating the old
                            // one, so the list always reflects only the latest reply.
                            listView.setAdapter(new LeaveListAdapter(LeaveList.this, leaves));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only transport or HTTP failures reach here; a malformed body goes to the catch
                // above instead.
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_LONG).show();
            }
        });
        // A new request queue is created on every call, so returning to this screen twice sends
        // two independent GETs.
        Volley.newRequestQueue(getApplicationContext()).add(stringRequest);
    }
}
