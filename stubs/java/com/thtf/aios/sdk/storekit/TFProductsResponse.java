/* Stand-in for the THTF (Tongfang) AIOS SDK; the real SDK is not available here. */
package com.thtf.aios.sdk.storekit;

import java.util.List;

public class TFProductsResponse {
    public List<String> nonproductids;
    public List<TFProduct> tfProductList;
}
