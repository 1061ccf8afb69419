/* Stand-in for the China Unicom (liantong) billing SDK; the real SDK is not available here. */
package com.liantong.billing;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A purchase answers code 1 (not paid) unless a test has set another code with
 * setPurchaseResult; a paid purchase carries a receipt, which is kept among the purchases.
 */
public class BillingManager {
    public static final int RESULT_OK = 0;
    public static final int RESULT_NOT_PAID = 1;

    private static final int MAX_PAGE_SIZE = 20;
    private static final List<BillingObserver> sObservers = new ArrayList<BillingObserver>();
    private static final List<String> sReceipts = new ArrayList<String>();
    private static int sPurchaseResult = RESULT_NOT_PAID;

    /** For tests: the code the next purchases answer. */
    public static void setPurchaseResult(int code) {
        sPurchaseResult = code;
    }

    public static void registerObserver(BillingObserver observer) {
        sObservers.add(observer);
        observer.onBillingPrepared(true);
    }

    public static String getApiVersion() {
        return "1.0";
    }

    public static int getProductDetailRequestMaxNum() {
        return MAX_PAGE_SIZE;
    }

    public static int getPurchaseRequestMaxPageSize() {
        return MAX_PAGE_SIZE;
    }

    public static void getPurchases(int type, int page, int size) {
        int from = Math.min(page * size, sReceipts.size());
        int to = Math.min(from + size, sReceipts.size());
        BillingResponse.GetPurchasesResponse response = new BillingResponse.GetPurchasesResponse(RESULT_OK,
                UUID.randomUUID().toString(), new ArrayList<String>(sReceipts.subList(from, to)), page, size,
                to < sReceipts.size());
        for (BillingObserver observer : new ArrayList<BillingObserver>(sObservers)) {
            observer.onGetPurchasesResponse(response);
        }
    }

    /** Buys the product at payPoint; payload is the developer's order id, kept in the receipt. */
    public static void purchaseProduct(String payPoint, String payload) {
        String receipt = null;
        if (sPurchaseResult == RESULT_OK) {
            receipt = payPoint + ":" + payload + ":" + UUID.randomUUID().toString().replace("-", "");
            sReceipts.add(receipt);
        }
        BillingResponse.PurchaseProductResponse response = new BillingResponse.PurchaseProductResponse(sPurchaseResult,
                UUID.randomUUID().toString(), receipt);
        for (BillingObserver observer : new ArrayList<BillingObserver>(sObservers)) {
            observer.onPurchaseProductResponse(response);
        }
    }
}
