/*
 * Shows the signed-in user's feedback and suggestion messages in a list, and the floating button
 * opens FeedbackSuggestion. The list reloads on swipe, on resume and once after layout in
 * onCreate. loadList runs a background post with SID and FID and expects a JSON object whose error
 * flag is false and whose user array holds the messages. It then builds a new ChatListAdapter from
 * them. Each handled outcome, whether success, server error or parse failure, clears the swipe
 * indicator.
 */
package com.melvinia.www.rnpatel;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.melvinia.www.rnpatel.feedbackSugestion.ChatListAdapter;
import com.melvinia.www.rnpatel.feedbackSugestion.MessageBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackSuggestionList extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    ListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    User user = SharedPrefManager.getInstance(this).getUser();
    /**
     * Sent as SID; nothing here reassigns it.
     */
    String strUsername = "";
    List<MessageBean> messages;
    ChatListAdapter chatListAdapter;
    String FID;
    /**
     * Endpoint that returns the message list for the posted ids.
     */
    public static final String chatList = "https://school-portal.example/campus/App/Api.php?apicall=chatList";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_suggestion_list);
        listView = (ListView)findViewById(R.id.listView);
        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_refresh_layout);
        FloatingActionButton myFab = (FloatingActionButton)findViewById(R.id.fab);
        myFab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Intent n = new Intent(FeedbackSuggestionList.this,FeedbackSuggestion.class);
                startActivity(n);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(this);

        //Posted so the refresh indicator can show once the layout is ready
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread after the view is attached, so the indicator can be shown
                // before the first load.
                swipeRefreshLayout.setRefreshing(true);
                loadList();
            }
        });
    }

    /**
     * Each call starts a new task; on first start the posted runnable and onResume each call this,
     * so each sends its own request.
     */
    private void loadList(){
        //To show refreshing after onRefresh()
        swipeRefreshLayout.setRefreshing(true);
        class chatList extends AsyncTask<Void, Void, String> {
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
                progressBar.setVisibility(View.GONE);
                try {
                    // messages is rebuilt from scratch on each reply, so old rows are not carried
                    // over.
                    messages = new ArrayList<>();
                    JSONObject obj = new JSONObject(s);
                    // A true error flag shows the server's message field as a toast and keeps
                    // whatever adapter the list already had.
                    if (!obj.getBoolean("error")) {
                        JSONArray jsonArray = obj.getJSONArray("user");
                        for(int i = 0;i < jsonArray.length();i++){
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // MessageBean takes the id, type, user type, topic, message, faculty
                            // and created date, in this order.
                            messages.add(new MessageBean(
                                    jsonObject.getInt("FS_Id"),
                                    jsonObject.getInt("FSType"),
                                    jsonObject.getInt("User_Type"),
                                    jsonObject.getString("Topic"),
                                    jsonObject.getString("Message"),
                                    jsonObject.getString("Faculty"),
                                    jsonObject.getString("CreatedDate")));
                        }
                        // A fresh adapter is set on each reply instead of updating the old one, so
                        // the list shows exactly the latest result.
                        chatListAdapter = new ChatListAdapter(getApplicationContext(),messages);
                        chatListAdapter.notifyDataSetChanged();
                        listView.setAdapter(chatListAdapter);
                        swipeRefreshLayout.setRefreshing(false);
                    } else {
                        swipeRefreshLayout.setRefreshing(false);
                        Toast.makeText(
                                getApplicationContext(),
                                obj.getString("message"), Toast.LENGTH_SHORT
                        ).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
            @Override
            protected String doInBackground(Void... voids) {
                // FID is read from the stored user on the worker thread, just before the post.
                FID = String.valueOf(user.getF_Id());
                RequestHandler requestHandler = new RequestHandler();
                HashMap<String, String> params = new HashMap<>();
                params.put("SID", strUsername);
                params.put("FID", FID);
                return requestHandler.sendPostRequest(chatList, params);
            }
        }
        chatList task = new chatList();
        task.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadList();
    }

    @Override
    public void onRefresh() {
        //Call from Swipe refresh listener
        loadList();
    }
}
