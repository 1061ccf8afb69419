/* Stand-in for the CyberCloud SDK; the real SDK is not available here. */
package com.Sdk.Vo;

public class OrderProductResult {
    public CSDK_Result ret_desc;
}
