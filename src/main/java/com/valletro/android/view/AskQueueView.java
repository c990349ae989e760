/*
 * An ask-side depth grid that inherits all drawing, flashing and touch handling from BidQueueView.
 */
package com.valletro.android.view;

import android.content.Context;
import android.util.AttributeSet;

public final class AskQueueView extends BidQueueView {

    public AskQueueView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
