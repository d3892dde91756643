/*
 * Wraps the whole text in a SpannableString, then for each SpanInfo finds the first match of its
 * part and lays a size span, a colour/underline/click span and an optional bold span over that
 * range. SpanInfo is an immutable value holding the style of one part. The clicks only fire when
 * the TextView showing the result has a link movement method.
 */
package com.velvabex.aiwyc.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;

import java.util.List;

/**
 * Gives parts of a text their own size, colour, style and click action.
 */
public class TextColorSizeHelper {

    private TextColorSizeHelper() {
    }

    /**
     * Styles the first occurrence of each part in the text; parts that do not occur are skipped.
     */
    public static CharSequence getTextSpan(Context context, String text, List<SpanInfo> spanInfos) {
        SpannableString spannable = new SpannableString(text);
        for (final SpanInfo info : spanInfos) {
            if (info.text == null || info.text.isEmpty()) {
                continue;
            }
            // indexOf finds only the first occurrence, so a part repeated in the text is styled
            // once; with "agree to Terms" and part "Terms", start is 9 and end is 14.
            int start = text.indexOf(info.text);
            if (start < 0) {
                continue;
            }
            int end = start + info.text.length();
            // The single-argument AbsoluteSizeSpan reads textSize as pixels, so convert dp first,
            // e.g. with Utils.dip2px.
            spannable.setSpan(new AbsoluteSizeSpan(info.textSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Colour and underline are drawn by this span, so a click action does not bring the
            // link colour and underline with it.
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The wrapper span is set on every part, even without a click action, so
                    // colour and underline always apply; a null clickableSpan makes the click do
                    // nothing.
                    if (info.clickableSpan != null) {
                        info.clickableSpan.onClick(widget);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(info.textColor);
                    ds.setUnderlineText(info.underline);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (info.bold) {
                spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /**
     * One styled part: its text, size in px, colour, click action (may be null), bold, underline.
     */
    public static class SpanInfo {
        final String text;
        final int textSize;
        final int textColor;
        final ClickableSpan clickableSpan;
        final boolean bold;
        final boolean underline;

        public SpanInfo(String text, int textSize, int textColor, ClickableSpan clickableSpan, boolean bold, boolean underline) {
            this.text = text;
            this.textSize = textSize;
            this.textColor = textColor;
            this.clickableSpan = clickableSpan;
            this.bold = bold;
            this.underline = underline;
        }
    }
}
