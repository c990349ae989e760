package com.valletro.text;

import java.util.NoSuchElementException;

/**
 * Fields between any of the delimiter characters. Empty fields are kept, but a delimiter that
 * ends the text opens no further field: "a;;b" gives a, "", b and "a;b;" gives a, b.
 */
public final class Tokenizer {

    private final String text;

    private final String delimiters;

    private int position;

    Tokenizer(String text, String delimiters) {
        this.text = text;
        this.delimiters = delimiters;
    }

    public boolean hasMoreTokens() {
        return position < text.length();
    }

    public String nextToken() {
        if (!hasMoreTokens()) {
            throw new NoSuchElementException();
        }
        int end = position;
        while (end < text.length() && delimiters.indexOf(text.charAt(end)) < 0) {
            end++;
        }
        String token = text.substring(position, end);
        position = end + 1;
        return token;
    }

    public int nextInt() {
        return Integer.parseInt(nextToken().trim());
    }
}
