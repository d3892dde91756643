// Stand-in for com.chad.library.adapter.base.module.BaseLoadMoreModule of
// BaseRecyclerViewAdapterHelper (BRVAH), which no registry serves here.
package com.chad.library.adapter.base.module;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * The load-more state of one adapter. The app never asks for more pages, so it holds only the
 * adapter it belongs to.
 */
public class BaseLoadMoreModule {

    private final BaseQuickAdapter<?, ?> adapter;

    public BaseLoadMoreModule(BaseQuickAdapter<?, ?> adapter) {
        this.adapter = adapter;
    }
}
