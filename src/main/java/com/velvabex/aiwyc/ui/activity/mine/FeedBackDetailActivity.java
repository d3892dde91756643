package com.velvabex.aiwyc.ui.activity.mine;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.hjq.toast.Toaster;
import com.fenvero.common.util.OaidValidator;
import com.velvabex.baseutils.widget.GridViewForScrollView;
import com.velvabex.aiwyc.api.ServerApiClient;
import com.velvabex.aiwyc.net.CallbackHelper;
import com.velvabex.aiwyc.net.ItemClickListener;
import com.velvabex.aiwyc.net.StringCallback;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.ui.BaseActivity;
import com.velvabex.aiwyc.ui.adapter.PicAdapter;
import com.velvabex.aiwyc.ui.export.AudioExporter;
import com.velvabex.aiwyc.ui.export.ShareExporter;
import com.velvabex.aiwyc.db.UserStore;
import com.velvabex.aiwyc.utils.CommonConfig;
import com.velvabex.aiwyc.utils.CommonSetting;
import com.velvabex.aiwyc.utils.FileUtil;
import com.velvabex.aiwyc.utils.PermissionUtils;
import com.velvabex.aiwyc.utils.Utils;
import com.velvabex.baseutils.toast.TextValidator;
import com.velvabex.baseutils.toast.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Feedback form: collects a description and contact info plus up to three picked images, uploads
 * local files from the config path when storage access is granted, then submits. Reached with an
 * optional "type" extra naming the category.
 */
public class FeedBackDetailActivity extends BaseActivity {
    private LinearLayout rootLayout;
    private View backView;
    private EditText contactEdit;
    private EditText feedbackEdit;
    private TextView commitView;
    private TextView titleView;

    private GridViewForScrollView picGrid;

    private ImageView picImage;
    /**
     * Holds the last picker result; only its first entry is used because the picker is limited to
     * one selection.
     */
    ArrayList<Media> selectedMedia;
    /**
     * Local paths shown in the grid. Kept index-aligned with uploadUrls so one removal position
     * applies to both lists.
     */
    List<String> picPaths = new ArrayList<>();
    /**
     * One URL per successfully uploaded image, appended in the same order as picPaths; joined with
     * CRLF into imageUrls on submit.
     */
    List<String> uploadUrls = new ArrayList<>();
    String feedbackContent;
    String contactInfo;
    String imageUrls;
    private TextView typeTv;
    String feedbackType;
    String extraText;
    /**
     * Counts successful file uploads for the current submit; reset to 0 before each batch so the
     * completion check compares against this batch's file count.
     */
    int uploadCount = 0;

    PicAdapter picAdapter;

    // 1000: feedback submitted, 2000: submission failed (message.obj holds the reason)
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                // Success: close this form and show the result screen so a back press does not
                // return to a submitted form.
                case 1000:
                    dismissLoading();
                    startActivity(new Intent(FeedBackDetailActivity.this, FeedBackResActivity.class));
                    finish();
                    break;
                // Failure: re-enable the commit button that was disabled before sending, so the
                // user can retry.
                case 2000:
                    dismissLoading();
                    String reason = (String) message.obj;
                    ToastUtils.show(FeedBackDetailActivity.this, reason);
                    commitView.setClickable(true);
                    break;
                default:
            }
            return false;
        }
    });

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback_detail;
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        Utils.setStatusBar(this, rootLayout);
        Intent intent = getIntent();
        if (intent != null) {
            feedbackType = intent.getStringExtra("type");
        }
        // A missing or empty extra falls back to the same default category the list screen sends
        // for its general button.
        if (OaidValidator.isEmpty(feedbackType)) {
            feedbackType = "其他问题";
        }
        typeTv.setText("描述【" + feedbackType + "】的具体情况");
        titleView.setText("我要投诉");
        picAdapter = new PicAdapter(this);
        picAdapter.setOnItemsClickListener(new ItemClickListener() {
            @Override
            public void onItemsClick(int positon) {
                picPaths.remove(positon);
                uploadUrls.remove(positon);
                picAdapter.setItems(picPaths);
                picAdapter.notifyDataSetChanged();
                picImage.setVisibility(View.VISIBLE);
            }
        });
        picGrid.setAdapter(picAdapter);
    }

    private void bindViews(View decorView) {
        titleView = decorView.findViewById(R.id.m_title_tv);
        rootLayout = decorView.findViewById(R.id.m_root_ll);
        feedbackEdit = decorView.findViewById(R.id.m_feedback_et);
        contactEdit = decorView.findViewById(R.id.m_mobile_et);
        picGrid = decorView.findViewById(R.id.m_pic_gv);
        picImage = decorView.findViewById(R.id.m_pic_iv);
        commitView = decorView.findViewById(R.id.m_commit_tv);
        typeTv = decorView.findViewById(R.id.tv_type);

        backView = decorView.findViewById(R.id.m_back_iv);
        backView.setOnClickListener(v -> onBackClick(v));
        picImage.setOnClickListener(v -> onPicClick(v));
        commitView.setOnClickListener(v -> onCommitClick(v));
    }

    private void onCommitClick(View v) { onClick(v); }

    private void onPicClick(View v) { onClick(v); }

    private void onBackClick(View v) {
        onClick(v);
    }

    /**
     * Shared click dispatcher for back, commit and add-picture, selected by view id.
     */
    private void onClick(View view) {
        int id = view.getId();
        if (id == R.id.m_back_iv) {
            finish();
        } else if (id == R.id.m_commit_tv) {
            feedbackContent = feedbackEdit.getText().toString();
            contactInfo = contactEdit.getText().toString();
            if (OaidValidator.isEmpty(feedbackContent)) {
                ToastUtils.show(this, "请输入您的问题描述!");
                return;
            }
            if (!TextValidator.isValid(feedbackContent)) {
                ToastUtils.show(this, "请输入正确的内容!");
                return;
            }
            if (OaidValidator.isEmpty(contactInfo)) {
                ToastUtils.show(this, "请输入您的联系方式!");
                return;
            }
            if (!TextValidator.isValid(contactInfo)) {
                ToastUtils.show(this, "请输入正确的联系方式!");
                return;
            }
            // Joins uploaded URLs with CRLF; e.g. two URLs "a" and "b" give "a\r\nb", and no
            // images give an empty string.
            imageUrls = "";
            for (int i = 0; i < uploadUrls.size(); i++) {
                if (i == 0) {
                    imageUrls = uploadUrls.get(i);
                } else {
                    imageUrls = imageUrls + "\r\n" + uploadUrls.get(i);
                }
            }
            // Login is checked only after the fields validate, so the user's input is kept while
            // they are sent to log in.
            if (!UserStore.getInstance().isLoggedIn()) {
                Utils.goLogin(this);
                Toaster.show("请先登录");
                return;
            }
            if (OaidValidator.isEmpty(contactInfo)) {
                ToastUtils.show(this, "请留下您的联系方式!");
                return;
            }
            // Disabled to block duplicate submits; only the failure handler turns it back on.
            commitView.setClickable(false);
            if (PermissionUtils.checkPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                try {
                    // Local files are uploaded first; the feedback is sent once every upload has succeeded
                    String feedbackRootPath = CommonConfig.getConfPath();
                    List<File> files = FileUtil.readfile(feedbackRootPath);
                    uploadCount = 0;
                    if (files == null || files.isEmpty()) {
                        submitFeedback();
                    } else {
                        // Each file is uploaded in turn, and the feedback is sent only when the
                        // success count reaches the file count. With three files, the third
                        // success triggers the submit. A failed upload is reported through the
                        // handler, which shows the reason and re-enables the button.
                        for (int i = 0; i < files.size(); i++) {
                            String logPath = files.get(i).getPath().replace("\\", "");
                            String fileName = files.get(i).getName().replace("\\", "");
                            ShareExporter.getInstance(this).fetchConfig(this, logPath, fileName, new StringCallback() {
                                @Override
                                public void onSuccess(String args) {
                                    uploadCount = uploadCount + 1;
                                    if (uploadCount == files.size()) {
                                        // Only the path from the last completing upload is
                                        // appended to the description, separated by " | ".
                                        feedbackContent = feedbackContent + " | " + FileUtil.getPath(args);
                                        submitFeedback();
                                    }
                                }
                                @Override
                                public void onFailed(String args) {
                                    handler.obtainMessage(2000, args).sendToTarget();
                                }
                                @Override
                                public void onListReady(String listenerId, List data) { CallbackHelper.notifyList(this, listenerId, data); }
                                @Override
                                public void onPairReady(String listenerId, String data) { CallbackHelper.notifyPair(this, listenerId, data); }
                            });
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // Without storage access no local files are read, and the feedback goes out with
                // only the text and image URLs.
                submitFeedback();
            }
        } else if (id == R.id.m_pic_iv) {
            // Picking images needs storage access; without it a rationale and a permission request
            // are shown, and the result returns under request code 1000.
            if (!PermissionUtils.checkPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                ArrayList<String> reasons = new ArrayList<>();
                reasons.add("存储权限用于举报模块获取手机本地图片，以便用户进行选择图片上传!");
                ArrayList<String> permissions = new ArrayList<>();
                permissions.add("android.permission.MANAGE_EXTERNAL_STORAGE");
                Utils.goPermission(this, reasons, permissions);
                return;
            }
            openPicker();
        }
    }

    /**
     * Sends the feedback with fixed category labels. Callbacks are posted to the handler so UI
     * work runs on the handler's thread.
     */
    private void submitFeedback() {
        showLoading("提交中...");
        ServerApiClient httpServerApi = new ServerApiClient(this);
        httpServerApi.submitFeedback("意见反馈", "举报", feedbackContent, contactInfo, imageUrls, new StringCallback() {
            @Override
            public void onFailed(String args) {
                Message message = new Message();
                message.what = 2000;
                message.obj = args;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(String args) {
                handler.sendEmptyMessage(1000);
            }

            @Override
            public void onListReady(String listenerId, List data) { CallbackHelper.notifyList(this, listenerId, data); }
            @Override
            public void onPairReady(String listenerId, String data) { CallbackHelper.notifyPair(this, listenerId, data); }
        });
    }

    private void openPicker() {
        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        // Single-selection picker; the result comes back under request code 900.
        intent.putExtra("select_mode", 100);
        intent.putExtra("max_select_count", 1);
        startActivityForResult(intent, 900);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 900) {
            if (data != null) {
                selectedMedia = data.getParcelableArrayListExtra("select_result");
                // Only the first selected item is uploaded. Both lists are updated only after the
                // upload succeeds, which keeps them in step.
                if (selectedMedia.size() > 0) {
                    ShareExporter.getInstance(this).uploadOpinion(this, selectedMedia.get(0).path, "png", new AudioExporter.VoidCallback() {
                        @Override
                        public void onSuccess() {
                            picPaths.add(selectedMedia.get(0).path);
                            // Three images is the cap; the add button is hidden once it is
                            // reached.
                            if (picPaths.size() == 3) {
                                picImage.setVisibility(View.GONE);
                            }
                            picAdapter.setItems(picPaths);
                            picAdapter.notifyDataSetChanged();
                            // The uploaded URL is read from shared settings after the upload, not
                            // taken from the callback.
                            String url = CommonSetting.instance().getFeedBackUrl();
                            uploadUrls.add(url);
                        }
                    });
                }
            }
        } else if (requestCode == 1000) {
            if (PermissionUtils.checkPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                openPicker();
            } else {
                ToastUtils.show(this, "本功能需要SD卡写入读取权限");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages so nothing calls finish or touches views after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
