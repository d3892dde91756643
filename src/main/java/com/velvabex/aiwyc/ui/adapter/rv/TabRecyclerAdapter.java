/*
 * Shows TextBean items as checkable text tabs, with the check state held in each item's selected
 * flag. selectItem clears every flag, marks the chosen position, and then refreshes either the
 * whole list or just that row. getSelectedItem returns the first flagged item, or null when none
 * is flagged or no list is set.
 */
package com.velvabex.aiwyc.ui.adapter.rv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;

import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.requests.bean.TextBean;

public class TabRecyclerAdapter extends BaseListAdapter<TextBean> {

    public TabRecyclerAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public @NonNull BaseRecyclerAdapter<?>.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TextViewHolder();
    }

    private final class TextViewHolder extends ViewHolder {

        private final CheckedTextView textView;

        private TextViewHolder() {
            super(R.layout.item_text);
            textView = findViewById(R.id.text_tv);
        }

        @Override
        public void bind(int position) {
            TextBean item = getItem(position);
            textView.setText(item.title);
            // The check state comes from the item's flag, so a changed flag shows only after a
            // notify.
            textView.setChecked(item.selected);
        }
    }

    private boolean clearSelection() {
        // Reports whether any item had been selected, which tells selectItem that a second row
        // also needs redrawing.
        boolean result = false;
        if (this.getData() != null) {
            for (TextBean item : getData()) {
                if (item.selected) {
                    result = true;
                    item.selected = false;
                }
            }
        }
        return result;
    }

    public TextBean getSelectedItem() {
        if (this.getData() != null) {
            for (TextBean item : getData()) {
                if (item.selected) {
                   return item;
                }
            }
        }
        return null;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void selectItem(int position) {
        boolean hasSelection = clearSelection();
        // An out-of-range position only clears the selection.
        if (this.getData() != null && position >= 0 && position < getDataCount()) {
            TextBean item = getData().get(position);
            item.selected = true;
        }

        // The row of a cleared selection is not tracked, so everything is redrawn. Otherwise only
        // the new row changes: a first pick at 2 notifies just position 2.
        if (hasSelection) {
            notifyDataSetChanged();
        } else {
            notifyItemChanged(position);
        }
    }
}
