/*
 * Lets payment code pass a ResultListener: the method reference turns it into the ResponseListener
 * that JsonPostTask expects, and nothing else differs.
 */
package oc;

import android.content.Context;

import org.json.JSONObject;

import lc.ResultListener;

/**
 * A {@link JsonPostTask} for the payment transactions, answering a {@link ResultListener}.
 */
public class TransactionPostTask extends JsonPostTask {
    public TransactionPostTask(Context context, JSONObject body, String url, ResultListener listener) {
        super(context, body, url, listener::onResult);
    }
}
