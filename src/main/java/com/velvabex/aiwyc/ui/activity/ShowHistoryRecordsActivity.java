/*
 * Displays one stored history record whose id arrives in the launching intent, and copies its text
 * when the button is tapped. The record is observed from the database as LiveData tied to this
 * activity's lifecycle, so the text view updates whenever a row is delivered. A null row leaves
 * the text as it was. Back and copy taps go through one click dispatcher.
 */
package com.velvabex.aiwyc.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.gyf.immersionbar.ImmersionBar;
import com.velvabex.aiwyc.AppContract.MessageSink;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.db.AppDatabase;
import com.velvabex.aiwyc.requests.bean.HistoryRecords;
import com.velvabex.aiwyc.login.ClipboardHelper;
import com.velvabex.aiwyc.ui.BaseActivity;

public class ShowHistoryRecordsActivity extends BaseActivity implements MessageSink {
    /**
     * Intent extra key holding the record id as an int.
     */
    public static final String EXTRA_SHOW_HISTORY_RECORD = "KEY_SHOW_HISTORY_RECORD";
    private TextView titleText;
    private View backIcon;
    private TextView recordText;
    private Button recordButton;
    private LinearLayout rootLayout;
    private View recordButtonView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_history_records;
    }

    @Override
    protected void initView() {
        this.bindViews(this.getWindow().getDecorView());
        this.titleText.setText("历史记录");
        ImmersionBar.with(this).titleBar(this.rootLayout).statusBarDarkFont(true).navigationBarDarkIcon(true).keyboardEnable(true).keyboardMode(16).init();
        // The id is read as an int and widened to long; the default -1 means no id was passed, and
        // then nothing is observed and the text keeps its layout value.
        long showHistoryRecord = this.getIntent().getIntExtra(EXTRA_SHOW_HISTORY_RECORD, -1);
        if (showHistoryRecord != -1L) {
            AppDatabase.historyRecordDao().getById(showHistoryRecord).observe(this, new Observer<HistoryRecords>() {
                @Override
                public void onChanged(HistoryRecords record) {
                    if (record != null) {
                        ShowHistoryRecordsActivity.this.recordText.setText(record.record);
                    }

                }
            });
        }

    }

    private void bindViews(View view) {
        this.rootLayout = view.findViewById(R.id.m_root_ll);
        this.recordText = view.findViewById(R.id.show_history_records_text);
        this.recordButton = view.findViewById(R.id.show_history_records_btn);
        this.titleText = view.findViewById(R.id.m_title_tv);
        this.backIcon = view.findViewById(R.id.m_back_iv);
        // Bound to the same button as recordButton.
        this.recordButtonView = view.findViewById(R.id.show_history_records_btn);
        this.backIcon.setOnClickListener((v) -> {
            this.onBackClick(v);
        });
        this.recordButtonView.setOnClickListener((v) -> {
            this.onRecordButtonClick(v);
        });
    }

    private void onBackClick(View view) {
        this.onViewClicked(view);
    }

    private void onRecordButtonClick(View view) {
        this.onViewClicked(view);
    }

    private void onViewClicked(View v) {
        int id = v.getId();
        if (id != R.id.m_back_iv) {
            if (id == R.id.show_history_records_btn) {
                // Copies whatever text is shown now, which is the layout's text if the record has
                // not been delivered yet.
                ClipboardHelper.getInstance().copyText(this, this.recordText.getText().toString());
            }
        } else {
            this.finish();
        }

    }
}
