/*
 * Lays out a label and a right-aligned, single-line value that takes up the remaining width.
 * Whenever the value text or the view size changes, it computes the horizontal text scale at which
 * the value would fit and passes it to a ScaleListener. setScale applies a horizontal scale to
 * both texts.
 */
package com.valletro.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A label on the left and its value on the right.
 */
public final class QuoteItemView extends LinearLayout {
    private final TextView label;
    private final TextView value;
    private ScaleListener scaleListener;

    public QuoteItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = new TextView(context);
        value = new TextView(context);
        value.setGravity(Gravity.RIGHT);
        value.setSingleLine();
        addView(label);
        // Width 0 with weight 1 gives the value all space left after the label.
        addView(value, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setLabel(String text) {
        label.setText(text);
    }

    public void setValue(String text) {
        value.setText(text);
        // The new text may need a different scale, so it is reported straight away.
        reportScale();
    }

    public void setLabelColor(int color) {
        label.setTextColor(color);
    }

    public void setValueColor(int color) {
        value.setTextColor(color);
    }

    public void setScaleListener(ScaleListener listener) {
        scaleListener = listener;
    }

    /**
     * Scales are in percent; only the horizontal one applies to text.
     */
    public void setScale(int xScale, int yScale) {
        // Percent to factor: 80 becomes 0.8; yScale has no effect.
        label.setTextScaleX(xScale / 100f);
        value.setTextScaleX(xScale / 100f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new width changes the room for the value, so the scale is reported again.
        reportScale();
    }

    // Asks for the horizontal scale at which the unscaled value fits beside the label.
    private void reportScale() {
        if (scaleListener == null) {
            return;
        }
        // Uses the label's measured width, which is 0 before the first layout pass, so early calls
        // see the whole inner width as room.
        int avail = getWidth() - getPaddingLeft() - getPaddingRight() - label.getMeasuredWidth();
        // Dividing by the current scale gives the unscaled width, so a shrink applied earlier does
        // not feed back into the result.
        float textWidth = value.getPaint().measureText(value.getText().toString())
                / value.getTextScaleX();
        // No room or empty text sends nothing, leaving the previous scale in place.
        if (avail > 0 && textWidth > 0) {
            // With 150 px free and text 200 px wide, 100 * 150 / 200 gives 75; text that fits
            // reports 100.
            scaleListener.setScale(textWidth > avail ? (int) (100 * avail / textWidth) : 100, 100);
        }
    }
}
