/*
 * Queries the documents once on a background thread into allFiles. filterFiles copies the matching
 * entries into shownFiles, the list the adapter shows, and every keystroke reruns it. The
 * adapter's selectedPosition indexes shownFiles. It is reset whenever that list is rebuilt and
 * checked against its size before the chosen entry is posted and the screen closes.
 */
package com.velvabex.aiwyc.ui.tools;

import android.database.Cursor;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hwangjr.rxbus.RxBus;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.RxEvent;
import com.velvabex.aiwyc.requests.bean.Mp3Info;
import com.velvabex.aiwyc.ui.BaseActivity;
import com.velvabex.aiwyc.ui.adapter.FileAdapter;
import com.velvabex.aiwyc.utils.Utils;
import com.velvabex.baseutils.toast.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the TXT and Word documents on the device, filtered by the name typed in the search box.
 * The chosen one goes back to ExtractCopyFragment as an "update_audio" event with the marker "txt"
 * on the RxBus "refresh" tag. The views are bound by TextWordActivity_ViewBinding.
 */
public class TextWordActivity extends BaseActivity {

    LinearLayout mRootLl;
    TextView mTitleTv;
    ListView mTxtLv;
    TextView mNextTv;
    EditText mInputEt;

    private FileAdapter fileAdapter;
    /**
     * Filled only on the UI thread once the query ends. Until then it is empty, so early typing
     * filters nothing.
     */
    private final List<Mp3Info> allFiles = new ArrayList<>();
    /**
     * Handed to the adapter once and never reassigned, only cleared and refilled.
     */
    private final List<Mp3Info> shownFiles = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_text_word;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        Utils.setStatusBar(this, mRootLl);
        mTitleTv.setText("导入文档");

        fileAdapter = new FileAdapter(this);
        fileAdapter.setItems(shownFiles);
        mTxtLv.setAdapter(fileAdapter);

        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, on the UI thread, and only over the in-memory list.
                filterFiles();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The media store query can be slow on a full device, so it runs off the UI thread.
        new Thread(() -> {
            List<Mp3Info> files = queryDocuments();
            runOnUiThread(() -> {
                allFiles.clear();
                // If the query found nothing or failed, the list stays empty and the filter shows
                // nothing.
                allFiles.addAll(files);
                filterFiles();
            });
        }).start();
    }

    /**
     * Newest first. Reading other apps' files needs the all-files permission, which the caller
     * asks for before opening this screen.
     */
    private List<Mp3Info> queryDocuments() {
        List<Mp3Info> files = new ArrayList<>();
        String data = MediaStore.Files.FileColumns.DATA;
        String[] projection = {data, MediaStore.Files.FileColumns.SIZE};
        // The three patterns fill the three placeholders in order. LIKE in SQLite ignores ASCII
        // case, so ".TXT" also matches.
        String selection = data + " LIKE ? OR " + data + " LIKE ? OR " + data + " LIKE ?";
        String[] args = {"%.txt", "%.doc", "%.docx"};
        try (Cursor cursor = getContentResolver().query(MediaStore.Files.getContentUri("external"),
                projection, selection, args, MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC")) {
            if (cursor == null) {
                return files;
            }
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows whose file is gone, or that point to a directory, are dropped.
                if (path == null || !new File(path).isFile()) {
                    continue;
                }
                String name = new File(path).getName();
                Mp3Info info = new Mp3Info();
                info.setUrl(path);
                info.setFileName(name);
                info.setTitle(name);
                // Columns 0 and 1 are the path and the size, in projection order; the size is
                // shown in short form such as "1.2 MB".
                info.setFileSize(Formatter.formatShortFileSize(this, cursor.getLong(1)));
                files.add(info);
            }
        } catch (SecurityException e) {
            // Whatever was gathered before the exception is returned, possibly nothing.
            e.printStackTrace();
        }
        return files;
    }

    /**
     * Shows the files whose name contains the search text; an empty search shows all. The
     * selection is cleared because positions change.
     */
    private void filterFiles() {
        String keyword = mInputEt.getText().toString().trim();
        shownFiles.clear();
        for (Mp3Info info : allFiles) {
            // Case-sensitive substring on the file name: "note" matches "my_notes.txt" but not
            // "Notes.txt".
            if (keyword.isEmpty() || info.getFileName().contains(keyword)) {
                shownFiles.add(info);
            }
        }
        fileAdapter.selectedPosition = -1;
        fileAdapter.notifyDataSetChanged();
    }

    /**
     * Called by the binding with the tapped row; the position indexes shownFiles.
     */
    void OnItemsClick(int position) {
        fileAdapter.selectedPosition = position;
        fileAdapter.notifyDataSetChanged();
    }

    void onClick(View view) {
        int id = view.getId();
        if (id == R.id.m_back_iv) {
            finish();
        } else if (id == R.id.m_next_tv) {
            int position = fileAdapter.selectedPosition;
            // After any filter change the position is -1, which means nothing is chosen.
            if (position < 0 || position >= shownFiles.size()) {
                ToastUtils.show(this, "请先选择文档");
                return;
            }
            RxEvent event = new RxEvent("update_audio");
            event.setMp3Info(shownFiles.get(position));
            // audioPath carries the "txt" marker, not a path; the file's path travels in the
            // Mp3Info url.
            event.setAudioPath("txt");
            RxBus.get().post("refresh", event);
            finish();
        }
    }
}
