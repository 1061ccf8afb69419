/* Stand-in for the egame statistics agent; the real SDK is not available here. It logs each call. */
package cn.egame.terminal.sdk.log;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class EgameAgent {
    private static final String TAG = "EgameAgent";

    public static void onPause(Context context) {
        Log.d(TAG, "onPause");
    }

    public static void onPause(Context context, Map data) {
        Log.d(TAG, "onPause " + data);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume");
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "onEvent " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map data) {
        Log.d(TAG, "onEvent " + eventId + " " + data);
    }
}
