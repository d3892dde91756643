/*
 * Shows every saved record in a list that follows the database live. The observed query is the
 * only thing that fills the adapter, so a delete in the database is enough to remove the row. The
 * empty text is switched on the same update. A row tap passes the record's id to
 * ShowHistoryRecordsActivity, and a child tap asks for the delete.
 */
package com.velvabex.aiwyc.ui.activity;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.db.AppDatabase;
import com.velvabex.aiwyc.requests.bean.HistoryRecords;
import com.velvabex.aiwyc.ui.BaseActivity;
import com.velvabex.aiwyc.ui.adapter.HistoryAdapter;
import com.velvabex.aiwyc.ui.dialog.CommonTipsDialog;
import com.velvabex.aiwyc.ui.dialog.DialogUtils;
import com.velvabex.aiwyc.utils.Utils;

/**
 * The saved writing results, newest first. A tap opens the full text; the delete button removes
 * the record after a confirm.
 */
public class HistoryRecordsActivity extends BaseActivity {

    private LinearLayout rootLayout;
    private TextView titleText, emptyText;
    private RecyclerView recyclerView;
    private HistoryAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history_records;
    }

    @Override
    protected void initView() {
        rootLayout = findViewById(R.id.m_root_ll);
        titleText = findViewById(R.id.m_title_tv);
        emptyText = findViewById(R.id.m_empty_tv);
        recyclerView = findViewById(R.id.history_rv);
        initBackButton();
        Utils.setStatusBar(this, rootLayout);
        titleText.setText("历史记录");

        adapter = new HistoryAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The row is looked up by position when the tap happens, so the id sent is the one of the
        // row shown at that moment.
        adapter.setOnItemClickListener((a, view, position) -> {
            Intent intent = new Intent(this, ShowHistoryRecordsActivity.class);
            intent.putExtra(ShowHistoryRecordsActivity.EXTRA_SHOW_HISTORY_RECORD, adapter.getItem(position).recordID);
            startActivity(intent);
        });
        // The record is captured when the dialog opens, so the confirm deletes that record even if
        // the list changes meanwhile.
        adapter.setOnItemChildClickListener((a, view, position) -> confirmDelete(adapter.getItem(position)));

        // A limit of -1 means no limit. The list redraws by itself when records are saved or
        // deleted.
        AppDatabase.historyRecordDao().getRecent(-1).observe(this, records -> {
            adapter.setList(records);
            // A null result is treated like an empty list, so the placeholder shows in both cases.
            emptyText.setVisibility(records == null || records.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }

    private void confirmDelete(HistoryRecords record) {
        DialogUtils.showSplitTipsDialog(this, "温馨提示", "是否要删除这条记录？", "删除", "取消", new CommonTipsDialog.TipsCallback() {
            @Override
            public void onRightClick() {
                // Only the database row is removed; the list shrinks through the observer in
                // initView, not by editing the adapter here.
                AppDatabase.historyRecordDao().deleteById(record.recordID);
            }
        });
    }
}
