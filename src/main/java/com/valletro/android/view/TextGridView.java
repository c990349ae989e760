/*
 * Draws rows of string cells in equal-width columns and leaves cell backgrounds, text colours and
 * touch actions to subclasses through the abstract hooks. setRow pads missing rows with blanks and
 * asks for a new layout when the row count grows. apply stores the marked row indices that
 * isMarked checks while subclasses pick colours. onMeasure asks for a height of row count times
 * rowHeight, onDraw spreads the actual height evenly over the rows, and onTouchEvent maps a press
 * back onto that same grid.
 */
package com.valletro.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valletro.abci.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Rows of text cells in equal columns, drawn light on dark so they read on either theme. The
 * queue, trade and broker views add their colours and touch handling.
 */
abstract class TextGridView extends View {
    /**
     * Each entry is one row's String[] of cells, and its list index is the row number.
     */
    final List rows = new ArrayList();
    private final int columns;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float rowHeight;
    final int highlight;
    private final int plain;
    /**
     * Indices of marked rows; the empty array marks no row.
     */
    private int[] marks = new int[0];

    TextGridView(Context context, AttributeSet attrs, int columns) {
        super(context, attrs);
        this.columns = columns;
        // Text is 14 scaled pixels and rows are 1.8 times that, so a scaledDensity of 2 gives 28
        // px text and 50.4 px rows.
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
        rowHeight = paint.getTextSize() * 1.8f;
        setBackgroundColor(color(R.color.bg_dark_theme));
        highlight = color(R.color.row_highlight);
        plain = color(R.color.text_dark_theme);
    }

    /**
     * Returns a new array on each call, so padded rows never share cells.
     */
    String[] blank() {
        String[] cells = new String[columns];
        Arrays.fill(cells, "");
        return cells;
    }

    int color(int id) {
        return getResources().getColor(id);
    }

    /**
     * Linear scan of the marks; a duplicate index changes nothing.
     */
    boolean isMarked(int index) {
        for (int mark : marks) {
            if (mark == index) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rows in between that were never set stay blank.
     */
    public void setRow(int row, String[] cells) {
        // Measured once, before padding, because only a larger row count changes the measured
        // height. With 2 rows, setRow(4, x) adds blank rows 2 to 4, puts x at 4 and relayouts;
        // resetting row 1 only redraws.
        boolean grown = row >= rows.size();
        while (row >= rows.size()) {
            rows.add(blank());
        }
        rows.set(row, cells);
        if (grown) {
            requestLayout();
        }
        invalidate();
    }

    public String[] getRow(int row) {
        // An out-of-range row gets a fresh blank array, and rows is not grown.
        return row < rows.size() ? (String[]) rows.get(row) : blank();
    }

    public void apply(int[] marks) {
        // The array is kept by reference, so later changes to it show on the next draw.
        this.marks = marks;
        invalidate();
    }

    /**
     * @return the background colour of the cell, or 0 for none
     */
    abstract int cellColor(int row, int column);

    abstract void onCellTouched(int row, int column);

    int textColor(int row, int column) {
        return plain;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The wanted height is rows times rowHeight; resolveSize bounds it by the parent's spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                resolveSize((int) (rows.size() * rowHeight), heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = rows.size();
        // Math.max keeps the divisor at least 1 when there are no rows.
        float h = getHeight() / (float) Math.max(n, 1);
        float w = getWidth() / (float) columns;
        // ascent is negative, so this centres the text in the row: h 50, ascent -26, descent 7
        // gives a baseline of (50 + 26 - 7) / 2 = 34.5.
        float base = (h - paint.ascent() - paint.descent()) / 2;
        for (int r = 0; r < n; r++) {
            String[] cells = (String[]) rows.get(r);
            for (int c = 0; c < columns; c++) {
                int bg = cellColor(r, c);
                if (bg != 0) {
                    paint.setColor(bg);
                    canvas.drawRect(c * w, r * h, (c + 1) * w, (r + 1) * h, paint);
                }
                paint.setColor(textColor(r, c));
                String text = c < cells.length && cells[c] != null ? cells[c] : "";
                // A text wider than its cell, such as a long broker name, is narrowed to fit.
                paint.setTextScaleX(1);
                // The reset above is needed because measureText uses the current scale. The scale
                // is capped at 1 and Math.max guards empty text: a 120 px text in a 100 px cell
                // gets 0.95 * 100 / 120, about 0.79.
                paint.setTextScaleX(Math.min(1, 0.95f * w / Math.max(1, paint.measureText(text))));
                canvas.drawText(text, (c + 0.5f) * w, r * h + base, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int n = rows.size();
        if (event.getAction() == MotionEvent.ACTION_DOWN && n > 0 && getHeight() > 0) {
            // Uses the same even row split as onDraw: with height 200, 4 rows and y 130, r is 2.
            int r = (int) (event.getY() * n / getHeight());
            int c = (int) (event.getX() * columns / getWidth());
            // Presses outside the grid are ignored.
            if (r >= 0 && r < n && c >= 0 && c < columns) {
                onCellTouched(r, c);
            }
        }
        // The cell callback does not consume the event; View's default handling still decides the
        // return value.
        return super.onTouchEvent(event);
    }
}
