/*
 * Builds MagicIndicator tab titles from the inherited titles list, inflating
 * layout_vip_center_indicator for each tab. Both states use 20sp bold text, so selection is shown
 * only by colour. The selected tab has white text on the rect_4975f9_8 background, while other
 * tabs use title_color on a transparent background. Tapping a title moves the inherited viewPager
 * to that index.
 */
package com.velvabex.aiwyc.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velvabex.aiwyc.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class TextTabAdapter extends TabTitleAdapter {

    @Override
    public IPagerTitleView getTitleView(final Context context, final int index) {
        final CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);

        commonPagerTitleView.setContentView(R.layout.layout_vip_center_indicator);
        final TextView textView = commonPagerTitleView.findViewById(R.id.indicator_text);
        final LinearLayout indicatorLayout = commonPagerTitleView.findViewById(R.id.indicator_ll);

        // onLeave and onEnter are empty, so the style switches in one step when a tab is selected
        // rather than following the swipe.
        commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {

            @Override
            public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

            }

            @Override
            public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

            }

            @Override
            public void onSelected(int index, int totalCount) {
                textView.setTextColor(ContextCompat.getColor(context, R.color.white));
                textView.setTextSize(20);
                // Rebuilding from toString drops older spans so they do not stack. Bold is applied
                // again in both states, so the weight never changes.
                SpannableString spannableString = new SpannableString(textView.getText().toString());
                StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                spannableString.setSpan(styleSpan,0 ,spannableString.length(), 0);
                textView.setText(spannableString);

                indicatorLayout.setBackgroundResource(R.drawable.rect_4975f9_8);
            }

            @Override
            public void onDeselected(int index, int totalCount) {
                textView.setTextColor(ContextCompat.getColor(context, R.color.title_color));
                textView.setTextSize(20);
                SpannableString spannableString = new SpannableString(textView.getText().toString());
                StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                spannableString.setSpan(styleSpan,0 ,spannableString.length(), 0);
                textView.setText(spannableString);

                // The background and the text colour change together in both callbacks, so a tab
                // never keeps the highlight after it is deselected.
                indicatorLayout.setBackgroundResource(R.color.transparent);
            }
        });

        commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // index is the getTitleView argument captured for this title.
                viewPager.setCurrentItem(index);
            }
        });

        // The text is set after the listener is attached. The callbacks read it back from textView
        // whenever they restyle the tab.
        textView.setText(titles.get(index));
        return commonPagerTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        // No indicator object is supplied; the highlighted background of indicator_ll marks the
        // selected tab instead.
        return null;
    }

}
