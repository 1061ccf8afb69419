/*
 * Resolves a device code for the caller, first from a private preferences cache and otherwise on a
 * background thread, then caches any code it finds. The background path asks the device library's
 * factory for a Device and reads the code from it. When the factory yields no device, it falls
 * back to querying a content provider row instead. Success and failure reach the caller through
 * DeviceCodeListener, and a null listener is tolerated at every callback.
 */
package com.ixnonex.tvpay.thirds;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.hiveview.devicesinfo.devices.Device;
import com.hiveview.devicesinfo.devices.DeviceFactory;

public class DomyDevice {
    protected final static String TAG = "DomyDevice";

    /**
     * A cached code is delivered synchronously before this method returns; only a cache miss goes
     * asynchronous, so the listener may fire either immediately or later.
     */
    public void getDeviceCode(final Context context, final DeviceCodeListener listener) {
        String deviceCode = getCode(context);
        if(deviceCode != null) {
            if(listener != null) {
                listener.onGetDeviceCode(deviceCode);
            }
            return;
        }
        // Device lookup and the provider query run off the calling thread; the result is handed
        // back through onPostExecute.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                Device device = DeviceFactory.getInstance().getDevice();
                if (null != device) {
                    return networkDeviceCode(device, context);
                }
                // Reached only when the factory returns null; the provider is not tried when a
                // device exists but its code lookup yields null.
                return contentDeviceCode(context);
            }

            protected void onPostExecute(String result) {
                // A null result from either source counts as failure and is not cached, so the
                // next call repeats the whole lookup.
                if (result == null) {
                    if (listener != null) {
                        listener.onGetDeviceCodeFailed();
                    }
                    return;
                }
                // Caching comes before the callback, so by the time the listener runs, a new
                // getDeviceCode call finds the code in preferences.
                saveCode(context, result);
                if(listener != null) {
                    listener.onGetDeviceCode(result);
                }
            };
        }.execute();
    }

    /**
     * Initialises the device with the context before reading from it; only getDeviceCode's value
     * is returned, and an exception from that call yields null.
     */
    private String networkDeviceCode(Device device, Context context) {
        device.initDeviceInfo(context);
        String model = device.getModel();
        String macAddress = device.getMac();
        String serialNumber = device.getSN();
        String softVersion = device.getSoftwareVersion();
        String deviceName = device.getDeviceName();
        String androidId = device.getAndroidId(context);
        String hardwareVersion = device.getHardwareVersion();
        String wlanMac = device.getWlanMac();

        String deviceCode = null;
        try {
            deviceCode = device.getDeviceCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceCode;
    }

    /**
     * Reads the first row of the provider's device-info table and returns its deviceCode column;
     * the other columns are only logged. A null or empty cursor, or any exception, gives null.
     */
    private String contentDeviceCode(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(
                            Uri.parse("content://HiveViewAuthoritiesDataProvider/TABLE_DEVICE_INFO"), null,
                            null, null, null);
            if (null != cursor && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String deviceName = cursor.getString(cursor.getColumnIndex("deviceName"));
                Log.d(TAG, "---deviceName:" + deviceName);
                String hardwareVersion = cursor.getString(cursor.getColumnIndex("hardwareVersion"));
                Log.d(TAG, "---hardwareVersion:" + hardwareVersion);
                String softwareVersion = cursor.getString(cursor.getColumnIndex("softwareVersion"));
                Log.d(TAG, "---softwareVersion:" + softwareVersion);
                String wlanMac = cursor.getString(cursor.getColumnIndex("wlanMac"));
                Log.d(TAG, "---wlanMac:" + wlanMac);
                String mac = cursor.getString(cursor.getColumnIndex("mac"));
                Log.d(TAG, "---mac:" + mac);
                String sn = cursor.getString(cursor.getColumnIndex("sn"));
                Log.d(TAG, "---sn:" + sn);
                String model = cursor.getString(cursor.getColumnIndex("model"));
                Log.d(TAG, "---model:" + model);
                String androidId = cursor.getString(cursor.getColumnIndex("androidId"));
                Log.d(TAG, "--androidId:" + androidId);
                String versionCode = cursor.getString(cursor.getColumnIndex("versionCode"));
                Log.d(TAG, "---versionCode:" + versionCode);
                String deviceCode = cursor.getString(cursor.getColumnIndex("deviceCode"));
                return deviceCode;
            }
        } catch (Exception e) {
            Log.e(TAG,"Get deviceInfo error !");
        } finally {
            // Runs on every exit, including the early return of the code, so the cursor is closed
            // either way.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }
        return null;
    }
    /**
     * Writes synchronously with commit, under the same file name and key that getCode reads.
     */
    private void saveCode(Context context, String deviceCode) {
        SharedPreferences sp = context.getSharedPreferences("device_code", Context.MODE_PRIVATE);
        sp.edit().putString("code", deviceCode).commit();
    }

    private String getCode(Context context) {
        SharedPreferences sp = context.getSharedPreferences("device_code", Context.MODE_PRIVATE);
        // Null means nothing has been cached yet, which sends getDeviceCode down the background
        // path.
        return sp.getString("code", null);
    }
    
    /**
     * getDeviceCode reports through these: the code on success, or the failure callback when
     * neither source yields one.
     */
    public interface DeviceCodeListener {
        void onGetDeviceCode(String deviceCode);
        void onGetDeviceCodeFailed();
    }
}
