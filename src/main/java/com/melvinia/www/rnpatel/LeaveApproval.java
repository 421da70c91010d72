/*
 * Shows one leave request passed in through intent extras and lets the approver accept or refuse
 * it. Each button starts a background POST of the leave id and a status code to the update
 * endpoint. When the reply arrives on the main thread, its message is toasted. The screen closes
 * only when the reply's error flag is false, so a refused update leaves the details up for another
 * try.
 */
package com.melvinia.www.rnpatel;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaveApproval extends AppCompatActivity {
    /**
     * Set once in onCreate from the "LID" extra and read later on the worker thread when the
     * request is built; it is null if the starting intent had no such extra.
     */
    String LID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_approval);
        Intent intent = getIntent();
        LID = intent.getStringExtra("LID");
        TextView details = (TextView) findViewById(R.id.details);
        // An absent extra comes back as null, and string concatenation prints it as the text
        // "null", e.g. "Status: null".
        details.setText("Name: " + intent.getStringExtra("Name")
                + "\nApplied On: " + intent.getStringExtra("ApplyDate")
                + "\nDuration: " + intent.getStringExtra("Duration")
                + "\nReason: " + intent.getStringExtra("Reason")
                + "\nStatus: " + intent.getStringExtra("Status")
                + "\nApproval Date: " + intent.getStringExtra("ApprovalDate"));
        Button approve = (Button) findViewById(R.id.approve);
        Button reject = (Button) findViewById(R.id.reject);
        // Each tap starts its own task, so two quick taps send two requests.
        approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateStatus("1");
            }
        });
        reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateStatus("2");
            }
        });
    }

    // Status 1 approves the leave, 2 rejects it.
    private void updateStatus(final String status) {
        class update extends AsyncTask<Void, Void, String> {
            @Override
            protected String doInBackground(Void... voids) {
                HashMap<String, String> params = new HashMap<>();
                params.put("LID", LID);
                params.put("Status", status);
                // Runs off the main thread; RequestHandler returns an empty string when the call
                // fails or the status is not 200.
                return new RequestHandler().sendPostRequest(AllUrl.UpdateLeaveStatus, params);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                try {
                    // An empty or non-JSON body, or a reply without "message" or "error", throws
                    // JSONException here; it is only printed, so no toast appears and the screen
                    // stays open.
                    JSONObject obj = new JSONObject(s);
                    Toast.makeText(getApplicationContext(), obj.getString("message"), Toast.LENGTH_SHORT).show();
                    if (!obj.getBoolean("error")) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        new update().execute();
    }
}
