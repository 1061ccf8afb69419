/*
 * Callbacks that initialisation methods such as PayManager.initPay use to report success or
 * failure.
 */
package com.ixnonex.tvpay;

public interface InitListener {
    void onInitSucceed();
    void onInitFailed();
}
