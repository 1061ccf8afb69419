/* Stand-in for the ATET SDK; the real SDK is not available here. */
package com.atet.api.pay.ui.service;

import java.util.LinkedHashMap;
import java.util.Map;

public class PayRequest {
    private final Map<String, Object> params = new LinkedHashMap<String, Object>();

    public void addParam(String key, Object value) {
        params.put(key, value);
    }

    public Object getParam(String key) {
        return params.get(key);
    }
}
