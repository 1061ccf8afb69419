/* Stand-in for the Lesheng (xishinet) SDK's dispatcher callback; the real SDK is not available here. */
package com.xishinet.sdk.tool;

public abstract class IDispatcherCallBack {
    public abstract void onFinished(int tag, String body);
}
