/* Stand-in for the TEA repack SDK; the real SDK is not available here. */
package com.tea.repack.sdk.pay;

public class TEAPayInfo {
    private String channelId;
    private String appKey;
    private String appId;
    private String moneyAmount;
    private String productName;
    private String productId;
    private String notifyUri;
    private String appName;
    private String appUserName;
    private String appUserId;
    private String appExt1;
    private String appExt2;
    private String appOrderId;
    private String payType;
    private String remark;

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setMoneyAmount(String moneyAmount) {
        this.moneyAmount = moneyAmount;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setNotifyUri(String notifyUri) {
        this.notifyUri = notifyUri;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppUserName(String appUserName) {
        this.appUserName = appUserName;
    }

    public void setAppUserId(String appUserId) {
        this.appUserId = appUserId;
    }

    public void setAppExt1(String appExt1) {
        this.appExt1 = appExt1;
    }

    public void setAppExt2(String appExt2) {
        this.appExt2 = appExt2;
    }

    public void setAppOrderId(String appOrderId) {
        this.appOrderId = appOrderId;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    String getMoneyAmount() {
        return moneyAmount;
    }
}
