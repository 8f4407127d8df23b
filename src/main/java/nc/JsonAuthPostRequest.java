/*
 * Adds nothing to JsonPostRequest: the constructor passes its arguments on unchanged, so any
 * headers must come from an override.
 */
package nc;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * A {@link JsonPostRequest} whose caller adds the credentials as headers.
 */
public class JsonAuthPostRequest extends JsonPostRequest {
    public JsonAuthPostRequest(String url, JSONObject body, Response.Listener<JSONObject> listener,
                               Response.ErrorListener errorListener) {
        super(url, body, listener, errorListener);
    }
}
