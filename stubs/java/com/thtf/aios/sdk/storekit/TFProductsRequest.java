/* Stand-in for the THTF (Tongfang) AIOS SDK; the real SDK is not available here. */
package com.thtf.aios.sdk.storekit;

import android.content.Context;

import java.util.ArrayList;

/**
 * Answers with a product for each id asked for (named after its id).
 */
public class TFProductsRequest {
    private TFProductsRequest() {
    }

    public static TFProductsRequest GetTFProductsRequest(Context context) {
        return new TFProductsRequest();
    }

    public void startRquest(TFProductsRequestResultInterface callback, int[] productIds) {
        TFProductsResponse response = new TFProductsResponse();
        response.nonproductids = new ArrayList<String>();
        response.tfProductList = new ArrayList<TFProduct>();
        for (int id : productIds) {
            response.tfProductList.add(new TFProduct(id, "product " + id, String.valueOf(id)));
        }
        callback.DidReciveResponse(this, response);
    }
}
