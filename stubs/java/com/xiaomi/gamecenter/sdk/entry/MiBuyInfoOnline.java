/* Stand-in for the Xiaomi game-centre SDK (login and Mi-coin payment); the real SDK is not available here. */
package com.xiaomi.gamecenter.sdk.entry;

public class MiBuyInfoOnline {
    private String cpOrderId;
    private String cpUserInfo;
    private int miBi;

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setCpUserInfo(String cpUserInfo) {
        this.cpUserInfo = cpUserInfo;
    }

    public void setMiBi(int miBi) {
        this.miBi = miBi;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public int getMiBi() {
        return miBi;
    }
}
