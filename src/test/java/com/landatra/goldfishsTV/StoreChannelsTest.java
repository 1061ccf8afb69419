/*
 * Tests each payment channel that hands the order to a store app, under Robolectric. Each test
 * picks the channel with startWith, opens its charge page and buys 10. It then checks the intent
 * the page started: its action or component, the order id taken from server.lastOrderId(), and any
 * signature, recomputed here with MD5Tool in the same field order. Finally it plays the store
 * app's answer back as an activity result, a broadcast or a new intent, and checks the toast the
 * page shows.
 */
package com.landatra.goldfishsTV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;

import com.hiveview.devicesinfo.devices.DeviceFactory;
import com.ixnonex.tvpay.Vendor;
import com.ixnonex.tvpay.activity.BaseThirdPayer;
import com.ixnonex.tvpay.activity.DomyPayer;
import com.ixnonex.tvpay.activity.KukaiPayer;
import com.ixnonex.tvpay.activity.LetvPayer;
import com.ixnonex.tvpay.activity.OttPayer;
import com.ixnonex.tvpay.activity.SafaPayer;
import com.ixnonex.tvpay.activity.UnionPayer;
import com.ixnonex.tvpay.thirds.DomyDevice;
import com.ixnonex.tvpay.utils.MD5Tool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Each channel that hands the order to a store app. The app is not here: its started intent is
 * checked and the test plays its answer.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreChannelsTest extends ChannelTest {
    /**
     * The 10-unit amount button from the library's resources; buy and performClick both use it.
     */
    static final int AMT10 = com.ixnonex.tvpay.R.id.youjoytvpay_btn_alipay_amt10;

    /** Buys 10 on the page and answers the payment app's started-for-result intent. */
    private Intent payApp(Activity page) throws Exception {
        // Callers pass the returned intent back to receiveResult, so the page matches the answer
        // to the request it made.
        buy(page, AMT10);
        return startedForResult(page);
    }

    @Test
    public void domyPaysWithASignedTokenAndShowsTheCashResult() throws Exception {
        startWith("domy");
        Activity page = chargePage(DomyPayer.class);
        Intent pay = payApp(page);
        String orderId = server.lastOrderId();
        assertEquals("com.hiveview.pay.cashpay", pay.getAction());
        // The order id goes to the store app wrapped in JSON under out_trade_no.
        String appendAttr = "{\"out_trade_no\":\"" + orderId + "\"}";
        assertEquals(appendAttr, pay.getStringExtra("appendAttr"));
        // The token is the MD5 of the fields in alphabetical order (appendAttr, cashAmt,
        // chargingDuration, partnerId), joined as key=value with &, with the partner key appended
        // with no separator; the amount 10 appears as 10.0.
        assertEquals(MD5Tool.getMD5Encoding("appendAttr=" + appendAttr
                + "&cashAmt=10.0&chargingDuration=-1&partnerId=YOUR_PARTNER_ID" + "YOUR_PARTNER_KEY"),
                pay.getStringExtra("token"));

        // Code N000000 in payCashResult gives the success toast, and E000001 gives the failure
        // toast.
        shadowOf(page).receiveResult(pay, Activity.RESULT_OK, new Intent().putExtra("payCashResult", "{\"code\":\"N000000\"}"));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        shadowOf(page).receiveResult(pay, Activity.RESULT_OK, new Intent().putExtra("payCashResult", "{\"code\":\"E000001\"}"));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void domyDeviceCodeComesFromTheDeviceThenFromStoreAndAFailureIsReported() throws Exception {
        // Each answer lands here, either a device code or the word failed, so one list records the
        // order of the answers.
        List<String> codes = new ArrayList<String>();
        DomyDevice.DeviceCodeListener listener = new DomyDevice.DeviceCodeListener() {
            public void onGetDeviceCode(String deviceCode) {
                codes.add(deviceCode);
            }

            public void onGetDeviceCodeFailed() {
                codes.add("failed");
            }
        };
        // A box the library does not know, with no device-info provider either.
        DeviceFactory.setKnownBox(false);
        // The finally block restores the known box, so the later calls in this test run on a known
        // box.
        try {
            new DomyDevice().getDeviceCode(org.robolectric.RuntimeEnvironment.getApplication(), listener);
            // The listener is called asynchronously, so the test waits for the first answer before
            // checking it.
            Vendor.waitFor(() -> codes.size() == 1);
            assertEquals("failed", codes.remove(0));
        } finally {
            DeviceFactory.setKnownBox(true);
        }
        new DomyDevice().getDeviceCode(org.robolectric.RuntimeEnvironment.getApplication(), listener);
        Vendor.waitFor(() -> codes.size() == 1);
        // No wait follows this second call, so its answer must arrive synchronously; it must also
        // be the same 16-character code as the first.
        new DomyDevice().getDeviceCode(org.robolectric.RuntimeEnvironment.getApplication(), listener);
        assertEquals(2, codes.size());
        assertEquals(16, codes.get(0).length());
        assertEquals(codes.get(0), codes.get(1));
    }

    @Test
    public void hisenseOpensTheMarketWithoutItsAppAndPaysThroughItOnceInstalled() throws Exception {
        startWith("hisense");
        Activity page = chargePage(BaseThirdPayer.class);
        // With the payment app not installed, the click opens its market page, and lastOrderId
        // stays null because no order is placed.
        page.findViewById(AMT10).performClick();
        assertEquals("himarket://details?id=com.hisense.hitv.payment",
                shadowOf(page).getNextStartedActivity().getDataString());
        assertNull(server.lastOrderId());

        PackageInfo hisense = new PackageInfo();
        hisense.packageName = "com.hisense.hitv.payment";
        hisense.applicationInfo = new ApplicationInfo();
        hisense.applicationInfo.packageName = hisense.packageName;
        shadowOf(page.getPackageManager()).installPackage(hisense);
        // The pay intent is read from a page opened after the package is installed.
        Activity installed = open(BaseThirdPayer.class, new Intent(app, BaseThirdPayer.class));
        Intent pay = payApp(installed);
        assertEquals("com.hisense.hitv.payment.QC", pay.getAction());
        // paymentMD5Key is the MD5 of the app's package name followed by the key, with nothing
        // between them.
        assertEquals(MD5Tool.getMD5Encoding(app.getPackageName() + "YOUR_HISENSE_MD5KEY"), pay.getStringExtra("paymentMD5Key"));
        assertEquals(server.lastOrderId(), pay.getStringExtra("tradeNum"));

        // TRADE_SUCCESS and WAIT_BUYER_PAY each give their own toast text.
        shadowOf(installed).receiveResult(pay, Activity.RESULT_OK, new Intent().putExtra("payResult", "TRADE_SUCCESS"));
        assertEquals("用户支付成功", ShadowToast.getTextOfLatestToast());
        shadowOf(installed).receiveResult(pay, Activity.RESULT_OK, new Intent().putExtra("payResult", "WAIT_BUYER_PAY"));
        assertEquals("等待用户支付完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nineCityOpensThePaymentWindowAndHearsItsResultUntilThePageCloses() throws Exception {
        startWith("nine_city");
        Activity page = chargePage(BaseThirdPayer.class);
        buy(page, AMT10);
        // The payment window is started later and not for a result, so the test polls until a
        // started activity appears.
        Vendor.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent window = shadowOf(page).getNextStartedActivity();
        assertEquals("com.example.payment.activity.PaymentWindowActivity", window.getAction());
        assertEquals(server.lastOrderId(), window.getStringExtra("partnerOrderId"));
        assertEquals("100", window.getStringExtra("productId"));

        // The result comes back as a broadcast with action GET_RESULT_CODE_TRUE, carrying boolean
        // true, the partner id and the product id.
        Intent result = new Intent("GET_RESULT_CODE_TRUE").putExtra("boolean", true)
                .putExtra("partnerId", "100019").putExtra("productId", "100");
        page.sendBroadcast(result);
        Vendor.waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));

        // Back closes the page. The toast is then cleared and the same broadcast sent again, and
        // the main looper is idled so any pending handling runs. No toast afterwards shows the
        // receiver stopped listening once the page closed.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowToast.reset();
        page.sendBroadcast(result);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ottStartsTheGameCentreWithASignedRequest() throws Exception {
        startWith("ott");
        Intent center = payApp(chargePage(OttPayer.class));
        String orderId = server.lastOrderId();
        assertEquals("com.jxmfkj.gamecenter.aidl.MainActivity", center.getComponent().getClassName());
        // For a purchase of 10, the extra money holds 100.
        assertEquals(100, center.getIntExtra("money", 0));
        String description = "充值10乐币";
        // spSignature is the MD5 of SP id, app id, description, order id, an empty string, 100,
        // the notify URL and the SP key, joined with no separators.
        assertEquals(MD5Tool.getMD5Encoding("SP_ID_PLACEHOLDER" + "YOUR_OTT_APP_ID" + description + orderId + "" + 100
                + "http://pay.example/static/new_sdk/dxott.php" + "SP_KEY_PLACEHOLDER"), center.getStringExtra("spSignature"));
    }

    @Test
    public void letvHandsTheOrderToItsAppWithTheAppKey() throws Exception {
        startWith("letv");
        Intent pay = payApp(chargePage(LetvPayer.class));
        assertEquals("YOUR_LETV_APP_KEY", pay.getStringExtra("appKey"));
        assertEquals(server.lastOrderId(), pay.getStringExtra("orderId"));
    }

    @Test
    public void kukaiHandsTheOrderToItsAppWithTheAppId() throws Exception {
        startWith("kukai");
        Intent pay = payApp(chargePage(KukaiPayer.class));
        assertEquals("YOUR_KUKAI_APP_ID", pay.getStringExtra("appId"));
        // The amount travels as the string 10.0, not as a number.
        assertEquals("10.0", pay.getStringExtra("amount"));
    }

    @Test
    public void safaSignsTheOrderAndShowsTheAppsAnswer() throws Exception {
        startWith("safa");
        Activity page = chargePage(SafaPayer.class);
        Intent pay = payApp(page);
        // sign is the MD5 of the order id followed by the secret.
        assertEquals(MD5Tool.getMD5Encoding(server.lastOrderId() + "YOUR_SHAFA_SECRET"), pay.getStringExtra("sign"));
        // RESULT_OK with an empty intent counts as success.
        shadowOf(page).receiveResult(pay, Activity.RESULT_OK, new Intent());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // RESULT_CANCELED with null data must not fail and gives the failure toast.
        shadowOf(page).receiveResult(pay, Activity.RESULT_CANCELED, null);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unionShowsTheResultThatComesBackAsANewIntent() throws Exception {
        startWith("union");
        Activity page = chargePage(UnionPayer.class);
        payApp(page);
        // The result reaches a separately built UnionPayer through newIntent, not through an
        // activity result.
        ActivityController<UnionPayer> controller = Robolectric.buildActivity(UnionPayer.class,
                new Intent(app, UnionPayer.class)).setup();
        // rechargeResult 00 gives the success toast and 01 gives 未支付成功.
        controller.newIntent(new Intent().putExtra("payResultXml",
                "<result><rechargeResult>00</rechargeResult><orderNum>1</orderNum></result>"));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        controller.newIntent(new Intent().putExtra("payResultXml",
                "<result><rechargeResult>01</rechargeResult></result>"));
        assertEquals("未支付成功", ShadowToast.getTextOfLatestToast());
        // The paid record is looked up by the server's last order id, not by the orderNum in the
        // XML.
        assertTrue(server.orderPaid(server.lastOrderId()) != null);
    }
}
