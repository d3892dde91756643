/*
 * Builds MagicIndicator tab titles from the inherited titles list, inflating
 * layout_writing_indicator with a text and an image for each tab. The selection callbacks restyle
 * the title. The selected tab shows its image and bold text, while other tabs hide the image and
 * use normal weight, both at 16sp in title_color. Tapping a title moves the inherited viewPager to
 * that index.
 */
package com.velvabex.aiwyc.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velvabex.aiwyc.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class IconTabAdapter extends TabTitleAdapter {

    @Override
    public IPagerTitleView getTitleView(final Context context, final int index) {
        final CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);

        commonPagerTitleView.setContentView(R.layout.layout_writing_indicator);

        final TextView textView = commonPagerTitleView.findViewById(R.id.tv_indicator_text);
        final ImageView imageView = commonPagerTitleView.findViewById(R.id.iv_indicator_img);

        // onLeave and onEnter are empty, so the styling changes in one step on full selection
        // rather than following swipe progress.
        commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {

            @Override
            public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
            }

            @Override
            public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

            }

            @Override
            public void onSelected(int index, int totalCount) {
                imageView.setVisibility(View.VISIBLE);

                textView.setTextColor(ContextCompat.getColor(context, R.color.title_color));
                // A bare float passed to setTextSize is read as scaled pixels.
                textView.setTextSize(16);
                // Rebuilding the text from getText().toString() drops any earlier span. Without
                // that, the bold from a past selection would remain underneath the NORMAL span
                // applied on deselection.
                SpannableString spannableString = new SpannableString(textView.getText().toString());
                StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                spannableString.setSpan(styleSpan, 0, spannableString.length(), 0);
                textView.setText(spannableString);
            }

            @Override
            public void onDeselected(int index, int totalCount) {
                imageView.setVisibility(View.GONE);

                textView.setTextColor(ContextCompat.getColor(context, R.color.title_color));
                textView.setTextSize(16);
                SpannableString spannableString = new SpannableString(textView.getText().toString());
                StyleSpan styleSpan = new StyleSpan(Typeface.NORMAL);
                spannableString.setSpan(styleSpan, 0, spannableString.length(), 0);
                textView.setText(spannableString);

            }
        });

        commonPagerTitleView.setOnClickListener(view -> onTabClick(index, view));

        // The text is set after the listener is attached. The styling callbacks read it back from
        // textView each time they run.
        textView.setText(titles.get(index));
        return commonPagerTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        // No indicator object is supplied, so selection is shown only through the title view's own
        // styling.
        return null;
    }

    /**
     * Moves the inherited viewPager to the tapped index.
     */
    private void onTabClick(int index, View view) {
        viewPager.setCurrentItem(index);
    }
}
