/*
 * Runs a blocking HTTP POST on AsyncTask's background thread, then passes the whole reply body to
 * the listener from onPostExecute on the main thread. Every IOException becomes the empty string,
 * including the one getInputStream throws for an error status, so callers see any failure only as
 * "".
 */
package oc;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.json.JSONObject;

import jb.ResponseListener;

/**
 * POSTs a JSON body in the background and hands the answer's text to the listener on the
 * main thread; "" when there is no answer.
 */
public class JsonPostTask extends AsyncTask<Void, Void, String> {
    private final JSONObject body;
    private final String url;
    private final ResponseListener listener;

    public JsonPostTask(Context context, JSONObject body, String url, ResponseListener listener) {
        this.body = body;
        this.url = url;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // The connection gets up to 15 s to connect and 30 s between reads; either timeout
            // raises an IOException, which gives the empty answer.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // The \A delimiter makes next() return the whole stream as one token. An empty body
            // has no token, which is why hasNext is checked.
            try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                return in.hasNext() ? in.next() : "";
            }
        } catch (IOException e) {
            return "";
        }
    }

    @Override
    protected void onPostExecute(String response) {
        listener.onResponse(response);
    }
}
