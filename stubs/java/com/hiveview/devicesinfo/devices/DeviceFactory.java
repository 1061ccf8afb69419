/* Stand-in for the Hiveview (Domy) device-info library; the real library is not available here. */
package com.hiveview.devicesinfo.devices;

public class DeviceFactory {
    private static DeviceFactory sInstance;
    private final Device device = new Device();

    public static synchronized DeviceFactory getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceFactory();
        }
        return sInstance;
    }

    public Device getDevice() {
        return device;
    }
}
