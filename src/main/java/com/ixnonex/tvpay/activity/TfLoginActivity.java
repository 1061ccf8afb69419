/*
 * Runs a single sign-in or account-settings round trip with an external SSO activity and then
 * finishes itself. onCreate picks the flow from the intent action and checks the configuration
 * through init. It then asks SystemTime for a server timestamp, and the async callback builds a
 * request signed with the client secret and starts the external activity for a result. For login
 * requests, onActivityResult verifies the signed reply and reports the outcome to TFPayManager
 * before the activity finishes. The client id and secret are read again from the configuration
 * checker on each use.
 */
package com.ixnonex.tvpay.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.thtf.aios.SSO.SystemTime;
import com.ixnonex.tvpay.ConfigHelper;
import com.ixnonex.tvpay.ConfigurationChecker;
import com.ixnonex.tvpay.thirds.TFPayManager;

import java.util.UUID;

public class TfLoginActivity extends Activity {

	private static final String TAG = "TfLoginActivity";
	/**
	 * Callers must set one of these two actions on the launching intent; any other action,
	 * including none, is logged and the activity finishes without contacting the SSO app.
	 */
	public static final String ACTION_LOGIN = "com.ixnonex.TfLoginActivity.ACTION_LOGIN";
	public static final String ACTION_SETTINGS = "com.ixnonex.TfLoginActivity.ACTION_SETTINGS";
	/**
	 * Request codes for startActivityForResult; only REQ_LOGIN replies are inspected in
	 * onActivityResult, while a REQ_SETTINGS reply just finishes the activity.
	 */
	private static final int REQ_SETTINGS = 1;
	private static final int REQ_LOGIN = 2;
	/**
	 * Sent both as an extra and inside the signed fields, so the two copies stay identical by
	 * sharing this one value.
	 */
	private String SCOPE = "openid,email,phone,userinfo";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is added, so this stays at the
		// start of onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Intent intent = getIntent();
		String action = intent.getAction();
		boolean ok;
		// Both flows share the same guard: a failed configuration check shows a toast and finishes
		// before any server time request is made.
		if (ACTION_LOGIN.equals(action)) {
			//登录
			ok = init();
			if (!ok) {
				Toast.makeText(getApplicationContext(), "请检查配置", Toast.LENGTH_LONG).show();
				exit();
				return;
			}
			login();
		} else if (ACTION_SETTINGS.equals(action)) {
			//修改登录
			ok = init();
			if (!ok) {
				Toast.makeText(getApplicationContext(), "请检查配置", Toast.LENGTH_LONG).show();
				exit();
				return;
			}
			switchAccount();
		} else {
			Log.e(TAG, "非法请求");
			exit();
		}
	}

	/**
	 * Returns true only when checkConfiguration returns normally; any exception it throws is
	 * caught and reported as false, and the cause is not logged.
	 */
	private boolean init() {
		try {
			ConfigurationChecker configurationChecker = ConfigHelper.getConfigurationChecker();
			configurationChecker.checkConfiguration(getApplicationContext());
			return true;
		} catch (Exception e) {}
		return false;
	}

	/**
	 * The app id is used as client_id both in the request extras and in the signed fields.
	 */
	private String getClientId() {
		ConfigurationChecker configurationChecker = ConfigHelper.getConfigurationChecker();
		String appId = configurationChecker.getAppId();
		return appId;
	}

	private String getClientSecret() {
		ConfigurationChecker configurationChecker = ConfigHelper.getConfigurationChecker();
		String appSecret = configurationChecker.getAppSecret();
		return appSecret;
	}

	/**
	 * For REQ_LOGIN, an error extra equal to "correct" marks success, and the reply is accepted
	 * only if its sig matches a signature recomputed with the client secret over the returned
	 * fields.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String error;
		if (requestCode == REQ_LOGIN) {
			// A null result intent leaves error null, which matches none of the known codes and
			// ends in the generic failure branch.
			if (data != null) {
				error = data.getStringExtra("error");
			} else {
				error = null;
			}
			if ("correct".equals(error)) {
				//成功
				String accessToken = data.getStringExtra("access_token");
				String openId = data.getStringExtra("open_id");
				String clientId = data.getStringExtra("client_id");
				String serverNonce = data.getStringExtra("server_nonce");
				String phone = data.getStringExtra("phone");
				String email = data.getStringExtra("email");
				// If the reply lacks time_stamp, the local current time is substituted before
				// verification.
				Long timestamp = data.getLongExtra("time_stamp", System.currentTimeMillis());
				String sig = data.getStringExtra("sig");
				// Recomputes the signature over the eight returned fields, including error itself,
				// so adding or dropping a field here changes the computed value.
				Encrypt.SignatureUtil utilResult = new Encrypt.SignatureUtil(getClientSecret());
				utilResult.append("error", error);
				utilResult.append("access_token", accessToken);
				utilResult.append("open_id", openId);
				utilResult.append("client_id", clientId);
				utilResult.append("server_nonce", serverNonce);
				utilResult.append("phone", phone);
				utilResult.append("email", email);
				utilResult.append("time_stamp", timestamp);
				boolean right = utilResult.verify(sig);
				if (right) {
					// On a valid signature the login is reported as successful with the returned
					// ids and contact details, and the early return skips the failure report
					// below.
					TfUser tfUser = new TfUser(openId, clientId, phone, email);
					Log.d(TAG, "onActivityResult 验签成功");
					Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
					TFPayManager.getInstance().onLoginFinished(true, tfUser);
					exit();
					return;
				} else {
					Toast.makeText(getApplicationContext(), "返回数据不合法", Toast.LENGTH_SHORT).show();
				}
			} else if ("invalid_request".equals(error)) {
				Toast.makeText(getApplicationContext(), "请求出错", Toast.LENGTH_SHORT).show();
			} else if ("unauthorized_client".equals(error)) {
				Toast.makeText(getApplicationContext(), "请求出错", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), "请求出错", Toast.LENGTH_SHORT).show();
			}
			// Every login result that is not verified reaches this single failure report, whether
			// it had a bad signature or an error code.
			TFPayManager.getInstance().onLoginFinished(false, null);
		}
		// Any other request code, including REQ_SETTINGS, skips the checks above and just
		// finishes.
		exit();
	}

	/**
	 * A timestamp of zero or below is treated as a network failure; the activity then finishes
	 * without calling onLoginFinished.
	 */
	private void login() {
		final Activity activity = this;
		SystemTime systemTime = new SystemTime(getApplicationContext());
		systemTime.getServerTime(new SystemTime.AsynTaskListener() {

			@Override
			public void done(long timeStamp) {
				if (timeStamp > 0) {
					openLoginActivity(activity, getClientId(), getClientSecret(), timeStamp);
				} else {
					Toast.makeText(activity, "网络连接异常", Toast.LENGTH_SHORT).show();
					exit();
				}
			}
		});
	}

	/**
	 * Same server-time step as login, but on success it opens the account settings screen instead.
	 */
	private void switchAccount() {
		final Activity activity = this;
		SystemTime systemTime = new SystemTime(getApplicationContext());
		systemTime.getServerTime(new SystemTime.AsynTaskListener() {

			@Override
			public void done(long timeStamp) {
				if (timeStamp > 0) {
					openAccountSettingsActivity(activity, getClientId(), getClientSecret(),
							timeStamp);
				} else {
					Toast.makeText(activity, "网络连接异常", Toast.LENGTH_SHORT).show();
					exit();
				}
			}
		});
	}

	private void exit() {
		finish();
	}

	/**
	 * Builds an ACTION_VIEW intent aimed explicitly at the SSO sign-in activity, carrying
	 * client_id, a UUID nonce, the server timestamp and scope, plus a sig computed over exactly
	 * those four values. Any exception while signing or starting the activity reports a failed
	 * login and finishes.
	 */
	private void openLoginActivity(final Activity context, String clientId, String clientSecret,
			long timeStamp) {
		try {
			// A fresh nonce for each request, sent as client_nonce and covered by the signature.
			final String nonce = UUID.randomUUID().toString();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setAction(Intent.ACTION_VIEW);
			intent.putExtra("client_id", clientId);
			intent.putExtra("client_nonce", nonce);
			intent.putExtra("time_stamp", timeStamp);
			intent.putExtra("scope", SCOPE);
			Encrypt.SignatureUtil util = Encrypt.getSignUtils(clientSecret);
			util.append("client_id", clientId);
			util.append("client_nonce", nonce);
			util.append("scope", SCOPE);
			util.append("time_stamp", timeStamp);
			String signature = util.signature();
			intent.putExtra("sig", signature);
			ComponentName cn = new ComponentName("com.ods.sso",
					"com.ods.sso.AccountSignInSetActivity");
			intent.setComponent(cn);
			context.startActivityForResult(intent, REQ_LOGIN);
			Log.d(TAG, "openLoginActivity");
		} catch (Exception e) {
			Log.d("TF-ORDER", e.toString());
			Toast.makeText(context, "无法打开登录界面", Toast.LENGTH_LONG).show();
			TFPayManager.getInstance().onLoginFinished(false, null);
			exit();
		}
	}

	/**
	 * Mirrors openLoginActivity with the settings activity and REQ_SETTINGS, but on failure it
	 * only finishes, without calling onLoginFinished.
	 */
	private void openAccountSettingsActivity(final Activity context, String clientId,
			String clientSecret, long timeStamp) {
		try {
			final String nonce = UUID.randomUUID().toString();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setAction(Intent.ACTION_VIEW);
			intent.putExtra("client_id", clientId);
			intent.putExtra("client_nonce", nonce);
			intent.putExtra("time_stamp", timeStamp);
			intent.putExtra("scope", SCOPE);
			Encrypt.SignatureUtil util = Encrypt.getSignUtils(clientSecret);
			util.append("client_id", clientId);
			util.append("client_nonce", nonce);
			util.append("scope", SCOPE);
			util.append("time_stamp", timeStamp);
			String signature = util.signature();
			intent.putExtra("sig", signature);
			ComponentName cn = new ComponentName("com.ods.sso", "com.ods.sso.AccountSetActivity");
			intent.setComponent(cn);
			context.startActivityForResult(intent, REQ_SETTINGS);
			Log.d(TAG, "openAccountSettingsActivity");
		} catch (Exception e) {
			Log.d("TF-ORDER", e.toString());
			Toast.makeText(context, "无法打开界面", Toast.LENGTH_LONG).show();
			exit();
		}
	}
	
	/**
	 * Holder for the verified login fields passed to TFPayManager.onLoginFinished.
	 */
	public static class TfUser{
		public String openId;
		public String clientId;
		public String phone;
		public String email;
		public TfUser(String openId, String clientId,String phone,String email){
			this.openId = openId;
			this.clientId = clientId;
			this.phone = phone;
			this.email = email;
		}
	}
}
