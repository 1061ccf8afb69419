/* Stand-in for the THTF (Tongfang) AIOS SDK; the real SDK is not available here. */
package com.thtf.aios.SSO;

import android.content.Context;

/**
 * The sign-on server's clock; this stand-in answers with this machine's time.
 */
public class SystemTime {
    public interface AsynTaskListener {
        void done(long timeStamp);
    }

    public SystemTime(Context context) {
    }

    public void getServerTime(AsynTaskListener listener) {
        listener.done(System.currentTimeMillis());
    }
}
