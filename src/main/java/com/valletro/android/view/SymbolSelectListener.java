/*
 * Receives a chosen stock symbol; TeletextInputDialog ignores the boolean it returns.
 */
package com.valletro.android.view;

public interface SymbolSelectListener {
    boolean onSymbolSelected(int symbol);
}
