/*
 * Robolectric checks on the built SDK. One checks the default channel and which amount buttons
 * that channel enables on the charge page. The other checks that the native signing call equals an
 * MD5 of its input with the SDK token appended.
 */
package com.ixnonex.tvpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;



import com.ixnonex.tvpay.activity.BaseThirdPayer;
import com.ixnonex.tvpay.utils.MD5Tool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {

    @Test
    public void chargePageOpensForTheManifestChannelWithItsAmountButtons() {
        Application app = RuntimeEnvironment.getApplication();
        // The default channel, yst, has no account system.
        assertFalse(ConfigHelper.hasAccountSystem(app));
        assertEquals(Constants.PayChannel.YST, ConfigHelper.getPayChannel());

        // setup() takes the page through create, start and resume, so its buttons already have
        // their enabled state.
        BaseThirdPayer page = Robolectric.buildActivity(BaseThirdPayer.class).setup().get();

        View amount30 = page.findViewById(R.id.youjoytvpay_btn_alipay_amt30);
        View amount50 = page.findViewById(R.id.youjoytvpay_btn_alipay_amt50);
        assertTrue(amount30.isEnabled());
        // YST sells up to 30 only, so the larger amounts are dimmed.
        assertFalse(amount50.isEnabled());
    }

    @Test
    public void nativeLibrarySignsWithTheSdkKey() {
        IxnoNexCommon sdk = IxnoNexCommon.getInstance();
        // The native result must equal the lowercase-hex MD5 of the input followed by the token:
        // for "abc", MD5("abc" + token).
        assertEquals(MD5Tool.getMD5Encoding("abc" + sdk.getToken()), sdk.dontTouchMePlease("abc"));
    }
}
