/*
 * Synchronous HTTP helper: sendPostRequest blocks its thread until the reply or a timeout, so
 * callers in this code run it inside AsyncTask.doInBackground. getPostDataString builds its form
 * body, and release is a separate static helper for a Volley queue.
 */
package com.melvinia.www.rnpatel;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class RequestHandler {

    // Sends the params as a form-encoded POST and returns the response body ("" when it fails).
    public String sendPostRequest(String requestURL, HashMap<String, String> postDataParams) {
        StringBuilder sb = new StringBuilder();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
            // Both limits are 15000 ms, so a stalled server makes the call end with an empty
            // result after about 15 s in the stalled phase.
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(getPostDataString(postDataParams));
            // The whole body has to be written and closed before getResponseCode, which waits for
            // the server's reply.
            writer.flush();
            writer.close();
            os.close();

            // Any status other than 200, including other 2xx codes, leaves the builder empty, so
            // callers see "" just as after an exception.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                String response;
                // readLine strips line breaks, so a body sent as the two lines "{" and "}" comes
                // back as "{}".
                while ((response = br.readLine()) != null) {
                    sb.append(response);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    // Drops the answers still pending on a queue, so that none reaches a screen that is gone, and
    // stops the queue's threads.
    public static void release(RequestQueue queue) {
        queue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        queue.stop();
    }

    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        // HashMap gives no fixed order, so {LID=5, Status=1} may become "LID=5&Status=1" or
        // "Status=1&LID=5"; form decoders accept either.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first)
                first = false;
            else
                result.append("&");
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            // Keys and values are UTF-8 percent-encoded, with spaces as "+"; a null value throws
            // NullPointerException, which the catch in sendPostRequest turns into an empty result.
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }
}
