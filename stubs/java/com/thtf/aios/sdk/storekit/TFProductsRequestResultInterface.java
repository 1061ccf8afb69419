/* Stand-in for the THTF (Tongfang) AIOS SDK; the real SDK is not available here. */
package com.thtf.aios.sdk.storekit;

public interface TFProductsRequestResultInterface {
    void DidReciveResponse(TFProductsRequest request, TFProductsResponse response);
}
