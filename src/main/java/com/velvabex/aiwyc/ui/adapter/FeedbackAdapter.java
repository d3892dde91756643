/*
 * Binds TextBean items to the item_feedback row layout through BaseQuickAdapter, which calls
 * convert for each bound item with a FeedbackViewHolder. Each row shows the bean's title text and
 * image resource. The divider is hidden when the bean's id equals the list size minus one, so this
 * logic treats ids as zero-based list positions.
 */
package com.velvabex.aiwyc.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.requests.bean.TextBean;

public class FeedbackAdapter extends BaseQuickAdapter<TextBean, FeedbackAdapter.FeedbackViewHolder> {

    public FeedbackAdapter() {
        super(R.layout.item_feedback);
    }


    /**
     * Example: with four items, only the bean whose id is 3 loses its divider. Visibility is
     * decided by the bean's id, not by the row's actual position.
     */
    @Override
    protected void convert(@NonNull FeedbackAdapter.FeedbackViewHolder baseViewHolder, TextBean textBean) {
        baseViewHolder.titleView.setText(textBean.title);
        baseViewHolder.imageView.setImageResource(textBean.imgId);
        // hide the divider under the last item
        baseViewHolder.lineView.setVisibility(getData().size() == textBean.id+1 ? View.GONE : View.VISIBLE);
    }

    /**
     * Lets a caller supply another layout resource; that layout still needs views with the ids tv,
     * iv and line for the holder lookups.
     */
    public FeedbackAdapter(int i) {
        super(i);
    }

    /**
     * The findView field initializers run after the BaseViewHolder constructor has stored the item
     * view, so the lookups search the inflated row.
     */
    static class FeedbackViewHolder extends BaseViewHolder {
        private final TextView titleView = findView(R.id.tv);
        private final ImageView imageView = findView(R.id.iv);
        private final View lineView = findView(R.id.line);

        public FeedbackViewHolder(@NonNull View view) {
            super(view);
        }
    }
}
