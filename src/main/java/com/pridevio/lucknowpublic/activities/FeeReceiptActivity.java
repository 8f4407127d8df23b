/*
 * Sends the invoice id from the launching intent to the receipt path and, when status is
 * "success", shows the returned invoice as text; any other status is shown as a toast. describe
 * builds the same three-line text for this screen and for the fee history list, so a change to it
 * changes both.
 */
package com.pridevio.lucknowpublic.activities;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.pridevio.lucknowpublic.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

import oc.JsonPostTask;

/**
 * The receipt of the invoice in the extra {@code invoice_id}, from the school server.
 */
public class FeeReceiptActivity extends BaseActivity {
    TextView receipt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("FEE RECEIPT");
        receipt = new TextView(this);
        receipt.setPadding(32, 32, 32, 32);
        setContentView(receipt);
        try {
            // A missing extra gives null, and put with a null value leaves the key out, so the
            // body is then an empty object.
            JSONObject jsonBody = new JSONObject().put("invoice_id", getIntent().getStringExtra("invoice_id"));
            new JsonPostTask(this, jsonBody, apiConfig.getBaseUrl() + "get-fee-receipt.php", response -> {
                try {
                    JSONObject object = new JSONObject(response);
                    // A missing status key, or the "" that JsonPostTask gives on failure, throws
                    // JSONException and leads to the retry toast.
                    if (object.getString("status").equals("success")) {
                        receipt.setText(describe(object.getJSONObject("invoice")));
                    } else {
                        Toast.makeText(this, object.getString("status"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(this, "Please Retry", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** An invoice as the receipt and the fee history show it. */
    public static String describe(JSONObject invoice) throws JSONException {
        // All four keys are required, and any one missing throws. Example: invoice_id INV-5001,
        // paid_for "Tuition Fee/ Term 1" and amount 14000 give "Invoice INV-5001", three spaces
        // and the date, then the fee line, then "Rs. 14000".
        return "Invoice " + invoice.getString("invoice_id") + "   " + invoice.getString("date")
                + "\n" + invoice.getString("paid_for") + "\nRs. " + invoice.getString("amount");
    }
}
