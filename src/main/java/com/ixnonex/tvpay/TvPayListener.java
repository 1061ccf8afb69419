/*
 * Callbacks the game implements to hear of SDK start-up, each payment's result, leaving the pay
 * screen, and changes to the coin balance.
 */
package com.ixnonex.tvpay;

import java.math.BigDecimal;

/**
 * The game's callbacks from IxnoNexCommon.
 */
public interface TvPayListener {
    void onSDKInitSuccess();

    void onSDKInitFailed();

    void onPayResult(Boolean isSuccess, int errorCode, String amount, String cpOrderId, String spQueryId);

    void onExitPay();

    void onBalanceUpdated(BigDecimal newBalance);
}
