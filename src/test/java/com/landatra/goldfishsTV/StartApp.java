package com.landatra.goldfishsTV;

import android.widget.TextView;

import com.ixnonex.tvpay.IxnoNexCommon;
import com.ixnonex.tvpay.Vendor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the example app under Robolectric against the vendor-server stand-in and
 * prints what its screen shows after init. Left out of the test run; the README's start command
 * runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Vendor.server();
        MainActivity app = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView init = app.findViewById(R.id.textView1);
        Vendor.waitFor(() -> init.getText().length() > 0);
        for (int id : new int[]{R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4}) {
            System.out.println("screen: " + ((TextView) app.findViewById(id)).getText());
        }
        IxnoNexCommon.getInstance().exit(app);
    }
}
