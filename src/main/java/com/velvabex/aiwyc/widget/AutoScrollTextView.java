/*
 * Cycles a list of strings through a TextSwitcher on a repeating Handler loop, animating every
 * swap with the inner SlideAnimation. setList supplies the strings, then startAutoScroll or
 * setScrollInterval posts scrollRunnable, which advances currentIndex, restores the slide
 * animations, shows the text and re-posts itself until stopAutoScroll removes it. Each TextView
 * built by makeView reports currentIndex to the OnItemClickListener when tapped, so a click names
 * the item set by the latest step.
 */
package com.velvabex.aiwyc.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.velvabex.aiwyc.R;

import java.util.List;

public class AutoScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    /**
     * Shared by startAutoScroll, stopAutoScroll and setScrollInterval, so removeCallbacks finds
     * the same instance that was posted.
     */
    private Runnable scrollRunnable;
    private Handler handler;

    private List<String> texts;
    private OnItemClickListener clickListener;
    private Context context;
    private SlideAnimation inAnimation, outAnimation;

    private int currentIndex = 0;
    private int scrollInterval = 3000; // 默认滚动间隔时间 3 秒

    public AutoScrollTextView(Context context) {
        this(context, null);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        setFactory(this);
        inAnimation = createAnimation(true, true);
        outAnimation = createAnimation(false, true);
        setInAnimation(inAnimation);
        setOutAnimation(outAnimation);
        handler = new Handler();
        // Because the index is raised before setText, the first run after startAutoScroll shows
        // texts.get(1), not item 0; with three strings the order is 1, 2, 0, 1 and so on, and a
        // one-item list stays on 0.
        scrollRunnable = new Runnable() {
            @Override
            public void run() {
                // An empty or unset list ends the loop here without re-posting, so setList must
                // come before starting.
                if (texts == null || texts.size() == 0) return;
                currentIndex++;
                if (currentIndex == texts.size()) {
                    currentIndex = 0;
                }
                resetAnimations();
                setText(texts.get(currentIndex));

                // Re-posting from inside the run keeps the loop going; the delay is read on each
                // pass, so a new scrollInterval applies from the next step.
                handler.postDelayed(scrollRunnable, scrollInterval); // 按照设定的间隔时间滚动
            }
        };
    }

    /**
     * Every swap lasts 1200 ms with an accelerating curve; the forward flag sets the sign of the
     * slide in SlideAnimation.
     */
    private SlideAnimation createAnimation(boolean in, boolean forward) {
        SlideAnimation anim = new SlideAnimation(in, forward);
        anim.setDuration(1200);
        anim.setFillAfter(false);
        anim.setInterpolator(new AccelerateInterpolator());
        return anim;
    }

    public void startAutoScroll() {
        currentIndex = 0;
        handler.post(scrollRunnable);
    }

    public void stopAutoScroll() {
        handler.removeCallbacks(scrollRunnable);
    }

    @Override
    public View makeView() {
        TextView myText = new TextView(context);

        myText.setGravity(Gravity.LEFT);
        myText.setTextSize(14.0f);
        myText.setSingleLine(true);
        myText.setGravity(Gravity.CENTER_VERTICAL);
        myText.setEllipsize(TextUtils.TruncateAt.END);
        myText.setTextColor(context.getResources().getColor(R.color.second_color));

        myText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // currentIndex is read at click time, so it matches the text set by the latest
                    // run.
                    clickListener.onClick(currentIndex);
                }
            }
        });

        return myText;
    }

    public void setClickListener(OnItemClickListener mClickListener) {
        this.clickListener = mClickListener;
    }

    public interface OnItemClickListener {
        void onClick(int index);
    }

    //对外属性
    public void setList(List<String> list) {
        this.texts = list;
    }

    /**
     * Puts back the two slide animations if anything has replaced them on the switcher, so each
     * step of the loop uses them.
     */
    public void resetAnimations() {
        // 验证当前使用的动画，如果不是预期的动画对象，则重新设置
        if (getInAnimation()!= inAnimation) {
            setInAnimation(inAnimation);
        }

        if (getOutAnimation() != outAnimation) {
            setOutAnimation(outAnimation);
        }

    }
    /**
     * 设置滚动间隔时间，单位为毫秒，并从头开始滚动
     *
     * @param interval 滚动间隔时间
     */
    public void setScrollInterval(int interval) {
        // Also starts the loop from item 0 even if startAutoScroll was never called.
        scrollInterval = interval;
        currentIndex = 0;
        // A pending run is removed before posting, so only one loop steps the index.
        handler.removeCallbacks(scrollRunnable);
        handler.post(scrollRunnable);
    }

    /**
     * Slides a child vertically through a Camera translation; the in-animation's offset runs from
     * -height to 0 and the out-animation's from 0 to height, both multiplied by dir.
     */
    class SlideAnimation extends Animation {
        private final boolean isIn;
        private float viewHeight;
        private float viewWidth;
        private Camera camera;
        private final boolean isForward;

        public SlideAnimation(boolean in, boolean forward) {
            isIn = in;
            isForward = forward;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            float x = viewWidth;
            float y = viewHeight;
            int dir = isForward ? 1 : -1;
            Matrix matrix = t.getMatrix();
            camera.save();
            if (isIn) {
                camera.translate(0, dir * viewHeight * (interpolatedTime - 1.0f), 0);
            } else {
                camera.translate(0, dir * viewHeight * interpolatedTime, 0);
            }
            camera.getMatrix(matrix);
            camera.restore();
            // Pre- and post-translating by the view size applies the camera matrix about the point
            // (viewWidth, viewHeight).
            matrix.preTranslate(-x, -y);
            matrix.postTranslate(x, y);
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            camera = new Camera();
            // Animation has no size getters, so getHeight and getWidth here resolve to the
            // enclosing switcher's size; the width and height arguments are not used.
            viewHeight = getHeight();
            viewWidth = getWidth();
        }

    }
}
