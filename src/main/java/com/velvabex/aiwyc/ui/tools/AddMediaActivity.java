/*
 * Lets the user pick an audio clip from the device's local audio list or from a media picker, then
 * hands the choice back by posting an "update_audio" RxEvent under the "refresh" tag and closing.
 * A search box narrows the local list by file name. The header buttons all end in onClick, which
 * switches on the view id. Back closes the screen. The right button launches the picker, whose
 * result reaches onActivityResult and then saveMediaLink. Next resolves the adapter's chosen row.
 * Both routes apply the same remote maximum-duration check, and list previews play through
 * MediaPlayerHelper, which is released on completion and on destroy.
 */
package com.velvabex.aiwyc.ui.tools;

import android.content.Intent;
import android.media.MediaPlayer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dmcbig.mediapicker.PickerActivity;
import com.hwangjr.rxbus.RxBus;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.RxEvent;
import com.velvabex.aiwyc.login.MediaPlayerHelper;
import com.velvabex.aiwyc.login.RemoteConfig;
import com.velvabex.aiwyc.manager.bean.LocalMusic;
import com.velvabex.aiwyc.net.SettingCallback;
import com.velvabex.aiwyc.requests.bean.Mp3Info;
import com.velvabex.aiwyc.ui.adapter.AudioListAdapter;
import com.velvabex.aiwyc.ui.dialog.ConfirmDialog;
import com.velvabex.aiwyc.utils.FileUtil;
import com.velvabex.aiwyc.utils.SPUtils;
import com.velvabex.aiwyc.utils.StringUtil;
import com.velvabex.aiwyc.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddMediaActivity extends AudioBaseActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    AudioListAdapter audioAdapter;
    /**
     * Holds every local audio item loaded in initView; the adapter shows this list whenever the
     * search box is empty.
     */
    List<Mp3Info> allAudioList = new ArrayList<>();
    /**
     * Reused buffer for the current search matches; it is cleared and refilled rather than
     * replaced, so the adapter keeps pointing at the same list object.
     */
    List<Mp3Info> filteredAudioList = new ArrayList<>();
    private ListView audioListView;
    private TextView nextButtonText;
    private EditText searchInput;
    private View backButton, rightButton, nextTextView;
    private TextView rightTextView, titleTextView;
    private LinearLayout rootLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_work_list;
    }

    private void onNextClickDispatch(View v) {
        onClick(v);
    }

    /**
     * Scans the JSON array stored under AUDIO_LINK_DATA (default "[]") for an entry whose "link"
     * field equals the given link, with both sides trimmed, so the link must be non-null. A
     * malformed stored string or entry is logged and the result found so far is returned, so a
     * parse failure before any match yields false.
     */
    private boolean isLinkExists(String link) {
        String data = (String) SPUtils.get("AUDIO_LINK_DATA", "[]");
        boolean exists = false;
        try {
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject linkObj = jsonArray.getJSONObject(i);
                String url = linkObj.getString("link");
                if (link.trim().equals(url.trim())) {
                    exists = true;
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return exists;
    }

    private void onRightClickDispatch(View v) {
        onClick(v);
    }

    private void onBackClickDispatch(View v) {
        onClick(v);
    }

    /**
     * rightButton and rightTextView resolve to the same id, as do nextButtonText and nextTextView,
     * so each pair is one view. All three listeners reach onClick, which tells them apart by id.
     */
    private void bindViews(View rootView) {
        rootLayout = rootView.findViewById(R.id.m_root_ll);
        titleTextView = rootView.findViewById(R.id.m_title_tv);
        rightTextView = rootView.findViewById(R.id.m_right_tv);
        audioListView = rootView.findViewById(R.id.m_audio_lv);
        nextButtonText = rootView.findViewById(R.id.m_next_tv);
        searchInput = rootView.findViewById(R.id.m_input_et);
        backButton = rootView.findViewById(R.id.m_back_iv);
        rightButton = rootView.findViewById(R.id.m_right_tv);
        nextTextView = rootView.findViewById(R.id.m_next_tv);

        backButton.setOnClickListener(view -> {
            onBackClickDispatch(view);
        });
        rightButton.setOnClickListener(view -> {
            onRightClickDispatch(view);
        });
        nextTextView.setOnClickListener(view -> {
            onNextClickDispatch(view);
        });
    }

    /**
     * Empty search text restores allAudioList; otherwise each file name is tested with a
     * case-sensitive substring match, so keyword "ab" keeps "Lab.mp3" but not "AB.mp3". onClick
     * repeats the same empty-or-not test to know which list a displayed position indexes.
     */
    private void filterAudioList() {
        filteredAudioList.clear();
        String keyword = searchInput.getText().toString();
        if (StringUtil.isEmpty(keyword)) {
            audioAdapter.setAudioList(allAudioList);
            audioAdapter.notifyDataSetChanged();
        } else {
            for (int i = 0; i < allAudioList.size(); i++) {
                Mp3Info audio = allAudioList.get(i);
                if (audio.getFileName().contains(keyword)) {
                    filteredAudioList.add(audio);
                }
            }
            audioAdapter.setAudioList(filteredAudioList);
            audioAdapter.notifyDataSetChanged();
        }
    }

    private void previewAudio(String audioUrl) {
        // Passes this activity, which implements both the completion and prepared callbacks, as
        // both listener arguments.
        MediaPlayerHelper.play(audioUrl, this, this);
    }

    /**
     * A duration over the remotely configured maximum is refused with a toast naming the maximum.
     */
    private boolean refusedAsTooLong(long duration) {
        // RemoteConfig is queried on every call, and the comparison is strict, so a duration
        // exactly equal to the maximum passes.
        long max = RemoteConfig.getInstance(getApplicationContext()).getMaxAudioToTextDuration();
        if (duration > max) {
            showToast("仅支持音频时长小于" + com.dmcbig.mediapicker.utils.DateUtils.formatDuration(max));
            return true;
        }
        return false;
    }

    /**
     * Handles a path returned by the picker, titled with the file name extracted from it. A link
     * already recorded in AUDIO_LINK_DATA skips measuring and the length check and is sent with
     * duration 0. A new link is measured with MediaPlayerHelper, and if refusedAsTooLong rejects
     * it, the method returns with the activity still open and no event posted.
     */
    private void saveMediaLink(String mediaLink) {
        boolean exists = isLinkExists(mediaLink);
        Mp3Info audio = new Mp3Info();
        String fileName = FileUtil.extractFileName(mediaLink);
        audio.setTitle(fileName);
        audio.setUrl(mediaLink);
        if (exists) {
            audio.setDuration(0L);
        } else {
            long duration = MediaPlayerHelper.getDurationOf(mediaLink);
            audio.setDuration(duration);
            if (refusedAsTooLong(duration)) {
                return;
            }
        }

        // 启动新线程
        Thread myThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 暂停 1 秒 (1000 毫秒)
                    Thread.sleep(1000);
                    RxEvent event = new RxEvent("update_audio");
                    event.setMp3Info(audio);
                    // onClick sets the same "video" audio path, so both routes produce events that
                    // differ only in their Mp3Info.
                    event.setAudioPath("video");
                    RxBus.get().post("refresh", event);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        // finish() below runs at once, while this thread sleeps one second before posting, so
        // subscribers receive the event after this screen has begun closing; if the sleep is
        // interrupted, nothing is posted.
        myThread.start();

        finish();
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        Utils.setStatusBar(this, rootLayout);
        titleTextView.setText("导入音频");
        rightTextView.setText("选择视频");
        rightTextView.setTextColor(ContextCompat.getColor(this, R.color.title_color));

        // 全部音频
        allAudioList = LocalMusic.getMp3Infos(this);

        // 音频搜索
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // filterAudioList dereferences audioAdapter, which is assigned just below, so the
                // adapter must exist before the first edit reaches this listener.
                filterAudioList();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 音频列表
        audioAdapter = new AudioListAdapter(this);
        audioAdapter.setAudioList(allAudioList);
        audioAdapter.setPlayer(new SettingCallback() {
            @Override
            public void onSettingToggled(String url, boolean enabled) {
                // A true flag pauses the helper's player and a false flag starts a preview of the
                // given url.
                if (enabled) {
                    MediaPlayerHelper.pause();
                } else {
                    previewAudio(url);
                }
            }

            @Override
            public void onSettingChanged(int value) {
            }
        });
        audioListView.setAdapter(audioAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 66 is the request code onClick uses when it launches the picker. Only the first selected
        // item's path is used, which matches the max_select_count of 1 sent with that request.
        if (requestCode == 66 && data != null) {
            selectedMedia = data.getParcelableArrayListExtra("select_result");
            if (selectedMedia.size() > 0) {
                selectedPath = selectedMedia.get(0).path;
                saveMediaLink(selectedPath);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.m_back_iv) {
            // 返回
            finish();
        } else if (viewId == R.id.m_right_tv) {
            // 选择视频
            Intent intent = new Intent();
            intent.setClass(this, PickerActivity.class);
            intent.putExtra("select_mode", 102);
            intent.putExtra("max_select_count", 1);
            startActivityForResult(intent, 66);
        } else if (viewId == R.id.m_next_tv) {
            int position = audioAdapter.getDisplayedPosition();
            // A position of -1 opens the error dialog asking the user to choose an audio first,
            // and the screen stays open.
            if (position == -1) {
                // 出错了
                ConfirmDialog dialog = new ConfirmDialog(this);
                dialog.setTitleText("出错了");
                dialog.setMessageText("请先选择音频，然后才可以进入下一步！");
                dialog.setPositiveButton("知道了", 0, 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else {
                Mp3Info audio = null;
                // The position indexes whichever list filterAudioList last gave the adapter,
                // chosen by the same empty-search test. An out-of-range position only shows a
                // toast: with three search matches, a position of 3 is refused.
                if (StringUtil.isEmpty(searchInput.getText().toString())) {
                    // 全部音频
                    if (position >= allAudioList.size()) {
                        showToast("请选择可用的音频");
                        return;
                    }

                    audio = allAudioList.get(position);
                } else {
                    if (position >= filteredAudioList.size()) {
                        showToast("请选择可用的音频");
                        return;
                    }

                    audio = filteredAudioList.get(position);
                }

                // Local items are checked against their stored duration rather than re-measured,
                // and a missing title is filled from the file name without its extension.
                if (refusedAsTooLong(audio.getDuration())) {
                    return;
                }
                if (StringUtil.isEmpty(audio.getTitle())) {
                    audio.setTitle(FileUtil.getFileNameNoEx(audio.getFileName()));
                }
                // 直接选中
                RxEvent event = new RxEvent("update_audio");
                event.setMp3Info(audio);
                event.setAudioPath("video");
                RxBus.get().post("refresh", event);
                finish();
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Replaces the base class's empty handler so the helper's player is released as soon as a
        // preview ends.
        MediaPlayerHelper.release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the base cleanup, which releases the base class's own MediaPlayer and clears
        // the temporary directory; the helper's player is separate and is released here.
        MediaPlayerHelper.release();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }
}
