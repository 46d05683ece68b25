// Stand-in for the host framework: the plug-in's settings that the host hands over at init.
package com.bzsuper.sdk;

import java.util.HashMap;
import java.util.Map;

public class SDKParams {
    private final Map<String, String> params = new HashMap<>();

    public SDKParams put(String key, String value) {
        params.put(key, value);
        return this;
    }

    public String getString(String key) {
        return params.get(key);
    }
}
