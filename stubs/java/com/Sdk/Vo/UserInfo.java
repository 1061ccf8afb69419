/* Stand-in for the CyberCloud SDK; the real SDK is not available here. */
package com.Sdk.Vo;

public class UserInfo {
    public String name;
    public String code;
}
