/*
 * Gives code outside the package a way to build a Tokenizer, whose constructor is package-private.
 */
package com.valletro.text;

public final class TokenizerFactory {

    public static Tokenizer create(String text, String delimiters) {
        return new Tokenizer(text, delimiters);
    }
}
