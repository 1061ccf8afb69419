/* Stand-in for the THTF (Tongfang) AIOS SDK; the real SDK is not available here. */
package com.thtf.aios.sdk.storekit;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;

/**
 * A payment is settled at once and each observer hears of it through UpdateTransactions: not paid
 * (state Failed, status "fail") unless a test has set setPaid(true), then Purchased with status
 * "pay". A transaction stays in the queue until FinishPayment is called for it.
 */
public class TFPaymentQueue {
    private static TFPaymentQueue sQueue;
    private static boolean sPaid = false;
    private static long sNextId = 1;

    private final ArrayList<TFPaymentTransactionObserverInterface> observers =
            new ArrayList<TFPaymentTransactionObserverInterface>();
    private final Queue<TFPaymentTransaction> open = new LinkedList<TFPaymentTransaction>();

    public static synchronized TFPaymentQueue GetPaymenQueue(Context context) {
        if (sQueue == null) {
            sQueue = new TFPaymentQueue();
        }
        return sQueue;
    }

    /** For tests: whether the next payments are paid. */
    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    public void AddTransactionObserver(TFPaymentTransactionObserverInterface observer) {
        observers.add(observer);
    }

    public void AddPayment(TFPayment payment) {
        TFPayTransactionResult result = new TFPayTransactionResult();
        result.status = sPaid ? "pay" : "fail";
        result.goods_id = payment.product.goods_id;
        result.customer = 1;
        result.customer_name = "customer";
        result.id = sNextId++;
        result.orderid = UUID.randomUUID().toString().replace("-", "");
        result.receipt = sPaid ? "receipt-" + result.orderid : null;
        TFPaymentTransaction transaction = new TFPaymentTransaction(sPaid
                ? TFPaymentTransaction.TransactionState.PaymentTransactionStatePurchased
                : TFPaymentTransaction.TransactionState.PaymentTransactionStateFailed, payment, result);
        open.add(transaction);
        ArrayList<TFPaymentTransaction> update = new ArrayList<TFPaymentTransaction>();
        update.add(transaction);
        for (TFPaymentTransactionObserverInterface observer : new ArrayList<TFPaymentTransactionObserverInterface>(observers)) {
            observer.UpdateTransactions(open, update);
        }
    }

    public void FinishPayment(Context context, TFPayTransactionResult result) {
        ArrayList<TFPaymentTransaction> removed = new ArrayList<TFPaymentTransaction>();
        for (TFPaymentTransaction transaction : new ArrayList<TFPaymentTransaction>(open)) {
            if (transaction.getM_tfPayTransactionResult() == result) {
                open.remove(transaction);
                removed.add(transaction);
            }
        }
        for (TFPaymentTransactionObserverInterface observer : new ArrayList<TFPaymentTransactionObserverInterface>(observers)) {
            observer.RemovedTransactions(open, removed);
        }
    }
}
