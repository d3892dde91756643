/*
 * Turns a pasted short-video share link into text. The extract button checks the network, the
 * link, the login and the remaining uses, then either shows a result saved earlier for the same
 * link or sends the link to WatermarkRemover. A video response hands its play address to
 * RecordTrans. On success, RecordTrans counts the use, stores the link and text in a capped JSON
 * list in SPUtils, and posts a Handler message that writes the text into the result box. The
 * fromCache flag is set when a stored or pending result applies to the current link and cleared
 * whenever the link text changes or is cleared.
 */
package com.velvabex.aiwyc.ui.fragment;

import logging.core.log.Logger;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.AppContract.HandlerHost;
import com.velvabex.aiwyc.AppContract.MessageSink;
import com.velvabex.aiwyc.api.WatermarkRemover;
import com.velvabex.aiwyc.db.UserStore;
import com.velvabex.aiwyc.login.ChargeManager;
import com.velvabex.aiwyc.login.ClipboardHelper;
import com.velvabex.aiwyc.login.ConsumeManager;
import com.velvabex.aiwyc.login.RemoteConfig;
import com.velvabex.aiwyc.net.ItemClickListener;
import com.velvabex.aiwyc.net.ResultCallback;
import com.velvabex.aiwyc.net.StringCallback;
import com.velvabex.aiwyc.requests.bean.ExtractCopyDataInfo;
import com.velvabex.aiwyc.ui.BaseFragment;
import com.velvabex.aiwyc.ui.activity.mine.ChargeActivity;
import com.velvabex.aiwyc.utils.RecordTrans;
import com.velvabex.aiwyc.utils.SPUtils;
import com.velvabex.aiwyc.utils.StringUtil;
import com.velvabex.aiwyc.utils.UmengUtil;
import com.velvabex.aiwyc.utils.Utils;
import com.velvabex.baseutils.toast.TextValidator;
import com.velvabex.baseutils.toast.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 短视频链接提取文案
 */
public class ExtractCopyLinkFragment extends BaseFragment implements HandlerHost, MessageSink {

    /**
     * SPUtils key under which the JSON array of {link, content} records is kept.
     */
    private static final String LINK_KEY = "LINK_DATA";
    String copyText;
    String result;
    String link;
    RecordTrans recordTrans;
    private EditText linkEdit;
    private EditText resultEdit;
    private TextView tipText;
    private View clearLinkView;
    private View clearTextView;
    private View extractView;
    private View sureView;
    /**
     * Working copy of the stored records, reloaded from SPUtils on each extract click and read
     * again by saveLinkRecord when a transcription succeeds.
     */
    private String linksJson = "[]";
    /**
     * When true, an extract click just redisplays result instead of searching the records or
     * calling the service.
     */
    boolean fromCache = false;

    /**
     * Called only from the extract click after its checks pass; Utils.limitToRemoveCopyExtraction
     * can end it early, before the loading dialog appears.
     */
    private void extractContent() {
        //判断免费解析次数
        if (Utils.limitToRemoveCopyExtraction(this)) {
            return;
        }
        showLoading("解析中...");
        WatermarkRemover removerTwo = new WatermarkRemover(getActivity());
        removerTwo.removeWatermark(linkEdit.getText().toString(), new StringCallback() {
            @Override
            public void onSuccess(String responseData) {
                // fromCache is reset here so that a later click searches the stored records again,
                // where the finished transcription will have been saved.
                post(() -> {
                    fromCache = false;
                    try {
                        Gson gson = new Gson();
                        ExtractCopyDataInfo info = gson.fromJson(responseData, ExtractCopyDataInfo.class);
                        if (info == null) return;
                        // Type 1 is a video: its play address goes to RecordTrans, and the loading
                        // dialog stays up until RecordTrans reports back. Type 2 is rejected with
                        // a toast.
                        if (info.getType() == 1) {
                            recordTrans.startRecordTrans(info.getPlayAddr(), false);
                        } else if (info.getType() == 2) {
                            ToastUtils.show(getActivity(), "仅支持视频链接");
                            dismissLoading();
                        }
                    } catch (Exception e) {
                        // Any parse or RecordTrans start error only closes the loading dialog and
                        // prints the stack trace.
                        dismissLoading();
                        e.printStackTrace();
                    }
                });
            }
            @Override
            public void onFailed(String errorMsg) {
                Logger.log("daxiao" + errorMsg);
                dismissLoading();
                fromCache = false;
                showMessage(errorMsg);
            }
        });
    }

    /**
     * These four handlers are bound in bindViews and all forward to onClick, which dispatches on
     * the view id.
     */
    private void onSure(View view) {
        onClick(view);
    }

    private void onExtract(View view) {
        onClick(view);
    }

    private void onClearText(View view) {
        onClick(view);
    }

    private void onClearLink(View view) {
        onClick(view);
    }

    private void initRecorder() {
        // RecordTrans reports through type codes: 2 carries the recognized text, while 3 and 4
        // carry a message to show; every call closes the loading dialog.
        recordTrans = new RecordTrans(getActivity(), new ResultCallback() {
            @Override
            public void onResult(int type, String msg) {
                dismissLoading();
                if (type == 3) {
                    showMessage(msg);
                } else if (type == 2) {
                    // On success the stored RemoveCopyExtraction counter (default 0) goes up by
                    // one and ConsumeManager.consumeOne(true) is called, before the record is
                    // saved and the text displayed.
                    SPUtils.put("RemoveCopyExtraction", (int) SPUtils.get("RemoveCopyExtraction", 0) + 1);
                    ConsumeManager.getInstance().consumeOne(true);
                    saveLinkRecord(link, msg);
                    result = msg;
                    // result is assigned before the message is sent, so the Handler callback reads
                    // the new text.
                    handler.sendEmptyMessage(1000);
                } else if (type == 4) {
                    showMessage(msg);
                }
            }
        });
        linkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the link means the shown result no longer belongs to it.
                fromCache = false;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        String tip = "1.本工具均可用于短视频链接/音视频等文件，提取解说旁白\n";
        // RemoteConfig sizes are divided by 1024*1024 and truncated to whole megabytes, for
        // example 52428800 / 1048576 = 50.
        long limitSize = RemoteConfig.getInstance(getContext()).getMaxUploadSize() / (1024 * 1024);
        tip += "2.提取文案的音视频大小需小于" + limitSize + "MB\n";
        limitSize = RemoteConfig.getInstance(getContext()).getExtractCopyFileTime() / (60 * 1000);
        tip += "3.不支持图文链接";
        tipText.setText(tip);
    }

    /**
     * Appends a {link, content} object to linksJson, then drops entries from the front until at
     * most getRecognizerNumbers remain, so the oldest go first. With a limit of 3 and 3 stored,
     * the append makes 4 and index 0 is removed. A limit of 0 or less leaves the array empty.
     */
    private void saveLinkRecord(String linkStr, String content) {
        int recogNumbers = RemoteConfig.getInstance(getActivity()).getRecognizerNumbers();
        try {
            JSONArray jsonArray = new JSONArray(linksJson);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("link", linkStr);
            jsonObject.put("content", content);
            jsonArray.put(jsonObject);
            while (jsonArray.length() > recogNumbers) {
                jsonArray.remove(0);
            }
            SPUtils.putLink(LINK_KEY, jsonArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindViews(@NonNull View rootView) {
        linkEdit = rootView.findViewById(R.id.m_link_et);
        resultEdit = rootView.findViewById(R.id.m_result_et);
        tipText = rootView.findViewById(R.id.m_tip_tv);
        clearLinkView = rootView.findViewById(R.id.m_clear_link_ll);
        clearTextView = rootView.findViewById(R.id.m_clear_txt_ll);
        extractView = rootView.findViewById(R.id.m_extract_tv);
        sureView = rootView.findViewById(R.id.m_sure_tv);
        clearLinkView.setOnClickListener((v) -> onClearLink(v));
        clearTextView.setOnClickListener((v) -> onClearText(v));
        extractView.setOnClickListener((v) -> onExtract(v));
        sureView.setOnClickListener((v) -> onSure(v));
    }

    /**
     * Extract checks run in this order: network, non-empty link, URL form, login, then VIP or a
     * positive ConsumeManager count. The first failing check shows a toast or dialog and stops.
     */
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_clear_link_ll:
                fromCache = false;
                linkEdit.setText("");
                break;
            case R.id.m_clear_txt_ll:
                resultEdit.setText("");
                break;
            case R.id.m_extract_tv:
                if (!Utils.isHasNet(requireActivity())) {
                    com.hjq.toast.Toaster.show("请检查网络");
                    return;
                }
                link = linkEdit.getText().toString();
                linksJson = (String) SPUtils.getLink(LINK_KEY, "[]");
                if (StringUtil.isEmpty(link)) {
                    ToastUtils.show(getActivity(), "请粘贴视频分享链接");
                } else if (!TextValidator.isUrl(link)) {
                    ToastUtils.show(getActivity(), "请输入正确的链接");
                } else {
                    if (!UserStore.getInstance().isLoggedIn()) {
                        Utils.showTip(getContext(), "您尚未登录，请先登录!", "取消", "登录", new ItemClickListener() {
                            @Override
                            public void onItemsClick(int index) {
                                if (index == 1) {
                                    Utils.goLogin(requireActivity());
                                }
                            }
                        });
                        return;
                    } else if (!ChargeManager.getInstance(requireActivity()).isVip() && ConsumeManager.getInstance().getCount() <= 0) {
                        // When isFastDoubleClick(500) returns true the dialog is skipped, but the
                        // click still returns without extracting.
                        if (!Utils.isFastDoubleClick(500)) {
                            Utils.showTip(getActivity(), "体验次数已用完，请开通VIP会员!", "取消", "开通", new ItemClickListener() {
                                @Override
                                public void onItemsClick(int index) {
                                    if (index == 1) {
                                        startActivity(new Intent(getActivity(), ChargeActivity.class));
                                    }
                                }
                            });
                        }
                        return;
                    }
                    // When fromCache is false, the stored records are searched for one whose
                    // trimmed link equals the trimmed input; a match fills the box without calling
                    // the service or consuming a use.
                    if (!fromCache) {
                        try {
                            JSONArray jsonArray = new JSONArray(linksJson);
                            JSONObject jsonObject = null;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject curObj = jsonArray.getJSONObject(i);
                                String curLink = curObj.getString("link");
                                if (linkEdit.getText().toString().trim().equals(curLink.trim())) {
                                    jsonObject = curObj;
                                    break;
                                }
                            }
                            if (jsonObject != null) {
                                fromCache = true;
                                String curtxt = jsonObject.getString("content");
                                result = curtxt;
                                resultEdit.setText(curtxt);
                                return;
                            }
                            // Reached only when no record matches; fromCache is set before the
                            // request, so a second click during extraction starts no new request.
                            if (!fromCache) {
                                fromCache = true;
                                UmengUtil.useEvent("", "文案提取,短视频链接-提取文案");
                                extractContent();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Here result already belongs to the current link, so it is simply written
                        // back into the box.
                        resultEdit.setText(result);
                    }
                }
                break;
            case R.id.m_sure_tv:
                // Copies whatever is in the box now, manual edits included, rather than the field
                // result.
                copyText = resultEdit.getText().toString();
                if (StringUtil.isEmpty(copyText)) {
                    ToastUtils.show(getActivity(), "无效文案");
                    return;
                }
                UmengUtil.useEvent("", "文案提取,短视频链接-复制文案");
                //复制
                ClipboardHelper clipboardHelper = ClipboardHelper.getInstance();
                clipboardHelper.copyText(getActivity(), copyText);
                ToastUtils.show(getActivity(), "复制文案成功!");
                break;
        }
    }

    /**
     * Bound to the Looper of the thread that creates the fragment; it ignores the message code and
     * just writes result into the box.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            resultEdit.setText(result);
            return false;
        }
    });

    @Override
    public void showMessageRes(@StringRes int id) {
        com.hjq.toast.Toaster.show(id);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // bindViews must come before initRecorder, which attaches a listener to linkEdit and sets
        // tipText.
        View rootView = inflater.inflate(R.layout.fragment_extract_copy_link, null);
        RxBus.get().register(this);
        bindViews(rootView);
        initRecorder();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes pending Handler messages so none touches resultEdit after destruction, and
        // undoes the RxBus registration from onCreateView.
        handler.removeCallbacksAndMessages(null);
        RxBus.get().unregister(this);
    }
}
