/* Stand-in for the CMCC HomeSDK; the real SDK is not available here. */
package com.cmgame.homesdk;

import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.List;

public interface HomeSDKCallback {
    void onPayResult(PayResultInfo result);

    void onAskToJoin(Controller ctrler);

    void onCtrlKeyEvent(Controller ctrler, KeyEvent ke);

    void onCtrlMotionEvent(Controller ctrler, MotionEvent me);

    void onCtrlSensorEvent(Controller ctrler, int type, float[] values);

    void onCtrlUpdate(Controller ctrler);

    void onDataRecv(Controller ctrl, byte[] recvData);

    void onDisComplete(List<Controller> list);

    void onGameEnd();

    void onGameHelpOpen(boolean bHelpOpen);

    void onGameStart();

    void onIsAniming(boolean bIsOver);

    void onLogout(Controller ctrl);

    void onOffline(Controller ctrl);
}
