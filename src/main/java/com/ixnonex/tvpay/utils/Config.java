/*
 * Supplies the server URLs the SDK calls. Every API URL except the mobile pay one is the
 * production base with a fixed path appended; no method here returns the sandbox base except its
 * own getter. getMobilePayUrl builds its address on a separate host and passes the device and app
 * ids as query parameters.
 */
package com.ixnonex.tvpay.utils;

import com.ixnonex.tvpay.IxnoNexCommon;

public class Config {

    /**
     * Returned only from this getter; none of the URL builders below uses it.
     */
    public static String getSandboxUrl() {
        String siteUrl = "http://sandbox.paysdk.example/";
        return siteUrl;
    }

    public static String getProductionUrl() {
        String siteUrl = "http://api.paysdk.example/";
        return siteUrl;
    }

    public static String getDeviceReportUrl() {
        // The base ends in '/' and the path does not start with one, so plain concatenation gives
        // exactly one separator.
        final String baseUrl = getProductionUrl();
        final String funcUrl = "apis/report_device.php";
        final String apiUrl = baseUrl + funcUrl;
        return apiUrl;
    }

    public static String getPullBalanceUrl() {
        final String baseUrl = getProductionUrl();
        final String funcUrl = "apis/pull_balance.php";
        final String apiUrl = baseUrl + funcUrl;
        return apiUrl;
    }

    public static String getConsumeBalanceUrl() {
        final String baseUrl = getProductionUrl();
        final String funcUrl = "apis/consume.php";
        final String apiUrl = baseUrl + funcUrl;
        return apiUrl;
    }

    public static String getAlipayRequestUrl() {
        final String baseUrl = getProductionUrl();
        final String funcUrl = "frontend/index_alipay.php";
        final String apiUrl = baseUrl + funcUrl;
        return apiUrl;
    }

    /* For System Card Pay */
    public static String getSubmitCardUrl() {
        final String baseUrl = getProductionUrl();
        final String funcUrl = "apis/card_deposit.php";
        final String apiUrl = baseUrl + funcUrl;
        return apiUrl;
    }

    public static String getQueryCardDepositUrl() {
        // The returned instance is discarded; the URL is built the same way as the others.
        IxnoNexCommon.getInstance();

        final String baseUrl = getProductionUrl();
        final String funcUrl = "apis/query_carddeposit_result.php";
        final String apiUrl = baseUrl + funcUrl;
        return apiUrl;
    }

    public static String getMobilePayUrl(String deviceId, String appId) {
        final IxnoNexCommon yjcommon = IxnoNexCommon.getInstance();
        // The environment value is discarded, so the URL does not change with the app environment.
        yjcommon.getAppEnv();

        final String baseUrl = "http://pay.tvshop.example/";
        // Ids are inserted without URL encoding. Example: deviceId "abc" and appId "7" give the
        // suffix "?deviceId=abc&appId=7".
        final String funcUrl = "?deviceId=" + deviceId + "&appId=" + appId;
        final String apiUrl = baseUrl + funcUrl;
        return apiUrl;
    }

}
