package com.landatra.goldfishsTV;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.ixnonex.tvpay.ConfigHelper;
import com.ixnonex.tvpay.IxnoNexCommon;
import com.ixnonex.tvpay.Vendor;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import vendor.VendorServer;

/**
 * Support for the channel tests: the example app started on a given PayChannel against the
 * vendor-server stand-in, and the charge page its deposit opens.
 */
public abstract class ChannelTest {
    protected VendorServer server;
    protected MainActivity app;

    protected void startWith(String channel) throws Exception {
        server = Vendor.server();
        Vendor.metaData().putString("PayChannel", channel);
        ConfigHelper.hasAccountSystem(RuntimeEnvironment.getApplication());
        app = Robolectric.buildActivity(MainActivity.class).setup().get();
        Vendor.waitFor(() -> text(R.id.textView1).length() > 0);
        assertEquals("init: success", text(R.id.textView1));
    }

    @After
    public void exitSdk() {
        if (app != null) {
            IxnoNexCommon.getInstance().exit(app);
        }
        Vendor.metaData().putString("PayChannel", "yst");
        ConfigHelper.hasAccountSystem(RuntimeEnvironment.getApplication());
    }

    protected String text(int id) {
        return ((TextView) app.findViewById(id)).getText().toString();
    }

    /** Presses deposit and opens the charge page it asks for, focused. */
    @SuppressWarnings("unchecked")
    protected Activity chargePage(Class<? extends Activity> expected) throws Exception {
        app.findViewById(R.id.pay_button1).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return open((Class<Activity>) expected, intent);
    }

    protected <T extends Activity> T open(Class<T> page, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(page, intent).setup();
        controller.windowFocusChanged(true);
        return controller.get();
    }

    /** Clicks an amount and waits for the new order the page takes from the server. */
    protected String buy(Activity page, int amountId) throws Exception {
        String earlier = server.lastOrderId();
        page.findViewById(amountId).performClick();
        Vendor.waitFor(() -> server.lastOrderId() != null && !server.lastOrderId().equals(earlier));
        return server.lastOrderId();
    }

    /**
     * Waits for the intent the page starts for a result. Robolectric lists plain starts there
     * too (request code -1), such as the deposit that opened the page; those are skipped.
     */
    protected Intent startedForResult(Activity page) throws Exception {
        Vendor.waitFor(() -> {
            ShadowActivity.IntentForResult next = shadowOf(page).peekNextStartedActivityForResult();
            if (next != null && next.requestCode < 0) {
                shadowOf(page).getNextStartedActivityForResult();
                return false;
            }
            return next != null;
        });
        return shadowOf(page).getNextStartedActivityForResult().intent;
    }
}
