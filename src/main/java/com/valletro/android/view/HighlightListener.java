package com.valletro.android.view;

public interface HighlightListener extends TradeHighlightable {
}
