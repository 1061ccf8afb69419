/* Stand-in for the Xiaomi game-centre SDK (login and Mi-coin payment); the real SDK is not available here. */
package com.xiaomi.gamecenter.sdk.entry;

public class MiAppInfo {
    private String appId;
    private String appKey;
    private MiGameType appType;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppType(MiGameType appType) {
        this.appType = appType;
    }

    public String getAppId() {
        return appId;
    }
}
