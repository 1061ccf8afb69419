/* Stand-in for the CyberCloud SDK; the real SDK is not available here. */
package com.Sdk.Tool;

public class LogUtil {
    public static int currentStage;
}
