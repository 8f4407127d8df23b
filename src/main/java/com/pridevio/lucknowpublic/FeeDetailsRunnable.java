/*
 * Turns one fee-details response into the fee list on Fees_Act, reading and writing that
 * activity's fields directly through the callback. It hides the loader, parses the JSON, records
 * the gateway settings, then rebuilds feeItems and a new FeeListAdapter. Mode "1" marks the first
 * load for a year picked by the spinner. When that load finds no fees, or nothing owed, it sets
 * feeLoadState to 1 and may request another year in mode "2", so later spinner loads do not chain
 * again. Any parse or field error is caught and shown as a retry toast.
 */
package com.pridevio.lucknowpublic;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import gc.FeeListAdapter;
import jb.ConnectivityChecker;
import sb.FeeItem;

import org.json.JSONArray;
import org.json.JSONObject;

class FeeDetailsRunnable implements Runnable {
    /**
     * callback supplies the target activity, the request mode and the requested academic year id.
     */
    final FeeDetailsCallback callback;
    final String responseBody;

    FeeDetailsRunnable(FeeDetailsCallback callback, String responseBody) {
        this.callback = callback;
        this.responseBody = responseBody;
    }

    @SuppressLint("SuspiciousIndentation")
    @Override
    public void run() {
        // The loader is hidden before parsing, so it also goes away when the response fails to
        // parse.
        callback.activity.loaderLayout.setVisibility(View.GONE);
        try {
            JSONObject jsonObject = new JSONObject(responseBody);
            String status = jsonObject.getString("status");
            if (status.equals("success")) {
                // payableAmount is reset on every successful load, and onFeePayClick sets it again
                // for the fee chosen.
                callback.activity.payableAmount = 0;
                JSONArray feeDetailsArray = jsonObject.getJSONArray("feeDetails");

                // The pg ids are copied only when present, so a response without them keeps the
                // earlier values; requestJodoAccessToken builds its request from them.
                if (jsonObject.has("pg_user_id")) {
                    callback.activity.jodoUserId = jsonObject.getString("pg_user_id");
                }
                if (jsonObject.has("pg_student_id")) {
                    callback.activity.jodoStudentId = jsonObject.getString("pg_student_id");
                }
                // JSONArray.isNull(0) is also true when the array is empty, so an empty list in
                // mode "1" takes this fallback as well as a leading null entry.
                if (feeDetailsArray.isNull(0) && callback.mode.equals("1")) {
                    // This is set before the request and the setSelection call below, so any
                    // spinner callback that follows loads in mode "2" and does not start this
                    // fallback again.
                    callback.activity.feeLoadState = 1;
                    if (new ConnectivityChecker(callback.activity).isConnected()) {
                        try {
                            JSONObject jsonBody = new JSONObject();
                            jsonBody.put("school_id", callback.activity.schoolId);
                            jsonBody.put("student_id", callback.activity.studentId);
                            // With three ids, Math.min(1, 2) selects index 1, which matches the
                            // year requested just below.
                            callback.activity.academicYearSpinner.setSelection(Math.min(1, callback.activity.academicYearIds.size() - 1));
                            jsonBody.put("academic_year", callback.activity.academicYearIds.get(1));
                            callback.activity.loadFeeDetails(jsonBody, callback.activity.apiConfig.getBaseUrl() + "get-fee-details.php",
                                    callback.activity.academicYearIds.get(1), "2");
                        } catch (Exception e) {
                            Log.e("Exception", e.toString());
                        }
                    } else {
                        Toast.makeText(callback.activity, "Your not connected to internet", Toast.LENGTH_SHORT).show();
                    }
                }

                // get returns the raw value, and only a JSON boolean false equals false here. Any
                // other value is read as an object, and a non-object makes getJSONObject throw
                // into the retry toast at the end.
                if (jsonObject.get("gateway_details").equals(false)) {
                    callback.activity.gatewayEnabled = "No";
                } else {
                    callback.activity.gatewayEnabled = "Yes";
                    callback.activity.gatewayDetails = jsonObject.getJSONObject("gateway_details");
                    callback.activity.gatewayType = callback.activity.gatewayDetails.getString("gateway_type");
                }

                // All three lists are cleared on every successful load; feeDtsIds and feeAmounts
                // are refilled only by onFeePayClick.
                callback.activity.feeItems.clear();
                callback.activity.feeDtsIds.clear();
                callback.activity.feeAmounts.clear();
                // With no fees, the existing adapter, if any, is only notified after feeItems was
                // cleared; no new adapter is built.
                if (feeDetailsArray.length() == 0) {
                    if (callback.activity.feeAdapter != null) {
                        callback.activity.feeAdapter.notifyDataSetChanged();
                    }

                    // All three branches show the same toast, and it appears only when
                    // academicYear equals one of the first three ids, checked in order.
                    if (callback.academicYear.equals(callback.activity.academicYearIds.get(0))) {
                        Toast toast = Toast.makeText(callback.activity, "No Data Found!", Toast.LENGTH_SHORT);
                        toast.show();
                    } else if (callback.academicYear.equals(callback.activity.academicYearIds.get(1))) {
                        Toast toast = Toast.makeText(callback.activity, "No Data Found!", Toast.LENGTH_SHORT);
                        toast.show();
                    } else if (callback.academicYear.equals(callback.activity.academicYearIds.get(2))) {
                        Toast toast = Toast.makeText(callback.activity, "No Data Found!", Toast.LENGTH_SHORT);
                        toast.show();
                    }

                    // Moves the spinner back to GridActivity.selectedAcademicYear. The loop has no
                    // break, so if an id appears twice the last match wins.
                    if (callback.mode.equals("1")) {
                        for (int i = 0; i < callback.activity.academicYearIds.size(); i++) {
                            if (GridActivity.selectedAcademicYear.equals(callback.activity.academicYearIds.get(i))) {
                                callback.activity.academicYearSpinner.setSelection(i);
                            }
                        }
                    }
                } else {
                    // Sum of the raw balances before discount; it decides whether the payment view
                    // is shown and whether the fallback below runs.
                    int totalBalance = 0;
                    for (int i = 0; i < feeDetailsArray.length(); i++) {
                        JSONObject object = feeDetailsArray.getJSONObject(i);
                        FeeItem item = new FeeItem();
                        item.setFeeDtsId(object.getString("fee_dts_id"));
                        item.setFeeName(object.getString("fee_head") + "/ " + object.getString("term_name"));
                        item.setTermDate(object.getString("term_date"));
                        item.setGatewayEnabled(callback.activity.gatewayEnabled);
                        item.setTotalFee(object.getString("total_fee"));

                        totalBalance = totalBalance + object.getInt("balance");
                        // Payment status "1" marks a fee with balance exactly 0; "2" covers every
                        // other balance, including a negative one.
                        if (object.getInt("balance") == 0) {
                            item.setPaymentStatus("1");
                        } else {
                            item.setPaymentStatus("2");
                        }
                        // Integer arithmetic truncates. Balance 999 with discount 10 gives 9990 /
                        // 100 = 99 off and 900 payable; balance 1000 with discount 15 gives 150
                        // off and 850 payable.
                        int discounted_amount = object.getInt("balance") - (object.getInt("balance") * object.getInt("discount") / 100);
                        item.setDiscountAmount(String.valueOf(object.getInt("balance") * object.getInt("discount") / 100));
                        item.setPayableAmount(String.valueOf(discounted_amount));
                        item.setDiscountPercent(String.valueOf(object.getInt("discount")));
                        // The balance is stored as the original string, separate from the computed
                        // payable amount.
                        item.setBalance(object.getString("balance"));
                        callback.activity.feeItems.add(item);
                    }
                    // gatewayType was set from gateway_details earlier in this same pass, and the
                    // view appears only for type "8" when something is owed.
                    if (totalBalance > 0 && callback.activity.gatewayType.equals("8")) {
                        callback.activity.jodoPayView.setVisibility(View.VISIBLE);
                    }

                    if (callback.mode.equals("1")) {
                        callback.activity.feeLoadState = 1;
                        // When nothing is owed for the first-loaded year, the spinner is moved
                        // back to the shared selected year.
                        if (totalBalance <= 0) {
                            for (int i = 0; i < callback.activity.academicYearIds.size(); i++) {
                                if (GridActivity.selectedAcademicYear.equals(callback.activity.academicYearIds.get(i))) {
                                    callback.activity.academicYearSpinner.setSelection(i);
                                }
                            }

                            // Only when the requested year sits at index 2 is that same year
                            // fetched again in mode "2", with the spinner moved to index 2.
                            if (callback.activity.academicYearIds.indexOf(callback.academicYear) == 2) {
                                try {
                                    JSONObject jsonBody = new JSONObject();
                                    jsonBody.put("school_id", callback.activity.schoolId);
                                    jsonBody.put("student_id", callback.activity.studentId);
                                    jsonBody.put("academic_year", callback.activity.academicYearIds.get(2));
                                    callback.activity.academicYearSpinner.setSelection(2);
                                    callback.activity.loadFeeDetails(jsonBody, callback.activity.apiConfig.getBaseUrl() + "get-fee-details.php",
                                            callback.activity.academicYearIds.get(2), "2");
                                } catch (Exception e) {
                                    Log.e("Exception", e.toString());
                                }
                            }
                        }
                    }

                    // A fresh adapter is built on each non-empty load and kept in feeAdapter so
                    // the empty branch can notify it later. The activity receives its pay clicks
                    // as the listener.
                    callback.activity.feeAdapter = new FeeListAdapter(callback.activity, callback.activity.feeItems);
                    callback.activity.feeAdapter.setListener(callback.activity);
                    callback.activity.feeListView.setAdapter(callback.activity.feeAdapter);
                }
            }
        } catch (Exception e) {
            // A JSONException, a missing key or a year index past the end of academicYearIds all
            // end here with a retry toast.
            e.printStackTrace();
            Toast.makeText(callback.activity, "Please Retry", Toast.LENGTH_SHORT).show();
        }
    }
}
