/* Stand-in for the ATET SDK; the real SDK is not available here. */
package com.atet.api.pay.ui.service;

public interface IPayResultCallback {
    void onPayResult(int resultCode, String resultInfo);
}
