/*
 * The launcher: a phone and password form that, once the server accepts the pair, is swapped for a
 * panel of buttons that each open another screen. The login POST runs in a background task. Its
 * reply is parsed on the main thread, the returned user is saved through SharedPrefManager, and
 * the form is hidden. Because the saved phone persists, onCreate goes straight to the buttons when
 * SharedPrefManager reports a signed-in user.
 */
package com.melvinia.www.rnpatel;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    /**
     * Only read by userLogin, which trims both values before checking and sending them.
     */
    EditText phone, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        phone = (EditText) findViewById(R.id.phone);
        password = (EditText) findViewById(R.id.password);
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userLogin();
            }
        });
        // Listeners are attached even while the button panel is hidden, so they work as soon as
        // showButtons makes the panel visible.
        open(R.id.attendance, Attendance.class);
        open(R.id.testMarks, TestMarks.class);
        open(R.id.scheduled, Scheduled.class);
        open(R.id.feedback, FeedbackSuggestionList.class);
        open(R.id.leave, LeaveList.class);
        if (SharedPrefManager.getInstance(this).isLoggedIn()) {
            showButtons();
        }
    }

    /**
     * The class is captured by the listener, so each tap starts a new instance of that activity.
     */
    private void open(int id, final Class<?> screen) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }

    /**
     * Only toggles visibility, so calling it again after a login has no further effect.
     */
    private void showButtons() {
        findViewById(R.id.loginForm).setVisibility(View.GONE);
        findViewById(R.id.buttons).setVisibility(View.VISIBLE);
    }

    private void userLogin() {
        final String strPhone = phone.getText().toString().trim();
        final String strPassword = password.getText().toString().trim();
        // The phone is checked first, so with both fields empty only the phone field shows an
        // error and takes focus.
        if (TextUtils.isEmpty(strPhone)) {
            phone.setError("Please enter your phone number.");
            phone.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(strPassword)) {
            password.setError("Please enter your password.");
            password.requestFocus();
            return;
        }
        class login extends AsyncTask<Void, Void, String> {
            @Override
            protected String doInBackground(Void... voids) {
                HashMap<String, String> params = new HashMap<>();
                params.put("Phone_No", strPhone);
                params.put("Password", strPassword);
                // Blocks the worker thread until the reply or a timeout; on network failure or a
                // non-200 status the result is an empty string.
                return new RequestHandler().sendPostRequest(AllUrl.URL_LOGIN, params);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                try {
                    JSONObject obj = new JSONObject(s);
                    // A missing "error" key, a missing "user" object or any missing user field
                    // throws JSONException and is reported as "Server Error"; the empty body
                    // RequestHandler gives on failure ends the same way.
                    if (!obj.getBoolean("error")) {
                        JSONObject userJson = obj.getJSONObject("user");
                        SharedPrefManager.getInstance(getApplicationContext()).userLogin(new User(
                                userJson.getInt("F_Id"),
                                userJson.getString("First_Name"),
                                userJson.getString("Last_Name"),
                                userJson.getString("Phone_No"),
                                userJson.getString("Type")));
                        showButtons();
                    } else {
                        Toast.makeText(getApplicationContext(), obj.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "Server Error", Toast.LENGTH_SHORT).show();
                }
            }
        }
        new login().execute();
    }
}
