/*
 * Lets the signed-in user send feedback or a suggestion about a topic for a chosen student.
 * onCreate starts two independent loads: loadTopic fetches topics with Volley and fills the
 * subject spinner, and GetStudent posts the user's F_Id, fills the student spinner and shows the
 * send button. Both spinners put a placeholder at position 0, so position p maps to index p-1 in
 * topicIds or SMID. Clicking send checks connectivity and then the three spinners in order.
 * feedSuggestion then validates the message, posts everything in a background task and closes the
 * screen on success.
 */
package com.melvinia.www.rnpatel;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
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
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackSuggestion extends AppCompatActivity {

    Spinner fsType,subject,student;
    EditText message;
    Button   send;
    /**
     * Collects every topic name read, repeats included, across all loadTopic responses; topicList
     * is its de-duplicated copy.
     */
    ArrayList<String> topicNames = new ArrayList<>();
    ArrayList<String> topicList;
    ArrayList<String> StudentName;
    /**
     * Student ids parallel to StudentName without its placeholder: SMID index i belongs to
     * StudentName index i+1.
     */
    ArrayList<Integer> SMID;
    /**
     * Topic ids, one for each distinct name in first-seen order, so topicIds index i belongs to
     * topicList index i+1.
     */
    ArrayList<Integer> topicIds;
    RequestQueue requestQueue;
    String strFSType,strSubject,strStudent,strMessage,F_ID;
    //This is our root URL
    public static final String FeedSuggestion     = "https://www.school-portal.example/campus/StudentApp/FeedbackSuggestion.php?apicall=";
    public static final String Topic          = "https://school-portal.example/campus/App/Api.php?apicall=topic";
    public static final String Students         = "https://school-portal.example/campus/App/Api.php?apicall=student";

    /**
     * Read once when the activity object is created; both posting paths send its F_Id, and the
     * message post also sends its type.
     */
    User user = SharedPrefManager.getInstance(this).getUser();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_suggestion);
        fsType   = (Spinner)findViewById(R.id.type);
        subject  = (Spinner)findViewById(R.id.subject);
        student  = (Spinner)findViewById(R.id.studentName);
        message  = (EditText)findViewById(R.id.message);
        send     = (Button)findViewById(R.id.submit);
        // Topics and students load independently; GetStudent makes the send button visible only
        // after the student list is parsed.
        loadTopic();
        new GetStudent().execute();

        // The type spinner uses a fixed resource array; its selected position, not its text, is
        // what gets posted as FSType.
        ArrayAdapter<CharSequence> fst_type = ArrayAdapter.createFromResource(this,
                R.array.fstype, android.R.layout.simple_spinner_item);
        fst_type.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fsType.setAdapter(fst_type);

        ArrayAdapter<CharSequence> subject_type = ArrayAdapter.createFromResource(this,
                R.array.subject, android.R.layout.simple_spinner_item);
        subject_type.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ArrayAdapter<CharSequence> student_type = ArrayAdapter.createFromResource(this,
                R.array.faculty, android.R.layout.simple_spinner_item);
        student_type.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkCheck.isConnected(FeedbackSuggestion.this)) {
                    // Position 0 is the placeholder in each spinner. The first spinner still on it
                    // has its selected TextView rewritten in red, with setError showing the error
                    // icon, and the later checks are skipped.
                    if(fsType.getSelectedItemPosition() == 0){
                        TextView errorText = (TextView)fsType.getSelectedView();
                        errorText.setError("");
                        errorText.setTextColor(Color.RED);
                        errorText.setText("Select Type.");
                        fsType.requestFocus();
                    }
                    else if(subject.getSelectedItemPosition() == 0){
                        TextView errorText = (TextView)subject.getSelectedView();
                        errorText.setError("");
                        errorText.setTextColor(Color.RED);
                        errorText.setText("Select Subject.");
                        subject.requestFocus();
                    }
                    else if(student.getSelectedItemPosition() == 0){
                        TextView errorText = (TextView)student.getSelectedView();
                        errorText.setError("");
                        errorText.setTextColor(Color.RED);
                        errorText.setText("Select Student.");
                        student.requestFocus();
                    }
                    else{
                        // Reached only when all three spinners have a real selection.
                        feedSuggestion();
                    }
                }
                else{
                    Toast.makeText(FeedbackSuggestion.this,"Check Internet Connection",Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // requestQueue is created in loadTopic, which onCreate calls, so stopping it here also
        // halts any pending topic request.
        requestQueue.stop();
    }

    /**
     * Fetches topics as a JSON array of objects with Name and Topic_Id, and loads the subject
     * spinner with a placeholder first.
     */
    public void loadTopic(){
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Topic,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            //converting the string to json array object
                            JSONArray array = new JSONArray(response);
                            topicIds = new ArrayList<>();
                            //traversing through all the object
                            for (int i = 0; i < array.length(); i++) {
                                //getting topic object from json array
                                JSONObject jsonObject = array.getJSONObject(i);
                                // The contains test runs before the name is added, so only the
                                // first id for each name is kept. For example, names Math, Art,
                                // Math with ids 1, 2, 3 give topicIds 1, 2 and topicList SELECT
                                // TOPIC, Math, Art; choosing Art at position 2 sends
                                // topicIds.get(1), which is 2.
                                if (!topicNames.contains(jsonObject.getString("Name"))) {
                                    topicIds.add(jsonObject.getInt("Topic_Id"));
                                }
                                topicNames.add(jsonObject.getString("Name"));
                            }
                            // LinkedHashSet drops repeated names while keeping first-seen order,
                            // which keeps topicList aligned with topicIds.
                            Set<String> set1 = new LinkedHashSet<String>(topicNames);
                            topicList = new ArrayList<String>(set1);
                            topicList.add(0,"SELECT TOPIC");
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(FeedbackSuggestion.this, android.R.layout.simple_spinner_dropdown_item, topicList);
                            subject.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Parser Error", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError Error) {

                        //Error handling for network problems such as timeouts
                        if (Error instanceof TimeoutError || Error instanceof NoConnectionError) {
                            Toast.makeText(getApplicationContext(), "Time Out/No Network", Toast.LENGTH_LONG).show();
                        } else if (Error instanceof AuthFailureError) {
                            Toast.makeText(getApplicationContext(), "Authentication Fail", Toast.LENGTH_SHORT).show();
                        } else if (Error instanceof ServerError) {
                            Toast.makeText(getApplicationContext(), "Server Error", Toast.LENGTH_SHORT).show();
                        } else if (Error instanceof NetworkError) {
                            Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();
                        } else if (Error instanceof ParseError) {
                            Toast.makeText(getApplicationContext(), "Parser Error", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        //creating a request queue
        requestQueue = Volley.newRequestQueue(this.getApplicationContext());
        //adding the string request to request queue
        requestQueue.add(stringRequest);
    }

    /**
     * Reads the form, maps spinner positions to ids and posts them; topicIds and SMID must already
     * be loaded, since one is subtracted from each position to skip the placeholder.
     */
    private void feedSuggestion(){
        F_ID    = String.valueOf(user.getF_Id());
        strFSType   = String.valueOf(fsType.getSelectedItemPosition()).trim();
        // Position 3 in the subject spinner sends topicIds.get(2).
        strSubject  = String.valueOf(topicIds.get(subject.getSelectedItemPosition()-1)).trim();
        strStudent   = String.valueOf(SMID.get(student.getSelectedItemPosition()-1)).trim();
        strMessage  = message.getText().toString().trim();
        // An empty or blank message stops here with an error on the field, after the ids have
        // already been read.
        if (TextUtils.isEmpty(strMessage)) {
            message.setError("Please enter something.");
            message.requestFocus();
            return;
        }else {
            // The local task reads the fields set just above; they are all filled before execute,
            // so doInBackground sees the final values.
            class userFeed extends AsyncTask<Void, Void, String> {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    if (strMessage.equalsIgnoreCase("")) {
                    }
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    // Only an exact match with the server's success text resets the form and
                    // closes the screen; any other reply leaves the form as it is, with no
                    // message.
                    if (s.equals("Submmited.")) {
                        Toast.makeText(FeedbackSuggestion.this, fsType.getSelectedItem()+" SUBMMITED.", Toast.LENGTH_SHORT).show();
                        fsType.setSelection(0);
                        subject.setSelection(0);
                        student.setSelection(0);
                        message.setText("");
                        finish();
                    }
                }

                @Override
                protected String doInBackground(Void... params) {
                    // Creating RequestHandler Object
                    RequestHandler requestHandler = new RequestHandler();
                    HashMap<String, String> data = new HashMap<String, String>();
                    data.put("FID", F_ID);
                    data.put("FSType", strFSType);
                    data.put("Subject", strSubject);
                    data.put("SID", strStudent);
                    data.put("Message", strMessage);
                    // UserType is taken from the stored user, alongside FID from the same user.
                    data.put("UserType",user.getType());
                    // Insert Data Function
                    String result = requestHandler.sendPostRequest(FeedSuggestion, data);
                    return result;
                }
            }

            userFeed task = new userFeed();
            task.execute();
        }
    }

    /**
     * Loads the students linked to the user's F_Id off the UI thread and fills the student
     * spinner, showing the progress bar meanwhile.
     */
    private class GetStudent extends AsyncTask<String, Void, String> {
        ProgressBar progressBar;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar = (ProgressBar)findViewById(R.id.progressBar);
            progressBar.setVisibility(View.VISIBLE);
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The bar is hidden before parsing, so it disappears even when parsing fails.
            progressBar.setVisibility(View.GONE);
            try {
                JSONArray jsonObject = new JSONArray(s);

                SMID = new ArrayList<>();
                StudentName = new ArrayList<>();

                for(int i = 0; i < jsonObject.length();i++) {
                    JSONObject obj = jsonObject.getJSONObject(i);
                    // Each label is the standard number followed by the upper-cased first and last
                    // name, and SMID gets the id at the same index.
                    SMID.add(i,obj.getInt("SMID"));
                    StudentName.add(i,"STD-" + obj.getInt("Standard") + "  " +
                            obj.getString("First_Name").toUpperCase() + " " +
                            obj.getString("Last_Name").toUpperCase());
                }
                // The send button is shown only once parsing succeeds; a parse error leaves it
                // unchanged and shows a toast instead.
                send.setVisibility(View.VISIBLE);
                // The placeholder is inserted after the loop and shifts every label by one, which
                // is why feedSuggestion subtracts one from the position.
                StudentName.add(0,"SELECT STUDENT");
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(FeedbackSuggestion.this, android.R.layout.simple_spinner_dropdown_item, StudentName);
                student.setAdapter(adapter);
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(FeedbackSuggestion.this, "Parser Error", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Creating RequestHandler Object
            RequestHandler requestHandler = new RequestHandler();
            // Creating Hashmap And Storing Data In It.
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("FID", String.valueOf(user.getF_Id()));
            String result = requestHandler.sendPostRequest(Students, data);
            return result;
        }
    }
}
