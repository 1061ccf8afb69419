/* Stand-in for the CyberCloud SDK; the real SDK is not available here. */
package com.Sdk.Vo;

public class CSDK_Result {
    public int result_code;
    public String result_desc;

    public CSDK_Result(int resultCode, String resultDesc) {
        this.result_code = resultCode;
        this.result_desc = resultDesc;
    }
}
