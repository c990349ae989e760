/*
 * A ViewFlipper that adds only the two-argument constructor used when a layout is inflated.
 */
package com.valletro.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

public final class ValleTroViewFlipper extends ViewFlipper {

    public ValleTroViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
