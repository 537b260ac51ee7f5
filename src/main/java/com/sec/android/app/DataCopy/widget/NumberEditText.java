/*
 * A numeric text field whose text is kept a plain decimal integer, with "0" as its resting value.
 * Each constructor runs initialize, which sets number input, puts "0" into an empty field and
 * installs a focus listener that rewrites the text through getInt when focus leaves. Disabling or
 * hiding the field also resets it to "0", so getInt on an unused field gives 0.
 */
package com.sec.android.app.DataCopy.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

public class NumberEditText extends EditText {
    
    public NumberEditText(Context context) {
        super(context, null);

        initialize();
    }

    public NumberEditText(Context context, AttributeSet attrs) {
        // Passes the platform edit-text style, so this form looks like a stock EditText when
        // inflated from layout XML.
        super(context, attrs, android.R.attr.editTextStyle);

        initialize();
    }

    public NumberEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initialize();
    }
    
    @Override
    public void setEnabled(boolean enable) {
        // A disabled field reads as 0 and is drawn gray; enabling restores the blue color but
        // keeps the current text.
        if (!enable) {
            super.setText("0");
            super.setTextColor(mContext.getResources().getColor(android.R.color.darker_gray));
        } else {
            super.setTextColor(mContext.getResources().getColor(android.R.color.holo_blue_light));
        }
        
        // Focusability follows the enabled state, so a disabled field cannot take focus.
        super.setFocusable(enable);
        super.setEnabled(enable);
    }
    
    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            super.setText("0");
        }
        
        super.setVisibility(visibility);
    }

    public void setInt(int value) {
        super.setText(String.valueOf(value));
    }

    /**
     * Empty text gives 0 and "007" gives 7.
     */
    public int getInt() {
        String text = getText().toString();

        // Digits past the int range count as the largest int.
        try {
            return (text.length() != 0) ? Integer.parseInt(text) : 0;
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }
    
    private void initialize() {
        setInputType(InputType.TYPE_CLASS_NUMBER);

        // Only an empty starting text is replaced, and the caret goes after the "0".
        if (super.getText().length() == 0) {
            super.setText("0");
            super.setSelection(getText().length());
        }

        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On losing focus, empty text first becomes "0" and then the text is rewritten
                // from getInt, so "99999999999" becomes "2147483647".
                if (!hasFocus) {
                    if (getText().length() == 0) {
                        setText("0");
                        setSelection(getText().length());
                    }

                    // Normalize the text, e.g. drop leading zeros
                    setText(String.valueOf(getInt()));
                } else {
                    setSelection(getText().length());
                }
            }
        });
    }

}
