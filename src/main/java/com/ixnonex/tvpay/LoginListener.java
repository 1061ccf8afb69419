/*
 * Receives the outcome of a login: the account that logged in on success, or a status code on
 * failure.
 */
package com.ixnonex.tvpay;

import com.ixnonex.tvpay.models.LoginAccount;

public interface LoginListener {
    void onLoginSuccess(LoginAccount loginAccount);

    void onLoginFailed(Constants.LoginStatusCode statusCode);
}
