/* Stand-in for the Hiveview (Domy) device-info library; the real library is not available here. */
package com.hiveview.devicesinfo.devices;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.ixnonex.tvpay.utils.MD5Tool;

/**
 * This box's own facts from the Android build; the device code is derived from the model and the
 * Android id.
 */
public class Device {
    private boolean initialised;
    private String androidId;

    public void initDeviceInfo(Context context) {
        androidId = getAndroidId(context);
        initialised = true;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getMac() {
        return null;
    }

    public String getWlanMac() {
        return null;
    }

    public String getSN() {
        return Build.SERIAL;
    }

    public String getSoftwareVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getHardwareVersion() {
        return Build.HARDWARE;
    }

    public String getDeviceName() {
        return Build.DEVICE;
    }

    public String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getDeviceCode() {
        if (!initialised) {
            throw new IllegalStateException("initDeviceInfo has not been called");
        }
        return MD5Tool.getMD5Encoding(getModel() + androidId).substring(0, 16);
    }
}
