/* Stand-in for the THTF (Tongfang) AIOS SDK; the real SDK is not available here. */
package com.thtf.aios.sdk.storekit;

public class TFProduct {
    public int goods_id;
    public String goods_name;
    public String price;

    public TFProduct(int goodsId, String goodsName, String price) {
        this.goods_id = goodsId;
        this.goods_name = goodsName;
        this.price = price;
    }
}
