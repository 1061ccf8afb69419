/*
 * Plain mutable order data; every field is public, and debugProductItem stays null unless a caller
 * sets it.
 */
package com.ixnonex.tvpay.models;

import com.ixnonex.tvpay.Constants;

public class Order {
    public String orderId;
    public String amount;
    public Constants.ProductItem product;
    public int productQuantity;
    public String status;
    
    public Constants.DebugProductItem debugProductItem = null;
}
