/* Stand-in for the China Unicom (liantong) billing SDK; the real SDK is not available here. */
package com.liantong.billing;

import android.content.Context;

/**
 * Receives the answers of BillingManager's calls; each method does nothing unless overridden.
 */
public class BillingObserver {
    protected final Context context;

    public BillingObserver(Context context) {
        this.context = context;
    }

    public void onBillingPrepared(Boolean bSuccess) {
    }

    public void onIsBillingSupportedResponse(BillingResponse.IsBillingSupportedResponse response) {
    }

    public void onGetPurchasesResponse(BillingResponse.GetPurchasesResponse response) {
    }

    public void onGetProductsDetailsResponse(BillingResponse.GetProductsDetailsResponse response) {
    }

    public void onPurchaseProductResponse(BillingResponse.PurchaseProductResponse response) {
    }

    public void onConsumePurchaseResponse(BillingResponse.ConsumePurchaseResponse response) {
    }
}
