/*
 * Shows a screen where the user picks a TXT or Word file, sees its text in an editable box, and
 * can clear or copy that text. Taps on the add or choice area pass a storage-permission check, a
 * login check and a VIP-or-remaining-uses check before opening TextWordActivity. A chosen file
 * comes back later as an RxBus "refresh" event, which onRefresh reads by extension and records as
 * one use with ConsumeManager. The fragment only receives bus events between onCreateView and
 * onDestroyView.
 */
package com.velvabex.aiwyc.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hjq.toast.Toaster;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.db.UserStore;
import com.velvabex.aiwyc.RxEvent;
import com.velvabex.aiwyc.login.ChargeManager;
import com.velvabex.aiwyc.login.ClipboardHelper;
import com.velvabex.aiwyc.login.ConsumeManager;
import com.velvabex.aiwyc.net.ItemClickListener;
import com.velvabex.aiwyc.requests.bean.Mp3Info;
import com.velvabex.aiwyc.ui.BaseFragment;
import com.velvabex.aiwyc.ui.activity.mine.ChargeActivity;
import com.velvabex.aiwyc.ui.tools.TextWordActivity;
import com.velvabex.aiwyc.utils.FileUtil;
import com.velvabex.aiwyc.utils.PermissionUtils;
import com.velvabex.aiwyc.utils.StringUtil;
import com.velvabex.aiwyc.utils.UmengUtil;
import com.velvabex.aiwyc.utils.Utils;
import com.velvabex.aiwyc.utils.WordUtil;
import com.velvabex.baseutils.toast.ToastUtils;

import java.util.ArrayList;

public class ExtractCopyFragment extends BaseFragment {
    private LinearLayout addLayout, choiceLayout;
    private EditText resultEdit;
    private TextView nameText, timeText;
    private ImageView choiceImage;
    private View addView, choiceView, clearView, sureView;
    /**
     * Holds the text read from the edit box by the last confirm tap; only the confirm branch of
     * onViewClick writes or reads it.
     */
    String text;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means layout attributes on the root of the XML layout are
        // not applied against the container.
        View v = inflater.inflate(R.layout.fragment_extract_copy_txt, null);
        // Registration happens on every view creation and unregistration in onDestroyView. The
        // handler below touches view fields, so it relies on those fields being set by initViews
        // right after this call.
        RxBus.get().register(this);
        initViews(v);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.get().unregister(this);
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
    public void onRefresh(RxEvent event) {
        // Only "update_audio" events whose audio path is the literal "txt" are handled here, so
        // events carrying other paths on the shared "refresh" tag are ignored.
        if (event.name.equals("update_audio")) {
            Mp3Info mp3Info = event.getMp3Info();
            if (event.getAudioPath().equals("txt")) {
                nameText.setText(mp3Info.getFileName());
                timeText.setText(mp3Info.getFileSize());
                choiceLayout.setVisibility(View.VISIBLE);
                addLayout.setVisibility(View.GONE);

                UmengUtil.useEvent("", "文案提取,TXT/Word-提取文案");
                String content;
                // The suffix picks the reader: ".txt" goes to FileUtil.readTxt, ".doc" to
                // readWordDoc, and anything else, including ".docx", to readWordDocx. The match is
                // case-sensitive, so "notes.TXT" takes the readWordDocx branch.
                if (mp3Info.getUrl().endsWith(".txt")) {
                    content = FileUtil.readTxt(mp3Info.getUrl());
                    choiceImage.setImageResource(R.mipmap.icon_txt);
                } else if (mp3Info.getUrl().endsWith(".doc")) {
                    choiceImage.setImageResource(R.mipmap.icon_word);
                    content = WordUtil.readWordDoc(mp3Info.getUrl());
                } else {
                    choiceImage.setImageResource(R.mipmap.icon_word);
                    content = WordUtil.readWordDocx(mp3Info.getUrl());
                }
                // Without a network the file is still read and the name, size and icon are still
                // shown, but the text never reaches the edit box and no use is recorded.
                if (!Utils.isHasNet(requireContext())) {
                    Toaster.show( "请检查网络");
                    return;
                } else
                    resultEdit.setText(content);

                // Runs only after the text has been placed in the box, so each successful import
                // counts as one use.
                ConsumeManager.getInstance().consumeOne(true);
            }
        }
    }


    private void initViews(View view) {
        resultEdit = view.findViewById(R.id.m_result_et);
        addLayout = view.findViewById(R.id.m_add_ll);
        choiceLayout = view.findViewById(R.id.m_choice_ll);
        choiceImage = view.findViewById(R.id.m_choice_iv);

        nameText = view.findViewById(R.id.m_name_tv);
        timeText = view.findViewById(R.id.m_time_tv);

        // These look up the same ids as addLayout and choiceLayout, so both pairs of fields refer
        // to the same two views: one pair gets click listeners, the other gets visibility changes.
        addView = view.findViewById(R.id.m_add_ll);
        choiceView = view.findViewById(R.id.m_choice_ll);
        clearView = view.findViewById(R.id.m_clear_txt_ll);
        sureView = view.findViewById(R.id.m_sure_tv);

        addView.setOnClickListener(v -> onAddClick(v));
        choiceView.setOnClickListener(v -> onChoiceClick(v));
        clearView.setOnClickListener(v -> onClearClick(v));
        sureView.setOnClickListener(v -> onSureClick(v));
    }

    private void onAddClick(View v) {
        onViewClick(v);
    }

    private void onChoiceClick(View v) {
        onViewClick(v);
    }

    private void onClearClick(View v) {
        onViewClick(v);
    }

    private void onSureClick(View v) {
        onViewClick(v);
    }

    /**
     * Each of the four click wrappers lands here, and the view id decides the action, so adding a
     * clickable view needs both a listener in initViews and a case here.
     */
    private void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.m_add_ll:
            case R.id.m_choice_ll:
                // When storage access is missing, the explanation text and the permission name go
                // in parallel lists with matching indexes, and nothing else happens until the user
                // taps again.
                if (!PermissionUtils.checkPermission(getActivity(), "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                    ArrayList<String> name = new ArrayList<>();
                    name.add("存储权限用于获取SD卡中的文件,视频等!");
                    ArrayList<String> permission = new ArrayList<>();
                    permission.add("android.permission.MANAGE_EXTERNAL_STORAGE");
                    Utils.goPermission(getActivity(), name, permission);
                } else {
                    if (!UserStore.getInstance().isLoggedIn()) {
                        Utils.showTip(getContext(), "您尚未登录，请先登录!", "取消", "登录", new ItemClickListener() {
                            @Override
                            public void onItemsClick(int which) {
                                if (which == 1) {
                                    Utils.goLogin(requireActivity());
                                }
                            }
                        });
                    } else {//已登录
                        // The picker opens for a VIP or for a user with at least one remaining
                        // use, matching the single use recorded in onRefresh.
                        if (ChargeManager.getInstance(requireContext()).isVip() || ConsumeManager.getInstance().getCount() > 0) {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), TextWordActivity.class);
                            startActivity(intent);
                        } else {
                            // The VIP tip is skipped when Utils.isFastDoubleClick(500) reports a
                            // repeated tap, so quick double taps do not stack dialogs.
                            if (!Utils.isFastDoubleClick(500)) {
                                Utils.showTip(getActivity(), "使用此功能需要开通VIP会员!", "取消", "开通", new ItemClickListener() {
                                    @Override
                                    public void onItemsClick(int which) {
                                        if (which == 1) {
                                            startActivity(new Intent(getActivity(), ChargeActivity.class));
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
                break;
            case R.id.m_clear_txt_ll:
                resultEdit.setText("");
                break;
            case R.id.m_sure_tv:
                text = resultEdit.getText().toString();
                // Empty or blank-by-StringUtil text shows a toast instead of touching the
                // clipboard.
                if (StringUtil.isEmpty(text)) {
                    ToastUtils.show(getActivity(), "无效文案");
                } else {
                    UmengUtil.useEvent("", "文案提取,TXT/Word-复制文案");
                    ClipboardHelper.getInstance().copyText(requireContext(),text);
                }
                break;
        }
    }
}
