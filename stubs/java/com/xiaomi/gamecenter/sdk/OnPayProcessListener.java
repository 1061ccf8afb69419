/* Stand-in for the Xiaomi game-centre SDK (login and Mi-coin payment); the real SDK is not available here. */
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
