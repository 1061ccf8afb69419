/*
 * Pays for an order and, if the payment reports PAY_NOT_LOGIN, starts an account login and pays
 * for the same order again once login succeeds. The order is kept in a field so the login callback
 * can reuse it. onDestroy clears it and unregisters the login listener from the shared manager.
 */
package com.ixnonex.tvpay.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.ixnonex.tvpay.ConfigHelper;
import com.ixnonex.tvpay.Constants;
import com.ixnonex.tvpay.LoginListener;
import com.ixnonex.tvpay.PayListener;
import com.ixnonex.tvpay.PayManager;
import com.ixnonex.tvpay.models.LoginAccount;
import com.ixnonex.tvpay.models.Order;
import com.ixnonex.tvpay.thirds.XiaomiPayManager;

/**
 * 特殊，由于需要小米账户登录后才进行支付。所以需要重载.
 * */
public class XiaomiPayer extends BaseThirdPayer {

	/**
	 * One listener instance, so onDestroy can remove exactly the instance registered before login.
	 */
	private XiaomiLoginListener xiaomiLoginListener = new XiaomiLoginListener();
	private Order order;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void pay(Order order) {
		// Stored before paying so a later login callback can submit it again.
		this.order = order;
		PayManager payerManager = ConfigHelper.getPayManager();
		payerManager.pay(this, order, new XiaomiPayListener());
		finishDelay();
	}
	
	/**
	 * Retry path used after login; it pays with the stored order.
	 */
	private void pay(){
		PayManager payerManager = ConfigHelper.getPayManager();
		payerManager.pay(this, order, new XiaomiPayListener());
		finishDelay();
	}

	private void finishDelay(){
		new Handler().postDelayed (new Runnable() {
			public void run() {
			}
		}, 2500); 
	}
	
	class XiaomiLoginListener implements LoginListener{
		@Override
		public void onLoginSuccess(LoginAccount loginAccount) {
			if(order!=null){
				pay();
			}
		}
		
		@Override
		public void onLoginFailed(Constants.LoginStatusCode stateCode) {
		}
	}
	
	class XiaomiPayListener implements PayListener{
		
		@Override
		public void onPaySuccess() {
			if(Constants.DEBUG){
				Log.d("IXNONEX_SDK", "XiaomiPayListener onPaySuccess ");
			}
			exit(XiaomiPayer.this);
		}
		
		@Override
		public void onPayFailed(Constants.PayStatusCode stateCode, String... reason) {
			if(Constants.DEBUG){
				Log.d("IXNONEX_SDK", "XiaomiPayListener onPayFailed "+stateCode);
			}
			// Status codes other than PAY_NOT_LOGIN and PAY_FAIL leave the activity open.
			if(stateCode == Constants.PayStatusCode.PAY_NOT_LOGIN){
				Toast.makeText(getApplicationContext(), "对不起，请先使用小米账号登录", Toast.LENGTH_SHORT).show();
				if(order!=null){
					XiaomiPayManager manager = XiaomiPayManager.getInstance();
					manager.addLoginListener(xiaomiLoginListener);
					manager.login(XiaomiPayer.this);
				}
			}else if(stateCode==Constants.PayStatusCode.PAY_FAIL){
				exit(XiaomiPayer.this);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Clearing order makes a late onLoginSuccess skip the retry, and the listener added in
		// onPayFailed is removed from the shared manager instance.
		order = null;
		XiaomiPayManager manager = XiaomiPayManager.getInstance();
		manager.remmoveLoginListener(xiaomiLoginListener);
		super.onDestroy();
	}
	
	
}
