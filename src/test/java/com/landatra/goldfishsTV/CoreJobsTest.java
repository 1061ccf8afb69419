/*
 * Robolectric tests of the SDK's core jobs on the yst channel. Each test starts the example app
 * through ChannelTest.startWith and then reads the outcome from the app's text views, toasts, logs
 * or the server's recorded state. One server object serves the whole JVM and is reset for each
 * test. Balances are keyed by device id, so a test seeds one with setBalance before acting. Tests
 * that change PayChannel or replace the SDK set yst back themselves, because the static config and
 * the singleton outlive the test.
 */
package com.landatra.goldfishsTV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.ixnonex.tvpay.ConfigHelper;
import com.ixnonex.tvpay.IxnoNexCommon;
import com.ixnonex.tvpay.TvPayListener;
import com.ixnonex.tvpay.Vendor;
import com.ixnonex.tvpay.activity.AlipaySelAmountActivity;
import com.ixnonex.tvpay.activity.AlipayWebviewActivity;
import com.ixnonex.tvpay.activity.BaseThirdPayer;
import com.ixnonex.tvpay.activity.CardPaymentActivity;
import com.ixnonex.tvpay.activity.TfReciver;
import com.ixnonex.tvpay.models.LoginAccount;
import com.ixnonex.tvpay.thirds.StaticsUtils;
import com.ixnonex.tvpay.utils.Device;
import com.ixnonex.tvpay.utils.MD5Tool;
import com.ixvevio.pay.XMXPayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's own jobs, driven from the example app against the vendor-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest extends ChannelTest {

    /**
     * Every test begins with an app whose SDK init has already succeeded on yst.
     */
    @Before
    public void startApp() throws Exception {
        startWith("yst");
    }

    /**
     * The server keys balances by this id, so tests read and seed them through it.
     */
    private String deviceId() {
        return Device.getDeviceId(app);
    }

    @Test
    public void initReportsTheDeviceAndItsBalance() {
        assertEquals("init: success", text(R.id.textView1));
        // A new device starts at zero, which the app shows as 0.0.
        assertEquals("balance: 0.0", text(R.id.textView2));
        assertEquals(BigDecimal.ZERO, server.balance(deviceId()));
    }

    @Test
    public void initFailsWhenTheServerRefusesTheAppOrSendsNoBalance() throws Exception {
        // Exit first, so the next init runs on a new, uninitialized SDK instead of the one
        // startWith set up.
        IxnoNexCommon.getInstance().exit(app);
        List<String> calls = new ArrayList<String>();
        IxnoNexCommon sdk = IxnoNexCommon.getInstance();
        // Recorder writes each callback as a word, so the whole-list assertion checks that init
        // failed and that nothing else was reported, such as a balance update.
        sdk.registerSDKListener(new Recorder(calls));
        // The server refuses app id 0.
        sdk.init(0, "no app", IxnoNexCommon.PROD_ENV, "example", app);
        Vendor.waitFor(() -> !calls.isEmpty());
        assertEquals("[initFailed]", calls.toString());

        // A report answered without a balance is no success either.
        IxnoNexCommon.getInstance().exit(app);
        calls.clear();
        // A null balance makes the server answer the device report without a balance.
        server.setBalance(deviceId(), null);
        sdk = IxnoNexCommon.getInstance();
        sdk.registerSDKListener(new Recorder(calls));
        sdk.init(MainActivity.APP_ID, MainActivity.APP_NAME, IxnoNexCommon.PROD_ENV, "example", app);
        Vendor.waitFor(() -> !calls.isEmpty());
        assertEquals("[initFailed]", calls.toString());
    }

    @Test
    public void initWithAnUnknownPayChannelCallsNothingBack() throws Exception {
        IxnoNexCommon.getInstance().exit(app);
        // The channel is cached in a static field. It is reset here so the unknown value set next
        // is the one init sees.
        Field cached = ConfigHelper.class.getDeclaredField("payChannel");
        cached.setAccessible(true);
        cached.set(null, null);
        Vendor.metaData().putString("PayChannel", "nowhere");
        List<String> calls = new ArrayList<String>();
        IxnoNexCommon sdk = IxnoNexCommon.getInstance();
        sdk.registerSDKListener(new Recorder(calls));
        sdk.init(MainActivity.APP_ID, MainActivity.APP_NAME, IxnoNexCommon.PROD_ENV, "example", app);
        // No callback is expected, so there is nothing to wait for. A fixed sleep followed by a
        // looper idle gives any background reply time to be posted and run before the test checks
        // that none came.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(calls.isEmpty());
        // Init neither succeeds nor reports failure, so the status stays false.
        assertFalse(sdk.getSDKInitStatus());
        // Restores yst. hasAccountSystem is called for its effect of picking up the channel again,
        // as ChannelTest does.
        Vendor.metaData().putString("PayChannel", "yst");
        ConfigHelper.hasAccountSystem(app);
    }

    @Test
    public void payTakesCoinsOnlyWhenTheBalanceHoldsThem() throws Exception {
        // A balance of 15 covers one pay of 10, leaving 5, but not a second.
        server.setBalance(deviceId(), new BigDecimal(15));
        app.findViewById(R.id.pay_button2).performClick();
        Vendor.waitFor(() -> text(R.id.textView3).startsWith("pay"));
        assertEquals("pay 10: success", text(R.id.textView3));
        assertEquals("balance: 5.0", text(R.id.textView2));

        app.findViewById(R.id.pay_button2).performClick();
        Vendor.waitFor(() -> text(R.id.textView3).contains("failed"));
        // The refused pay reports the SDK's insufficient-balance code, and the server balance
        // stays at 5.
        assertEquals("pay 10: failed, code " + IxnoNexCommon.payErrorInsufficientBalance, text(R.id.textView3));
        assertEquals(new BigDecimal(5), server.balance(deviceId()));
    }

    @Test
    public void payWithoutCustomDataIsAcceptedAsSigned() throws Exception {
        server.setBalance(deviceId(), new BigDecimal(40));
        // With null custom data the order is still signed and charged: 40 - 2 = 38.
        IxnoNexCommon.getInstance().pay(new BigDecimal(2), "gf-order-0002", null);
        Vendor.waitFor(() -> text(R.id.textView3).startsWith("pay"));
        assertEquals("pay 2: success", text(R.id.textView3));
        assertEquals(new BigDecimal(38), server.balance(deviceId()));
    }

    @Test
    public void syncBalanceShowsTheServersBalance() throws Exception {
        server.setBalance(deviceId(), new BigDecimal(55));
        app.findViewById(R.id.button1).performClick();
        // The wait itself is the assertion: it fails with "timed out" if the text never becomes
        // 55.0.
        Vendor.waitFor(() -> text(R.id.textView2).equals("balance: 55.0"));
    }

    @Test
    public void depositOpensTheChargePageOnceAndAClickTakesAnOrderForTheChannel() throws Exception {
        // Two quick clicks open only one charge page; the second getNextStartedActivity returning
        // null shows no second intent was started.
        app.findViewById(R.id.pay_button1).performClick();
        app.findViewById(R.id.pay_button1).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(BaseThirdPayer.class.getName(), opened.getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());

        // The page is built from the captured intent and given window focus, as ChannelTest.open
        // does, before the amount is clicked.
        ActivityController<BaseThirdPayer> page = Robolectric.buildActivity(BaseThirdPayer.class, opened).setup();
        page.windowFocusChanged(true);
        page.get().findViewById(com.ixnonex.tvpay.R.id.youjoytvpay_btn_alipay_amt10).performClick();
        // YST's billing stand-in answers "cancelled" unless a test says otherwise.
        Vendor.waitFor(() -> "取消支付".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void exitRunsTheManagersExitAndLeavesAFreshSdk() {
        IxnoNexCommon before = IxnoNexCommon.getInstance();
        app.findViewById(R.id.exit_button).performClick();
        assertTrue(app.isFinishing());
        IxnoNexCommon after = IxnoNexCommon.getInstance();
        // Exit drops the singleton, so getInstance afterwards makes a new SDK that is not
        // initialized.
        assertNotSame(before, after);
        assertFalse(after.getSDKInitStatus());
    }

    @Test
    public void cardDepositChecksTheFormThenPostsItAndCreditsTheBalance() throws Exception {
        // The form is checked in order, card number first and then password. Neither failing check
        // reaches the server, so the balance stays zero.
        CardPaymentActivity card = Robolectric.buildActivity(CardPaymentActivity.class).setup().get();
        card.findViewById(com.ixnonex.tvpay.R.id.youjoytvpay_btn_cardpay_deposit).performClick();
        assertEquals("请输入卡号", ShadowToast.getTextOfLatestToast());
        ((EditText) card.findViewById(com.ixnonex.tvpay.R.id.youjoytvpay_edit_cardno)).setText("1234567890");
        card.findViewById(com.ixnonex.tvpay.R.id.youjoytvpay_btn_cardpay_deposit).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertEquals(BigDecimal.ZERO, server.balance(deviceId()));

        ((EditText) card.findViewById(com.ixnonex.tvpay.R.id.youjoytvpay_edit_cardpass)).setText("0000");
        // With both fields filled, the card is posted and the server credits 100, which reaches
        // the app's balance text through onBalanceUpdated.
        card.findViewById(com.ixnonex.tvpay.R.id.youjoytvpay_btn_cardpay_deposit).performClick();
        Vendor.waitFor(() -> text(R.id.textView2).equals("balance: 100.0"));
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alipayAmountOpensTheWebPageWithASignedUrl() {
        ActivityController<AlipaySelAmountActivity> page = Robolectric.buildActivity(AlipaySelAmountActivity.class).setup();
        page.windowFocusChanged(true);
        // The amount click starts AlipayWebviewActivity with the whole URL in the alipay_url
        // extra.
        page.get().findViewById(com.ixnonex.tvpay.R.id.youjoytvpay_btn_alipay_amt10).performClick();
        Intent web = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(AlipayWebviewActivity.class.getName(), web.getComponent().getClassName());
        String url = web.getStringExtra("alipay_url");
        String did = deviceId();
        // The expected token is the lowercase MD5 of device id, app id, pay type and SDK token
        // joined together, e.g. did + "10001" + "p1" + token.
        String token = MD5Tool.getMD5Encoding(did + MainActivity.APP_ID + "p1" + IxnoNexCommon.getInstance().getToken());
        // The rand value differs per call, so only the prefix up to "rand=" and the token suffix
        // are compared.
        assertTrue(url, url.startsWith("http://api.paysdk.example/frontend/index_alipay.php?did=" + did
                + "&appid=" + MainActivity.APP_ID + "&ptype=p1&rand="));
        assertTrue(url, url.endsWith("&token=" + token));
    }

    @Test
    public void logoutBroadcastClearsTheLogin() throws Exception {
        // A login is planted through reflection so the logout broadcast has an account to clear.
        Field login = IxnoNexCommon.class.getDeclaredField("mLoginAccount");
        login.setAccessible(true);
        login.set(IxnoNexCommon.getInstance(), new LoginAccount("someone", null, true));
        // Status "exit" on this broadcast action is what logs the account out.
        Intent logout = new Intent("com.thtf.AIOS.SSO.login_change_broad").putExtra("status", "exit");
        new TfReciver().onReceive(app, logout);
        // The field is polled rather than checked once, since the clearing may come through work
        // run on the looper.
        Vendor.waitFor(() -> {
            try {
                return login.get(IxnoNexCommon.getInstance()) == null;
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    public void statisticsGoToTheChannelsManagerAndAccountsAnswerPerChannel() {
        // After each channel switch, hasAccountSystem is called so the new channel is picked up.
        // Its result is asserted where account support is the point.
        Vendor.metaData().putString("PayChannel", "aiyouxi");
        assertFalse(ConfigHelper.hasAccountSystem(app));
        // On aiyouxi, statistics events are forwarded and logged under EgameAgent.
        StaticsUtils.onEvent(app, "level_up");
        assertEquals("onEvent level_up", ShadowLog.getLogsForTag("EgameAgent").get(0).msg);

        Vendor.metaData().putString("PayChannel", "alipaysdk");
        ConfigHelper.hasAccountSystem(app);
        // On alipaysdk, entering the game is logged under TBSUtils.
        StaticsUtils.onEnterGame();
        assertEquals("enter", ShadowLog.getLogsForTag("TBSUtils").get(0).msg);

        Vendor.metaData().putString("PayChannel", "yst");
        ConfigHelper.hasAccountSystem(app);
        // On yst, exitGame logs nothing, so TBSUtils still holds only the single entry from above.
        StaticsUtils.onExitGame();
        assertEquals(1, ShadowLog.getLogsForTag("TBSUtils").size());

        Vendor.metaData().putString("PayChannel", "xiaomi");
        // Of the channels checked here, only xiaomi reports an account system.
        assertTrue(ConfigHelper.hasAccountSystem(app));
        Vendor.metaData().putString("PayChannel", "atet");
        assertFalse(ConfigHelper.hasAccountSystem(app));
        Vendor.metaData().putString("PayChannel", "alipay");
        assertFalse(ConfigHelper.hasAccountSystem(app));
        Vendor.metaData().putString("PayChannel", "yst");
        ConfigHelper.hasAccountSystem(app);
    }

    @Test
    public void xmxPageShowsItsWebViewAndClosesWhenThePageSaysBack() throws Exception {
        // Only the notify_url extra is supplied.
        Intent intent = new Intent().putExtra("notify_url", "http://pay.example/xmx");
        XMXPayActivity page = Robolectric.buildActivity(XMXPayActivity.class, intent).setup().get();
        assertTrue(XMXPayActivity.getWebView(page).isShown());
        // Calls the JS bridge as the page would. The close is posted, so the main looper is idled
        // before the check.
        page.new JsBridge().back();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        // Closing runs XMXPayManager.notifyWebOver, whose onExitPay shows up in the example app's
        // pay text.
        assertEquals("charge page closed", text(R.id.textView3));
    }

    /**
     * Listener that appends one short word per callback to the shared list, in call order, so the
     * init tests can compare the whole list.
     */
    static class Recorder implements TvPayListener {
        final List<String> calls;

        Recorder(List<String> calls) {
            this.calls = calls;
        }

        public void onSDKInitSuccess() {
            calls.add("initSuccess");
        }

        public void onSDKInitFailed() {
            calls.add("initFailed");
        }

        public void onPayResult(Boolean ok, int code, String amount, String orderId, String queryId) {
            calls.add("pay " + ok + " " + code);
        }

        public void onExitPay() {
            calls.add("exitPay");
        }

        public void onBalanceUpdated(BigDecimal balance) {
            calls.add("balance " + balance);
        }
    }
}
