/*
 * Splits text into trimmed key/value pairs for get, which returns null for an absent key.
 */
package com.valletro.android;

import java.util.HashMap;

public class ParamParser {
    private final HashMap values;

    // One key=value pair a line.
    public ParamParser(String text) {
        values = new HashMap();
        String[] lines = text.split("[\r\n]+");
        for (int i = 0; i < lines.length; i++) {
            int eq = lines[i].indexOf('=');
            // eq > 0 skips lines without '=' or with an empty key. Only the first '=' splits, so
            // "a = b=c" maps a to "b=c". A repeated key keeps its last value.
            if (eq > 0) {
                values.put(lines[i].substring(0, eq).trim(), lines[i].substring(eq + 1).trim());
            }
        }
    }

    public String get(String key) {
        return (String) values.get(key);
    }
}
