/*
 * Implements StaticsManager with empty bodies for every callback, so AiyouxiStaticsManager and
 * AliyunStaticsManager override only the ones they forward, and the rest do nothing.
 */
package com.ixnonex.tvpay.thirds;

import android.app.Activity;

import com.ixnonex.tvpay.StaticsManager;

public class BaseStaticsManager implements StaticsManager {

    @Override
    public void onPause(Activity context, Object... datas) {
    }

    @Override
    public void onResume(Activity context, Object... datas) {
    }

    @Override
    public void onEvent(Activity context, String eventId, Object... datas) {
    }

    @Override
    public void onEnterGame() {
    }

    @Override
    public void onExitGame() {
    }

}
