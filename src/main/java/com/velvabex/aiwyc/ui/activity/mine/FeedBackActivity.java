/*
 * Lets a logged-in user send either a report or a creative suggestion, with text, a contact and up
 * to three uploaded pictures. initView picks the mode from the "title" intent extra and sets the
 * labels, messages and request fields that submitting reads later. Adding a picture passes through
 * a storage-permission check, an external picker and an upload, and then fills two parallel lists
 * of local paths and remote URLs that PicAdapter displays. On commit the inputs are validated, the
 * URLs are joined into one attachment string and the request is sent. The server callbacks post to
 * messageHandler, which closes the screen on success or re-enables the button on failure.
 */
package com.velvabex.aiwyc.ui.activity.mine;

import android.Manifest;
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
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.api.ServerApiClient;
import com.velvabex.aiwyc.net.CallbackHelper;
import com.velvabex.aiwyc.net.ItemClickListener;
import com.velvabex.aiwyc.net.StringCallback;
import com.velvabex.aiwyc.db.UserStore;
import com.velvabex.aiwyc.ui.BaseActivity;
import com.velvabex.aiwyc.ui.adapter.PicAdapter;
import com.velvabex.aiwyc.ui.export.AudioExporter.VoidCallback;
import com.velvabex.aiwyc.ui.export.ShareExporter;
import com.velvabex.aiwyc.utils.CommonSetting;
import com.velvabex.aiwyc.utils.PermissionUtils;
import com.velvabex.aiwyc.utils.StringUtil;
import com.velvabex.aiwyc.utils.Utils;
import com.velvabex.baseutils.toast.TextValidator;
import com.velvabex.baseutils.toast.ToastUtils;
import com.velvabex.baseutils.widget.GridViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class FeedBackActivity extends BaseActivity{

    private TextView titleView;
    private LinearLayout rootLayout;
    private TextView subtitleView;
    private EditText feedbackEditText;
    private EditText contactEditText;
    private ImageView picImageView;

    private View firstTag;
    private View secondTag;
    private View picView;
    private TextView commitButton;
    private GridViewForScrollView picGrid;

    private View backView;
    private View thirdTag;
    private View commitView;

    // 绑定控件
    private void bindViews(View parent) {
        titleView = parent.findViewById(R.id.m_title_tv);
        rootLayout = parent.findViewById(R.id.m_root_ll);
        feedbackEditText = parent.findViewById(R.id.m_feedback_et);
        contactEditText = parent.findViewById(R.id.m_mobile_et);
        picGrid = parent.findViewById(R.id.m_pic_gv);
        picImageView = parent.findViewById(R.id.m_pic_iv);
        commitButton = parent.findViewById(R.id.m_commit_tv);
        subtitleView = parent.findViewById(R.id.subtitle_tv);

        backView = parent.findViewById(R.id.m_back_iv);
        firstTag = parent.findViewById(R.id.first_tag);
        secondTag = parent.findViewById(R.id.second_tag);
        thirdTag = parent.findViewById(R.id.third_tag);
        // This is the same view as picImageView. One field holds the click listener, and the other
        // is used to show or hide the add-picture button.
        picView = parent.findViewById(R.id.m_pic_iv);
        commitView = parent.findViewById(R.id.m_commit_tv);

        backView.setOnClickListener(this::onBackClick);
        firstTag.setOnClickListener(this::onFirstTagClick);
        secondTag.setOnClickListener(this::onSecondTagClick);
        thirdTag.setOnClickListener(this::onThirdTagClick);
        picView.setOnClickListener(this::onPicClick);
        commitView.setOnClickListener(this::onCommitClick);
    }

    /**
     * 提交意见反馈
     */
    private void submitFeedback() {
        // loadingText is set only in initView, so this must run after initView.
        showLoading(loadingText);
        ServerApiClient client = new ServerApiClient(this);
        // onClick fills content, contact and attachments just before this call. initView sets
        // title and typeName.
        client.submitFeedback(title, typeName, content, contact, attachments, new StringCallback() {
            @Override
            public void onListReady(String key, List<?> list) {
                CallbackHelper.notifyList(this, key, list);
            }

            @Override
            public void onPairReady(String key, String value) {
                CallbackHelper.notifyPair(this, key, value);
            }

            @Override
            public void onFailed(String errorInfo) {
                // A failure carries the server's error text in obj under code 2000, so the handler
                // can show it in a toast.
                Message m = new Message();
                m.what = 2000;
                m.obj = errorInfo;
                messageHandler.sendMessage(m);
            }

            @Override
            public void onSuccess(String result) {
                // Code 1000 tells the handler that the submit succeeded.
                messageHandler.sendEmptyMessage(1000);
            }
        });
    }

    String title;
    String typeName;
    String content;
    String contact;
    String attachments;
    String loadingText;
    String emptyHint;
    String successMessage;
    /**
     * picPaths and picUrls are parallel lists: index i in picPaths holds the local file whose
     * uploaded URL sits at index i in picUrls. Every addition and removal touches both lists in
     * the same order so the indexes stay aligned.
     */
    List<String> picPaths = new ArrayList<>();
    List<String> picUrls = new ArrayList<>();
    PicAdapter picAdapter;
    int picCount = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        title = getIntent().getStringExtra("title");

        // A missing or empty extra selects report mode. Any other value, such as "abc", is
        // replaced by "创作建议", so the extra only chooses the mode and never becomes the title.
        if (StringUtil.isEmpty(title)){
            title = "举报";
            typeName = "举报";
            loadingText = "提交举报中...";
            emptyHint = "请输入举报内容";
            commitButton.setText("提交举报");
            successMessage = "举报已提交";
        } else {
            title = "创作建议";
            typeName = "反馈建议";
            loadingText = "提交建议中...";
            emptyHint = "请输入建议内容";
            commitButton.setText("提交建议");
            successMessage = "建议已提交";
        }
        titleView.setText(title);
        Utils.setStatusBar(this, rootLayout);
        subtitleView.setText(emptyHint);
        picAdapter = new PicAdapter(this);
        picAdapter.setOnItemsClickListener(new ItemClickListener() {
            @Override
            public void onItemsClick(int position) {
                // Removes the tapped picture from both lists at the same position. It then shows
                // the add button again, because the count is now below three.
                picPaths.remove(position);
                picUrls.remove(position);
                picAdapter.setItems(picPaths);
                picAdapter.notifyDataSetChanged();
                picImageView.setVisibility(View.VISIBLE);
            }
        });
        picGrid.setAdapter(picAdapter);
    }

    private void onFirstTagClick(View view) {
        onClick(view);
    }

    private void onSecondTagClick(View view) {
        onClick(view);
    }

    private void onThirdTagClick(View view) {
        onClick(view);
    }

    private void onBackClick(View view) {
        onClick(view);
    }

    private void onCommitClick(View view) {
        onClick(view);
    }

    private void onPicClick(View view) {
        onClick(view);
    }

    private void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.m_back_iv) {
            finish();
        } else if (viewId == R.id.m_pic_iv) {
            // Without storage permission the user is sent to the permission request with the
            // reason text, and the picker does not open.
            if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                ArrayList<String> reasons = new ArrayList<>();
                reasons.add("存储权限用于举报模块获取手机本地图片，以便用户进行选择图片上传!");
                ArrayList<String> permissions = new ArrayList<>();
                permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                Utils.goPermission(this, reasons, permissions);
                return;
            }
            openPicker();
        } else if (viewId == R.id.m_commit_tv) {
            if (!UserStore.getInstance().isLoggedIn()) {
                // Button position 1 is the login button. Choosing cancel leaves the user on this
                // screen.
                Utils.showTip(this, "您尚未登录，请先登录!", "取消", "登录", new ItemClickListener() {
                    @Override
                    public void onItemsClick(int position) {
                        if (position == 1) {
                            Utils.goLogin(FeedBackActivity.this);
                        }
                    }
                });
                return;
            }
            content = feedbackEditText.getText().toString();
            contact = contactEditText.getText().toString();
            // Reset before joining so URLs from an earlier attempt are not carried over.
            attachments = "";

            // URLs are joined with CRLF, so two URLs "a" and "b" become "a\r\nb". With no pictures
            // the result stays empty.
            for (int i=0; i<picUrls.size(); i++){
                if (i==0){
                    attachments = picUrls.get(i);
                } else {
                    attachments+="\r\n"+picUrls.get(i);
                }
            }
            // Checks run in order, and the first one that fails shows its toast and stops the
            // submit.
            if (StringUtil.isEmpty(content)) {
                ToastUtils.show(this, "请填写您要举报的内容!");
            } else if (!TextValidator.isValid(content)) {
                ToastUtils.show(this, "请输入正确的内容!");
            } else if (StringUtil.isEmpty(contact)) {
                ToastUtils.show(this, "请留下您的联系方式!");
            } else if (!TextValidator.isValid(contact)) {
                ToastUtils.show(this, "请输入正确联系方式!");
            } else {
                // The button stays disabled until a failure message re-enables it, which blocks a
                // second submit while the request is pending. On success the screen finishes
                // instead.
                commitButton.setClickable(false);
                if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                    submitFeedback();
                }else {
                    submitFeedback();
                }
            }
        }
    }

    /**
     * 打开图片选择器
     */
    private void openPicker() {
        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        // The picker allows one selection, and request code 900 links its result to the branch in
        // onActivityResult.
        intent.putExtra("select_mode", 100);
        intent.putExtra("max_select_count", 1);
        startActivityForResult(intent, 900);
    }

    ArrayList<Media> selectedMedia;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==900) {
            if (data!=null) {
                selectedMedia = data.getParcelableArrayListExtra("select_result");
                // Only the first selected item is uploaded, and it is sent as png.
                if (selectedMedia.size() > 0) {
                    ShareExporter export =  ShareExporter.getInstance(this);
                    export.uploadOpinion(this, selectedMedia.get(0).path, "png", new VoidCallback() {
                        @Override
                        public void onSuccess() {
                            // The path is added only after the upload succeeds. Once exactly three
                            // pictures are present the add button is hidden.
                            picPaths.add(selectedMedia.get(0).path);
                            if (picPaths.size()==3) {
                                picImageView.setVisibility(View.GONE);
                            }
                            picAdapter.setItems(picPaths);
                            picAdapter.notifyDataSetChanged();
                            // The URL is read from CommonSetting after the upload succeeds. It is
                            // appended right after the path so both lists stay at the same length.
                            String eff = CommonSetting.instance().getFeedBackUrl();
                            picUrls.add(eff);
                        }
                    });
                }
            }
        } else if (requestCode==1000) {
            // A result with request code 1000 checks the storage permission again and opens the
            // picker only if it is now granted.
            if (PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                openPicker();
            }else {
                ToastUtils.show(this, "本功能需要SD卡写入读取权限");
            }
        }
    }

    /**
     * Built during field initialisation without a Looper argument, so the handler runs on the
     * looper of the thread that creates the activity.
     */
    Handler messageHandler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 1000:
                    dismissLoading();
                    ToastUtils.show(FeedBackActivity.this, successMessage);
                    finish();
                    break;
                case 2000:
                    dismissLoading();
                    String errorInfo = (String) message.obj;
                    ToastUtils.show(FeedBackActivity.this, errorInfo);
                    commitButton.setClickable(true);
                    break;
                default:
                    break;
            }
            // Returning false lets Handler go on to its own handleMessage, which does nothing
            // here.
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears pending messages so a late server reply cannot show a toast or call finish on a
        // destroyed activity.
        messageHandler.removeCallbacksAndMessages(null);
    }
}
