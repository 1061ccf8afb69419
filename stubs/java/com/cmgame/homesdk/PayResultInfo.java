/* Stand-in for the CMCC HomeSDK; the real SDK is not available here. */
package com.cmgame.homesdk;

public class PayResultInfo {
    private final int payResult;
    private final String cpParam;
    private final String billingIndex;

    PayResultInfo(int payResult, String cpParam, String billingIndex) {
        this.payResult = payResult;
        this.cpParam = cpParam;
        this.billingIndex = billingIndex;
    }

    public int getPayResult() {
        return payResult;
    }

    public String getCpParam() {
        return cpParam;
    }

    public String getBillingIndex() {
        return billingIndex;
    }
}
