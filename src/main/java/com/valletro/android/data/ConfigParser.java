/*
 * Parses the XML once through XmlMessage.parse; getValue returns an element's text by tag, or null
 * if the tag is absent.
 */
package com.valletro.android.data;

import java.util.HashMap;

public class ConfigParser {
    private final HashMap values;

    public ConfigParser(String xml) {
        values = XmlMessage.parse(xml);
    }

    public String getValue(String key) {
        return (String) values.get(key);
    }
}
