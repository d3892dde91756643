/*
 * Shows TextBean items as rows made of an image resource and a title, inflated from item_image
 * with one holder type for every position.
 */
package com.velvabex.aiwyc.ui.adapter.rv;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.requests.bean.TextBean;

public class HomeAdapter extends BaseListAdapter<TextBean> {

    public HomeAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public @NonNull BaseRecyclerAdapter<?>.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageTextViewHolder();
    }

    private final class ImageTextViewHolder extends ViewHolder {

        private final ImageView imageView;
        private final TextView titleView;

        private ImageTextViewHolder() {
            super(R.layout.item_image);
            // Views are looked up once per holder and reused on each bind.
            imageView = findViewById(R.id.imageView);
            titleView = findViewById(R.id.title_tv);
        }

        @Override
        public void bind(int position) {
            TextBean item = getItem(position);
            // imgId is used as a drawable resource id, and the title is set as plain text.
            imageView.setImageResource(item.imgId);
            titleView.setText(item.title);
        }
    }
}
