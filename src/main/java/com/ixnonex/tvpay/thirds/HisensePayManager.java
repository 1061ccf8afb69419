/*
 * Connects the payment flow to an external payment app, identified by HISENSE_PKG, through a
 * single shared PayManager instance. pay first checks that the app is installed, then has doPay
 * build the launch intent and starts it for a result. If the app is missing, or no activity
 * answers the intent, jumpDownload opens a store page instead. onActivityResult turns the returned
 * payResult string into a PayResultCode through parseResult and shows a matching toast.
 * queryResult reads the same result from the app's content provider on a background thread and
 * uses the same hints.
 */
package com.ixnonex.tvpay.thirds;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ixnonex.tvpay.ConfigHelper;
import com.ixnonex.tvpay.ConfigurationChecker;
import com.ixnonex.tvpay.Constants;
import com.ixnonex.tvpay.PayListener;
import com.ixnonex.tvpay.PayManager;
import com.ixnonex.tvpay.IxnoNexCommon;
import com.ixnonex.tvpay.activity.BaseThirdPayer;
import com.ixnonex.tvpay.helperclass.UIUtils;
import com.ixnonex.tvpay.models.Order;

import java.math.BigDecimal;
import java.security.MessageDigest;

public class HisensePayManager extends PayManager {
    private static final String TAG = "HisensePayManager";
    private static final boolean LOG_DEBUG = false;
    private static final boolean PAY_DEBUG = Constants.DEBUG;

    private static final String HISENSE_PKG = "com.hisense.hitv.payment";
    private static final String CHANNEL_ALIPAY = "1";
    private static final String CHANNEL_WEICHAT = "2";

    private static final String HINT_PAY_WAIT = "等待用户支付完成";
    private static final String HINT_PAY_FAIL_OR_OTHER = "用户未完成支付";
    private static final String HINT_PAY_SUCCESS = "用户支付成功";

    /**
     * Created on the first getInstance call and shared by every caller afterwards.
     */
    private static HisensePayManager sInstance = null;

    private HisensePayManager() {
    }

    public static HisensePayManager getInstance() {
        if (sInstance == null) {
            sInstance = new HisensePayManager();
        }
        return sInstance;
    }

    @Override
    protected Class<? extends Activity> getChargePage() {
        return BaseThirdPayer.class;
    }

    @Override
    public Intent doPay(Activity activity, Order order) {
        // The app name, configured app id and caller package name together identify this client to
        // the payment app.
        String appName = IxnoNexCommon.getInstance().getAppName();

        ConfigurationChecker cc = ConfigHelper.getConfigurationChecker();
        String appId = cc.getAppId();
        String packageName = activity.getPackageName();

        Intent intent = new Intent();
        intent.setAction("com.hisense.hitv.payment.QC");
        intent.putExtra("appName", appName);
        intent.putExtra("packageName", packageName);
        // The key is the lowercase hex MD5 of the package name followed directly by the app id, so
        // "com.a.b" and "123" hash the string "com.a.b123"; it is null if hashing fails.
        intent.putExtra("paymentMD5Key", MD5(packageName + appId));
        // The trade number is simply the order id, since bulidServerMessage returns order.orderId.
        intent.putExtra("tradeNum", bulidServerMessage(activity, order));

        // The debug product price is sent only when Constants.DEBUG and useDebugPrice() are both
        // true; otherwise the real order amount is used.
        if (PAY_DEBUG && useDebugPrice()) {
            intent.putExtra("goodsPrice", order.debugProductItem.price);
        } else {
            intent.putExtra("goodsPrice", order.amount);
        }
        intent.putExtra("goodsName", "乐币");
        String aliPayAccount = getMetaData(activity, "HISENSE_ALIPAY_ACCOUNT");
        Log.d(TAG, "HISENSE_ALIPAY_ACCOUNT " + aliPayAccount);
        intent.putExtra("alipayUserAmount", "wwww.www.www");
        intent.putExtra("notifyUrl", "http://pay.vendor.example/static/new_sdk/hisense.php");
        intent.getExtras().toString();
        return intent;
    }

    @Override
    public void pay(Activity activity, Order order, PayListener listener) {
        String aliPayAccount = getMetaData(activity, "HISENSE_ALIPAY_ACCOUNT");
        Log.d(TAG, "HISENSE_ALIPAY_ACCOUNT " + aliPayAccount);
        if (checkPackageInfo(activity, HISENSE_PKG)) {
            Intent intent = doPay(activity, order);
            try {
                // The request code is 1, but onActivityResult does not check requestCode, so any
                // result delivered there is treated as a payment result.
                activity.startActivityForResult(intent, 1);
            } catch (ActivityNotFoundException e) {
                Log.e("TAG", "出现异常版本过低，进入市场升级");
                jumpDownload(activity, HISENSE_PKG);
            }
        } else {
            jumpDownload(activity, HISENSE_PKG);
        }
    }

    @Override
    public boolean prePay(Activity activity) {
        boolean rslt = true;
        boolean installed = checkPackageInfo(activity, HISENSE_PKG);
        if (!installed) {
            jumpDownload(activity, HISENSE_PKG);
            rslt = false;
        }
        return rslt;
    }

    /**
     * Tries the himarket: store link first, then the generic market: link; only if both fail to
     * start does the user get a long toast.
     */
    private void jumpDownload(Activity activity, String p) {
        try {
            Intent it = new Intent("android.intent.action.VIEW");
            Uri uri = Uri.parse("himarket://details?id=" + p);
            it.setData(uri);
            activity.startActivity(it);
        } catch (Exception e) {
            Log.e(TAG, "Cannot open activity, no app can handle 'himarket://details?'");
            try {
                Intent it = new Intent("android.intent.action.VIEW");
                Uri uri = Uri.parse("market://details?id=" + p);
                it.setData(uri);
                activity.startActivity(it);
            } catch (Exception e2) {
                Log.e(TAG, "Cannot open activity, no app can handle 'market://details?'");
                Toast.makeText(activity, "缺少支付环境并且无法下载,无法完成支付", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, including a user cancel, shows the not-completed hint.
        if (resultCode == Activity.RESULT_OK) {

            String resultFlag = data.getStringExtra("payResult");
            String platformId = data.getStringExtra("platformId");
            data.getStringExtra("trade_no");

            // The flag is matched case-insensitively, so "trade_success" maps to TRADE_SUCCESS and
            // then SUCCESS; an unknown or null flag maps to ERROR and then FAILED.
            PayResult rslt = parseResult(resultFlag);
            if (rslt.resultCode == PayResultCode.WAIT) {
                Toast.makeText(activity, HINT_PAY_WAIT, Toast.LENGTH_LONG).show();
            } else if (rslt.resultCode == PayResultCode.SUCCESS) {
                Toast.makeText(activity, HINT_PAY_SUCCESS, Toast.LENGTH_LONG).show();
            } else if (CHANNEL_WEICHAT.equals(platformId) && PayResult.NOTPAY.equals(resultFlag)) {
                Toast.makeText(activity, HINT_PAY_FAIL_OR_OTHER, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, HINT_PAY_FAIL_OR_OTHER, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(activity, HINT_PAY_FAIL_OR_OTHER, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs the query off the UI thread while a progress dialog is shown, then dismisses it and
     * toasts the outcome on the UI thread.
     */
    private void queryResult(Activity a, final String tradeNo, final String paymentMD5, final String platformId) {
        AsyncTask<Void, Void, PayResultCode> task = new AsyncTask<Void, Void, PayResultCode>() {
            ProgressDialog dialog;

            @Override
            protected void onPreExecute() {
                dialog = UIUtils.createDialog(a, "正在查询结果");
                dialog.show();
            }

            @Override
            protected PayResultCode doInBackground(Void... params) {
                PayResultCode rslt = null;
                String payResultString = null;
                try {
                    Uri uri = Uri.parse("content://com.hisense.hitv.payment/result");
                    // The content resolver and package name come from the main activity held by
                    // IxnoNexCommon, not from the activity passed in.
                    Activity activity = IxnoNexCommon.getInstance().getMainActivity();
                    ContentResolver resolver = activity.getApplicationContext().getContentResolver();
                    String selection = "trade_no=? and package_name=? and paymentMD5Key=? and platformId=?";
                    String[] selectionArgs = new String[]{tradeNo,
                            activity.getPackageName(), paymentMD5, platformId};
                    Cursor cursor = resolver.query(uri, null, selection, selectionArgs, null);
                    // Only the first row's payresult column is read; if no row comes back,
                    // payResultString stays null and parses to ERROR, which means FAILED.
                    if (cursor != null && !cursor.isClosed()) {
                        while (cursor.moveToNext()) {
                            payResultString = cursor.getString(cursor
                                    .getColumnIndex("payresult"));
                            cursor.close();
                            cursor = null;
                            break;
                        }
                    }
                    PayResult result = parseResult(payResultString);
                    rslt = result.resultCode;
                } catch (Exception e) {
                    rslt = PayResultCode.FAILED;
                }
                return rslt;
            }

            @Override
            protected void onPostExecute(PayResultCode result) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Only SUCCESS and WAIT get their own hints; FAILED and every other value fall to
                // the not-completed hint.
                switch (result) {
                    case SUCCESS:
                        Toast.makeText(a, HINT_PAY_SUCCESS, Toast.LENGTH_LONG).show();
                        break;
                    case WAIT:
                        Toast.makeText(a, HINT_PAY_WAIT, Toast.LENGTH_LONG).show();
                        break;
                    default:
                        Toast.makeText(a, HINT_PAY_FAIL_OR_OTHER, Toast.LENGTH_LONG).show();
                        break;
                }
            }
        };
        task.execute();
    }

    /**
     * Collapses the many provider status strings into three outcomes that the UI acts on.
     */
    enum PayResultCode {
        SUCCESS, FAILED, WAIT
    }

    /**
     * Entries declared without an argument use the no-argument constructor and become FAILED, so
     * only TRADE_SUCCESS, TRADE_FINISHED and SUCCESS count as success and only WAIT_BUYER_PAY as
     * waiting.
     */
    enum PayResult {
        TRADE_SUCCESS(PayResultCode.SUCCESS),
        TRADE_FINISHED(PayResultCode.SUCCESS),
        WAIT_BUYER_PAY(PayResultCode.WAIT),
        INVALID_PARAMETER,
        TRADE_NOT_EXIST,
        TRADE_CLOSED,
        NOTPAY,
        TRADE_PENDING,
        ERROR,
        SUCCESS(PayResultCode.SUCCESS);

        PayResultCode resultCode;

        PayResult(PayResultCode resultCode) {
            this.resultCode = resultCode;
        }

        PayResult() {
            this.resultCode = PayResultCode.FAILED;
        }
    }

    /**
     * Does a linear, case-insensitive search over the enum names; a null input never matches,
     * because equalsIgnoreCase(null) is false, so it falls back to ERROR.
     */
    private PayResult parseResult(String resultString) {
        PayResult rslt = null;
        for (PayResult item : PayResult.values()) {
            if (item.name().equalsIgnoreCase(resultString)) {
                rslt = item;
                break;
            }
        }
        if (rslt == null) {
            rslt = PayResult.ERROR;
        }
        return rslt;
    }

    @Override
    public BigDecimal buyVirtualCurrencyForOneRMB() {
        // One unit of virtual currency is credited per RMB.
        return BigDecimal.ONE;
    }

    @Override
    public String bulidServerMessage(Context context, Order order) {
        return order.orderId;
    }

    /**
     * Hashes the UTF-8 bytes and pads each byte to two hex digits, so 0x0a becomes "0a" and the
     * result is always 32 characters; a digest or encoding failure is rethrown as a
     * RuntimeException.
     */
    public static String md5(final String s) {
        byte[] mdbytes;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            mdbytes = md.digest(s.getBytes("UTF-8"));
        } catch (Exception e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
        final StringBuilder hexString = new StringBuilder(2 * mdbytes.length);
        for (int mdbyte : mdbytes) {
            if ((mdbyte & 0xFF) < 0x10)
                hexString.append("0");
            hexString.append(Integer.toHexString(mdbyte & 0xFF));
        }
        return hexString.toString();
    }

    /**
     * Uses the platform default charset and returns null instead of throwing if hashing fails.
     */
    private String MD5(String string) {
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        try {
            byte[] btInput = string.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得摘要
            byte[] md = mdInst.digest();
            // 把摘要转换成十六进制的字符串形式
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            // Each byte maps to its high nibble and then its low nibble through the table; for
            // byte -1, -1 >>> 4 & 0xf is 15 and -1 & 0xf is 15, which gives "ff".
            for (byte byte0 : md) {
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns false for a null or empty package name, and also when the package manager throws
     * NameNotFoundException; GET_UNINSTALLED_PACKAGES widens the lookup to packages flagged as
     * uninstalled.
     */
    public static boolean checkPackageInfo(Context ctx, String pn) {
        boolean rslt = false;
        if (pn != null && !"".equals(pn)) {
            try {
                ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(pn,
                        PackageManager.GET_UNINSTALLED_PACKAGES);
                if (info != null) {
                    rslt = true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                rslt = false;
            }
        }
        return rslt;
    }

}
