package com.ixnonex.tvpay.activity;

/**
 * The AIYOUXI charge page; all of its behaviour comes from BaseThirdPayer.
 */
public class AiyouxiPayer extends BaseThirdPayer {
}
