/* Stand-in for the CyberCloud SDK; the real SDK is not available here. */
package com.Sdk.Vo;

public class GetUserInfoResult {
    public CSDK_Result ret_desc;
    public UserInfo user_info;
}
