/*
 * Receives a payment's outcome: success, or failure with a status code and optional messages.
 */
package com.ixnonex.tvpay;

public interface PayListener {
    void onPaySuccess();

    void onPayFailed(Constants.PayStatusCode statusCode, String... message);
}
