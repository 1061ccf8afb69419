package com.ixnonex.tvpay.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceId {

    /**
     * A stable key for this device: the MD5 of the device's Android id joined with the two
     * arguments.
     */
    public static String getUniqueKey(Context context, String magicKey, String magicUnique) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return MD5Tool.getMD5Encoding(androidId + magicKey + magicUnique);
    }
}
