/*
 * Stand-in for Atom's payment SDK screen (billing, not rebuilt). It answers at once with the
 * extras responseKeyArray / responseValueArray, its f_code "F" (failed). Only a test's own call
 * of answerNextPaid() makes the next answer "Ok" (paid).
 */
package com.atom.mobilepaymentsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
    private static boolean nextPaid;

    /** For tests only: the next payment ends paid. */
    public static void answerNextPaid() {
        nextPaid = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        String[] keys = {"mmp_txn", "mer_txn", "amt", "f_code", "desc"};
        String[] values = {"atom_" + request.getStringExtra("txnid"), request.getStringExtra("txnid"),
                request.getStringExtra("amt"), nextPaid ? "Ok" : "F", nextPaid ? "Paid" : "Cancelled"};
        nextPaid = false;
        setResult(RESULT_OK, new Intent().putExtra("responseKeyArray", keys).putExtra("responseValueArray", values));
        finish();
    }
}
