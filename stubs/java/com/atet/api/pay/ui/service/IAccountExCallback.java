/* Stand-in for the ATET SDK; the real SDK is not available here. */
package com.atet.api.pay.ui.service;

public interface IAccountExCallback {
    void onCallBack(int retcode, String username, long uid);
}
