/* Stand-in for the China Unicom (liantong) billing SDK; the real SDK is not available here. */
package com.liantong.billing;

import java.util.List;

public class BillingResponse {
    private final int responseCode;
    private final String requestId;

    BillingResponse(int responseCode, String requestId) {
        this.responseCode = responseCode;
        this.requestId = requestId;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getRequestId() {
        return requestId;
    }

    public static class IsBillingSupportedResponse extends BillingResponse {
        IsBillingSupportedResponse(int responseCode, String requestId) {
            super(responseCode, requestId);
        }
    }

    public static class GetPurchasesResponse extends BillingResponse {
        private final List<String> receipts;
        private final int pageIndex;
        private final int pageSize;
        private final boolean more;

        GetPurchasesResponse(int responseCode, String requestId, List<String> receipts, int pageIndex, int pageSize,
                             boolean more) {
            super(responseCode, requestId);
            this.receipts = receipts;
            this.pageIndex = pageIndex;
            this.pageSize = pageSize;
            this.more = more;
        }

        public List<String> getReceipts() {
            return receipts;
        }

        public boolean isMore() {
            return more;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public int getPageSize() {
            return pageSize;
        }
    }

    public static class GetProductsDetailsResponse extends BillingResponse {
        private final List<String> products;

        GetProductsDetailsResponse(int responseCode, String requestId, List<String> products) {
            super(responseCode, requestId);
            this.products = products;
        }

        public List<String> getProducts() {
            return products;
        }
    }

    public static class PurchaseProductResponse extends BillingResponse {
        private final String receipt;

        PurchaseProductResponse(int responseCode, String requestId, String receipt) {
            super(responseCode, requestId);
            this.receipt = receipt;
        }

        public String getReceipt() {
            return receipt;
        }
    }

    public static class ConsumePurchaseResponse extends BillingResponse {
        ConsumePurchaseResponse(int responseCode, String requestId) {
            super(responseCode, requestId);
        }
    }
}
