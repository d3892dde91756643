// Stand-in for com.chad.library.adapter.base.listener.OnItemChildClickListener of
// BaseRecyclerViewAdapterHelper (BRVAH), which no registry serves here.
package com.chad.library.adapter.base.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Told when a child view registered with {@link BaseQuickAdapter#addChildClickViewIds} is clicked.
 */
public interface OnItemChildClickListener {
    void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
}
