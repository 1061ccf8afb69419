/*
 * Builds a Holo light progress dialog with no title bar that the user cannot dismiss with back;
 * the caller shows and dismisses it.
 */
package com.ixnonex.tvpay.helperclass;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.Window;

public class UIUtils {

	public static ProgressDialog createDialog(Activity context, String msg) {
		ProgressDialog myDialog = new ProgressDialog(context,
				ProgressDialog.THEME_HOLO_LIGHT);
		myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myDialog.setCancelable(false);
		myDialog.setMessage(msg);
		return myDialog;
	}

}
