package com.velvabex.aiwyc.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.YycY226w;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.db.HistoryRecord;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 历史记录列表适配器
 */
public class HistoryAdapter extends com.chad.library.YcycC.c266wcc.w2Cc6wcCYC<HistoryRecord, HistoryAdapter.HistoryViewHolder> implements com.chad.library.YcycC.c266wcc.ccW6y2w.y22c2222 {
    /**
     * One formatter and one Date are shared across all rows to avoid allocating per bind;
     * SimpleDateFormat is not thread-safe, so use it only on the UI thread.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd   HH:mm");
    private Date date = new Date();

    public HistoryAdapter() {
        super(R.layout.item_history_records);
        // Registers the delete view by id so taps on it reach the library's child-click handling.
        Wy62W(R.id.item_history_delete);
    }

    @Override
    protected void C6W2(@YycY226w HistoryViewHolder holder, HistoryRecord item) {
        TextView type = (TextView) holder.getView(R.id.item_history_content);
        TextView time = (TextView) holder.getView(R.id.item_history_time);
        type.setText(item.content);
        // The time field is in epoch milliseconds.
        date.setTime(item.time);
        time.setText(dateFormat.format(date));
    }

    @Override
    public com.chad.library.YcycC.c266wcc.ccW6y2w.wY6YYy2222C_2 C66y(com.chad.library.YcycC.c266wcc.w2Cc6wcCYC adapter) {
        return com.chad.library.YcycC.c266wcc.ccW6y2w.CyW22wy22w_2.c266wcc(this, adapter);
    }

    static class HistoryViewHolder extends BaseViewHolder {

        public HistoryViewHolder(@YycY226w View view) {
            super(view);
        }
    }
}
