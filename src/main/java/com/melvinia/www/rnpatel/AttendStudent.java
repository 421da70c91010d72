/*
 * Posts an attendance record to the server as soon as an instance is constructed. The constructor
 * copies its arguments into fields, then starts a background task. That task serialises the ids
 * from both lists, the faculty id and the subject into one JSON text and sends it as the form
 * field Data to AllUrl.Take_Att. The server's reply is returned from doInBackground, but nothing
 * reads it.
 */
package com.melvinia.www.rnpatel;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendStudent extends AppCompatActivity {
        Context context;
        ArrayList<Integer> allSid;
        ArrayList<Integer> ap_Sid;
        int fid;
        String subject;
    /**
     * subject must be non-null, since toString is called on it.
     */
    public AttendStudent(int fid_id,ArrayList<Integer> AllSid,ArrayList<Integer> Ap_Sid,String subject){

        this.allSid=AllSid;
        this.ap_Sid=Ap_Sid;
        this.fid=fid_id;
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
                try{
                    // Ids are written as strings, so each entry becomes an object like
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
                    }
                    // For allSid [5,7], ap_Sid [7], fid 3 and subject Math this yields
                    // {"AllSid":[{"SID":"5"},{"SID":"7"}],"Ap_Id":[{"SAPID":"7"}],"FID":3,"Subject":"Math"}.
                    // quote escapes and wraps the subject.
                    json="{"+"\"AllSid\""+":"+jsonArray+","+"\"Ap_Id\""+":"+jsonArray2+","+"\"FID\""+":"+fid+","+"\"Subject\""+":"+JSONObject.quote(AttendStudent.this.subject)+"}";
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // If building the JSON threw, json is still empty, and the empty Data field is
                // posted anyway.
                HashMap<String,String> params=new HashMap<>();
                params.put("Data",json);
                return rh.sendPostRequest(AllUrl.Take_Att,params);
            }
        }
        att s=new att();
        s.execute();
    }
}
