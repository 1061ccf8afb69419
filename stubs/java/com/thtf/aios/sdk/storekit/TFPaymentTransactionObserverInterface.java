/* Stand-in for the THTF (Tongfang) AIOS SDK; the real SDK is not available here. */
package com.thtf.aios.sdk.storekit;

import java.util.ArrayList;
import java.util.Queue;

public interface TFPaymentTransactionObserverInterface {
    void ReciveRentResponse(long a, long b, long c);

    void PaymentQueueRestoreCompletedTransactionsFinished(Queue<TFPaymentTransaction> queue,
                                                         ArrayList<TFPaymentTransaction> transactions);

    void RemovedTransactions(Queue<TFPaymentTransaction> queue, ArrayList<TFPaymentTransaction> transactions);

    void RestoreCompletedTransactionsFailedWithError(Queue<TFPaymentTransaction> queue, Error error);

    void UpdateTransactions(Queue<TFPaymentTransaction> queue, ArrayList<TFPaymentTransaction> transactions);
}
