/*
 * Stand-in for Razorpay's checkout SDK (billing, not rebuilt). The checkout answers unpaid:
 * onPaymentError with {"error":{"description":...}}. Only a test's own call of answerNextPaid()
 * makes the next answer a payment.
 */
package com.razorpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Checkout {
    private static boolean nextPaid;

    public static void preload(Context context) {
    }

    /** For tests only: the next checkout ends paid. */
    public static void answerNextPaid() {
        nextPaid = true;
    }

    public void setKeyID(String keyId) {
    }

    public void setImage(int drawable) {
    }

    public void open(Activity activity, JSONObject options) {
        PaymentResultListener listener = (PaymentResultListener) activity;
        boolean paid = nextPaid;
        nextPaid = false;
        String orderId = options.optString("order_id");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (paid) {
                listener.onPaymentSuccess("pay_" + orderId);
            } else {
                listener.onPaymentError(0, "{\"error\":{\"description\":\"Payment cancelled (stand-in checkout)\"}}");
            }
        });
    }
}
