// Stand-in for com.chad.library.adapter.base.listener.OnItemClickListener of
// BaseRecyclerViewAdapterHelper (BRVAH), which no registry serves here.
package com.chad.library.adapter.base.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Told when an item view of a {@link BaseQuickAdapter} is clicked.
 */
public interface OnItemClickListener {
    void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
}
