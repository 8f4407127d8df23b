/*
 * Stand-in for the outside payment services that Fees_Act calls at fixed https addresses:
 * Razorpay's orders API and Jodo's orders and access tokens. It answers from each request, on
 * this machine; Router sends their host names here.
 */
package com.pridevio.lucknowpublic;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PaymentServices {
    static int served;

    static synchronized void start() throws Exception {
        if (System.getProperty("route.api.razorpay.com") == null) {
            Router.route(SchoolServer.serve(0, PaymentServices::answer),
                    "api.razorpay.com", "ext.jodo.in", "ext.devtest1.jodopay.com");
        }
    }

    static synchronized JSONObject answer(String path, JSONObject in) throws JSONException {
        served++;
        if (path.equals("/v1/orders")) {
            // Razorpay's orders API requires key authentication and answers with a random order id
            // and more fields, such as amount_due and created_at; this stub answers any request
            // with a counter-based id and only these fields.
            return new JSONObject().put("id", "order_" + served).put("entity", "order").put("amount", in.getInt("amount"))
                    .put("currency", in.getString("currency")).put("receipt", in.getString("receipt")).put("status", "created");
        }
        if (path.equals("/api/v1/integrations/pay/orders")) {
            int amount = 0;
            JSONArray details = in.getJSONArray("details");
            for (int i = 0; i < details.length(); i++) {
                amount += details.getJSONObject(i).getInt("amount");
            }
            return SchoolServer.status("success").put("data", new JSONObject().put("order_id", "jodo_order_" + served)
                    .put("redirect_url", "https://ext.jodo.in/pay/" + in.getString("identifier") + "?amount=" + amount));
        }
        if (path.matches("/api/v1/integrations/erp/users/[^/]+/access_token")) {
            return SchoolServer.status("success").put("data",
                    new JSONObject().put("access_token", "jodo_token_" + path.split("/")[6] + "_" + served));
        }
        return SchoolServer.status("Unknown path " + path);
    }
}
