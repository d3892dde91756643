/*
 * Lays out RecyclerView items left to right and starts a new line when the next item would pass
 * the width, the way words wrap in a paragraph. Each layout pass scraps all views and places every
 * item. Auto-measure lets the RecyclerView size itself to the laid-out content.
 */
package com.velvabex.aiwyc.ui.adapter.rv;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class WordWrapLayoutManager extends RecyclerView.LayoutManager {

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams(){
        // 设置LayoutParams为WRAP_CONTENT
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);

        final int width = getWidth();
        int left = 0, top = 0;
        int lineMaxHeight = 0;

        // 依次横向排列子项，超出宽度时换到下一行
        for (int i = 0; i < getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int viewWidth = getDecoratedMeasuredWidth(view);
            int viewHeight = getDecoratedMeasuredHeight(view);

            left += viewWidth;
            // An item that ends exactly at the width still fits. With width 300 and items 120
            // wide, the first two end at 120 and 240; the third would end at 360, so it wraps to x
            // 0.
            if (left <= width) {
                layoutDecorated(view, left - viewWidth, top, left, top + viewHeight);
                lineMaxHeight = Math.max(lineMaxHeight, viewHeight);
            } else {
                left = viewWidth;
                // When the very first item is wider than the list, no line exists yet, so its own
                // height is used as the step and it is placed one line down.
                if (lineMaxHeight == 0) {
                    lineMaxHeight = viewHeight;
                }
                top += lineMaxHeight;
                lineMaxHeight = viewHeight;
                layoutDecorated(view, 0, top, viewWidth, top + viewHeight);
            }
        }
    }
    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

}
