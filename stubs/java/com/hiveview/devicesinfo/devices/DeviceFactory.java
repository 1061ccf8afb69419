/* Stand-in for the Hiveview (Domy) device-info library; the real library is not available here. */
package com.hiveview.devicesinfo.devices;

public class DeviceFactory {
    private static DeviceFactory sInstance;
    private final Device device = new Device();
    private static boolean sKnownBox = true;

    public static synchronized DeviceFactory getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceFactory();
        }
        return sInstance;
    }

    /** On a box the library does not know, getDevice answers null. */
    public Device getDevice() {
        return sKnownBox ? device : null;
    }

    /** For tests: whether this box is one the library knows. */
    public static void setKnownBox(boolean known) {
        sKnownBox = known;
    }
}
