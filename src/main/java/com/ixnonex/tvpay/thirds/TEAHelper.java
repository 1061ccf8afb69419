/*
 * Empty class with no fields or methods.
 */
package com.ixnonex.tvpay.thirds;

public class TEAHelper {
}
