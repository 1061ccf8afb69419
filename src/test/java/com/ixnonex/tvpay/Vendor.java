package com.ixnonex.tvpay;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import vendor.VendorServer;

/**
 * Test support: the vendor-server stand-in, one per test JVM, and a wait that runs the main
 * looper while background work finishes.
 */
public final class Vendor {
    private static VendorServer sServer;

    private Vendor() {
    }

    /** The running server stand-in, emptied for the next test. */
    public static synchronized VendorServer server() throws Exception {
        if (sServer == null) {
            sServer = new VendorServer(IxnoNexCommon.getInstance().getToken());
            sServer.start("target/stub.jks");
        }
        sServer.reset();
        return sServer;
    }

    /** Runs the main looper until condition holds, for at most 20 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** The manifest meta-data, to switch the PayChannel or a channel's key. */
    public static Bundle metaData() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(pkg).applicationInfo.metaData;
    }
}
