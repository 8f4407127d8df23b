/*
 * Takes the fee-details response text: non-empty text is logged and passed to a FeeDetailsRunnable
 * after a delay, and empty or null text shows a retry toast.
 */
package com.pridevio.lucknowpublic;

import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import jb.ResponseListener;

/**
 * Callback for {@link Fees_Act#loadFeeDetails}: parses fee details and
 * populates the fee list.
 */
class FeeDetailsCallback implements ResponseListener {
    final Fees_Act activity;
    final String mode;
    final String academicYear;

    FeeDetailsCallback(Fees_Act activity, String mode, String academicYear) {
        this.activity = activity;
        this.mode = mode;
        this.academicYear = academicYear;
    }

    @Override
    public void onResponse(String s) {
        if (s != null && !s.equals("")) {
            Log.e("fee_details", s);
            // The delay is the loader_delay string resource in milliseconds, and Long.parseLong
            // throws NumberFormatException if it is not a plain integer.
            new Handler().postDelayed(new FeeDetailsRunnable(this, s),
                    Long.parseLong(activity.getString(R.string.loader_delay)));
        } else {
            Toast.makeText(activity, "Please Retry", Toast.LENGTH_SHORT).show();
        }
    }
}
