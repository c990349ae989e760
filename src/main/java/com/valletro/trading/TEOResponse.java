/*
 * Parses a reply body into a key-value map and a list of pipe-split rows, which subclasses read
 * through get and cell. read adds to what is already held: a repeated key overwrites its value and
 * rows accumulate, so reading an error text after a partial body still sets error_code.
 */
package com.valletro.trading;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A trading reply: "key=value" lines, error_code "0" (or none) on success, and one "row=a|b|..."
 * line per row for list replies.
 */
public class TEOResponse implements Serializable {

    private final HashMap<String, String> values = new HashMap<String, String>();
    private final ArrayList<String[]> rows = new ArrayList<String[]>();
    /**
     * Row index used by cell; it starts at 0 and is not range-checked until cell reads it.
     */
    private int row;

    public TEOResponse read(String text) {
        for (String line : text.split("\r?\n")) {
            int i = line.indexOf('=');
            // Only the first '=' splits, so "error_message=a=b" stores "a=b"; lines without '=' or
            // with an empty key are skipped.
            if (i > 0) {
                String key = line.substring(0, i);
                if (key.equals("row")) {
                    // Limit -1 keeps trailing empty cells: "1|A|" gives "1", "A" and "".
                    rows.add(line.substring(i + 1).split("\\|", -1));
                } else {
                    values.put(key, line.substring(i + 1));
                }
            }
        }
        return this;
    }

    public void printTo(PrintStream out) {
        out.println(getClass().getSimpleName() + values + " rows: " + rows.size());
    }

    public String getErrorCode() {
        String code = values.get("error_code");
        // A reply without error_code counts as success.
        return code == null ? "0" : code;
    }

    public String getErrorMessage() {
        return values.get("error_message");
    }

    public boolean isError() {
        return !getErrorCode().equals("0");
    }

    public int getRowCount() {
        return rows.size();
    }

    public void moveTo(int row) {
        this.row = row;
    }

    protected String get(String key) {
        return values.get(key);
    }

    protected String cell(int column) {
        // An out-of-range row throws IndexOutOfBoundsException, while a short row pads missing
        // columns with "".
        String[] cells = rows.get(row);
        return column < cells.length ? cells[column] : "";
    }

    protected static double toDouble(String text) {
        try {
            // Null or unparsable text falls into the catch and yields 0.
            return Double.parseDouble(text);
        } catch (Exception e) {
            return 0;
        }
    }
}
