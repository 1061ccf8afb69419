/*
 * Payer screen that adds nothing to BaseThirdPayer.
 */
package com.ixnonex.tvpay.activity;

public class HisensePayer extends BaseThirdPayer {
}
