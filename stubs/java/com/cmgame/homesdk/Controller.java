/* Stand-in for the CMCC HomeSDK; the real SDK is not available here. */
package com.cmgame.homesdk;

public class Controller {
}
