/*
 * Checks the text helpers used for quote data: the field tokenizer, symbol padding, price
 * comparison, and amount scaling with unit suffixes read from app resources. Robolectric runs the
 * tests so that formatAmount gets a real Context to read those unit strings from.
 */
package com.valletro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.valletro.text.Tokenizer;
import com.valletro.text.TokenizerFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.NoSuchElementException;

@RunWith(RobolectricTestRunner.class)
public class QuoteUtilsTest {

    @Test
    public void tokenizerKeepsEmptyFields() {
        // An empty field between two separators comes back as "", so "5;;78.45" yields three
        // tokens.
        Tokenizer t = TokenizerFactory.create("5;;78.45", ";");
        assertEquals("5", t.nextToken());
        assertEquals("", t.nextToken());
        assertEquals("78.45", t.nextToken());
        assertFalse(t.hasMoreTokens());
        // A trailing separator gives no final empty token: "a;b;" yields only "a" and "b".
        t = TokenizerFactory.create("a;b;", ";");
        t.nextToken();
        t.nextToken();
        assertFalse(t.hasMoreTokens());
        // Reading past the end must throw NoSuchElementException; the AssertionError fires only if
        // nextToken returns instead.
        try {
            t.nextToken();
            throw new AssertionError("no field left");
        } catch (NoSuchElementException expected) {
        }
    }

    @Test
    public void symbolsArePadded() {
        // The leading space is dropped and the digits are right-aligned into the zero pattern, so
        // " 700" becomes "00700".
        assertEquals("00700", QuoteUtils.formatSymbol(" 700", "00000"));
        assertEquals("00005", QuoteUtils.formatSymbol("5", "00000"));
    }

    @Test
    public void pricesCompareAndNonNumbersCountAsEqual() {
        assertEquals(1, QuoteUtils.comparePrices("78.50", "78.45"));
        // Commas are accepted as grouping, so 1200 compares below 1250.5.
        assertEquals(-1, QuoteUtils.comparePrices("1,200", "1,250.5"));
        // The comparison is numeric, not textual: "78.45" and "78.450" are equal.
        assertEquals(0, QuoteUtils.comparePrices("78.45", "78.450"));
        // A side that is not a number, including null, makes the result 0.
        assertEquals(0, QuoteUtils.comparePrices("--", "78.45"));
        assertEquals(0, QuoteUtils.comparePrices(null, "1"));
    }

    @Test
    public void amountsScaleToUnits() {
        Context c = RuntimeEnvironment.getApplication();
        // Amounts under a thousand keep no unit and no decimals. Larger ones are divided down and
        // suffixed: 1234 at two places gives 1.23 plus the thousand unit, and 45,678,000 at one
        // place gives 45.7 plus the million unit. -2e9 keeps its sign and trailing zeros as -2.00
        // plus the billion unit.
        assertEquals("950", QuoteUtils.formatAmount(2, 950, "#,##0.00", c));
        assertEquals("1.23" + c.getString(com.valletro.abci.R.string.unit_thousand),
                QuoteUtils.formatAmount(2, 1234, "#,##0.00", c));
        assertEquals("45.7" + c.getString(com.valletro.abci.R.string.unit_million),
                QuoteUtils.formatAmount(1, 45_678_000, "#,##0.00", c));
        assertEquals("-2.00" + c.getString(com.valletro.abci.R.string.unit_billion),
                QuoteUtils.formatAmount(2, -2e9, "#,##0.00", c));
    }
}
