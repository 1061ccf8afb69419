/*
 * Static forwarders for statistics calls. Each one looks up the current StaticsManager from
 * ConfigHelper on every call and passes the call on, or does nothing when no manager is
 * configured. Callers therefore need no null check, and a manager configured later is picked up.
 */
package com.ixnonex.tvpay.thirds;

import android.app.Activity;

import com.ixnonex.tvpay.ConfigHelper;
import com.ixnonex.tvpay.StaticsManager;

public class StaticsUtils {

	public static final void onPause(Activity context, Object... data) {
		StaticsManager staticsManager = ConfigHelper.getStaticsManager();
		if (staticsManager != null) {
			staticsManager.onPause(context, data);
		}
	}

	public static final void onResume(Activity context, Object... data) {
		StaticsManager staticsManager = ConfigHelper.getStaticsManager();
		if (staticsManager != null) {
			staticsManager.onResume(context, data);
		}
	}

	public static final void onEvent(Activity context, String key,
			Object... data) {
		StaticsManager staticsManager = ConfigHelper.getStaticsManager();
		if (staticsManager != null) {
			staticsManager.onEvent(context, key, data);
		}
	}

	public static final void onEnterGame() {
		StaticsManager staticsManager = ConfigHelper.getStaticsManager();
		if (staticsManager != null) {
			staticsManager.onEnterGame();
		}
	}

	public static final void onExitGame() {
		StaticsManager staticsManager = ConfigHelper.getStaticsManager();
		if (staticsManager != null) {
			staticsManager.onExitGame();
		}
	}
}
