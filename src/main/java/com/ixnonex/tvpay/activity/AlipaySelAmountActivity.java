/*
 * Maps a chosen price to an amount code and opens a web payment page for it. onPayButtonClick
 * translates the product into a code such as "p1". buildAlipayWebUrl appends the device id, app
 * id, that code, a timestamp and a token to the configured base URL. openAlipayWebview then hands
 * the finished URL to AlipayWebviewActivity as the "alipay_url" extra.
 */
package com.ixnonex.tvpay.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ixnonex.tvpay.Constants;
import com.ixnonex.tvpay.IxnoNexCommon;
import com.ixnonex.tvpay.utils.Config;
import com.ixnonex.tvpay.utils.Device;

import java.util.Date;

public class AlipaySelAmountActivity extends AmountChooserActivity implements View.OnClickListener {
    final String tag = "AlipaySelAmountActivity";
    
    @Override
    protected void onPayButtonClick(Constants.ProductItem productItem) {
        super.onPayButtonClick(productItem);
        // Any item without a case below, such as PRODUCT_PRICE_5, leaves amountType null, and that
        // null is still passed on to openAlipayWebview.
        String amountType = null;
        switch (productItem) {
            case PRODUCT_PRICE_10:
                amountType = "p1";
                break;
            case PRODUCT_PRICE_30:
                amountType = "p2";
                break;
            case PRODUCT_PRICE_50:
                amountType = "p3";
                break;
            case PRODUCT_PRICE_100:
                amountType = "p4";
                break;
            case PRODUCT_PRICE_500:
                amountType = "p5";
                break;
            case PRODUCT_PRICE_1000:
                amountType = "p6";
                break;
            default:
                break;
        }
        openAlipayWebview(amountType);
    }

    /**
     * 获取支付宝的请求地址
     * @param amountType 金额类型
     * @return 完整的URL
     */
    private static String buildAlipayWebUrl(Context context, String amountType) {
        String baseUrl = Config.getAlipayRequestUrl();
        
        IxnoNexCommon inst = IxnoNexCommon.getInstance();

        String did = Device.getDeviceId(context.getApplicationContext());
        String appid = String.valueOf(inst.getAppId());
        // Current time in milliseconds, sent as the rand parameter so that each URL differs.
        String rand = String.valueOf(new Date().getTime());
        // The token input is the plain concatenation of device id, app id and amount code; for
        // example "abc" + "7" + "p2" gives "abc7p2", and the timestamp is not part of it.
        String raw = did + appid + amountType;
        String securityCode = raw;
        if (null != inst) {
            securityCode = inst.dontTouchMePlease(raw);
        }
        String queryString = String.format("?did=%s&appid=%s&ptype=%s&rand=%s&token=%s", did, appid, amountType, rand, securityCode);

        return baseUrl + queryString;
    }

    public void openAlipayWebview(String type){
	     String url = buildAlipayWebUrl(this, type);

	     Intent intent = new Intent(this, AlipayWebviewActivity.class);
	     intent.putExtra("alipay_url", url);
	     this.startActivity(intent);
    }
    
}
