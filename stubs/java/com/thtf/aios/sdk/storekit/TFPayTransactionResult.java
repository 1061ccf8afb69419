/* Stand-in for the THTF (Tongfang) AIOS SDK; the real SDK is not available here. */
package com.thtf.aios.sdk.storekit;

import org.json.JSONException;
import org.json.JSONObject;

public class TFPayTransactionResult {
    public String status;
    public String customer_name;
    public long customer;
    public int goods_id;
    public long id;
    public String receipt;
    public String orderid;

    public String toJson() {
        try {
            return new JSONObject().put("status", status).put("customer_name", customer_name)
                    .put("customer", customer).put("goods_id", goods_id).put("id", id)
                    .put("receipt", receipt).put("orderid", orderid).toString();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
