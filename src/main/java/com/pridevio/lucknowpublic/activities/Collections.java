/*
 * Reads the stored school and student ids from the local SchoolParent table, POSTs them to the
 * fee-history path, and lists each returned receipt as the text FeeReceiptActivity.describe
 * builds. The ListView is the whole screen and gets its adapter only when the answer arrives, and
 * it gets one even when no receipts came back.
 */
package com.pridevio.lucknowpublic.activities;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.pridevio.lucknowpublic.BaseActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import oc.JsonPostTask;

/**
 * The fee history: the signed-in student's receipts, from the school server.
 */
public class Collections extends BaseActivity {
    ListView receiptList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("FEE HISTORY");
        receiptList = new ListView(this);
        setContentView(receiptList);
        // Only the first row is read, and both ids are copied into jsonBody before
        // try-with-resources closes the cursor right after execute().
        try (Cursor c = openOrCreateDatabase("SchoolParent", MODE_PRIVATE, null)
                .rawQuery("select school_id,student_id from SchoolParent", null)) {
            c.moveToFirst();
            JSONObject jsonBody = new JSONObject().put("school_id", c.getString(0)).put("student_id", c.getString(1));
            new JsonPostTask(this, jsonBody, apiConfig.getBaseUrl() + "get-fee-history.php", response -> {
                try {
                    // On a network failure JsonPostTask answers "", and parsing that throws here,
                    // so the user sees the retry toast.
                    JSONArray receipts = new JSONObject(response).getJSONArray("receipts");
                    ArrayList<String> lines = new ArrayList<>();
                    for (int i = 0; i < receipts.length(); i++) {
                        lines.add(FeeReceiptActivity.describe(receipts.getJSONObject(i)));
                    }
                    // An empty receipts array still installs an empty adapter below, after this
                    // toast.
                    if (lines.isEmpty()) {
                        Toast.makeText(this, "No fee history found", Toast.LENGTH_SHORT).show();
                    }
                    receiptList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
                } catch (JSONException e) {
                    Toast.makeText(this, "Please Retry", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
