/*
 * Turns a local video picked by the user into text and shows it in an editable field, caching each
 * link-to-text result on the device. AddMediaActivity returns the chosen file as an RxBus
 * "refresh" event. onRefresh then posts message 1000 to the handler, which either fills the text
 * from the cache or starts a RecordTrans job. The RecordTrans callback stores the text in
 * resultText, saves it to the cache and posts message 2000 to display it. The fields link,
 * linkCache and resultText carry state between these steps. Every click is routed through
 * onViewClick, which checks permission, login and VIP status or remaining uses before a video can
 * be picked.
 */
package com.velvabex.aiwyc.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hjq.toast.Toaster;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.velvabex.aiwyc.AppContract.MessageSink;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.db.UserStore;
import com.velvabex.aiwyc.RxEvent;
import com.velvabex.aiwyc.login.ChargeManager;
import com.velvabex.aiwyc.login.ClipboardHelper;
import com.velvabex.aiwyc.login.ConsumeManager;
import com.velvabex.aiwyc.login.RemoteConfig;
import com.velvabex.aiwyc.manager.bean.LocalMusic;
import com.velvabex.aiwyc.net.ItemClickListener;
import com.velvabex.aiwyc.net.ResultCallback;
import com.velvabex.aiwyc.requests.bean.Mp3Info;
import com.velvabex.aiwyc.ui.BaseFragment;
import com.velvabex.aiwyc.ui.activity.mine.ChargeActivity;
import com.velvabex.aiwyc.ui.tools.AddMediaActivity;
import com.velvabex.aiwyc.utils.PermissionUtils;
import com.velvabex.aiwyc.utils.RecordTrans;
import com.velvabex.aiwyc.utils.SPUtils;
import com.velvabex.aiwyc.utils.StringUtil;
import com.velvabex.aiwyc.utils.UmengUtil;
import com.velvabex.aiwyc.utils.Utils;
import com.velvabex.baseutils.toast.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExtractCopyVideoFragment extends BaseFragment implements MessageSink {

    /**
     * Storage key for the cached JSON array of {"link", "content"} objects, read through
     * SPUtils.getLink and written through SPUtils.putLink.
     */
    private static final String LINK_DATA_KEY = "AUDIO_LINK_DATA";

    private EditText resultEdit;//结果
    private LinearLayout addLayout;

    private TextView nameText;
    private TextView timeText;

    private LinearLayout choiceLayout;
    private View addView;
    private View choiceView;
    private View clearView;
    private View sureView;

    String copyText;
    RecordTrans recordTrans;

    /**
     * Snapshot of the cached JSON array as a string. It is reloaded on every message 1000, and
     * saveLinkCache appends to this snapshot rather than reading storage again.
     */
    String linkCache = "[]";//链接结果缓存
    boolean retrying = false;
    /**
     * Path of the media being processed. Message 1000 sets it, and the RecordTrans callback uses
     * it as the cache key.
     */
    private String link;

    /**
     * A Handler built this way uses the looper of the thread that creates the fragment. Message
     * 1000 means "look up or extract this link" and message 2000 means "show resultText".
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1000: {
                    link = (String) msg.obj;
                    // Reloading on each request keeps the lookup in step with entries saved by
                    // earlier extractions.
                    linkCache = (String) SPUtils.getLink(LINK_DATA_KEY, "[]");
                    try {
                        JSONArray dataList = new JSONArray(linkCache);
                        JSONObject matchObj = null;
                        for (int i = 0; i < dataList.length(); i++) {
                            JSONObject obj = dataList.getJSONObject(i);
                            String objLink = obj.getString("link");
                            // Both sides are trimmed before comparing, so " /a.mp4" matches a
                            // stored "/a.mp4". The first match wins if a link was stored more than
                            // once.
                            if (link.trim().equals(objLink.trim())) {
                                matchObj = obj;
                                break;
                            }
                        }
                        // A cache hit fills the text directly, with no network check, no loader
                        // and no use consumed. Only a miss goes to startExtract.
                        if (matchObj != null) {
                            String result = matchObj.getString("content");
                            resultEdit.setText(result);
                        } else {
                            startExtract(link);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 2000: {
                    resultEdit.setText(resultText);
                    break;
                }
            }
            return false;
        }
    });

    /**
     * Stops early with a toast when there is no network, or when Utils.limitToRemoveCopyExtraction
     * returns true. Otherwise it shows the loader, which the RecordTrans callback dismisses.
     */
    private void startExtract(String link) {
        //判断网络
        if (!Utils.isHasNet(requireContext())) {
            Toaster.show("请检查网络");
            return;
        }

        if (Utils.limitToRemoveCopyExtraction(this)) {
            return;
        }
        showLoading("解析中...");
        recordTrans.startRecordTrans(link, true);
    }

    private void onSureClick(View v) {
        onViewClick(v);
    }

    private void initViews(View view) {
        resultEdit = view.findViewById(R.id.m_result_et);
        addLayout = view.findViewById(R.id.m_add_ll);
        choiceLayout = view.findViewById(R.id.m_choice_ll);
        nameText = view.findViewById(R.id.m_name_tv);
        timeText = view.findViewById(R.id.m_time_tv);
        // addView and addLayout point to the same view, as do choiceView and choiceLayout. Clicks
        // on either one reach the same case in onViewClick.
        addView = view.findViewById(R.id.m_add_ll);
        choiceView = view.findViewById(R.id.m_choice_ll);
        clearView = view.findViewById(R.id.m_clear_txt_ll);
        sureView = view.findViewById(R.id.m_sure_tv);
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddClick(v);
            }
        });
        choiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChoiceClick(v);
            }
        });
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClearClick(v);
            }
        });
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSureClick(v);
            }
        });
    }


    /**
     * Appends the new pair and then drops the oldest entries from the front until no more than
     * maxCount remain. Example: with maxCount 3 and three stored entries, the array grows to four
     * and entry 0 is removed, leaving three. If maxCount is 0, every entry is removed and "[]" is
     * stored.
     */
    private void saveLinkCache(String link, String content) {
        int maxCount = RemoteConfig.getInstance(getActivity()).getRecognizerNumbers();
        try {
            JSONArray dataList = new JSONArray(linkCache);
            JSONObject newDataJo = new JSONObject();
            newDataJo.put("link", link);
            newDataJo.put("content", content);
            dataList.put(newDataJo);
            while (dataList.length() > maxCount) {
                dataList.remove(0);
            }
            SPUtils.putLink(LINK_DATA_KEY, dataList.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void onAddClick(View v) {
        onViewClick(v);
    }

    /**
     * The add, choose, clear and confirm click handlers all delegate here, and the view id selects
     * the action.
     */
    private void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.m_add_ll:
            case R.id.m_choice_ll:
                // Without MANAGE_EXTERNAL_STORAGE, the user is sent to the permission flow with an
                // explanation text, and no video is picked.
                if (!PermissionUtils.checkPermission(getActivity(), Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                    ArrayList<String> stringArrayList = new ArrayList<>();
                    stringArrayList.add("存储权限用于获取SD卡中的文件,视频等!");
                    ArrayList<String> permission = new ArrayList<>();
                    permission.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                    Utils.goPermission(getActivity(), stringArrayList, permission);
                    return;
                }
                //先判断是否登录
                if (!UserStore.getInstance().isLoggedIn()) {
                    Utils.showTip(this.getContext(), "您尚未登录，请先登录!", "取消", "登录", new ItemClickListener() {
                        @Override
                        public void onItemsClick(int position) {
                            // Position 1 is the second button of the tip dialog, the one that
                            // leads to login.
                            if (position == 1) {
                                Utils.goLogin(requireActivity());
                            }
                        }
                    });
                    return;
                }
                // Only users who are not VIP and whose remaining count is zero or less are
                // blocked. A second tap within 500 ms skips showing another dialog.
                if (!ChargeManager.getInstance(requireContext()).isVip() && ConsumeManager.getInstance().getCount() <= 0) {
                    if (Utils.isFastDoubleClick(500)) {
                        break;
                    }
                    Utils.showTip(getActivity(), "使用此功能需要开通VIP会员!", "取消", "开通", new ItemClickListener() {
                        @Override
                        public void onItemsClick(int position) {
                            if (position == 1) {
                                startActivity(new Intent(getActivity(), ChargeActivity.class));
                            }
                        }
                    });
                    break;
                }
                // The "video" extra matches the audioPath value that onRefresh checks when the
                // picked file is sent back.
                Intent intent = new Intent(getActivity(), AddMediaActivity.class);
                intent.putExtra("type", "video");
                startActivity(intent);

                break;
            case R.id.m_clear_txt_ll:
                resultEdit.setText("");
                break;
            case R.id.m_sure_tv:
                // An empty text shows a toast and is not copied. Any non-empty text, including
                // text the user edited, goes to the clipboard.
                copyText = resultEdit.getText().toString();
                if (StringUtil.isEmpty(copyText)) {
                    ToastUtils.showToast(getActivity(), "无效文案");
                    break;
                }
                UmengUtil.useEvent("", "文案提取,本地音视频-复制文案");
                ClipboardHelper.getInstance().copyText(requireContext(), copyText);
                break;
        }
    }

    private void initRecordTrans() {
        // The callback type decides the outcome. A type of 3 or 4 shows the message, with 4
        // also setting retrying. A type of 2 is a success. The loader is dismissed for every type.
        recordTrans = new RecordTrans(getActivity(), new ResultCallback() {
            @Override
            public void onResult(int type, String content) {
                dismissLoading();
                if (type == 3) {
                    showMessage(content);
                } else if (type == 2) {
                    if (!TextUtils.isEmpty(content)) {
                        // The regex removes every bracketed segment, so "[00:01]hello[00:03]
                        // world" becomes "hello world".
                        content = content.replaceAll("\\[[^\\]]+\\]", "");
                    }
                    // A successful extraction increments the persisted "RemoveCopyExtraction"
                    // counter and then calls consumeOne once, before the result is cached.
                    int removeExtractionCount = (int) SPUtils.get("RemoveCopyExtraction", 0);
                    SPUtils.put("RemoveCopyExtraction", ++removeExtractionCount);
                    ConsumeManager.getInstance().consumeOne(true);
                    // The cache entry is keyed by the link field as it stands when the callback
                    // fires.
                    saveLinkCache(link, content);
                    resultText = content;
                    //成功
                    handler.sendEmptyMessage(2000);

                }else if (type == 4) {
                    retrying = true;
                    showMessage(content);
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_extract_copy_video, null);
        // This pairs with the unregister in onDestroyView, so refresh events reach the fragment
        // only while its view exists.
        RxBus.get().register(this);
        initViews(view);
        // recordTrans must exist before any message 1000 reaches startExtract, and it is created
        // here along with the view.
        initRecordTrans();
        return view;
    }

    private void onClearClick(View v) {
        onViewClick(v);
    }

    private void onChoiceClick(View v) {
        onViewClick(v);
    }
    /**
     * Written by the success callback just before message 2000 is sent, and read when that message
     * is handled.
     */
    private String resultText;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.get().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any queued 1000 or 2000 message so it cannot run against this fragment after it is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Only "update_audio" events whose audioPath is "video" are handled. Such an event fills the
     * name and duration, swaps the add layout for the chosen-file layout and starts the lookup
     * through message 1000 with the file URL.
     */
    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RxEvent item) {
        if (item.name.equals("update_audio")) {
            Mp3Info mp3Info = item.getMp3Info();
            if (item.getAudioPath().equals("video")) {
                nameText.setText(mp3Info.getTitle());
                // The duration is cast to int before it is passed to LocalMusic.formatTime.
                timeText.setText("时长：" + LocalMusic.formatTime((int) mp3Info.getDuration()));
                choiceLayout.setVisibility(View.VISIBLE);
                addLayout.setVisibility(View.GONE);

                UmengUtil.useEvent("", "文案提取,本地音视频-提取文案");
                //开启文案提取 的handler
                Message msg = new Message();
                msg.what = 1000;
                msg.obj = mp3Info.getUrl();
                handler.sendMessage(msg);

            }
        }
    }

}
