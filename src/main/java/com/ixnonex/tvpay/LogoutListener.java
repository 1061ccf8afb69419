/*
 * Receives the outcome of a logout: the account that logged out on success, or a failure with no
 * detail.
 */
package com.ixnonex.tvpay;

import com.ixnonex.tvpay.models.LoginAccount;

public interface LogoutListener {
    void onLogoutSuccess(LoginAccount loginAccount);

    void onLogoutFailed();
}
