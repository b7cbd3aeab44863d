package com.belsatec.tpsdktools.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The &lt;property&gt; values of config.xml, filled by WidgetFactory.loadConfig.
 */
public class SdkConfig {
    /**
     * Static, so there is one set of properties per process.
     */
    private static Map<String, String> props = new HashMap<>();

    public static Map<String, String> getProps() {
        // This is the live map; changes made through it are seen by every getString.
        return props;
    }

    /**
     * Null when config.xml has no such property.
     */
    public static String getString(String key) {
        return props.get(key);
    }
}
