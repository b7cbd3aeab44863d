/*
 * Runs one HTTP GET off the main thread and reports the outcome to an HttpCallback on the main
 * thread. doRequest wraps every outcome in an envelope with http_code and result, so success, HTTP
 * errors and exceptions all reach handleResult in the same shape; handleResult then calls
 * onSuccess for code 200 and onFailure for anything else.
 */
package com.belsatec.tpsdktools.net;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpAsyncTask extends AsyncTask {

    private HttpCallback callback = null;

    public HttpAsyncTask(HttpCallback callback) {
        this.callback = callback;
    }

    protected String doRequest(String... params) {
        String urlString = params[0];
        JSONObject resultJson = new JSONObject();
        try {
            URL url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url
                    .openConnection();
            conn.setConnectTimeout(3000);
            conn.setRequestMethod("GET");
            conn.connect();

            int http_code = conn.getResponseCode();
            resultJson.put("http_code", http_code);
            // A 200 body must be valid JSON: it is parsed and re-serialized, and a non-JSON body
            // throws into the catch below, turning the result into code -1 with "net error!".
            if (http_code == 200) {
                InputStream inputStream = conn.getInputStream();
                InputStreamReader isr = new InputStreamReader(inputStream);
                BufferedReader br = new BufferedReader(isr);
                String line;
                String result = "";
                while ((line = br.readLine()) != null) {
                    // Each line gets a trailing newline, which the JSON parser skips as
                    // whitespace.
                    result += line + "\n";
                }
                br.close();
                JSONObject resultjs = new JSONObject(result);
                resultJson.put("result", resultjs.toString());
            } else {
                // Non-200 responses keep their status: a 404, for example, gives result "http
                // result code:404", which later reaches onFailure as that text.
                resultJson.put("result", "http result code:" + http_code);
            }
            conn.disconnect();

        } catch (Exception e) {
            Log.d("HttpAsyncTask", e.getMessage());
            try {
                // Any exception, including a connect timeout or unreachable host, becomes code -1
                // with "net error!", which handleResult passes to onFailure.
                resultJson.put("http_code", -1);
                resultJson.put("result", "net error!");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return resultJson.toString();
    }

    protected void handleResult(String result) {
        // With no callback the result is dropped; an envelope that fails to parse is only printed.
        if (callback != null) {
            try {
                JSONObject resultjs = new JSONObject(result);
                int http_code = resultjs.getInt("http_code");
                String http_result = resultjs.getString("result");
                if (http_code == 200) {
                    callback.onSuccess(http_result);
                } else {
                    callback.onFailure(http_result);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        super.onPostExecute(result);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return doRequest((String[]) params);
    }

    @Override
    protected void onPostExecute(Object o) {
        handleResult((String) o);
    }

}
