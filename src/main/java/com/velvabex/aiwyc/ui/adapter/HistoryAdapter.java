/*
 * Binds HistoryRecords into rows of a BaseQuickAdapter with load-more support. Each row shows the
 * record text and its timestamp formatted as date and time. The row's delete view is registered as
 * a child-click target, so taps on it go to the adapter's child click listener.
 */
package com.velvabex.aiwyc.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.requests.bean.HistoryRecords;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 历史记录列表适配器
 */
public class HistoryAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<HistoryRecords, HistoryAdapter.HistoryViewHolder> implements com.chad.library.adapter.base.module.LoadMoreModule {
    /**
     * The pattern has three spaces between the date and the time.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd   HH:mm");
    /**
     * One Date instance is reused for every bind and re-pointed at each record's timestamp.
     */
    private Date date = new Date();

    public HistoryAdapter() {
        super(R.layout.item_history_records);
        // Registers the delete view so that a tap on it is delivered as a child click and not as
        // an item click.
        addChildClickViewIds(R.id.item_history_delete);
    }

    @Override
    protected void convert(@NonNull HistoryViewHolder holder, HistoryRecords item) {
        TextView type = (TextView) holder.getView(R.id.item_history_content);
        TextView time = (TextView) holder.getView(R.id.item_history_time);
        type.setText(item.record);
        // Date.setTime takes milliseconds since the epoch, so timeStamp must be in milliseconds.
        date.setTime(item.timeStamp);
        time.setText(dateFormat.format(date));
    }

    /**
     * Only delegates to the LoadMoreModule default implementation.
     */
    @Override
    public com.chad.library.adapter.base.module.BaseLoadMoreModule addLoadMoreModule(com.chad.library.adapter.base.BaseQuickAdapter adapter) {
        return com.chad.library.adapter.base.module.LoadMoreModule.super.addLoadMoreModule(adapter);
    }

    static class HistoryViewHolder extends BaseViewHolder {

        public HistoryViewHolder(@NonNull View view) {
            super(view);
        }
    }
}
