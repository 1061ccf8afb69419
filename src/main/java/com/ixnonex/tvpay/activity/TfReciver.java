/*
 * Listens for SSO account broadcasts and re-sends exit and profile-change events inside this
 * process through LocalBroadcastManager, as the com.ixnonex.ACTION_ACCOUNT_LOGOUT action.
 */
package com.ixnonex.tvpay.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

public class TfReciver extends BroadcastReceiver {

	private static final String TAG = "TfReciver";
	private static final String ACTION_LOGIN = "com.thtf.AIOS.SSO.login_change_broad";
	private static final String ACTION_MODIFY = "com.thtf.AIOS.SSO.userinfo_change_broad";
	private static final String TAG_STATUS = "status";
	private static final String USER_ACTION_LOGIN = "login";
	private static final String USER_ACTION_MODIFY = "modify";
	private static final String USER_ACTION_EXIT = "exit";

	@Override
	public void onReceive(Context context, Intent intent) {
		// The action and the status extra must both match; a login broadcast with status login is
		// only logged.
		if (ACTION_LOGIN.equals(intent.getAction())&&USER_ACTION_LOGIN.equals(intent.getStringExtra(TAG_STATUS))) {
			Log.d(TAG, "用户登录");
		} else if (ACTION_LOGIN.equals(intent.getAction())&&USER_ACTION_EXIT.equals(intent.getStringExtra(TAG_STATUS))) {
			Log.d(TAG, "用户退出");
			//处理用户退出操作
			Intent i = new Intent("com.ixnonex.ACTION_ACCOUNT_LOGOUT");
			LocalBroadcastManager.getInstance(context).sendBroadcast(i);
		} else if (ACTION_MODIFY.equals(intent.getAction())&&USER_ACTION_MODIFY.equals(intent.getStringExtra(TAG_STATUS))) {
			Log.d(TAG, "用户修改信息");
			//可处理用户修改账户操作
			Intent i = new Intent("com.ixnonex.ACTION_ACCOUNT_LOGOUT");
			LocalBroadcastManager.getInstance(context).sendBroadcast(i);
		} else{
			// Any other action or status pair, including a missing status extra, ends here.
			Log.d(TAG, "未知广播 "+intent.getAction());
		}
	}

}
