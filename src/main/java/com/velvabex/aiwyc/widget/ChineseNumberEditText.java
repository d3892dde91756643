/*
 * An EditText that, as text changes, strips every character that is not Chinese, alphanumeric,
 * punctuation or whitespace by the checkers it calls, and reports the resulting length to an
 * optional EditListener. Each constructor installs the single TextWatcher that does both.
 */
package com.velvabex.aiwyc.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import chinese.text.util.check.ChineseChecker;

import com.velvabex.baseutils.toast.TextValidator;

public class ChineseNumberEditText extends AppCompatEditText {
    EditListener editListener;

    public ChineseNumberEditText(Context context) {
        super(context);
        addTextWatcher();
    }

    public ChineseNumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextWatcher();
    }

    public ChineseNumberEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextWatcher();
    }

    /**
     * Tests each char on its own and keeps input order; an empty string returns empty.
     */
    private String filterChinese(String input) {
        StringBuilder filtered = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            // Keep only characters that pass one of the checks
            if (ChineseChecker.isChinese(c) || TextValidator.isAlphanumeric(String.valueOf(c)) || TextValidator.isPunctuation(c) || Character.isWhitespace(c)) {
                filtered.append(c);
            }
        }
        return filtered.toString();
    }

    private void addTextWatcher() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String input = charSequence.toString();
                String filtered = filterChinese(input);
                // Replacing the text only when something was removed stops the setText below from
                // looping: the nested callback sees already filtered text and leaves it alone.
                if (!input.equals(filtered)) {
                    setText(filtered);
                    // The cursor goes to the end after a replacement, wherever the edit was made.
                    setSelection(getText().toString().length());
                }

                // After a replacement this runs in the nested callback and again here, so the
                // listener gets the filtered length twice.
                if (editListener != null) {
                    editListener.onLengthChanged(getText().toString().length());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    public interface EditListener {

        void onLengthChanged(int len);

    }

    public void setOnEditListener(EditListener listener) {
        this.editListener = listener;
    }
}
