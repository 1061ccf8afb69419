/*
 * Derives device identifiers and display names. getDeviceId chooses by the configured pay channel:
 * the CyberCloud account id for that channel, otherwise a key from DeviceId.getUniqueKey built
 * from manufacturer and model. Older deprecated helpers read the wlan0 MAC through a shell
 * command, or build a UUID from Build fields plus the first id found in a chain. That chain tries
 * the serial, an Aliyun system property, the telephony id, the WiFi MAC and android_id, then a
 * constant. getReadableDeviceName maps the lowercased device name to a readable model name by
 * keyword, falling back to Build.BRAND.
 */
package com.ixnonex.tvpay.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ixnonex.tvpay.ConfigHelper;
import com.ixnonex.tvpay.Constants;
import com.ixnonex.tvpay.IxnoNexCommon;
import com.ixnonex.tvpay.thirds.CyberCloudPayManager;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.util.UUID;

public class Device {

    /**
     * Integer.toHexString sign-extends negative bytes, so only the last three characters are kept.
     * Example: 0x0a gives "00a:" and then "0a:"; -1 gives "00ffffffff:" and then "ff:".
     */
    private static String parseByte(byte b)
    {
        String s = "00" + Integer.toHexString(b) + ":";
        return s.substring(s.length() - 3);
    }

    /**
     * Returns the trimmed first line of the sysfs MAC file, or null if nothing is printed or an
     * IOException occurs.
     */
    static String getDeviceMac() {
        String macAddress = null;
        try {
            java.lang.Process process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            LineNumberReader lnr = new LineNumberReader(new InputStreamReader(process.getInputStream()));
            macAddress = lnr.readLine();
            lnr.close();
            process.destroy();
            if (macAddress != null) {
                macAddress = macAddress.trim();
                return macAddress;
            } else {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
    }

    @Deprecated
    static String getUniqueIdAliyunOthers(Context context) {
        /* Aliyun os */
        String uniqueID = null;
        try {
            @SuppressWarnings("rawtypes")
            Class c=Class.forName("android.os.SystemProperties");
            Method get=c.getMethod("get",String.class);
            // The method is static, so the receiver passed to invoke is ignored.
            uniqueID=(String)(get.invoke(c, "ro.aliyun.clouduuid"));
            if (uniqueID != null && !uniqueID.equals("")) {
                uniqueID = "aliyunos_" + uniqueID;
            }
        } catch (Exception e) {
            // failed, ignore
        }

        /* Other android devices */
        if (uniqueID == null || uniqueID.equals("")) {
            // The telephony id is preferred. The WiFi MAC and then android_id are tried only when
            // it is null.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String tmDevice = tm.getDeviceId();
            if (tmDevice != null) {
                uniqueID = "deviceid_" + tmDevice;
            } else {
                WifiManager wifiMgr = (WifiManager) context
                        .getSystemService(Context.WIFI_SERVICE);
                if (wifiMgr != null) {
                    WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                    if (wifiInfo != null) {
                        uniqueID = wifiInfo.getMacAddress();
                        if (uniqueID != null) {
                            uniqueID = "wifi_" + uniqueID;
                        }
                    }
                }
                if (uniqueID == null || uniqueID.equals("")) {
                    String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
                    if (androidId != null) {
                        uniqueID = "androidid_" + androidId;
                    }
                }
            }
        }

        /* not obtained: Set to a default value */
        if (uniqueID == null || uniqueID.equals("")) {
            // Every device with no other id gets this same constant, so ids from this method can
            // collide.
            uniqueID = "serial";
        }
        return uniqueID;
    }

    @Deprecated
    static String getUniquePsuedoID(Context context) {
        // "35" followed by seven digits, each a Build field's length mod 10. For example, a BOARD
        // of 12 characters contributes 2.
        String m_szDevIDShort =
                "35" + (Build.BOARD.length() %10 ) + (Build.BRAND.length() %10 ) + (Build.CPU_ABI.length() %10 )
                        + (Build.DEVICE.length() %10 ) + (Build.MANUFACTURER.length() %10 )
                        + (Build.MODEL.length() %10 ) + (Build.PRODUCT.length() %10 ) ;

        /* Build serial, if available */
        String uniqueID = null;
        try {
            // A serial equal to Build.UNKNOWN or empty counts as absent and falls through to the
            // Aliyun/telephony chain.
            uniqueID = Build.class.getField("SERIAL").get(null).toString();
            if (uniqueID != null && !uniqueID.equals(Build.UNKNOWN) && !uniqueID.equals("")) {
                uniqueID = "uuid_" + uniqueID;
            } else {
                uniqueID = null;
            }
        } catch (Exception e) {
            uniqueID = null;
        }

        /* Aliyun os */
        if (uniqueID == null || uniqueID == Build.UNKNOWN || uniqueID.equals("")) {
            uniqueID = getUniqueIdAliyunOthers(context);
        }

        String serial = uniqueID;
        // Both String hash codes are widened to long for the UUID halves, so identical Build
        // fields and id always give the same UUID. The chain above never returns null, so serial
        // is always set.
        return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
    }

    /**
     * Returns the device id for the configured pay channel.
     *
     * @param context
     * @return deviceId
     */
    public static String getDeviceId(Context context){
        // Only the CYBER_CLOUD channel uses the account id; every other channel gets the locally
        // derived id.
        Constants.PayChannel payChannel = ConfigHelper.getPayChannel();
        if(payChannel == Constants.PayChannel.CYBER_CLOUD){
            return getDeviceId(context, payChannel);
        } else {
            return getOriginalDeviceId(context);
        }
    }


    /**
     * Returns the original device id.
     *
     * @param context
     * @return deviceId
     */
    public static String getOriginalDeviceId(Context context){
        final IxnoNexCommon yjcommon = IxnoNexCommon.getInstance();
        final String magicKey = yjcommon.dontTouchMePlease("ixnonex");

        // Manufacturer and model are joined with no separator before being passed as the
        // uniqueness input.
        final String magicUnique = Build.MANUFACTURER + Build.MODEL;
        final String deviceId = DeviceId.getUniqueKey(context, magicKey, magicUnique);
        if (Constants.DEBUG) { Log.d("getDeviceId", "getDeviceId: "+ deviceId); }
        return deviceId;
    }

    public static String getDeviceId(Context context, Constants.PayChannel payChannel) {
        if(payChannel == Constants.PayChannel.CYBER_CLOUD){
            CyberCloudPayManager cyberCloudPayManager = CyberCloudPayManager.getInstance();
            return cyberCloudPayManager.getAccountId();
        } else {
            return getOriginalDeviceId(context);
        }
    }


    /**
     * get Readable DeviceName
     *
     @return readableName
     */
    public static String getReadableDeviceName() {
        // The name is lowercased, so keywords only match if they are lowercase. The first
        // DeviceModel in values() order with a matching keyword wins.
        final String deviceName = getDeviceName().toLowerCase();
        if (Constants.DEBUG)
            Log.i("Device", "deviceName "+ deviceName);
        for (Constants.DeviceModel deviceModel : Constants.DeviceModel.values()){
            for (String s : deviceModel.keywords) {
                if (deviceName.contains(s))
                    return deviceModel.readableName;
            }
        }
        return Build.BRAND;
    }

    /** Returns the consumer friendly device name */
    public static String getDeviceName() {
        final String manufacturer = Build.MANUFACTURER;
        final String model = Build.MODEL;
        // A model that already starts with the manufacturer is used alone. Example: manufacturer
        // "acme", model "X1" gives "Acme X1"; model "acme X1" gives "Acme X1".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Only the first character is uppercased and the rest is kept as is; null or empty input gives
     * "".
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }
}
