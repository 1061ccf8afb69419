/*
 * Builds the launch Intent for an external recharge activity through doPay. doPay converts the
 * product price at ten currency units per yuan and takes the game code from the configuration
 * checker and the sequence from the order id. It then signs the parameters with an MD5 hex digest
 * that ends with SP_KEY. getChargePage names the activity that hosts this flow.
 */
package com.ixnonex.tvpay.thirds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixnonex.tvpay.ConfigHelper;
import com.ixnonex.tvpay.ConfigurationChecker;
import com.ixnonex.tvpay.PayListener;
import com.ixnonex.tvpay.PayManager;
import com.ixnonex.tvpay.IxnoNexCommon;
import com.ixnonex.tvpay.activity.OttPayer;
import com.ixnonex.tvpay.models.Order;

import java.math.BigDecimal;
import java.security.MessageDigest;

/**
 * OTT支付管理类.
 */
public class OttPayManager extends PayManager {
	private static OttPayManager sInstance = null;
	
	/**
	 * The OTT SP id
	 */
	private static final String SP_ID="SP_ID_PLACEHOLDER";    

	/** The SP key. */
	private static final String SP_KEY="SP_KEY_PLACEHOLDER";  

	private OttPayManager() {

	}

	public static OttPayManager getInstance() {
		if (sInstance == null) {
			sInstance = new OttPayManager();
		}
		return sInstance;
	}

	@Override
	protected Class<? extends Activity> getChargePage() {
		return OttPayer.class;
	}

	@Override
	public void pay(Activity activity, Order order, PayListener listener) {
		
	}

	@Override
	public BigDecimal buyVirtualCurrencyForOneRMB() {
		// Ten virtual currency units per yuan; doPay multiplies the product price by this.
		return BigDecimal.TEN;
	}

	@Override
	public Intent doPay(Activity activity, Order order) {
		
		// The checker must already be configured, because its getAppId supplies gameCode.
		ConfigurationChecker config = ConfigHelper.getConfigurationChecker();
		
		// The user id is empty, so it adds nothing to the signature string.
		String iptvUserId = "";
		 //订购的金额
		int amount = order.product.price.multiply(buyVirtualCurrencyForOneRMB()).intValue();
		//计费点
		String spCode = SP_ID;
		//游戏ID
		String gameCode = config.getAppId();
		//通知地址
	    String noticeURL = "http://pay.example/static/new_sdk/dxott.php";
	    //订单流水号
	    String sequence = bulidServerMessage(activity, order);
	    //订购内容描述
	    String description = String.format("充值%s乐币", order.product.price);
	    String spKey = SP_KEY;
		
		Intent intent = new Intent();
		
		// setClassName with a Context uses that context's package, so the target activity must
		// belong to this app's package.
		intent.setClassName(activity, "com.jxmfkj.gamecenter.aidl.MainActivity");

		// This is the same value as amount; both must match because the signature covers amount.
		intent.putExtra("money", order.product.price.multiply(buyVirtualCurrencyForOneRMB()).intValue());

		intent.putExtra("callMethodStr", "com.jxmfkj.www.recharge");
		
		intent.putExtra("extInfoString", description);

		intent.putExtra("gpUserId", iptvUserId);
		
		intent.putExtra("spCode", spCode);
		intent.putExtra("gameCode", gameCode);
		
		intent.putExtra("noticeURL", noticeURL);
		intent.putExtra("description", description);
		
		intent.putExtra("stbCode", "ott");
		
		// Same value as sequence, since both come from the order id.
		intent.putExtra("sequence", bulidServerMessage(activity, order));
		
		// The signature covers the same values as the extras, so changing any signed extra means
		// changing this call as well.
		intent.putExtra("spSignature", getSpSignature(iptvUserId,amount,spCode,gameCode,noticeURL,sequence,description,spKey));
		intent.putExtra("gameName", IxnoNexCommon.getInstance().getAppName());
		
		return intent;
	}

	@Override
	public String bulidServerMessage(Context context, Order order) {
		return order.orderId;
	}
	
	//生产MD5签名
	private String getSpSignature(String iptvUserId, int amount, String spCode, String gameCode, String noticeURL,
			String sequence, String description, String spKey)
	{
		// The values are joined with no separators in a fixed order, with the key last; for
		// example, amount 100 is added as the text "100".
		String temp=spCode+gameCode+description+sequence+iptvUserId+amount+noticeURL+spKey;
		return MD5(temp);
	}
	
	//这是MD5函数
	private String MD5(String text)
	{
	     char hexDigits[]={'0','1','2','3','4','5','6','7',
	                '8','9','a','b','c','d','e','f'};
	     // Stays null if digesting throws, and null is then returned.
	     String hexString=null;
	     try
	     {
	          // getBytes uses the platform default charset, which is UTF-8 on Android, and that
	          // affects the Chinese description.
	          byte[] strTemp =text.getBytes();
	          MessageDigest mdTemp = MessageDigest.getInstance("MD5"); 
	          mdTemp.update(strTemp);
	          byte[] md = mdTemp.digest();
	          int j = md.length;
	          char str[] = new char[j * 2];
	          int k = 0;
	          for (int i = 0; i < j; i++) {
	              byte byte0 = md[i];
	              // Each byte becomes two lowercase hex digits, high nibble first; masking with
	              // 0xf discards the sign extension of negative bytes, so byte 0xA3 gives "a3" and
	              // the 16-byte digest gives 32 characters.
	              str[k++] = hexDigits[byte0 >>> 4 & 0xf];
	              str[k++] = hexDigits[byte0 & 0xf];
	          }
	          hexString=new String(str);

	      }
	      catch(Exception e) {
	      }
	      return hexString;
	}
}
