/* Stand-in for the CMCC HomeSDK; the real SDK is not available here. */
package com.cmgame.homesdk;

public class PaymentInfo {
    private String billingIndex;
    private String cpparam;
    private boolean isRepeated;
    private String propertyId;
    private String useSms;

    public void setBillingIndex(String billingIndex) {
        this.billingIndex = billingIndex;
    }

    public void setCpparam(String cpparam) {
        this.cpparam = cpparam;
    }

    public void setIsRepeated(boolean isRepeated) {
        this.isRepeated = isRepeated;
    }

    public void setPropertyId(String propertyId) {
        this.propertyId = propertyId;
    }

    public void setUseSms(String useSms) {
        this.useSms = useSms;
    }

    String getBillingIndex() {
        return billingIndex;
    }

    String getCpparam() {
        return cpparam;
    }
}
