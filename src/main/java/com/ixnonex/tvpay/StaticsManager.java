/*
 * Declares callbacks for named events, activity pause and resume, and game entry and exit; extra
 * arguments arrive as untyped varargs.
 */
package com.ixnonex.tvpay;

import android.app.Activity;

public interface StaticsManager {
	public void onEvent(Activity context, String eventId, Object... objects);
	
	public void onPause(Activity context, Object... objects);
	
	public void onResume(Activity context, Object... objects);
	
	public void onEnterGame();
	
	public void onExitGame();
}
