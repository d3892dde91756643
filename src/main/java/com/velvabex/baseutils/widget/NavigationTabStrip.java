/*
 * Custom view that draws tab titles in equal-width columns with a short line under one of them.
 * selected picks the coloured, bold title, and indicatorPosition places the line, fractionally
 * while pages scroll. Once setViewPager is called, both values follow the pager's listener. A tap
 * picks the column under the finger and goes through the pager when there is one, so the pager's
 * listener updates the strip; without a pager, the strip updates itself.
 */
package com.velvabex.baseutils.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.velvabex.baseutils.R;

/**
 * A row of equally wide tab titles with a line under the selected one, tied to a ViewPager: a tap
 * selects the page and the line follows the pages as they scroll.
 */
public class NavigationTabStrip extends View {

    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int selectedColor;
    private final int normalColor;
    private final float indicatorHeight;

    /**
     * Never null: setTitles turns null into an empty array, which onDraw and onTouchEvent treat as
     * nothing to show.
     */
    private String[] titles = new String[0];
    private ViewPager viewPager;
    private int selected;
    /** Position of the line, in tabs (e.g. 1.5 half way between the 2nd and 3rd). */
    private float indicatorPosition;

    public NavigationTabStrip(Context context) {
        this(context, null);
    }

    public NavigationTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        selectedColor = ContextCompat.getColor(context, R.color.theme_color);
        normalColor = ContextCompat.getColor(context, R.color.second_color);
        // A 2 dp line, while the title size below is 15 sp so it follows the user's font scale.
        indicatorHeight = 2 * density;
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setTextSize(15 * context.getResources().getDisplayMetrics().scaledDensity);
        indicatorPaint.setColor(selectedColor);
    }

    public void setTitles(String... titles) {
        this.titles = titles == null ? new String[0] : titles;
        invalidate();
    }

    /**
     * The pager must not be null; its current page becomes the starting selection so the line is
     * right before any scroll.
     */
    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        selected = pager.getCurrentItem();
        indicatorPosition = selected;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Moving from page 0 a quarter of the way to page 1 gives 0.25, so the line slides
                // smoothly between tabs.
                indicatorPosition = position + positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                // The selected title changes only here, when a page settles, while the line moves
                // continuously.
                selected = position;
                indicatorPosition = position;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (titles.length == 0) {
            return;
        }
        // A width of 300 with 3 titles gives tabs 100 wide, with title centres at 50, 150 and 250.
        float tabWidth = (float) getWidth() / titles.length;
        // Centres the text vertically: ascent is negative, so subtracting the mean of descent and
        // ascent puts the baseline below the middle by half the text height.
        float baseline = getHeight() / 2f - (titlePaint.descent() + titlePaint.ascent()) / 2f;
        for (int i = 0; i < titles.length; i++) {
            titlePaint.setColor(i == selected ? selectedColor : normalColor);
            titlePaint.setFakeBoldText(i == selected);
            canvas.drawText(titles[i], tabWidth * i + tabWidth / 2f, baseline, titlePaint);
        }
        float lineWidth = tabWidth / 3f;
        // The line is a third of a tab wide and centred in it. With tabs 100 wide and position
        // 1.5, it runs from about 183.3 to 216.7.
        float left = tabWidth * indicatorPosition + (tabWidth - lineWidth) / 2f;
        canvas.drawRect(left, getHeight() - indicatorHeight, left + lineWidth, getHeight(), indicatorPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no titles, touches fall back to View's default handling.
        if (titles.length == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // x = 250 on a 300-wide strip with 3 tabs gives index 2; the clamp keeps an up event
            // outside the view within range.
            int index = (int) (event.getX() / ((float) getWidth() / titles.length));
            index = Math.max(0, Math.min(titles.length - 1, index));
            if (viewPager != null) {
                // The pager's onPageSelected then updates selected and the line, so nothing is set
                // here.
                viewPager.setCurrentItem(index);
            } else {
                selected = index;
                indicatorPosition = index;
                invalidate();
            }
            performClick();
        }
        // Every event is consumed once titles exist, including the down event, so the up event
        // reaches this view.
        return true;
    }

    @Override
    public boolean performClick() {
        // Only calls the parent; onTouchEvent calls it on each tap, so click listeners and
        // accessibility see the tap.
        return super.performClick();
    }
}
