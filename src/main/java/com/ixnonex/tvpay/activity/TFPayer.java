/*
 * Declares a payer that adds nothing and inherits all of BaseThirdPayer's behaviour.
 */
package com.ixnonex.tvpay.activity;

public class TFPayer extends BaseThirdPayer {
}
