package com.valletro.android;

import com.valletro.android.data.XmlMessage;

import java.util.HashMap;

public class ParamParser {
    private final HashMap values;

    // Reads XML like XmlMessage, or, when the text has no "<", one key=value pair a line.
    public ParamParser(String text) {
        if (text.indexOf('<') >= 0) {
            values = XmlMessage.parse(text);
            return;
        }
        values = new HashMap();
        String[] lines = text.split("[\r\n]+");
        for (int i = 0; i < lines.length; i++) {
            int eq = lines[i].indexOf('=');
            if (eq > 0) {
                values.put(lines[i].substring(0, eq).trim(), lines[i].substring(eq + 1).trim());
            }
        }
    }

    public String get(String key) {
        return (String) values.get(key);
    }
}
