/*
 * EditText whose right compound drawable acts as a clear button. init picks the drawable once,
 * then hooks a focus listener and a text watcher that both call updateClearButton. That method
 * swaps the right drawable in or out and keeps the other three. onTouchEvent treats an up event
 * inside the right padding area as a tap on the button.
 */
package com.velvabex.baseutils.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * An EditText with a clear button at its end, shown while it has focus and text; tapping it
 * empties the field. The button is the layout's drawableRight, or the platform's clear icon.
 */
public class ClearEditText extends AppCompatEditText {

    private Drawable clearDrawable;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Index 2 is the right slot of left, top, right, bottom; it is read from the layout before
        // updateClearButton can remove it.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_close_clear_cancel);
        }
        if (clearDrawable != null) {
            // Bounds are needed because setCompoundDrawables draws with the drawable's own bounds
            // rather than its intrinsic size.
            clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        }
        // Replaces any focus listener set before init; a listener set later replaces this one, and
        // the button then stops following focus.
        setOnFocusChangeListener((v, hasFocus) -> updateClearButton());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Sets the starting state, which hides the button unless the field starts both focused and
        // filled.
        updateClearButton();
    }

    private void updateClearButton() {
        boolean visible = hasFocus() && getText() != null && getText().length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        // Rebuilt from the current drawables so that left, top and bottom drawables set elsewhere
        // survive.
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only acts while the button is showing; with no right drawable, every touch goes to
        // normal handling.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The hit zone runs from the start of the right padding to the inner edge of the plain
            // padding. For example, width 300, total right padding 60 and padding 12 accept x from
            // 240 to 288.
            int start = getWidth() - getTotalPaddingRight();
            if (event.getX() >= start && event.getX() <= getWidth() - getPaddingRight()) {
                setText("");
                // The up event is consumed, so the text field's normal handling does not see that
                // tap.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
