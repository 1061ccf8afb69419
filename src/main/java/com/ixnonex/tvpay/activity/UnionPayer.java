/*
 * Hands an order to the configured PayManager and, when relaunched with a result, parses the
 * payResultXml extra to show a success or failure toast. Success requires a rechargeResult element
 * whose text is 00; a missing extra, unparsable XML or any other code counts as failure.
 */
package com.ixnonex.tvpay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.ixnonex.tvpay.ConfigHelper;
import com.ixnonex.tvpay.Constants;
import com.ixnonex.tvpay.PayManager;
import com.ixnonex.tvpay.models.Order;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class UnionPayer extends BaseThirdPayer {

	private static final String SUCCESS_KEY = "00";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		getData(intent);
	}
	
	/**
	 * Falls back to the activity's own launch intent when passed null; onNewIntent calls it with
	 * the new intent.
	 */
	void getData(Intent intent){
		Intent i = intent;
		if(i==null){
			i = getIntent();
		}
		String resultXML = i.getStringExtra("payResultXml");
		Log.d("ThirdPayer", "result string:"+resultXML);
		PayResult r = parseXML(resultXML);
		if(r!=null && SUCCESS_KEY.equals(r.rechargeResult)){
			Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(getApplicationContext(), "未支付成功", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Walks the pull-parser events and copies the text of the three known elements into a new
	 * PayResult; other tags are ignored, and a repeated tag keeps its last value. Returns null for
	 * null input or any parse exception, so callers must check for null.
	 */
	private PayResult parseXML(String xml){
		if(null == xml) return null;
		
		PayResult pr = null;
		try {
			pr = new PayResult();
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(xml)); // 输入流
			while (parser.getEventType() != XmlPullParser.END_DOCUMENT) { // 取得事件类型
				if (parser.getEventType() == XmlPullParser.START_TAG) {
					String tagName = parser.getName(); // 取得元素名
					if (tagName.equals("rechargeResult")) {
						pr.rechargeResult = parser.nextText();
					} else if (tagName.equals("orderNum")) {
						pr.orderNum = parser.nextText();
					} else if (tagName.equals("purchAmounts")) {
						pr.purchAmounts = parser.nextText();
					}
				}
				// nextText leaves the parser on the END_TAG, so this next() moves past it before
				// the loop tests the event type again.
				parser.next();// 如果下一个没有了，则为END_DOCUMENT
			}
		} catch (Exception e) {
			Log.e("ThirdPayer", "Parse error", e);
			pr = null;
		}
		return pr;
	}

	@Override
	protected void pay(Order order) {
		PayManager payerManager = ConfigHelper.getPayManager();
		// The listener's callbacks only log when DEBUG is set; the visible toast comes from
		// getData.
		payerManager.pay(this, order, new PayListener());
	}
	
	class PayListener implements com.ixnonex.tvpay.PayListener{
		
		@Override
		public void onPaySuccess() {
			if(DEBUG){
				Log.d("ThirdPayer", "BaseLetvOnPayListener onPaySuccess");
			}
		}
		
		@Override
		public void onPayFailed(Constants.PayStatusCode stateCode, String... reason) {
			if(DEBUG){
				Log.d("ThirdPayer", "BaseLetvOnPayListener onPayFailed stateCode: "+stateCode);
			}
		}
	}
	
	private class PayResult{
		String rechargeResult;
		String orderNum;
		String purchAmounts;
		@Override
		public String toString() {
			return "PayResult [rechargeResult=" + rechargeResult + ", orderNum="
					+ orderNum + ", purchAmounts=" + purchAmounts + "]";
		}
	}

}
