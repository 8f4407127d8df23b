/*
 * Fixes the method of Volley's JsonObjectRequest to POST. The body is sent as JSON, and the reply
 * is parsed into a JSONObject before the listener gets it; failures go to errorListener.
 */
package nc;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * A Volley request that POSTs a JSON body and answers with a JSON object.
 */
public class JsonPostRequest extends JsonObjectRequest {
    public JsonPostRequest(String url, JSONObject body, Response.Listener<JSONObject> listener,
                           Response.ErrorListener errorListener) {
        super(Request.Method.POST, url, body, listener, errorListener);
    }
}
