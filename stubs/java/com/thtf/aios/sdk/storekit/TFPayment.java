/* Stand-in for the THTF (Tongfang) AIOS SDK; the real SDK is not available here. */
package com.thtf.aios.sdk.storekit;

public class TFPayment {
    public final int quantity;
    public final TFProduct product;

    public TFPayment(int quantity, TFProduct product) {
        this.quantity = quantity;
        this.product = product;
    }
}
