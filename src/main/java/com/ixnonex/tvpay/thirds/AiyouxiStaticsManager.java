/*
 * Forwards pause, resume and custom events to EgameAgent; enter and exit game use
 * BaseStaticsManager's empty defaults.
 */
package com.ixnonex.tvpay.thirds;

import android.app.Activity;

import cn.egame.terminal.sdk.log.EgameAgent;

import java.util.Map;

public class AiyouxiStaticsManager extends BaseStaticsManager {

    private static AiyouxiStaticsManager sInstance;

    public static synchronized AiyouxiStaticsManager getInstance() {
        if (sInstance == null)
            sInstance = new AiyouxiStaticsManager();
        return sInstance;
    }

    private AiyouxiStaticsManager() {
    }

    @Override
    public void onPause(Activity context, Object... data) {
    	// A Map is passed on only when data holds exactly one element and that element is a Map;
    	// anything else uses the overload without extra data.
    	if(data!=null && data.length==1 && data[0] instanceof Map){
    		EgameAgent.onPause(context, (Map)data[0]);
    	}else{
    		EgameAgent.onPause(context);
    	}
    }

    @Override
    public void onResume(Activity context, Object... data) {
        // Any data passed here is not forwarded.
        EgameAgent.onResume(context);
    }

    @Override
    public void onEvent(Activity context, String eventId, Object... data) {
    	if(data!=null && data.length==1 && data[0] instanceof Map){
    		EgameAgent.onEvent(context, eventId, (Map)data[0]);
    	}else{
    		EgameAgent.onEvent(context, eventId);
    	}
    }

}
