/* Stand-in for the THTF (Tongfang) AIOS SDK; the real SDK is not available here. */
package com.thtf.aios.sdk.storekit;

public class TFPaymentTransaction {
    public enum TransactionState {
        PaymentTransactionStatePurchasing, PaymentTransactionStatePurchased, PaymentTransactionStateFailed
    }

    private final TransactionState state;
    private final TFPayment payment;
    private final TFPayTransactionResult result;

    TFPaymentTransaction(TransactionState state, TFPayment payment, TFPayTransactionResult result) {
        this.state = state;
        this.payment = payment;
        this.result = result;
    }

    public TransactionState getState() {
        return state;
    }

    public TFPayment getM_payment() {
        return payment;
    }

    public TFPayTransactionResult getM_tfPayTransactionResult() {
        return result;
    }
}
