/*
 * A template base: configView passes the root view on to the subclass's onConfigView.
 */
package com.ixnonex.tvpay.thirds;

import android.view.View;

public abstract class PayViewManager {
	
	public void configView(View rootView) {
		onConfigView(rootView);
	}
	
	protected abstract void onConfigView(View rootView);
}
