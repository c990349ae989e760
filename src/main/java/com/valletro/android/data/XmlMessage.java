package com.valletro.android.data;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XmlMessage {
    private static final Pattern ELEMENT = Pattern.compile("<([\\w.-]+)[^>]*>([^<]*)</\\1>");
    private final HashMap values;

    public XmlMessage(String xml) {
        values = parse(xml);
    }

    // Maps the text of every element that holds no other element to its tag name; a repeated
    // tag goes under name, name1, name2... Missing keys read null.
    public static HashMap parse(String xml) {
        HashMap map = new HashMap();
        HashMap counts = new HashMap();
        Matcher m = ELEMENT.matcher(xml);
        while (m.find()) {
            String tag = m.group(1);
            Integer n = (Integer) counts.get(tag);
            counts.put(tag, Integer.valueOf(n == null ? 1 : n.intValue() + 1));
            map.put(n == null ? tag : tag + n, m.group(2).replace("&lt;", "<").replace("&gt;", ">")
                    .replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&"));
        }
        return map;
    }

    public String get(String key) {
        return (String) values.get(key);
    }
}
