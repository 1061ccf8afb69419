/*
 * Base class for each channel's payment handler; subclasses supply pay, getChargePage and
 * bulidServerMessage, while the other hooks default to doing nothing or succeeding at once.
 * generateOrder builds the order request from the IxnoNexCommon singleton and the device id, posts
 * it to CREATE_ORDER on the caller's thread and maps the JSON reply into an Order. When
 * Constants.DEBUG is set, the amount sent and the Order's debug item both come from the same debug
 * price choice. After a payment, subclasses call notifyServer, which picks a report URL from
 * ConfigHelper's current channel and posts a signed report on an AsyncTask, retrying up to a fixed
 * limit.
 */
package com.ixnonex.tvpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.ixnonex.tvpay.helperclass.Requester;
import com.ixnonex.tvpay.models.Order;
import com.ixnonex.tvpay.utils.Device;
import com.ixnonex.tvpay.utils.MD5Tool;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PayManager {
    /**
     * Returns null here, so callers must cope with a missing id unless a subclass overrides this.
     */
    public String getDeviceId() {
        return null;
    }

    public boolean hasAccountSystem() {
        return false;
    }

    public void initOnStart(Context context) {

    }

    /**
     * Succeeds at once without doing any work and never calls onInitFailed; a null listener is
     * allowed.
     */
    public void initOnMainActivity(Activity context, final InitListener listener) {
        if (listener != null) {
            listener.onInitSucceed();
        }
    }

    /**
     * Same immediate-success default as initOnMainActivity; an override decides which callback to
     * fire.
     */
    public void initPay(Context context, final InitListener listener) {
        if (listener != null) {
            listener.onInitSucceed();
        }
    }

    public void exitPay(Context context) {

    }

    public void exitGame(Context context) {

    }

    /**
     * Starts whatever Activity class the subclass returns from getChargePage.
     */
    public void jumpToChargePage(Context context) {
        Intent intent = new Intent(context, getChargePage());
        context.startActivity(intent);
    }

    protected void fillArguments(Intent intent) {

    }

    public boolean prePay(Activity activity) {
        return true;
    }

    public abstract void pay(Activity activity, Order order, PayListener listener);

    /**
     * Returns null whatever type T the caller expects.
     */
    public <T> T doPay(Activity activity, Order order) {
        return null;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    protected abstract Class<? extends Activity> getChargePage();

    public abstract String bulidServerMessage(Context context, Order result);

    /**
     * Units of virtual currency per 1 RMB; the base rate is 1 to 1.
     */
    public BigDecimal buyVirtualCurrencyForOneRMB() {
        return BigDecimal.ONE;
    }

    /**
     * Matters only when DEBUG is on: true uses the channel's debugAmountRMB, false uses the
     * configured third-party test amount.
     */
    protected boolean useDebugPrice() {
        return true;
    }

    /**
     * Returns null when the reply is empty, or when it is not JSON or lacks any of the three trade
     * fields, because getString throws JSONException. The HTTP call runs on the caller's thread,
     * unlike notifyServer.
     */
    public Order generateOrder(final Context context, Constants.ProductItem productItem) {
        IxnoNexCommon common = IxnoNexCommon.getInstance();

        HashMap<String, String> params = new HashMap<String, String>();

        params.put(Constants.ParamsName.DEVICE_ID, Device.getDeviceId(context));
        params.put(Constants.ParamsName.APP_ID, String.valueOf(common.getAppId()));
        params.put(Constants.ParamsName.MARKET_CHANNEL, common.getAppChannel());
        params.put(Constants.ParamsName.CHARGE_CHANNEL_ID, common.getPayChannel());
        // For example, PRODUCT_PRICE_30 with DEBUG off sends "30.0", because String.valueOf keeps
        // the ".0"; with DEBUG on and a channel at 0.01 it sends "0.01".
        double amount = applyDebugPrice(productItem.price.doubleValue());
        params.put(Constants.ParamsName.AMOUNT, String.valueOf(amount));
        // Runs after the standard keys are set, so a subclass can add keys or overwrite any of
        // them, because HashMap.put replaces an existing value.
        fillExtraParams(params);

        String result = Requester.post(Constants.Url.CREATE_ORDER, params);

        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            try {
                // Logging happens only once a non-empty reply has arrived; an empty result returns
                // before this point.
                if (Constants.DEBUG) {
                    Log.d(Constants.DEBUG_TAG, "generateOrder params " + params);

                    Log.d(Constants.DEBUG_TAG, "generateOrder result " + result);
                }

                Order order = new Order();
                final JSONObject obj = new JSONObject(result);
                order.orderId = obj.getString(Constants.ParamsName.TRADE_ID);
                order.amount = obj.getString(Constants.ParamsName.TRADE_AMOUNT);
                order.status = obj.getString(Constants.ParamsName.TRADE_STATUS);
                // Applied only after all three fields have parsed, so a failed parse leaves no
                // Order at all.
                setDebugItem(order);

                return order;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    //与上边generateOrder()相比， 只是返回值不同，特殊处理
    public String generateOrderString(Context context, Constants.ProductItem productItem) {
        IxnoNexCommon common = IxnoNexCommon.getInstance();

        HashMap<String, String> params = new HashMap<String, String>();

        params.put(Constants.ParamsName.DEVICE_ID, Device.getDeviceId(context));
        params.put(Constants.ParamsName.APP_ID, String.valueOf(common.getAppId()));
        params.put(Constants.ParamsName.MARKET_CHANNEL, common.getAppChannel());
        params.put(Constants.ParamsName.CHARGE_CHANNEL_ID, common.getPayChannel());
        double amount = applyDebugPrice(productItem.price.doubleValue());
        params.put(Constants.ParamsName.AMOUNT, String.valueOf(amount));
        fillExtraParams(params);

        String result = Requester.post(Constants.Url.CREATE_ORDER, params);
        // The raw body is returned as it is, possibly null or empty, and setDebugItem is never
        // applied, so callers must parse and check it themselves.
        return result;
    }

    /**
     * Adds nothing here; overrides get the mutable map that is posted right after this call.
     */
    protected void fillExtraParams(Map<String, String> params) {

    }

    /**
     * Returns amount unchanged unless DEBUG is on. In that case useDebugPrice() true picks the
     * channel's debugAmountRMB, so 30 becomes 0.01 on a default channel; otherwise a parseable
     * test amount replaces it, and a missing or unparseable one keeps the product price.
     */
    private double applyDebugPrice(double amount) {
        if (Constants.DEBUG) {
            if (useDebugPrice()) {
                amount = ConfigHelper.getPayChannel().debugAmountRMB;
            } else {
                ConfigurationChecker configurationChecker = ConfigHelper.getConfigurationChecker();
                if (configurationChecker.getThirdTestAmount() != null) {
                    try {
                        amount = Double.parseDouble(configurationChecker.getThirdTestAmount());
                    } catch (Exception e) {
                        //ignored
                    }
                }
            }
        }

        return amount;
    }

    /**
     * Makes the same choice as applyDebugPrice, so the debug item carries the amount that was
     * sent. When DEBUG is off, or no test amount can be parsed, order.debugProductItem is left
     * untouched.
     */
    protected void setDebugItem(Order order) {
        if (Constants.DEBUG) {
            if (useDebugPrice()) {
                double amount = ConfigHelper.getPayChannel().debugAmountRMB;
                Constants.DebugProductItem debugProductItem = new Constants.DebugProductItem();
                debugProductItem.price = String.valueOf(amount);
                order.debugProductItem = debugProductItem;
            } else {
                ConfigurationChecker configurationChecker = ConfigHelper.getConfigurationChecker();
                if (configurationChecker.getThirdTestAmount() != null) {
                    try {
                        double amount = Double.parseDouble(configurationChecker.getThirdTestAmount());
                        Constants.DebugProductItem debugProductItem = new Constants.DebugProductItem();
                        debugProductItem.price = String.valueOf(amount);
                        order.debugProductItem = debugProductItem;
                    } catch (Exception e) {
                        //ignored
                    }
                }
            }
        }
    }

    /**
     * Only the three channels that have a REPORT URL are sent. Any other channel, including a null
     * one, only logs an error, because every comparison fails and url stays null. Each report
     * starts at retry count 0.
     */
    protected void notifyServer(String orderNumber, String thirdOrderNumber) {
        final Constants.PayChannel payChannel = ConfigHelper.getPayChannel();

        String url = null;
        if (payChannel == Constants.PayChannel.LESHENG) {
            url = Constants.Url.LESHENG_REPORT;
            notifyServer(url, orderNumber, thirdOrderNumber, 0);
        } else if (payChannel == Constants.PayChannel.UNICOM) {
            url = Constants.Url.UNICOM_REPORT;
            notifyServer(url, orderNumber, thirdOrderNumber, 0);
        } else if (payChannel == Constants.PayChannel.YST) {
            url = Constants.Url.YST_REPORT;
            notifyServer(url, orderNumber, thirdOrderNumber, 0);
        }

        if (url == null) {
            Log.e(Constants.DEBUG_TAG, String.format("notifyServer error: unknown pay channel %s", payChannel));
        }
    }

    /**
     * Retries are started from onPostExecute, which runs on the UI thread. Counts 0 to 3 each post
     * once; a failure at 3 schedules count 4, whose doInBackground returns false without posting,
     * and then the chain stops. So at most four posts are made.
     */
    private void notifyServer(final String url, final String orderNumber, final String thirdOrderNumber, final int count) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                if (count > 3) {
                    return false;
                }
                String result = null;
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put(Constants.ParamsName.TRADE_ID, orderNumber);
                    params.put(Constants.ParamsName.THIRD_TRADE_ID, thirdOrderNumber);
                    // The token is read when the report is sent, so each retry signs with the
                    // current token.
                    params.put(Constants.ParamsName.SIGN, sign(orderNumber, thirdOrderNumber));

                    result = Requester.post(url, params);
                    if (Constants.DEBUG) {
                        Log.d(Constants.DEBUG_TAG, " pay notifiy:" + params);
                        Log.d(Constants.DEBUG_TAG, " pay notifiy result:" + result);
                    }
                } catch (Exception e) {
                    // Any exception leaves result null, which counts as a failure and triggers the
                    // next retry.
                    Log.e(Constants.DEBUG_TAG, "notifyServer error", e);
                }

                // Success only when the body is exactly the text "result"; a null or different
                // body schedules another retry.
                return "result".equals(result);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (!result && count <= 3) {
                    notifyServer(url, orderNumber, thirdOrderNumber, count + 1);
                }
            }
        }.execute();
    }

    /**
     * MD5 of orderNumber, thirdOrderNumber and the token, joined in that order with no separator;
     * a null argument adds the text "null".
     */
    protected String sign(String orderNumber, String thirdOrderNumber) {
        String params = orderNumber + thirdOrderNumber + IxnoNexCommon.getInstance().getToken();
        String sign = MD5Tool.getMD5Encoding(params);
        return sign;
    }

    /**
     * Hashes orderId followed by appSecret, with no separator.
     */
    protected String signWithoutOrderNumber(String orderId, String appSecret) {
        String params = orderId + appSecret;
        String sign = MD5Tool.getMD5Encoding(params);
        return sign;
    }

    /**
     * Static pass-through to ConfigHelper.getMetaData, used with the META_NAME keys in Constants.
     */
    public static String getMetaData(Context context, String key) {
        return ConfigHelper.getMetaData(context, key);
    }
}
