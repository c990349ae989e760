/*
 * Parses one news section of a portfolio reply into a trimmed code, a label and a Vector of
 * NewsHeadline objects, skipping entries with a blank news id.
 */
package com.valletro.android.model;

import com.valletro.android.data.NewsHeadline;

import java.io.Serializable;
import java.util.Vector;

public class PortfolioNewsGroup implements Serializable {
    private final String code;
    private final String label;
    private final Vector headlines = new Vector();

    // Section: code;label|newsId;dateTime;title|newsId;dateTime;title...
    public PortfolioNewsGroup(String section) {
        String[] items = section.split("\\|");
        // The added ";" guarantees v[1] exists; for example, "A" becomes "A;" and splits to ["A",
        // ""], so the label is empty rather than out of range.
        String[] v = (items[0] + ";").split(";", -1);
        code = v[0].trim();
        label = v[1].trim();
        for (int i = 1; i < items.length; i++) {
            // The ";;" padding plus limit -1 keeps trailing empty fields, so v[2] always exists:
            // "9;t1" gives title "".
            v = (items[i] + ";;").split(";", -1);
            // Blank ids, such as the empty item after a trailing "|", add no headline.
            if (v[0].trim().length() > 0) {
                NewsHeadline headline = new NewsHeadline();
                headline.setNewsId(v[0].trim());
                headline.setDateTime(v[1].trim());
                headline.setTitle(v[2].trim());
                headlines.add(headline);
            }
        }
    }

    public String getCode() { return code; }
    public String getLabel() { return label; }
    public Vector getHeadlines() { return headlines; }
}
