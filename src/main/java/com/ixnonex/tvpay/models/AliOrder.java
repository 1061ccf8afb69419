/*
 * An Order with one extra public token field.
 */
package com.ixnonex.tvpay.models;

public class AliOrder extends Order {

    public String token;

}
