/*
 * TextView with a pill-shaped GradientDrawable background. If the layout gives no background, the
 * constructor installs the theme colour as a two-stop gradient. onSizeChanged keeps the corner
 * radius at half the height. setBgColor replaces the colours and puts this drawable in place, even
 * over a layout background.
 */
package com.velvabex.baseutils.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.velvabex.baseutils.R;

/**
 * A text label or button on a pill-shaped background: the theme colour as a left-to-right
 * gradient unless the layout gives a background, or one colour set with setBgColor.
 */
public class GradientView extends AppCompatTextView {

    private final GradientDrawable background = new GradientDrawable();

    public GradientView(Context context) {
        this(context, null);
    }

    public GradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            int color = ContextCompat.getColor(context, R.color.theme_color);
            background.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            // Both stops are the same colour, so the gradient draws as a flat fill.
            background.setColors(new int[]{color, color});
            setBackground(background);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Half the height fully rounds the short ends; a height of 40 gives radius 20.
        background.setCornerRadius(h / 2f);
    }

    /**
     * Fills the background with one colour.
     */
    public void setBgColor(int color) {
        background.setColors(new int[]{color, color});
        // Also set here because a call made before layout sees getHeight as 0, and onSizeChanged
        // corrects the radius later.
        background.setCornerRadius(getHeight() / 2f);
        setBackground(background);
    }

    /**
     * The colour of the text.
     */
    public void setContentColor(int color) {
        setTextColor(color);
    }
}
