/*
 * Holds a mutable account state of a BigDecimal balance and a guest flag. Both fields are boxed
 * types, so either may be null, and callers unboxing isGuest must allow for that.
 */
package com.ixnonex.tvpay.models;

import java.math.BigDecimal;

/**
 * The user's coin balance and whether the device is a guest.
 */
public class AccountInfo {
    private BigDecimal balance;
    private Boolean isGuest;

    public AccountInfo(BigDecimal balance, Boolean isGuest) {
        this.balance = balance;
        this.isGuest = isGuest;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public Boolean isGuest() {
        return isGuest;
    }

    public void setIsGuest(Boolean isGuest) {
        this.isGuest = isGuest;
    }
}
