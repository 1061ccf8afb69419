/* Stand-in for the TEA repack SDK; the real SDK is not available here. */
package com.tea.repack.sdk.pay;

public class TEALogin {
    private String appKey;
    private String appId;
    private String notifyUri;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setNotifyUri(String notifyUri) {
        this.notifyUri = notifyUri;
    }

    String getAppId() {
        return appId;
    }
}
