/*
 * Builds a general-purpose confirm dialog. The chained setters only store the title, message,
 * gravity and button settings. onCreate applies them when the dialog is first created, so they
 * must be set before the first show. An empty title hides the title bar and gives the message
 * vertical margins. An empty message hides the message area. Each button calls its optional
 * listener and then dismisses. The dialog cannot be cancelled with back or an outside touch, so a
 * visible button is the only way out.
 */
package com.velvabex.aiwyc.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.utils.Utils;

public class ConfirmDialog extends Dialog {

    private RelativeLayout titleLayout;
    RelativeLayout msgLayout;
    private CharSequence title;
    private TextView messageTv;
    private CharSequence message;
    private CharSequence positiveText;
    private CharSequence negativeText;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;
    private boolean hasPositive;
    private boolean hasNegative;

    int positiveBg;
    int positiveColor;
    int messageGravity = Gravity.CENTER;

    private TextView titleTv;
    private TextView positiveTv;
    private TextView negativeTv;
    private View lineView;
    private Context context;

    public ConfirmDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    public ConfirmDialog setNegativeButton(CharSequence text, View.OnClickListener listener) {
        hasNegative = true;
        negativeText = text;
        negativeListener = listener;
        return this;
    }

    public void setMessageGravity(int messageGravity) {
        this.messageGravity = messageGravity;
    }

    public ConfirmDialog setTitleText(CharSequence title) {
        this.title = title;
        return this;
    }

    public ConfirmDialog setMessageText(CharSequence message) {
        this.message = message;
        return this;
    }

    public ConfirmDialog setPositiveButton(CharSequence text, int bg, int color, View.OnClickListener listener) {
        hasPositive = true;
        positiveText = text;
        positiveBg = bg;
        positiveColor = color;
        positiveListener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Width is the screen width minus 30 raw pixels, not dp, so the side gap shrinks on denser
        // screens.
        this.getWindow().setLayout(Utils.getScreenW(context) - 30, ViewGroup.LayoutParams.WRAP_CONTENT);

        /**标题**/
        titleLayout = findViewById(R.id.titleLayout);
        msgLayout = findViewById(R.id.msgLayout);
        titleTv = findViewById(R.id.title);

        // Null and empty titles are treated the same. Hiding the title gives the message 30dp
        // above and below so it does not sit flush with the top.
        if (title == null || TextUtils.isEmpty(title.toString())) {
            titleLayout.setVisibility(View.GONE);
            // The cast requires msgLayout's parent to be a LinearLayout; any other parent throws
            // ClassCastException here.
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) msgLayout.getLayoutParams();
            params1.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params1.topMargin = Utils.dip2px(context, 30.0F);
            params1.bottomMargin = Utils.dip2px(context, 30.0F);
            msgLayout.setLayoutParams(params1);
        } else {
            titleTv.setText(title);
        }
        messageTv = findViewById(R.id.message);
        if (message == null || TextUtils.isEmpty(message.toString())) {
            msgLayout.setVisibility(View.GONE);
        } else {
            msgLayout.setGravity(messageGravity);
            messageTv.setText(message);
        }
        /**取消按钮**/
        lineView = findViewById(R.id.line);
        negativeTv = findViewById(R.id.negative);
        // Text alone decides here, so setNegativeButton with empty text still hides the button.
        if (negativeText == null || TextUtils.isEmpty(negativeText.toString())) {
            negativeTv.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        } else {
            negativeTv.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            negativeTv.setText(negativeText);
        }
        negativeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negativeListener != null) {
                    negativeListener.onClick(v);
                }
                // Dismisses after the listener returns, so the listener runs while the dialog is
                // still showing.
                dismiss();
            }
        });
        /**确定按钮**/
        positiveTv = findViewById(R.id.positive);
        // A zero bg passes 0, which removes the layout's own background, so the button has no
        // background unless a resource is given.
        positiveTv.setBackgroundResource(positiveBg != 0 ? positiveBg : 0);
        // positiveColor is a colour resource id, not an ARGB value, because it goes through
        // ContextCompat.getColor. Zero falls back to theme_color.
        positiveTv.setTextColor(ContextCompat.getColor(context, positiveColor == 0 ? R.color.theme_color : positiveColor));
        positiveTv.setText(positiveText == null ? "" : positiveText);
        positiveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
                dismiss();
            }
        });
        // These flags override the text checks above. The divider is hidden whenever either button
        // is missing, even after being made visible. For example, if only setNegativeButton was
        // called, the negative button shows while the positive button and the line are hidden.
        if (!hasPositive) {
            positiveTv.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }
        if (!hasNegative) {
            negativeTv.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }
    }
}
