/*
 * Shows a student's fees for a chosen academic year and takes payment for one fee at a time.
 * onCreate reads ids from the local SchoolParent table, and loadAcademicYears fills the spinner.
 * Each spinner selection calls loadFeeDetails, whose FeeDetailsCallback and FeeDetailsRunnable
 * write the results back into this activity's package-private fields. A pay click routes on
 * gatewayType: "3" creates an order and opens Razorpay Checkout, "1" launches PayActivity, and "8"
 * posts an order and opens a web page. Every flow records a pending transaction, and
 * updatePaymentStatus settles it and then opens the receipt or restarts the screen.
 */
package com.pridevio.lucknowpublic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.atom.mobilepaymentsdk.PayActivity;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;
import com.pridevio.lucknowpublic.activities.Collections;
import com.pridevio.lucknowpublic.activities.FeeReceiptActivity;
import com.pridevio.lucknowpublic.activities.WebViewActivity;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import gc.FeeListAdapter;
import ic.ApiEndpoints;
import jb.ConnectivityChecker;
import jb.ResponseListener;
import lc.ResultListener;
import nc.JsonAuthPostRequest;
import nc.JsonPostRequest;
import oc.JsonPostTask;
import oc.TransactionPostTask;
import sb.FeeItem;

/**
 * The Range suppression covers the Cursor.getColumnIndex lookups in onCreate.
 */
@SuppressLint("Range")
public class Fees_Act extends BaseActivity implements FeeListAdapter.Listener, PaymentResultListener {

    /**
     * Rebuilt in onCreate from the app data directory. It is static, so every instance shares the
     * last value written.
     */
    private static String DB_PATH = "";

    SQLiteDatabase database = null;
    /**
     * File name joined to DB_PATH to open the local database.
     */
    private static String DB_NAME = "SchoolParent";
    String databasePath;
    String studentName = "";
    String parentEmail = "";
    /**
     * Server transaction id from the last successful payment request, sent back in every status
     * update.
     */
    String transactionId = "";
    /**
     * Basic credential header built by startRazorpayOrder and read by createRazorpayOrder.
     */
    String authHeader = "";
    /**
     * Parallel to academicYearNames: index i holds the id for the spinner entry at i. There are at
     * most three entries, oldest first.
     */
    ArrayList<String> academicYearIds;
    ArrayList<String> academicYearNames;
    Spinner academicYearSpinner;
    String studentId;
    String schoolName;
    String schoolId;
    SharedPreferences userPrefs;
    /**
     * Discount text from the last pay click, sent unchanged in every status update.
     */
    String discountAmounts;
    /**
     * Set by FeeDetailsRunnable from gateway_details. The values "1", "3" and "8" pick the payment
     * flow in onFeePayClick, and "8" also drives onResume. It stays empty until the first fee
     * load.
     */
    String gatewayType = "";
    /**
     * Merchant transaction id of the payment in progress; updatePaymentStatus removes it from
     * merTxnList.
     */
    String currentMerTxn;
    LinearLayout loaderLayout;
    String currentFeeDtsId = "";
    /**
     * Either "Yes" or "No", copied onto each FeeItem by FeeDetailsRunnable.
     */
    String gatewayEnabled = "";
    JSONObject gatewayDetails = null;
    /**
     * Set from the chosen fee's amount in onFeePayClick and reset to 0 on each successful fee
     * load.
     */
    double payableAmount = 0.0;
    ArrayList<FeeItem> feeItems;
    ListView feeListView;
    FeeListAdapter feeAdapter;
    String paymentDescription;
    TextView jodoPayView;
    /**
     * Both lists hold exactly one entry after onFeePayClick, and every payment body joins them
     * with commas.
     */
    ArrayList<String> feeDtsIds = new ArrayList<>();
    ArrayList<String> feeAmounts = new ArrayList<>();
    /**
     * Transaction ids that were started but not yet settled, mirrored into the "mer_txns"
     * preference in the list's toString form, such as [A, B].
     */
    List<String> merTxnList = new ArrayList<>();
    /**
     * Stays 0 until a mode "1" fee response is handled. After that, spinner changes load in mode
     * "2", which skips FeeDetailsRunnable's fallback requests.
     */
    int feeLoadState = 0;
    /**
     * Filled from pg_user_id and pg_student_id in the fee response, and null until a response
     * carries them.
     */
    String jodoUserId;
    String jodoStudentId;
    /**
     * Volley queue for the requests sent directly to the gateways; it is stopped in onDestroy.
     */
    RequestQueue requestQueue;

    /**
     * Sets up the views and the action bar, loads identity from the local database, then starts
     * the academic-year request that leads to the first fee load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fees_);
        academicYearSpinner = findViewById(R.id.academic_year);
        loaderLayout = findViewById(R.id.shimmerFrame);
        Button payNow = findViewById(R.id.paynow);
        academicYearIds = new ArrayList<>();
        academicYearNames = new ArrayList<>();
        userPrefs = getSharedPreferences("Users", MODE_PRIVATE);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("VIEW FEE");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setIcon(new ColorDrawable(0));
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayHomeAsUpEnabled(true);
        Checkout.preload(getApplicationContext());

        try {
            // Both branches name the databases folder under the app's data directory; the older
            // form derives it from the parent of getFilesDir.
            DB_PATH = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                    ? getApplicationInfo().dataDir + "/databases/"
                    : getFilesDir().getParentFile().getPath() + "/databases/";
            databasePath = DB_PATH + DB_NAME;
            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            // Only the first row is read. If the table is empty, getString throws and the catch
            // leaves schoolName, studentId and schoolId null, while parentEmail and studentName
            // stay empty.
            Cursor c = database.rawQuery("select school_name,uemail,student_name,mute,ulogin,school_id,student_id,class_id,class_type from SchoolParent", null);
            c.moveToFirst();
            schoolName = c.getString(c.getColumnIndex("school_name"));
            parentEmail = c.getString(c.getColumnIndex("uemail"));
            studentName = c.getString(c.getColumnIndex("student_name"));
            studentId = c.getString(c.getColumnIndex("student_id"));
            schoolId = c.getString(c.getColumnIndex("school_id"));
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        jodoPayView = findViewById(R.id.jodoflexpay);
        jodoPayView.setVisibility(View.GONE);
        feeItems = new ArrayList<>();
        requestQueue = Volley.newRequestQueue(this);
        // Without a connection no years load, so the spinner stays empty and no fee request is
        // made.
        if (new ConnectivityChecker(Fees_Act.this).isConnected()) {
            try {
                JSONObject jsonBody = new JSONObject();
                jsonBody.put("school_id", schoolId);
                loadAcademicYears(jsonBody, apiConfig.getBaseUrl() + "get-academic-years.php");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(Fees_Act.this, "Your not connected to internet", Toast.LENGTH_SHORT).show();
        }

        feeListView = findViewById(R.id.fees_list);
        // FeeDetailsRunnable shows this view only for gateway "8" with a balance. A click requests
        // an access token with an empty body. The token listeners hide the loader, and the catch
        // hides it if building the request throws.
        jodoPayView.setOnClickListener(view -> {
            loader.show();
            try {

                JSONObject jsonBody = new JSONObject();
                requestJodoAccessToken(jsonBody);
            } catch (Exception e) {
                loader.hide();
            }
        });
    }

    /**
     * The fee_history item uses an action view, so its click is set on that view instead of being
     * handled in onOptionsItemSelected; the click opens Collections.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.fee_history, menu);
        View feeHistoryAction = menu.findItem(R.id.fee_history).getActionView();
        feeHistoryAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Fees_Act.this, Collections.class));
            }
        });
        return true;
    }

    /**
     * Second step of the gateway "3" flow. order_id is the id returned by createRazorpayOrder and
     * is sent as mer_txn, along with blank gateway fields, the joined fee id and amount lists, and
     * the whole-unit amount. submitPaymentRequest then opens checkout on success. When offline,
     * only a toast is shown.
     */
    private void initiatePayment(String order_id, final String discount_amounts, final int amount, String key) {
        Date calender = new Date();
        // The date is formatted as dd/MM/yyyy HH:mm:ss in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String order_date = sdf.format(calender);
        if (new ConnectivityChecker(Fees_Act.this).isConnected()) {
            try {
                JSONObject jsonBody = new JSONObject();

                jsonBody.put("date", order_date);
                jsonBody.put("surcharge", "NO");
                jsonBody.put("CardNumber", "");
                jsonBody.put("clientcode", "001");
                jsonBody.put("mmp_txn", "");
                jsonBody.put("signature", "");
                jsonBody.put("udf5", "");
                jsonBody.put("amt", "" + amount);
                jsonBody.put("udf6", "");
                jsonBody.put("udf3", "");
                jsonBody.put("udf4", "");
                jsonBody.put("udf1", "");
                jsonBody.put("udf2", "");
                jsonBody.put("auth_code", "");
                jsonBody.put("discriminator", "All");
                jsonBody.put("mer_txn", order_id);
                jsonBody.put("payment_through", "2");
                // This is the versionCode of the installed package; getPackageInfo can throw
                // NameNotFoundException, which the catch below handles.
                jsonBody.put("app_version", String.valueOf(getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionCode));
                jsonBody.put("bank_txn", "");
                jsonBody.put("udf9", "");
                jsonBody.put("ipg_txn_id", "");
                jsonBody.put("bank_name", "");
                jsonBody.put("desc", "");
                jsonBody.put("f_code", "");
                jsonBody.put("school_id", schoolId);
                jsonBody.put("student_id", studentId);
                // List toString gives "[12, 34]", and stripping brackets and spaces leaves
                // "12,34". With one entry, "[12]" becomes "12".
                jsonBody.put("fee_dts_id", feeDtsIds.toString().replace("[", "").replace("]", "").replace(" ", ""));
                jsonBody.put("amounts", feeAmounts.toString().replace("[", "").replace("]", "").replace(" ", ""));
                jsonBody.put("discount_amounts", discount_amounts);

                submitPaymentRequest(jsonBody, apiConfig.getBaseUrl() + ApiEndpoints.PAYMENT_REQUEST_PATH, amount, key);
                Log.e("Payment_Request", jsonBody.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            Toast.makeText(Fees_Act.this, "Please check your internet connectivity !", Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts the payment request. On status 1 it stores transactionId, opens Razorpay Checkout with
     * the returned mer_txn, phone and email, and records mer_txn as pending. Any other status has
     * no visible effect, and a JSONException only prints its trace.
     */
    private void submitPaymentRequest(JSONObject jsonBody, String url, final int amount, final String key) {
        new JsonPostTask(this,jsonBody, url, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                Log.e("REQUEST RESPONSE", response);

                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("status") == 1) {
                        transactionId = object.getString("transaction_id");

                        String order_id = object.getString("mer_txn");
                        String residencePhone = object.getString("residence_phone");
                        String email = object.getString("parent_email");

                        openRazorpayCheckout(amount, order_id, residencePhone, email, key);

                        // Pending ids are saved in the list and the preference so
                        // updatePaymentStatus can remove this one once the payment settles.
                        currentMerTxn = order_id;
                        merTxnList.add(currentMerTxn);
                        userPrefs.edit().putString("mer_txns", merTxnList.toString()).apply();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).execute();
    }

    /**
     * Opens Razorpay Checkout for order_id, with the school name as title, prefilled contact data
     * and student notes. An exception while building options or opening is only printed, and the
     * progress dialog then stays up.
     */
    private void openRazorpayCheckout(final int amount, String order_id, String residencePhone, String email, String key) {
        /**
         * Instantiate Checkout
         */
        Checkout checkout = new Checkout();
        checkout.setKeyID(key);
        checkout.setImage(R.drawable.sks);

        /**
         * Reference to current activity
         */
        final Activity activity = this;

        /**
         * Pass your payment options to the Razorpay Checkout as a JSONObject
         */
        try {
            JSONObject options = new JSONObject();

            options.put("name", schoolName);
            options.put("description", TextUtils.isEmpty(paymentDescription) ? "Student Fee" : paymentDescription);
            options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png");
            options.put("order_id", order_id);
            options.put("theme.color", "#3399cc");
            options.put("currency", "INR");
            // Appending "00" turns whole units into subunits as text, so 1500 becomes "150000".
            options.put("amount", amount + "00");//pass amount in currency subunits
            options.put("prefill.email", email);
            options.put("prefill.contact", residencePhone);

            JSONObject extra = new JSONObject();
            // The notes carry parentEmail under the student_reg_id key, together with studentName.
            extra.put("student_reg_id", parentEmail);
            extra.put("student_name", studentName);
            options.put("notes", extra);

            JSONObject retryObj = new JSONObject();
            retryObj.put("enabled", true);
            retryObj.put("max_count", 4);
            options.put("retry", retryObj);

            checkout.open(activity, options);
            Log.e("SendingDATA", options.toString());

            // FeeListAdapter.progressDialog is a static dialog, dismissed only after checkout.open
            // returns without throwing.
            FeeListAdapter.progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Gateway "1": launches PayActivity with merchant credentials, product, account and hash keys
     * read from gatewayDetails, plus this payment's amount, date and txnid. A missing
     * gatewayDetails key throws JSONException before the launch, and the progress dialog then
     * stays open.
     */
    private void startAtomPayment(String amount, String date, String txnid, String residencePhone, String email) {
        try {

            Intent intent = new Intent(Fees_Act.this, PayActivity.class);
            intent.putExtra("merchantId", gatewayDetails.getString("login"));

            intent.putExtra("txnscamt", "0");
            intent.putExtra("loginid", gatewayDetails.getString("login"));//Merchant ID
            intent.putExtra("password", gatewayDetails.getString("password"));//Password
            intent.putExtra("prodid", gatewayDetails.getString("product_id"));//Product ID
            intent.putExtra("txncurr", "INR");//Currency Name
            intent.putExtra("clientcode", "007");//Client Code
            intent.putExtra("custacc", gatewayDetails.getString("account_number"));//Customer Account Number
            intent.putExtra("amt", amount);//transaction amount
            intent.putExtra("txnid", txnid);//Merchant Transaction Id
            intent.putExtra("date", date);//Transaction date
            intent.putExtra("customerEmailID", email);//customers email id
            intent.putExtra("ru", "https://payment.atomtech.in/mobilesdk/param");

            intent.putExtra("customerMobileNo", residencePhone);//customerMobileNumber
            intent.putExtra("optionalUdf9", parentEmail);
            intent.putExtra("optionalUdf10", studentName);
            intent.putExtra("discriminator", "All");
            intent.putExtra("signature_request", gatewayDetails.getString("request_hash_key"));
            intent.putExtra("signature_response", gatewayDetails.getString("response_hash_key"));
            // Request code 1 must match the check in onActivityResult so the result is handled.
            startActivityForResult(intent, 1);
            FeeListAdapter.progressDialog.dismiss();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles only request code 1 from PayActivity. The result arrives as two parallel string
     * arrays; each key i is paired with value i into a JSON object, and local payment state is
     * added before posting to ATOM_STATUS_PATH. A null intent or a missing array means no status
     * update is sent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (data != null) {
                String[] responseKeyArray = data.getStringArrayExtra("responseKeyArray");
                String[] responseValueArray = data.getStringArrayExtra("responseValueArray");
                String fCode = "";
                if (responseKeyArray != null && responseValueArray != null) {
                    JSONObject jsonObject = new JSONObject();
                    for (int i = 0; i < responseKeyArray.length; i++) {
                        // If f_code appears more than once, the last value wins.
                        if (responseKeyArray[i].equals("f_code")) {
                            fCode = responseValueArray[i];
                        }

                        try {
                            jsonObject.put(responseKeyArray[i], responseValueArray[i]);
                            Log.e("dtaaar", responseKeyArray[i] + " resValue : " + responseValueArray[i] + fCode);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        // These puts replace any gateway keys of the same name, so the local ids
                        // and lists take precedence over the returned values.
                        jsonObject.put("school_id", schoolId);
                        jsonObject.put("student_id", studentId);
                        jsonObject.put("discount_amounts", discountAmounts);
                        jsonObject.put("transaction_id", transactionId);
                        jsonObject.put("mer_txn", currentMerTxn);
                        jsonObject.put("payment_through", "2");
                        jsonObject.put("fee_dts_id", feeDtsIds.toString().replace("[", "").replace("]", "").replace(" ", ""));
                        jsonObject.put("amounts", feeAmounts.toString().replace("[", "").replace("]", "").replace(" ", ""));
                        updatePaymentStatus(jsonObject, apiConfig.getBaseUrl() + ApiEndpoints.ATOM_STATUS_PATH);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    /**
     * Joins the merchant key and secret with a colon, Base64-encodes them into a Basic header
     * stored in authHeader, then creates the order. receipt is the transaction-time stamp from
     * onFeePayClick.
     */
    private void startRazorpayOrder(String merchantKey, String merchantSecret, int amount, String receipt, String discountAmounts) {
        // Concatenate the merchant key and secret with a colon separator
        String concatenatedString = merchantKey + ":" + merchantSecret;

        byte[] credentialsBytes = concatenatedString.getBytes(StandardCharsets.UTF_8);

        // Encode the bytes using Base64
        String encodedCredentials;
        // java.util.Base64 exists only from API 26, so only there is authHeader rebuilt; otherwise
        // it keeps its previous value, which is initially empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            encodedCredentials = Base64.getEncoder().encodeToString(credentialsBytes);
            authHeader = "Basic " + encodedCredentials;
        }
        createRazorpayOrder(authHeader, amount, receipt, discountAmounts, merchantKey);
    }

    /**
     * Posts amount, currency and receipt straight to the gateway's orders endpoint with the auth
     * header, and the returned id starts initiatePayment. Errors are only logged.
     */
    private void createRazorpayOrder(final String auth, final int amount, String receipt, String discountAmounts, String key) {
        JSONObject params = new JSONObject();
        try {
            // amount + "00" is parsed back to an int, so 1500 gives 150000. Integer.valueOf throws
            // NumberFormatException past Integer.MAX_VALUE, so amount must stay at or below
            // 21474836.
            params.put("amount", Integer.valueOf(amount + "00"));
            params.put("currency", "INR");
            params.put("receipt", receipt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonPostRequest jsonObjReq = new JsonPostRequest("https://api.razorpay.com/v1/orders", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String orderId = response.getString("id");
                            Log.e("RazorPay_order_id", orderId);
                            initiatePayment(orderId, discountAmounts, amount, key);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error", error.toString());
            }
        }) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", auth);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        jsonObjReq.setShouldCache(false);
        requestQueue.add(jsonObjReq);
    }

    /**
     * Requests the school's academic years and keeps the last three in the ids and names lists. It
     * binds them to the spinner, preselects GridActivity.selectedAcademicYear when present, and
     * only then installs the selection listener that loads fees. A non-success status is shown as
     * a toast, and an empty response asks for a retry.
     */
    private void loadAcademicYears(JSONObject jsonObject, String url) {
        new JsonPostTask(this,jsonObject, url, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response != null && !response.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        if (status.equals("success")) {
                            JSONArray academicYearArray = jsonObject.getJSONArray("academicYears");
                            // The lists are cleared first so a repeated call does not append. With
                            // five years the loop below keeps indices 2, 3 and 4; with two years
                            // it keeps both.
                            academicYearIds.clear();
                            academicYearNames.clear();
                            // only the last three academic years are offered
                            for (int i = Math.max(0, academicYearArray.length() - 3); i < academicYearArray.length(); i++) {
                                JSONObject object = academicYearArray.getJSONObject(i);
                                academicYearIds.add(object.getString("id"));
                                academicYearNames.add(object.getString("academic_year"));
                            }
                            ArrayAdapter<String> academicYearAdapter = new ArrayAdapter<>(Fees_Act.this, android.R.layout.simple_dropdown_item_1line, academicYearNames);
                            academicYearSpinner.setAdapter(academicYearAdapter);
                            // The default is index 1, the middle of three years, or 0 when there
                            // is one year. The loop below replaces it with the selected year when
                            // that id is present, and the last match wins.
                            academicYearSpinner.setSelection(Math.min(1, academicYearIds.size() - 1));
                            for (int i = 0; i < academicYearIds.size(); i++) {
                                if (GridActivity.selectedAcademicYear.equals(academicYearIds.get(i))) {
                                    academicYearSpinner.setSelection(i);
                                }
                            }
                            // Each selection reloads fees for academicYearIds.get(i); the two
                            // branches build the same body and differ only in mode.
                            academicYearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    // Mode "1" is sent only before a fee response has set
                                    // feeLoadState, which lets FeeDetailsRunnable apply its
                                    // fallback once.
                                    if (feeLoadState == 0) {
                                        if (new ConnectivityChecker(Fees_Act.this).isConnected()) {
                                            try {
                                                JSONObject jsonBody = new JSONObject();
                                                jsonBody.put("school_id", schoolId);
                                                jsonBody.put("student_id", studentId);
                                                jsonBody.put("academic_year", academicYearIds.get(i));
                                                loadFeeDetails(jsonBody, apiConfig.getBaseUrl() + "get-fee-details.php",
                                                        academicYearIds.get(i), "1");
                                            } catch (Exception e) {
                                                Log.e("Exception", e.toString());
                                            }
                                        } else {
                                            Toast.makeText(Fees_Act.this, "Your not connected to internet", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        if (new ConnectivityChecker(Fees_Act.this).isConnected()) {
                                            try {
                                                JSONObject jsonBody = new JSONObject();
                                                jsonBody.put("school_id", schoolId);
                                                jsonBody.put("student_id", studentId);
                                                jsonBody.put("academic_year", academicYearIds.get(i));
                                                loadFeeDetails(jsonBody, apiConfig.getBaseUrl() + "get-fee-details.php",
                                                        academicYearIds.get(i), "2");
                                            } catch (Exception e) {
                                                Log.e("Exception", e.toString());
                                            }
                                        } else {
                                            Toast.makeText(Fees_Act.this, "Your not connected to internet", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });
                        } else {
                            // The toast text is the raw status value.
                            Toast.makeText(Fees_Act.this, "" + status, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(Fees_Act.this, "Please Retry", Toast.LENGTH_SHORT).show();
                }
            }
        }).execute();
    }

    /**
     * Shows the loader, which FeeDetailsRunnable hides, and posts the body with a
     * FeeDetailsCallback carrying the year id and mode. Mode "1" enables FeeDetailsRunnable's
     * fallback requests; mode "2" only shows the result.
     */
    final void loadFeeDetails(JSONObject jsonBody, String url,
                              String academicyear, String mode) {
        loaderLayout.setVisibility(View.VISIBLE);
        new JsonPostTask(Fees_Act.this,jsonBody, url, new FeeDetailsCallback(Fees_Act.this, mode, academicyear)).execute();
    }

    /**
     * Called by FeeListAdapter for one fee. It resets the id and amount lists to that single fee
     * and keeps the amount and discount for later status updates, then branches on gatewayType.
     * amount must be an integer string, since Integer.parseInt throws NumberFormatException for
     * text such as "1500.50". Any type other than "1", "3" or "8" does nothing.
     */
    @Override
    public void onFeePayClick(int position, final String amount, String userId, String studentId, String studentName, String feeDtsId, final String discount_amounts) {
        feeDtsIds.clear();
        feeAmounts.clear();
        currentFeeDtsId = feeDtsId;
        discountAmounts = discount_amounts;
        feeDtsIds.add(feeDtsId);
        feeAmounts.add(amount);
        payableAmount = Integer.parseInt(amount);
        int amounts = Integer.parseInt(amount);
        // position indexes feeItems, which must still be the list the adapter showed.
        paymentDescription = feeItems.get(position).getPaymentDescription();
        Date calender = new Date();
        // transactionTime is a 14-digit yyyyMMddHHmmss stamp. It is the receipt for gateway "3",
        // and appended to parentEmail it becomes the mer_txn for gateways "1" and "8".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String transactionTime = sdf.format(calender);
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String date = sdf1.format(calender);
        if (gatewayType.equals("3")) {
            try {
                // Gateway "3" reads the key and secret from the login and password entries of
                // gatewayDetails; if either is missing, the flow ends with a printed trace.
                startRazorpayOrder(gatewayDetails.getString("login"), gatewayDetails.getString("password"), amounts, transactionTime, discount_amounts);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (gatewayType.equals("1")) {
            if (new ConnectivityChecker(Fees_Act.this).isConnected()) {
                try {
                    JSONObject jsonBody = new JSONObject();

                    jsonBody.put("date", date);
                    jsonBody.put("surcharge", "NO");
                    jsonBody.put("CardNumber", "");
                    // Unlike initiatePayment, this body also sends prod and merchant_id from
                    // gatewayDetails.
                    jsonBody.put("prod", gatewayDetails.getString("product_id"));
                    jsonBody.put("clientcode", "001");
                    jsonBody.put("mmp_txn", "");
                    jsonBody.put("signature", "");
                    jsonBody.put("udf5", "");
                    jsonBody.put("amt", "" + amounts);
                    jsonBody.put("udf6", "");
                    jsonBody.put("udf3", "");
                    jsonBody.put("merchant_id", gatewayDetails.getString("login"));
                    jsonBody.put("udf4", "");
                    jsonBody.put("udf1", "");
                    jsonBody.put("udf2", "");
                    jsonBody.put("auth_code", "");
                    jsonBody.put("discriminator", "All");
                    jsonBody.put("mer_txn", parentEmail + transactionTime);
                    jsonBody.put("payment_through", "2");
                    jsonBody.put("app_version", String.valueOf(getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionCode));
                    jsonBody.put("bank_txn", "");
                    jsonBody.put("udf9", "");
                    jsonBody.put("ipg_txn_id", "");
                    jsonBody.put("bank_name", "");
                    jsonBody.put("desc", "");
                    jsonBody.put("f_code", "");
                    jsonBody.put("school_id", schoolId);
                    jsonBody.put("student_id", this.studentId);
                    jsonBody.put("fee_dts_id", feeDtsIds.toString().replace("[", "").replace("]", "").replace(" ", ""));
                    jsonBody.put("amounts", feeAmounts.toString().replace("[", "").replace("]", "").replace(" ", ""));
                    jsonBody.put("discount_amounts", discount_amounts);

                    // amount is passed on as the original string, together with the formatted
                    // date, for PayActivity.
                    submitAtomTransaction(jsonBody, apiConfig.getBaseUrl() + ApiEndpoints.ATOM_TRANSACTION_PATH, amount, date);
                    Log.e("Payment_Request", jsonBody.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(Fees_Act.this, "Please check your internet connectivity !", Toast.LENGTH_SHORT).show();
            }
        } else if (gatewayType.equals("8")) {
            // Gateway "8" builds the same body as gateway "1" but posts it to
            // JODO_TRANSACTION_PATH and passes userId along.
            if (new ConnectivityChecker(Fees_Act.this).isConnected()) {
                try {
                    JSONObject jsonBody = new JSONObject();
                    jsonBody.put("date", date);
                    jsonBody.put("surcharge", "NO");
                    jsonBody.put("CardNumber", "");
                    jsonBody.put("prod", gatewayDetails.getString("product_id"));
                    jsonBody.put("clientcode", "001");
                    jsonBody.put("mmp_txn", "");
                    jsonBody.put("signature", "");
                    jsonBody.put("udf5", "");
                    jsonBody.put("amt", "" + amounts);
                    jsonBody.put("udf6", "");
                    jsonBody.put("udf3", "");
                    jsonBody.put("merchant_id", gatewayDetails.getString("login"));
                    jsonBody.put("udf4", "");
                    jsonBody.put("udf1", "");
                    jsonBody.put("udf2", "");
                    jsonBody.put("auth_code", "");
                    jsonBody.put("discriminator", "All");
                    jsonBody.put("mer_txn", parentEmail + transactionTime);
                    jsonBody.put("payment_through", "2");
                    jsonBody.put("app_version", String.valueOf(getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionCode));
                    jsonBody.put("bank_txn", "");
                    jsonBody.put("udf9", "");
                    jsonBody.put("ipg_txn_id", "");
                    jsonBody.put("bank_name", "");
                    jsonBody.put("desc", "");
                    jsonBody.put("f_code", "");
                    jsonBody.put("school_id", schoolId);
                    jsonBody.put("student_id", this.studentId);
                    jsonBody.put("fee_dts_id", feeDtsIds.toString().replace("[", "").replace("]", "").replace(" ", ""));
                    jsonBody.put("amounts", feeAmounts.toString().replace("[", "").replace("]", "").replace(" ", ""));
                    jsonBody.put("discount_amounts", discount_amounts);

                    submitJodoTransaction(jsonBody, apiConfig.getBaseUrl() + ApiEndpoints.JODO_TRANSACTION_PATH, amount, date, userId);
                    Log.e("Payment_Requestjodo", jsonBody.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(Fees_Act.this, "Please check your internet connectivity !", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * On status 1, stores transactionId, launches PayActivity with the returned mer_txn, phone and
     * email, then records mer_txn as pending. An empty response shows a retry toast, and any other
     * status is ignored.
     */
    public void submitAtomTransaction(JSONObject jsonBody, String url, final String amount, final String date) {
        new TransactionPostTask(Fees_Act.this,jsonBody, url, new ResultListener() {
            @Override
            public void onResult(String s) {
                Log.e("Transaction_Sending", jsonBody.toString());
                Log.e("Transaction_Response", s);
                if (!s.equals("")) {
                    try {
                        JSONObject object = new JSONObject(s);
                        if (object.getInt("status") == 1) {
                            transactionId = object.getString("transaction_id");

                            String txnid = object.getString("mer_txn");
                            String residencePhone = object.getString("residence_phone");
                            String email = object.getString("parent_email");

                            startAtomPayment(amount, date, txnid, residencePhone, email);

                            currentMerTxn = txnid;
                            merTxnList.add(currentMerTxn);
                            userPrefs.edit().putString("mer_txns", merTxnList.toString()).apply();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(Fees_Act.this, "Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        }).execute();
    }

    /**
     * Posts the order to the gateway's fixed orders endpoint. On success it opens WebViewActivity
     * on data.redirect_url and dismisses the progress dialog. A non-success status and request
     * errors are only logged.
     */
    public void submitJodoOrder(JSONObject jsonBody, String url, final String amount, final String date) {
        Log.e("Transaction_Sendingjj", jsonBody.toString());

        JsonPostRequest jsonObjReq = new JsonPostRequest("https://ext.jodo.in/api/v1/integrations/pay/orders", jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("Transaction_Sending", jsonBody.toString());
                        Log.e("Transaction_Response", response.toString());

                        try {
                            if (response.getString("status").equals("success")) {
                                String redirectURL = null;
                                try {
                                    JSONObject object = response.getJSONObject("data");
                                    redirectURL = object.getString("redirect_url");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Intent intent = new Intent(Fees_Act.this, WebViewActivity.class);
                                intent.putExtra("linktitle", "JoDo Payment");
                                intent.putExtra("link", redirectURL);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                FeeListAdapter.progressDialog.dismiss();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("ApplicationErrorLog", error.networkResponse != null ? error.networkResponse.data.toString() : error.toString());
            }
        }) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();

                try {
                    // Volley asks for these headers when it sends the request, so gatewayDetails
                    // must still hold login and password then. A JSONException leaves the map
                    // partly filled.
                    headers.put("Key", gatewayDetails.getString("login"));
                    headers.put("Secret", gatewayDetails.getString("password"));

                    String concatenatedCredentials = gatewayDetails.getString("login") + ":" + gatewayDetails.getString("password");

                    byte[] encodedBytes = concatenatedCredentials.getBytes(StandardCharsets.UTF_8);
                    String encodedString = null;
                    // The Basic value is encoded only on API 26 and above, where java.util.Base64
                    // is available.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                        encodedString = Base64.getEncoder().encodeToString(encodedBytes);

                    }
                    headers.put("Authorization", "Basic " + encodedString);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return headers;
            }
        };
        jsonObjReq.setShouldCache(false);
        requestQueue.add(jsonObjReq);
    }


    /**
     * Requests an access token for jodoUserId, which forms part of the URL path. On success it
     * opens a login redirect carrying the token and jodoStudentId through ACTION_VIEW, leaving
     * this app for whichever app handles the link. Both listeners hide the loader shown by the
     * click handler in onCreate, and failures show a retry toast.
     */
    public void requestJodoAccessToken(JSONObject jsonBody) {
        Log.e("Transaction_Sendingjj", jsonBody.toString());

        JsonAuthPostRequest jsonObjReq = new JsonAuthPostRequest("https://ext.devtest1.jodopay.com/api/v1/integrations/erp/users/" + jodoUserId + "/access_token", jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("Transaction_Sending", jsonBody.toString());
                        Log.e("Transaction_Response", response.toString());
                        loader.hide();
                        try {
                            if (response.getString("status").equals("success")) {
                                String accessToken = null;
                                try {
                                    JSONObject object = response.getJSONObject("data");
                                    accessToken = object.getString("access_token");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String url = "https://api.devtest1.jodopay.com/consumer/login-redirect?access_token=" + accessToken + "&" + "jodo_student_id=" + jodoStudentId;
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                startActivity(intent);
                            } else {
                                Toast.makeText(Fees_Act.this, "Please try again", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("ApplicationErrorLog", error.networkResponse != null ? error.networkResponse.data.toString() : error.toString());
                loader.hide();
                Toast.makeText(Fees_Act.this, "Please try again", Toast.LENGTH_SHORT).show();
            }
        }) {
            // Sends the same Key, Secret and Basic Authorization headers as submitJodoOrder, all
            // read from gatewayDetails.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();

                try {
                    headers.put("Key", gatewayDetails.getString("login"));
                    headers.put("Secret", gatewayDetails.getString("password"));

                    String concatenatedCredentials = gatewayDetails.getString("login") + ":" + gatewayDetails.getString("password");

                    byte[] encodedBytes = concatenatedCredentials.getBytes(StandardCharsets.UTF_8);
                    String encodedString = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                        encodedString = Base64.getEncoder().encodeToString(encodedBytes);

                    }
                    headers.put("Authorization", "Basic " + encodedString);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return headers;
            }
        };
        jsonObjReq.setShouldCache(false);
        requestQueue.add(jsonObjReq);
    }

    /**
     * Reports a payment outcome and settles the pending transaction either way: currentMerTxn is
     * removed from merTxnList and the preference is rewritten, as "" when none remain. Status 1
     * closes this screen and opens FeeReceiptActivity with invoice_id. Any other status restarts
     * this activity with the same intent and shows a failure toast. A response that is not JSON is
     * caught, and nothing else happens.
     */
    public void updatePaymentStatus(JSONObject jsonBody, String url) {
        new TransactionPostTask(Fees_Act.this,jsonBody, url, new ResultListener() {
            @Override
            public void onResult(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    if (object.getInt("status") == 1) {
                        merTxnList.remove(currentMerTxn);
                        if (merTxnList.size() == 0) {
                            userPrefs.edit().putString("mer_txns", "").apply();
                        } else {
                            userPrefs.edit().putString("mer_txns", merTxnList.toString()).apply();
                        }

                        String invoice_number = object.getString("invoice_id");

                        finish();
                        startActivity(new Intent(getApplicationContext(), FeeReceiptActivity.class).putExtra("invoice_id", invoice_number));
                    } else {
                        merTxnList.remove(currentMerTxn);
                        if (merTxnList.size() == 0) {
                            userPrefs.edit().putString("mer_txns", "").apply();
                        } else {
                            userPrefs.edit().putString("mer_txns", merTxnList.toString()).apply();
                        }
                        // Restarting with the original intent and no animation reloads the years
                        // and fees from the start.
                        startActivity(Fees_Act.this.getIntent().addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                        finish();
                        userPrefs.edit().putString("mer_txns", merTxnList.toString()).apply();
                        Toast.makeText(Fees_Act.this, "Transaction failed / Cancelled by You", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).execute();
    }

    /**
     * Razorpay Checkout success callback: s is the payment id. It is sent as razor_payment_id to
     * RAZORPAY_STATUS_PATH, with the ids, amount and discount kept from the pay click and the
     * payment request.
     */
    @Override
    public void onPaymentSuccess(String s) {
        Log.e("Response", s);
        JSONObject jsonBody = new JSONObject();
        try {

            jsonBody.put("surcharge", "0");
            // payableAmount is a double, so a fee of 1500 is sent as "1500.0".
            jsonBody.put("amt", "" + payableAmount);
            jsonBody.put("school_id", schoolId);
            jsonBody.put("student_id", studentId);
            jsonBody.put("discount_amounts", discountAmounts);
            jsonBody.put("razor_payment_id", s);
            jsonBody.put("transaction_id", transactionId);
            jsonBody.put("mer_txn", currentMerTxn);
            jsonBody.put("payment_through", "2");
            jsonBody.put("fee_dts_id", feeDtsIds.toString().replace("[", "").replace("]", "").replace(" ", ""));
            jsonBody.put("amounts", feeAmounts.toString().replace("[", "").replace("]", "").replace(" ", ""));


            Log.e("ResponseUpdating", jsonBody.toString());
            updatePaymentStatus(jsonBody, apiConfig.getBaseUrl() + ApiEndpoints.RAZORPAY_STATUS_PATH);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checkout failure or cancel: shows a toast, then reads error.description from s as JSON and
     * reports the failure to the same status path with an empty payment id. If s lacks that shape,
     * the catch skips the report and the transaction stays in merTxnList.
     */
    @Override
    public void onPaymentError(int i, String s) {
        Log.e("ResponseERROR", s);
        Toast.makeText(Fees_Act.this, "Payment Failed / Cancelled", Toast.LENGTH_SHORT).show();
        JSONObject jsonBody = new JSONObject();
        try {

            String description;
            JSONObject jsonObject = new JSONObject(s);
            description = jsonObject.getJSONObject("error").getString("description");


            jsonBody.put("surcharge", "0");
            jsonBody.put("comments", description);
            jsonBody.put("amt", "" + payableAmount);
            jsonBody.put("school_id", schoolId);
            jsonBody.put("student_id", studentId);
            jsonBody.put("discount_amounts", discountAmounts);
            jsonBody.put("razor_payment_id", "");
            jsonBody.put("transaction_id", transactionId);
            jsonBody.put("mer_txn", currentMerTxn);
            jsonBody.put("payment_through", "2");
            jsonBody.put("fee_dts_id", feeDtsIds.toString().replace("[", "").replace("]", "").replace(" ", ""));
            jsonBody.put("amounts", feeAmounts.toString().replace("[", "").replace("]", "").replace(" ", ""));

            Log.e("ResponseUpdating", jsonBody.toString());
            updatePaymentStatus(jsonBody, apiConfig.getBaseUrl() + ApiEndpoints.RAZORPAY_STATUS_PATH);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The action bar home button acts as back, and the call still falls through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs only for gateway "8". On each return, such as from the payment page, fees reload in
     * mode "2" for GridActivity.selectedAcademicYear, with the spinner moved to that year.
     * gatewayType is empty until the first fee load, so the onResume right after onCreate skips
     * this.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (gatewayType.equals("8")) {
            if (new ConnectivityChecker(Fees_Act.this).isConnected()) {
                try {
                    JSONObject jsonBody = new JSONObject();
                    jsonBody.put("school_id", schoolId);
                    jsonBody.put("student_id", studentId);
                    jsonBody.put("academic_year", GridActivity.selectedAcademicYear);

                    for (int i = 0; i < academicYearIds.size(); i++) {
                        if (GridActivity.selectedAcademicYear.equals(academicYearIds.get(i))) {
                            academicYearSpinner.setSelection(i);
                        }
                    }


                    loadFeeDetails(jsonBody, apiConfig.getBaseUrl() + "get-fee-details.php",
                            GridActivity.selectedAcademicYear, "2");
                } catch (Exception e) {
                    Log.e("Exception", e.toString());
                }
            } else {
                Toast.makeText(Fees_Act.this, "Your not connected to internet", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Stops the queue created in onCreate so its dispatchers end with the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }


    /**
     * On status 1, records the returned mer_txn as pending, then builds the gateway order: name,
     * phone, mer_txn as identifier, cleaned email, callback URL and a single Payable Amount
     * detail. It hands that order to submitJodoOrder. An empty response shows a retry toast.
     */
    public void submitJodoTransaction(JSONObject jsonBody, String url, final String amount, final String date, String userId) {
        new TransactionPostTask(Fees_Act.this,jsonBody, url, new ResultListener() {
            @Override
            public void onResult(String s) {
                Log.e("Transaction_Sending", jsonBody.toString());
                Log.e("Transaction_Response", s);
                if (!s.equals("")) {
                    try {
                        JSONObject object = new JSONObject(s);
                        if (object.getInt("status") == 1) {

                            transactionId = object.getString("transaction_id");

                            String txnid = object.getString("mer_txn");
                            String residencePhone = object.getString("residence_phone");
                            String email = object.getString("parent_email");
                            // An empty email is replaced by studentName joined to a fixed domain,
                            // and an empty or "null" phone by the fixed number below.
                            if (TextUtils.isEmpty(email)) {
                                email = studentName + "@gmail.com";
                            }
                            if (TextUtils.isEmpty(residencePhone) || residencePhone.equals("null") || residencePhone.equals(null)) {
                                residencePhone = "9999999999";
                            }
                            currentMerTxn = txnid;
                            merTxnList.add(currentMerTxn);
                            userPrefs.edit().putString("mer_txns", merTxnList.toString()).apply();

                            JSONObject jsonObjectJodo = new JSONObject();
                            jsonObjectJodo.put("name", studentName);
                            jsonObjectJodo.put("phone", residencePhone);
                            jsonObjectJodo.put("identifier", txnid);
                            jsonObjectJodo.put("email", email.replace(" ", "").replace("/", "").replace("-", ""));
                            jsonObjectJodo.put("callback_url", "https://erpsystem.com/order-status");

                            JSONArray detailsArray = new JSONArray();

                            JSONObject detailObject = new JSONObject();
                            detailObject.put("component_type", "Payable Amount");
                            // The detail amount is the amount string passed in from onFeePayClick,
                            // unchanged.
                            detailObject.put("amount", amount);
                            detailsArray.put(detailObject);
                            jsonObjectJodo.put("details", detailsArray);

                            String base_url = "https://ext.jodo.in/api/v1/integrations/pay/orders";
                            submitJodoOrder(jsonObjectJodo, base_url, amount, date);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(Fees_Act.this, "Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        }).execute();
    }


}
