/*
 * Receives a response body as text; JsonPostTask passes "" on failure.
 */
package jb;

public interface ResponseListener {
    void onResponse(String response);
}
