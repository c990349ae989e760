/*
 * Shows a single-line numeric field with OK and Cancel, both handled by onClick. OK parses the
 * trimmed text and passes a positive result to the SymbolSelectListener. After either button the
 * field is cleared, so the next showing starts empty.
 */
package com.valletro.android.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import com.valletro.abci.R;

/**
 * Asks for a stock code. OK hands a positive number to the listener; other input is dropped.
 */
public final class TeletextInputDialog extends AlertDialog implements DialogInterface.OnClickListener {
    private final EditText input;
    private SymbolSelectListener listener;

    public TeletextInputDialog(Context context) {
        super(context);
        input = new EditText(context);
        // The numeric keyboard limits typing, but the text is still parsed defensively below.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setSingleLine();
        setView(input);
        setButton(BUTTON_POSITIVE, context.getString(R.string.ok), this);
        setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), this);
    }

    public void setListener(SymbolSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE) {
            try {
                // Empty text, or a value beyond the int range such as "99999999999", throws
                // NumberFormatException and is caught, so nothing is sent.
                int symbol = Integer.parseInt(input.getText().toString().trim());
                // Zero, negatives and a missing listener all drop the input silently.
                if (symbol > 0 && listener != null) {
                    listener.onSymbolSelected(symbol);
                }
            } catch (NumberFormatException e) {
            }
        }
        // Runs for both buttons, so a cancelled entry does not reappear the next time the dialog
        // opens.
        input.setText("");
    }
}
