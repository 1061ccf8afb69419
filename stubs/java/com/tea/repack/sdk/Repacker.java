/* Stand-in for the TEA repack SDK; the real SDK is not available here. */
package com.tea.repack.sdk;

import android.app.Activity;

/**
 * Starts the game on the TEA platform: init answers afterInit, requestStart answers afterStart,
 * each on the activity when it implements the callback.
 */
public class Repacker {
    public interface InitCallBack {
        void afterInit();
    }

    public interface RequestStartCallBack {
        void afterStart();
    }

    public interface ExitCallBack {
        void afterExit();
    }

    private final Activity activity;
    private String appId;

    private Repacker(Activity activity) {
        this.activity = activity;
    }

    public static Repacker getInstance(Activity activity) {
        return new Repacker(activity);
    }

    public void init(String appId) {
        this.appId = appId;
        if (activity instanceof InitCallBack) {
            ((InitCallBack) activity).afterInit();
        }
    }

    public void sendGameInfo(String channel, String versionCode, String versionName, String controllerType) {
    }

    public void sendControlInfo(String info) {
    }

    public void sendJoystickInfo(String info) {
    }

    public void requestStart() {
        if (appId == null) {
            throw new IllegalStateException("Repacker.init has not been called");
        }
        if (activity instanceof RequestStartCallBack) {
            ((RequestStartCallBack) activity).afterStart();
        }
    }
}
