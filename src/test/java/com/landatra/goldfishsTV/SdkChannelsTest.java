/*
 * Robolectric tests that run the example app on each channel that pays through a vendor SDK.
 * startWith sets the PayChannel, chargePage presses deposit and opens the page it asks for, and
 * buy clicks an amount and waits for the server's new order id. Vendor classes expose static
 * switches such as billing result, order state, init result and pay result. A test flips one and
 * restores it in finally, because later tests share it. Outcomes are read from toasts, log tags,
 * started intents and the server's record of orders and requests.
 */
package com.landatra.goldfishsTV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.Sdk.CyberSDK;
import com.cmgame.homesdk.HomeSDK;
import com.egame.tvfee.Fee;
import com.ixnonex.tvpay.IxnoNexCommon;
import com.ixnonex.tvpay.LogoutListener;
import com.ixnonex.tvpay.Vendor;
import com.ixnonex.tvpay.activity.AiyouxiPayer;
import com.ixnonex.tvpay.activity.AliyunPayer;
import com.ixnonex.tvpay.activity.BaseThirdPayer;
import com.ixnonex.tvpay.activity.CyberCloudPlayer;
import com.ixnonex.tvpay.activity.LeshengPayer;
import com.ixnonex.tvpay.activity.TEAMainActivity;
import com.ixnonex.tvpay.activity.TEAPayer;
import com.ixnonex.tvpay.activity.TEASplashActivity;
import com.ixnonex.tvpay.activity.TfLoginActivity;
import com.ixnonex.tvpay.activity.XiaomiPayer;
import com.ixnonex.tvpay.models.LoginAccount;
import com.ixnonex.tvpay.thirds.StaticsUtils;
import com.ixnonex.tvpay.thirds.XiaomiPayManager;
import com.liantong.billing.BillingManager;
import com.tea.repack.sdk.pay.PayRepacker;
import com.thtf.aios.sdk.storekit.TFPaymentQueue;
import com.ystgame.sdk.billing.api.GameInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Each channel that pays through a vendor SDK, driven from the example app's deposit.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkChannelsTest extends ChannelTest {
    /**
     * Amount button ids from the SDK's charge layout. AMT50 and AMT100 are also used to check
     * which amounts a channel dims.
     */
    static final int AMT10 = com.ixnonex.tvpay.R.id.youjoytvpay_btn_alipay_amt10;
    static final int AMT50 = com.ixnonex.tvpay.R.id.youjoytvpay_btn_alipay_amt50;
    static final int AMT100 = com.ixnonex.tvpay.R.id.youjoytvpay_btn_alipay_amt100;

    /**
     * True if any log line under the tag equals the message exactly; a prefix is not enough.
     */
    private static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (message.equals(item.msg)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The same two-digit lowercase hex as MD5Tool, so expected signatures compare as plain
     * strings.
     */
    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * HMAC of the UTF-8 data under the UTF-8 key, returned as hex. The algorithm is a JCE name
     * such as HmacSHA1 or HmacSHA256.
     */
    private static String hmac(String algorithm, String data, String key) throws Exception {
        Mac mac = Mac.getInstance(algorithm);
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), algorithm));
        return hex(mac.doFinal(data.getBytes("UTF-8")));
    }

    @Test
    public void xiaomiLogsInWhenThePaymentAsksAndLeavesThePageOnFailure() throws Exception {
        startWith("xiaomi");
        Activity page = chargePage(XiaomiPayer.class);
        // No login has happened, so the payment fails and the page finishes. The toast text is
        // checked exactly, and the close reaches the app as onExitPay.
        buy(page, AMT10);
        Vendor.waitFor(page::isFinishing);
        assertTrue(ShadowToast.showedToast("对不起，请先使用小米账号登录"));
        assertEquals("charge page closed", text(R.id.textView3));
    }

    @Test
    public void xiaomiAccountCallsReachTheLoginAndTheOrderQueryIsSigned() throws Exception {
        startWith("xiaomi");
        // Login first, so the later logout has an account to report back.
        app.findViewById(R.id.login_button).performClick();
        Vendor.waitFor(() -> text(R.id.textView4).startsWith("login: LoginAccount [uid="));

        List<String> heard = new ArrayList<String>();
        IxnoNexCommon.getInstance().logout(app, new LogoutListener() {
            public void onLogoutSuccess(LoginAccount account) {
                heard.add("out " + account.getUid());
            }

            public void onLogoutFailed() {
                heard.add("failed");
            }
        });
        Vendor.waitFor(() -> !heard.isEmpty());
        assertTrue(heard.get(0), heard.get(0).startsWith("out "));

        // The arguments are uid 42, the order id, the key "secret" and the app id; the server
        // records the fields it receives.
        XiaomiPayManager.getInstance().queryOrder(app, "42", "order1", "secret", "2882303");
        String signature = server.lastRequest("/api/biz/service/queryOrder.do").get("SIGNATURE");
        // The expected signature is HMAC-SHA1 keyed with "secret" over exactly
        // "UID=42&appId=2882303&cpOrderId=order1".
        assertEquals(hmac("HmacSHA1", "UID=42&appId=2882303&cpOrderId=order1", "secret"), signature);
    }

    @Test
    public void ystPaidBillingTellsTheServerWithItsKeyOverTls() throws Exception {
        startWith("yst");
        // 0 makes yst billing succeed. The finally block sets back 1, the default that other tests
        // expect.
        GameInterface.setBillingResult(0);
        try {
            String orderId = buy(chargePage(BaseThirdPayer.class), AMT10);
            Vendor.waitFor(() -> Boolean.TRUE.equals(server.orderPaid(orderId)));
            assertTrue(ShadowToast.showedToast("支付成功"));
            // The payment notice must have reached that endpoint over TLS.
            assertTrue(server.cameOverTls("/static/new_sdk/yishiteng.php"));
        } finally {
            GameInterface.setBillingResult(1);
        }
    }

    /**
     * Waits past any ProgressDialog the page shows while it works and returns the latest plain
     * AlertDialog, the confirm dialog.
     */
    private AlertDialog waitForConfirmDialog() throws Exception {
        Vendor.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void cyberCloudConfirmsThroughTheServerAndTheOrderStateDecides() throws Exception {
        startWith("cyber_cloud");
        Activity page = chargePage(CyberCloudPlayer.class);
        // This channel enables 50 but not 100.
        assertTrue(page.findViewById(AMT50).isEnabled());
        assertFalse(page.findViewById(AMT100).isEnabled());

        String orderId = buy(page, AMT10);
        // Confirming under the default order state makes the order fail, and the server records it
        // as unpaid.
        waitForConfirmDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Vendor.waitFor(() -> ShadowToast.showedToast("订购失败"));
        assertEquals(Boolean.FALSE, server.orderPaid(orderId));

        // With ORDER_PAID, the confirmed order comes back paid. ORDER_FAILED is restored in
        // finally for later tests.
        CyberSDK.setConfirmedOrderState(CyberSDK.ORDER_PAID);
        try {
            // Each case gets a fresh page, opened with a plain intent rather than through deposit.
            Activity paidPage = open(CyberCloudPlayer.class, new Intent(app, CyberCloudPlayer.class));
            String paidOrder = buy(paidPage, AMT10);
            waitForConfirmDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Vendor.waitFor(() -> ShadowToast.showedToast("订购成功"));
            Vendor.waitFor(() -> Boolean.TRUE.equals(server.orderPaid(paidOrder)));
        } finally {
            CyberSDK.setConfirmedOrderState(CyberSDK.ORDER_FAILED);
        }

        Activity cancelPage = open(CyberCloudPlayer.class, new Intent(app, CyberCloudPlayer.class));
        buy(cancelPage, AMT10);
        // The negative button cancels the order, which gives a toast of its own.
        waitForConfirmDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Vendor.waitFor(() -> ShadowToast.showedToast("订购失败:订单取消"));
    }

    @Test
    public void atetStartsThePaymentWithThePayPoint() throws Exception {
        startWith("atet");
        buy(chargePage(BaseThirdPayer.class), AMT10);
        // The log line carries the pay point for the 10 button and the amount 1000, which is 10 ×
        // 100.
        Vendor.waitFor(() -> logged("IXNONEX_SDK", "支付点:YOUR_ATET_PAYPOINT_10, 金额:1000, 支付点名称:10乐币"));
    }

    @Test
    public void cmccPaysOnAThreadWithTheOrderAsCpParam() throws Exception {
        startWith("cmcc");
        // The server's order id is passed as cpParam, and billing index 1 goes with the 10 amount.
        // The default result is PAY_FAIL.
        String orderId = buy(chargePage(BaseThirdPayer.class), AMT10);
        Vendor.waitFor(() -> logged("IXNONEX_SDK",
                "payResult = " + HomeSDK.PAY_FAIL + ", cpParam = " + orderId + ", billingIndex = 1"));
    }

    @Test
    public void aiyouxiOpensTheFeeScreenAndForwardsStatistics() throws Exception {
        startWith("aiyouxi");
        Activity page = chargePage(AiyouxiPayer.class);
        String orderId = buy(page, AMT10);
        // The fee screen is started from the charge page, not from the app.
        Vendor.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent fee = shadowOf(page).getNextStartedActivity();
        assertEquals(Fee.ACTION_PAY, fee.getAction());
        // The price is sent as the string "10", and the order id matches the server's.
        assertEquals("10", fee.getStringExtra("price"));
        assertEquals(orderId, fee.getStringExtra("orderId"));

        // On this channel, statistics calls log under EgameAgent, and the map is printed in its
        // toString form.
        StaticsUtils.onPause(page, Collections.singletonMap("level", "3"));
        StaticsUtils.onResume(page);
        assertTrue(logged("EgameAgent", "onPause {level=3}"));
        assertTrue(logged("EgameAgent", "onResume"));
    }

    @Test
    public void teaPaysOnlyAfterInitAndShowsTheAnswer() throws Exception {
        startWith("tea");
        // With init failing, the amount click shows the init toast at once; no order is awaited.
        PayRepacker.setInitResult(false);
        try {
            chargePage(TEAPayer.class).findViewById(AMT10).performClick();
            assertEquals("初始化失败!", ShadowToast.getTextOfLatestToast());
        } finally {
            PayRepacker.setInitResult(true);
        }
        // A new page with init succeeding takes an order, and the default pay result is failure.
        buy(open(TEAPayer.class, new Intent(app, TEAPayer.class)), AMT10);
        Vendor.waitFor(() -> ShadowToast.showedToast("支付失败"));
    }

    @Test
    public void teaPaysThroughTheRepackerOfATeaMainActivity() throws Exception {
        startWith("tea");
        PayRepacker.msInstance = null;
        TEAMainActivity main = Robolectric.buildActivity(TEAMainActivity.class).setup().get();
        // With a TEAMainActivity as main activity, deposit's intent is started from it, so the
        // intent is read from main rather than app.
        IxnoNexCommon.getInstance().setMainActivity(main);
        app.findViewById(R.id.pay_button1).performClick();
        PayRepacker.setPayResult(true);
        try {
            buy(open(TEAPayer.class, shadowOf(main).getNextStartedActivity()), AMT10);
            // A successful pay result logs the amount as 10.0.
            Vendor.waitFor(() -> logged("TEA", "onSuccess: 10.0"));
        } finally {
            PayRepacker.setPayResult(false);
        }
    }

    @Test
    public void teaLoginReachesTheListenersThroughThePayerOrTheMainActivity() throws Exception {
        startWith("tea");
        app.findViewById(R.id.login_button).performClick();
        Intent login = shadowOf(app).getNextStartedActivity();
        // Login on this channel starts TEAPayer with its login action, and opening that page
        // delivers the account to the app.
        assertEquals(TEAPayer.LOGIN_ACTION, login.getAction());
        open(TEAPayer.class, login);
        Vendor.waitFor(() -> text(R.id.textView4).startsWith("login: LoginAccount"));

        ((android.widget.TextView) app.findViewById(R.id.textView4)).setText("");
        PayRepacker.msInstance = null;
        TEAMainActivity main = Robolectric.buildActivity(TEAMainActivity.class).setup().get();
        IxnoNexCommon.getInstance().setMainActivity(main);
        // With a TEAMainActivity as main activity, login reaches the app's listener without a page
        // being opened here.
        IxnoNexCommon.getInstance().login();
        Vendor.waitFor(() -> text(R.id.textView4).startsWith("login: LoginAccount"));
    }

    /**
     * Splash subclass that records its hooks in call order. afterInit still calls super, so the
     * flow can go on to onEnterGame.
     */
    public static class Splash extends TEASplashActivity {
        final List<String> steps = new ArrayList<String>();

        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Registers the example app's info before starting the splash flow.
            registerAppInfo(MainActivity.APP_ID, MainActivity.APP_NAME, "example");
            start();
        }

        @Override
        public void afterInit() {
            steps.add("afterInit");
            super.afterInit();
        }

        @Override
        protected void onEnterGame(long elapsed) {
            steps.add("enterGame");
        }

        @Override
        protected void onInitializeFailed() {
            steps.add("failed");
        }
    }

    @Test
    public void teaSplashStartsTheGameAfterSdkAndTeaInit() throws Exception {
        startWith("tea");
        // Exit leaves a new SDK, so the init that runs is the one the splash starts.
        IxnoNexCommon.getInstance().exit(app);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Vendor.waitFor(() -> splash.steps.contains("enterGame"));
        // afterInit comes before enterGame, and "failed" never appears.
        assertEquals("[afterInit, enterGame]", splash.steps.toString());
    }

    @Test
    public void thtfDeliversAPaidTransactionToTheServerBeforeFinishing() throws Exception {
        startWith("thtf");
        // setPaid(true) makes the queue report the transaction as paid; it is reset in finally.
        TFPaymentQueue.setPaid(true);
        try {
            String orderId = buy(chargePage(BaseThirdPayer.class), AMT10);
            Vendor.waitFor(() -> Boolean.TRUE.equals(server.orderPaid(orderId)));
            Vendor.waitFor(() -> {
                // Advances the main looper's clock one second per poll, so delayed posts run
                // before the toast is checked.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return ShadowToast.showedToast("支付成功");
            });
            // Waits for a TFPayManager log line starting "notifyFinsihPayment".
            Vendor.waitFor(() -> !ShadowLog.getLogsForTag("TFPayManager").stream()
                    .filter(item -> item.msg.startsWith("notifyFinsihPayment")).findAny().isEmpty());
        } finally {
            TFPaymentQueue.setPaid(false);
        }
    }

    /** The sign-on signature: HMAC-SHA256 over the fields sorted by name, each "name=value&". */
    private static String signOnSignature(TreeMap<String, Object> fields, String secret) throws Exception {
        // Each value is URL-encoded as UTF-8 and the trailing & is kept; for {a=1, b=x y} the
        // input is "a=1&b=x+y&".
        StringBuilder signed = new StringBuilder();
        for (String key : fields.keySet()) {
            signed.append(key).append('=').append(URLEncoder.encode(String.valueOf(fields.get(key)), "utf-8")).append('&');
        }
        return hmac("HmacSHA256", signed.toString(), secret);
    }

    private Intent signOnAnswer(String secret, String openId) throws Exception {
        // A fixed long timestamp keeps the signature repeatable. The same long goes into the
        // intent extra.
        long time = 1700000000000L;
        // The signed fields equal the extras sent. The TreeMap orders them by name, e.g.
        // access_token before client_id.
        TreeMap<String, Object> fields = new TreeMap<String, Object>();
        fields.put("error", "correct");
        fields.put("access_token", "token");
        fields.put("open_id", openId);
        fields.put("client_id", "YOUR_TF_CLIENT_ID");
        fields.put("time_stamp", time);
        return new Intent().putExtra("error", "correct").putExtra("access_token", "token").putExtra("open_id", openId)
                .putExtra("client_id", "YOUR_TF_CLIENT_ID").putExtra("time_stamp", time)
                .putExtra("sig", signOnSignature(fields, secret));
    }

    /** The request the page sent to the sign-on app, checked to be signed over the fields it sends. */
    private Intent signOnRequest(TfLoginActivity page) throws Exception {
        Intent request = shadowOf(page).getNextStartedActivityForResult().intent;
        // The request must be addressed to the sign-on app's package.
        assertEquals("com.ods.sso", request.getComponent().getPackageName());
        TreeMap<String, Object> fields = new TreeMap<String, Object>();
        // Only these four extras are signed, under the configured client secret.
        for (String key : new String[] {"client_id", "client_nonce", "scope", "time_stamp"}) {
            fields.put(key, request.getExtras().get(key));
        }
        assertEquals(signOnSignature(fields, "YOUR_TF_CLIENT_SECRET"), request.getStringExtra("sig"));
        return request;
    }

    private void playSignOn(Intent answer) throws Exception {
        app.findViewById(R.id.login_button).performClick();
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(TfLoginActivity.ACTION_LOGIN, start.getAction());
        TfLoginActivity login = open(TfLoginActivity.class, start);
        // Delivers the answer as the sign-on app's OK result to the request that was just checked.
        shadowOf(login).receiveResult(signOnRequest(login), Activity.RESULT_OK, answer);
    }

    @Test
    public void thtfLoginAndSettingsSendSignedRequestsAndLoginVerifiesTheSignedAnswer() throws Exception {
        startWith("thtf");
        // An answer signed with the right secret logs in as tf-user.
        playSignOn(signOnAnswer("YOUR_TF_CLIENT_SECRET", "tf-user"));
        Vendor.waitFor(() -> text(R.id.textView4).contains("uidString=tf-user"));

        // An answer signed with another key gets the page's invalid-data toast, and the login
        // fails.
        playSignOn(signOnAnswer("not the secret", "intruder"));
        assertEquals("返回数据不合法", ShadowToast.getTextOfLatestToast());
        Vendor.waitFor(() -> text(R.id.textView4).equals("login: LOGIN_FAIL"));

        // switchAccount opens the settings action, and its request must be signed the same way.
        IxnoNexCommon.getInstance().switchAccount();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(TfLoginActivity.ACTION_SETTINGS, settings.getAction());
        signOnRequest(open(TfLoginActivity.class, settings));
    }

    @Test
    public void thtfLoginFailsAndClosesWhenTheSignOnAppIsMissing() throws Exception {
        startWith("thtf");
        // checkActivities(true) makes starting an intent with no matching activity fail, so the
        // sign-on app looks absent. It is turned off in finally.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        try {
            app.findViewById(R.id.login_button).performClick();
            TfLoginActivity login = open(TfLoginActivity.class, shadowOf(app).getNextStartedActivity());
            // The login page finishes at once, and the failure still reaches the app.
            assertTrue(login.isFinishing());
        } finally {
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        }
        Vendor.waitFor(() -> text(R.id.textView4).equals("login: LOGIN_FAIL"));
    }

    @Test
    public void unicomPurchaseTellsTheServerWhenPaid() throws Exception {
        startWith("unicom");
        // RESULT_OK makes the purchase paid. RESULT_NOT_PAID is restored for other tests.
        BillingManager.setPurchaseResult(BillingManager.RESULT_OK);
        try {
            String orderId = buy(chargePage(BaseThirdPayer.class), AMT10);
            Vendor.waitFor(() -> Boolean.TRUE.equals(server.orderPaid(orderId)));
        } finally {
            BillingManager.setPurchaseResult(BillingManager.RESULT_NOT_PAID);
        }
    }

    @Test
    public void leshengPaysAtItsPayPointAndTellsTheServerWhenPaid() throws Exception {
        startWith("lesheng");
        Activity page = chargePage(LeshengPayer.class);
        String orderId = buy(page, AMT10);
        // The page starts the pay screen for a result, carrying the pay point and the server's
        // order id.
        Intent pay = startedForResult(page);
        assertEquals("YOUR_LESHENG_PAYPOINT_10", pay.getStringExtra("payPoint"));
        assertEquals(orderId, pay.getStringExtra("orderId"));

        // A cancelled result leaves the order unpaid, checked right away. An OK result with a
        // trade number then marks it paid.
        shadowOf(page).receiveResult(pay, Activity.RESULT_CANCELED, null);
        assertEquals(Boolean.FALSE, server.orderPaid(orderId));
        shadowOf(page).receiveResult(pay, Activity.RESULT_OK, new Intent().putExtra("trade_no", "ls-1"));
        Vendor.waitFor(() -> Boolean.TRUE.equals(server.orderPaid(orderId)));
    }

    @Test
    public void aliyunPaysItsLocalOrderThroughTheCoinGatewayAndReportsEnterAndExit() throws Exception {
        startWith("alipaysdk");
        // The click is not passed through buy(); the test waits for the coin gateway request
        // instead.
        chargePage(AliyunPayer.class).findViewById(AMT10).performClick();
        Vendor.waitFor(() -> server.lastRequest("/coin/applyConsume.action") != null);
        // Amount 10 is sent as "1000", which is 10 × 100, together with the configured app id.
        assertEquals("1000", server.lastRequest("/coin/applyConsume.action").get("amount"));
        assertEquals("YOUR_ALI_APP_ID", server.lastRequest("/coin/applyConsume.action").get("app_str_id"));

        // On this channel both entering and leaving the game log under TBSUtils.
        StaticsUtils.onEnterGame();
        StaticsUtils.onExitGame();
        assertTrue(logged("TBSUtils", "enter"));
        assertTrue(logged("TBSUtils", "leave"));
    }
}
