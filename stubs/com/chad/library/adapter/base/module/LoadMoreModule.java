// Stand-in for com.chad.library.adapter.base.module.LoadMoreModule of BaseRecyclerViewAdapterHelper
// (BRVAH), which no registry serves here.
package com.chad.library.adapter.base.module;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Marks an adapter that pages its data; the adapter builds its {@link BaseLoadMoreModule} here.
 */
public interface LoadMoreModule {
    default BaseLoadMoreModule addLoadMoreModule(BaseQuickAdapter<?, ?> adapter) {
        return new BaseLoadMoreModule(adapter);
    }
}
