// Stand-in for net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator of
// MagicIndicator, which no registry serves here.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tab titles taken from a {@link CommonNavigatorAdapter}, kept in step with a pager by a
 * MagicIndicator. In adjust mode the titles share the width; otherwise the row scrolls and keeps
 * the selected title in view.
 */
public class CommonNavigator extends FrameLayout {

    private CommonNavigatorAdapter adapter;
    private boolean adjustMode;
    private boolean skimOver;
    private final List<IPagerTitleView> titleViews = new ArrayList<>();
    private HorizontalScrollView scrollView;
    private int selectedIndex = -1;

    public CommonNavigator(Context context) {
        super(context);
    }

    /**
     * Whether titles share the width equally instead of scrolling. Takes effect on the next
     * {@link #setAdapter}.
     */
    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    /**
     * Whether titles between the old and the new page are told of the scroll too when the pager
     * jumps several pages; otherwise only the pages next to the selected one are.
     */
    public void setSkimOver(boolean skimOver) {
        this.skimOver = skimOver;
    }

    /**
     * Builds the titles from the adapter.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        titleViews.clear();
        scrollView = null;
        selectedIndex = -1;
        if (adapter == null) {
            return;
        }
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView titleView = adapter.getTitleView(getContext(), i);
            titleViews.add(titleView);
            if (!(titleView instanceof View)) {
                continue;
            }
            LinearLayout.LayoutParams params = adjustMode
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            row.addView((View) titleView, params);
        }
        if (adjustMode) {
            addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            scrollView = new HorizontalScrollView(getContext());
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        IPagerIndicator indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            // The indicator is only added as a child and is never told of scrolls or selections,
            // whereas the library's CommonNavigator passes it the pager's movements.
            addView((View) indicator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        onPageSelected(0);
    }

    /**
     * Tells the titles on both sides of the scroll position how far the pager has moved.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int count = titleViews.size();
        if (positionOffset <= 0f || position < 0 || position + 1 >= count) {
            return;
        }
        if (!skimOver && position != selectedIndex && position + 1 != selectedIndex) {
            return;
        }
        // leftToRight is always true in this stub; the library works the direction out from how
        // the pager is moving.
        titleViews.get(position).onLeave(position, count, positionOffset, true);
        titleViews.get(position + 1).onEnter(position + 1, count, positionOffset, true);
    }

    /**
     * Selects the title of the page and deselects the others.
     */
    public void onPageSelected(int position) {
        int count = titleViews.size();
        if (position < 0 || position >= count) {
            return;
        }
        selectedIndex = position;
        for (int i = 0; i < count; i++) {
            if (i == position) {
                titleViews.get(i).onSelected(i, count);
            } else {
                titleViews.get(i).onDeselected(i, count);
            }
        }
        IPagerTitleView selected = titleViews.get(position);
        if (scrollView != null && selected instanceof View) {
            View view = (View) selected;
            scrollView.post(() -> scrollView.smoothScrollTo(
                    view.getLeft() - (scrollView.getWidth() - view.getWidth()) / 2, 0));
        }
    }
}
