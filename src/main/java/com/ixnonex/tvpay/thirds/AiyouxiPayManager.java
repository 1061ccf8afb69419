/*
 * Routes payments through the egame Fee SDK: initOnStart validates configuration and initialises
 * Fee with the app id. pay sends the product price, a description, a fixed tool id and CP code,
 * and the order id. The server message for an order is its bare order id.
 */
package com.ixnonex.tvpay.thirds;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.egame.tvfee.Fee;
import com.ixnonex.tvpay.ConfigHelper;
import com.ixnonex.tvpay.ConfigurationChecker;
import com.ixnonex.tvpay.Constants;
import com.ixnonex.tvpay.PayListener;
import com.ixnonex.tvpay.PayManager;
import com.ixnonex.tvpay.IxnoNexCommon;
import com.ixnonex.tvpay.activity.AiyouxiPayer;
import com.ixnonex.tvpay.models.Order;

public class AiyouxiPayManager extends PayManager {

    private static final String TOOL_ID = "-1";
    private static final String CP_CODE = "YOUR_CP_CODE";

    private static AiyouxiPayManager sInstance;

    public static AiyouxiPayManager getInstance() {
        if (sInstance == null)
            sInstance = new AiyouxiPayManager();
        return sInstance;
    }

    private AiyouxiPayManager() {
    }

    @Override
    protected Class<? extends Activity> getChargePage() {
        return AiyouxiPayer.class;
    }

    @Override
    public void initOnStart(Context context) {
        ConfigurationChecker config = ConfigHelper.getConfigurationChecker();
        config.checkConfiguration(context);
        String appkey = config.getAppId();
        String channelId = "";
        // context must be an Application instance, or the cast throws ClassCastException; the
        // channel id passed is empty.
        Fee.init((Application) context, appkey, channelId);
    }

    @Override
    public void pay(Activity activity, Order order, PayListener listener) {
        IxnoNexCommon sdk = IxnoNexCommon.getInstance();

        String gameId = ConfigHelper.getConfigurationChecker().getAppId();
        String appName = sdk.getAppName();
        // intValue drops the fraction, so a price of 6.50 becomes "6", and the description uses
        // that same truncated value.
        String price = String.valueOf(order.product.price.intValue());
        String desc = String.format("充值%s乐币", price);

        // In debug builds with useDebugPrice, only the price sent to Fee is replaced by
        // debugProductItem.price, which must then be non-null; desc keeps the product price.
        if (Constants.DEBUG && useDebugPrice()) {
            price = order.debugProductItem.price;
            Log.d("IXNONEX_SDK",
                    String.format(
                            "AiyouxiPayManager pay gameId: %s, appName: %s, toolId: %s, desc: %s, price: %s",
                            gameId, appName, TOOL_ID, desc, price));
        }
        Fee.pay(activity, gameId, appName, TOOL_ID, price, CP_CODE, desc,
                order.orderId);
    }

    @Override
    public String bulidServerMessage(Context context, Order order) {
        return order.orderId;
    }

}
