/*
 * Stand-in for the school's server (apiConfig.getBaseUrl()) on this machine. It answers the
 * app's requests from stubs/phone/school.json and keeps what payments change (balances,
 * transactions, invoices) while it runs.
 */
package com.pridevio.lucknowpublic;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ic.ApiEndpoints;

public final class SchoolServer {
    interface Answer {
        JSONObject answer(String path, JSONObject request) throws Exception;
    }

    static JSONObject data;

    static synchronized void start(int port) throws Exception {
        if (data == null) {
            data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/phone/school.json")), StandardCharsets.UTF_8));
            serve(port, SchoolServer::answer);
        }
    }

    /** Serves JSON bodies POSTed to localhost:port (0: any free port); gives the port. */
    static int serve(int port, Answer answer) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            byte[] out;
            try {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                out = answer.answer(exchange.getRequestURI().getPath(), new JSONObject(body.isEmpty() ? "{}" : body))
                        .toString().getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                out = ("{\"status\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream stream = exchange.getResponseBody()) {
                stream.write(out);
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    static JSONObject student(String studentId) throws JSONException {
        return data.getJSONObject("students").getJSONObject(studentId);
    }

    static synchronized JSONObject answer(String path, JSONObject in) throws JSONException {
        JSONObject school = data.getJSONObject("schools").optJSONObject(in.optString("school_id"));
        switch (path.substring(1)) {
            case "get-academic-years.php":
                return school == null ? status("No school found") : status("success")
                        .put("academicYears", (school.has("academicYears") ? school : data).getJSONArray("academicYears"));
            case "get-fee-details.php":
                if (school == null) {
                    return status("No school found");
                }
                JSONObject answer = status("success").put("feeDetails", select("feeDetails", in, "student_id", "academic_year"))
                        .put("gateway_details", school.get("gateway_details"));
                JSONObject student = student(in.getString("student_id"));
                if (student.has("pg_user_id")) {
                    answer.put("pg_user_id", student.get("pg_user_id")).put("pg_student_id", student.get("pg_student_id"));
                }
                return answer;
            case ApiEndpoints.PAYMENT_REQUEST_PATH:
            case ApiEndpoints.ATOM_TRANSACTION_PATH:
            case ApiEndpoints.JODO_TRANSACTION_PATH:
                return transaction(in);
            case ApiEndpoints.RAZORPAY_STATUS_PATH:
            case ApiEndpoints.ATOM_STATUS_PATH:
                return paymentStatus(in);
            case "get-fee-receipt.php":
                JSONArray invoices = select("invoices", in, "invoice_id");
                return invoices.length() == 0 ? status("Invoice not found") : status("success").put("invoice", invoices.get(0));
            case "get-fee-history.php":
                return status("success").put("receipts", select("invoices", in, "school_id", "student_id"));
            default:
                return status("Unknown path " + path);
        }
    }

    static JSONObject status(Object status) throws JSONException {
        return new JSONObject().put("status", status);
    }

    /** The rows of a list in the data whose given keys hold the request's values. */
    static JSONArray select(String list, JSONObject in, String... keys) throws JSONException {
        JSONArray rows = data.getJSONArray(list);
        JSONArray found = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            boolean match = true;
            for (String key : keys) {
                match &= rows.getJSONObject(i).optString(key).equals(in.optString(key));
            }
            if (match) {
                found.put(rows.get(i));
            }
        }
        return found;
    }

    /** A pending transaction for the fees in the request. */
    static JSONObject transaction(JSONObject in) throws JSONException {
        JSONObject student = student(in.getString("student_id"));
        JSONObject transactions = data.getJSONObject("transactions");
        String transactionId = "T" + (transactions.length() + 1);
        transactions.put(transactionId, in);
        return status(1).put("transaction_id", transactionId).put("mer_txn", in.getString("mer_txn"))
                .put("residence_phone", student.getString("residence_phone"))
                .put("parent_email", student.getString("parent_email"));
    }

    /** Paid: lowers the transaction's fees by what was paid and discounted, and gives an invoice. */
    static JSONObject paymentStatus(JSONObject in) throws JSONException {
        JSONObject transaction = data.getJSONObject("transactions").optJSONObject(in.optString("transaction_id"));
        if (transaction == null) {
            return status(0);
        }
        boolean paid = !transaction.has("result")
                && (!in.optString("razor_payment_id").isEmpty() || in.optString("f_code").equalsIgnoreCase("Ok"));
        transaction.put("result", in);
        if (!paid) {
            return status(0);
        }
        String[] feeIds = transaction.getString("fee_dts_id").split(",");
        String[] amounts = transaction.getString("amounts").split(",");
        String[] discounts = transaction.getString("discount_amounts").split(",");
        StringBuilder paidFor = new StringBuilder();
        int total = 0;
        for (int i = 0; i < feeIds.length; i++) {
            JSONObject fee = select("feeDetails", new JSONObject().put("fee_dts_id", feeIds[i]), "fee_dts_id").getJSONObject(0);
            int amount = Integer.parseInt(amounts[i]);
            fee.put("balance", Math.max(0, fee.getInt("balance") - amount - Integer.parseInt(discounts[i])));
            paidFor.append(paidFor.length() == 0 ? "" : ", ").append(fee.getString("fee_head")).append("/ ").append(fee.getString("term_name"));
            total += amount;
        }
        JSONArray invoices = data.getJSONArray("invoices");
        String invoiceId = "INV-" + (5001 + invoices.length());
        invoices.put(new JSONObject().put("invoice_id", invoiceId).put("school_id", transaction.getString("school_id"))
                .put("student_id", transaction.getString("student_id")).put("date", LocalDate.now().toString())
                .put("paid_for", paidFor).put("amount", total));
        return status(1).put("invoice_id", invoiceId);
    }
}
