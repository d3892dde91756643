/*
 * Static helpers that build and show the app's dialogs. They cover a name-entry dialog for
 * importing a song, several message dialogs built on CommonTipsDialog, a bottom privacy-consent
 * sheet, a rename dialog for saved TTS records, a next-step tip that can be switched off and a
 * loading dialog. The AlertDialog-based helpers show the dialog first, then set its window size
 * and content layout and look up their views from the window. Results go back through the
 * TipsCallback, ConfirmCallback, InputCallback or BottomDialog.ConfirmCallback passed in. The
 * rename dialog also writes the record and its mp3 file name through TtsDataManager.
 */
package com.velvabex.aiwyc.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velvabex.aiwyc.AppConfig;
import com.velvabex.aiwyc.R;
import com.velvabex.aiwyc.login.TtsDataManager;
import com.velvabex.aiwyc.manager.bean.Song;
import com.velvabex.aiwyc.manager.bean.TTSData;
import com.velvabex.aiwyc.ui.activity.mine.HelpActivity;
import com.velvabex.aiwyc.utils.CommonConfig;
import com.velvabex.aiwyc.utils.CommonSetting;
import com.velvabex.aiwyc.utils.EmojiFilter;
import com.velvabex.aiwyc.utils.FileUtil;
import com.velvabex.aiwyc.utils.StringUtil;
import com.velvabex.aiwyc.utils.Utils;
import com.velvabex.baseutils.toast.TextValidator;
import com.velvabex.baseutils.widget.ClearEditText;

import java.util.ArrayList;
import java.util.regex.Matcher;

public class DialogUtils {
    /**
     * The context must be an Activity, and nothing is shown if it is null or finishing. The view
     * set with setView is replaced by setContentView after show(), and the name field is prefilled
     * with the song's name.
     */
    public static void showImportDialog(Context context, Song song, final InputCallback callback) {
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }

        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.DialogStyle)
                .setTitle("")
                .setMessage("")
                .create();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_import_load_auido, null);
        dialog.setView(view);
        dialog.show();
        // The width is 90% of the screen width, so a 1080-pixel-wide screen gives 972.
        dialog.getWindow().setLayout((int) (Utils.getScreenW(context) * 0.9), ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setContentView(R.layout.dialog_import_load_auido);
        final EditText nameInput = (EditText) dialog.getWindow().findViewById(R.id.titleId);
        nameInput.append(song.name);
        LinearLayout cancelBtn = (LinearLayout) dialog.getWindow().findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        LinearLayout okBtn = (LinearLayout) dialog.getWindow().findViewById(R.id.okBtn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputstring = nameInput.getText().toString();
                // An empty name keeps the dialog open and shows a toast. A non-empty name is
                // passed to the callback and closes the dialog, but only when a callback was
                // given; with a null callback the tap does nothing.
                if (StringUtil.isNotEmpty(inputstring)) {
                    if (callback != null) {
                        callback.onInput(inputstring);
                        dialog.dismiss();
                    }

                } else {
                    Toast.makeText(context, "请输入音乐名称", Toast.LENGTH_LONG).show();

                }
            }
        });

    }


    /**
     * @param context 上下文
     * @param content 弹框内容
     */
    public static void showAckDialog(Context context, String content) {
        // Both callbacks are empty, so tapping the single button or pressing back only closes the
        // dialog.
        CommonTipsDialog commonTipsDialog = new CommonTipsDialog(context, new CommonTipsDialog.TipsCallback() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {

            }
        });
        commonTipsDialog.setCancelable(true);
        commonTipsDialog.showSingleButton(content, "我知道了");
    }

    /**
     * @param context  上下文
     * @param callback 回调
     * @param content  显示弹框内容
     */
    public static void showCallbackDialog(Context context, CommonTipsDialog.TipsCallback callback, String content) {
        // The back key reports through callback.onLeftClick, and the single button through
        // onRightClick.
        CommonTipsDialog commonTipsDialog = new CommonTipsDialog(context, callback);
        commonTipsDialog.setCancelable(true);
        commonTipsDialog.showSingleButton(content, "我知道了");
    }


    /**
     * @param context          上下文
     * @param content          显示弹框内容
     * @param LeftBtnClickName 左按钮名称
     */
    public static CommonTipsDialog showTwoPartDialog(Context context, String title, String content,
                                                     String RightBtnname, String LeftBtnClickName, CommonTipsDialog.TipsCallback callback) {
        // With non-empty content, the title goes in the title bar and the content in the body.
        // With empty or null content, the title becomes the body text and the title bar keeps its
        // layout default. LeftBtnClickName labels the left button and RightBtnname the right one;
        // a null left name leaves a single centred right button. The dialog is returned so callers
        // can dismiss or update it.
        CommonTipsDialog commonTipsDialog = new CommonTipsDialog(context, callback);
        commonTipsDialog.setCancelable(true);
        if (!StringUtil.isEmpty(content)) {
            commonTipsDialog.setTitle(title);
            commonTipsDialog.showWithButtons(content,
                    LeftBtnClickName, RightBtnname);
        } else {
            commonTipsDialog.showWithButtons(title,
                    LeftBtnClickName, RightBtnname);
        }
        return commonTipsDialog;
    }

    /**
     * @param context          上下文
     * @param title            弹框标题
     * @param content          显示弹框内容
     * @param LeftBtnClickName 左按钮名称
     */
    public static void showSplitTipsDialog(Context context, String title, String content,
                                           String RightBtnname, String LeftBtnClickName, CommonTipsDialog.TipsCallback callback) {
        // Follows the same title, content and button rules as showTwoPartDialog, but does not
        // return the dialog.
        CommonTipsDialog commonTipsDialog = new CommonTipsDialog(context, callback);
        commonTipsDialog.setCancelable(true);
        if (!StringUtil.isEmpty(content)) {
            commonTipsDialog.setTitle(title);
            commonTipsDialog.showWithButtons(content,
                    LeftBtnClickName, RightBtnname);
        } else {
            commonTipsDialog.showWithButtons(title,
                    LeftBtnClickName, RightBtnname);
        }
    }

    public static void showPrivacyDialog(Activity activity, BottomDialog.ConfirmCallback callback) {
        // A bottom sheet that closes on back or on a tap outside it. The two text links open
        // HelpActivity with the user-agreement or privacy-policy URL and leave the sheet open.
        BottomDialog.Builder builder = new BottomDialog.Builder<>(activity);
        builder.setContentView(R.layout.dialog_consent_privacy)
                .setGravity(Gravity.BOTTOM)
                .setAnimStyle(R.style.BottomAnimStyle)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setOnClickListener(R.id.iv_close, (dialog, v) -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                })
                .setOnClickListener(R.id.user_statement, (dialog, v) -> {
                    HelpActivity.startFromActivity(activity, "用户服务条款", AppConfig.getUserAgreementUrl());
                })
                .setOnClickListener(R.id.privacy, (dialog, v) -> {
                    HelpActivity.startFromActivity(activity, activity.getString(R.string.app_name) + "隐私政策", AppConfig.getPrivacyUrl());
                })
                .setOnClickListener(R.id.tv_ok, new BottomDialog.ConfirmCallback<View>() {
                    @Override
                    public void onConfirm(BottomDialog dialog, View view) {
                        // The confirm callback runs before the sheet is dismissed, and the sheet
                        // closes even when no callback was given.
                        if (callback != null) {
                            callback.onConfirm(dialog, view);
                        }
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * @param context      上下文
     * @param content      显示弹框内容
     * @param BtnClickName 按钮名称
     */
    public static CommonTipsDialog showTitledDialog(Context context, String title, String content, String BtnClickName, CommonTipsDialog.TipsCallback callback) {
        // A single-button version of showTwoPartDialog's title and content rule, returning the
        // dialog.
        CommonTipsDialog commonTipsDialog = new CommonTipsDialog(context, callback);
        commonTipsDialog.setCancelable(true);
        if (!StringUtil.isEmpty(content)) {
            commonTipsDialog.setTitle(title);
            commonTipsDialog.showSingleButton(content, BtnClickName);
        } else {
            commonTipsDialog.showSingleButton(title, BtnClickName);
        }
        return commonTipsDialog;
    }

    /**
     * 修改名称
     */
    public static void showRenameDialog(Context context, final TTSData data,
                                        final ConfirmCallback callback) {
        // The try covers only building the dialog. The click handlers run later, outside it, so
        // their exceptions are not caught here.
        try {
            if (context == null || ((Activity) context).isFinishing()) {
                return;
            }
            final AlertDialog dialog = new AlertDialog.Builder(context, R.style.DialogStyle)
                    .setTitle("")
                    .setMessage("")
                    .create();
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.dialog_note, null);
            dialog.setView(view);
            dialog.show();
            dialog.getWindow().setLayout(
                    (int) (Utils.getScreenW(context) * 0.9),
                    ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setContentView(R.layout.dialog_note);
            final ClearEditText text = (ClearEditText) dialog
                    .getWindow().findViewById(R.id.titleId);
            TextView textTitle = (TextView) dialog.getWindow()
                    .findViewById(R.id.title);
            textTitle.setText("修改标题");
            // The default title is the record's own title if it is non-empty. Otherwise it comes
            // from the record's text: cut to 98 characters when longer than 100, then each
            // bracketed 秒 marker found by TextValidator.matchPause is removed, special characters
            // are deleted, and the result is cut to 29 characters when it is 30 or longer.
            String title = data.title;
            if (title != null && !title.isEmpty()) {
                title = data.title;
            } else {
                title = data.text;
                if (title != null && title.length() > 100) {
                    title = title.substring(0, 98);
                }
                Matcher matcher = TextValidator.matchPause(title);
                // Each match removes the first marker built from its captured value, so repeated
                // identical markers are removed one per match.
                while (matcher.find()) {
                    title = title.replaceFirst(
                            "\\[" + matcher.group(1) + "秒\\]", "");
                }
                title = StringUtil.deleteSpecialChar(title);
                if (title.length() >= 30) {
                    title = title.substring(0, 29);
                }

            }
            String name = title;
            ArrayList<TTSData> dataList = TtsDataManager.getInstance(context).getAllData();
            // i counts collisions, and each collision rebuilds the name from the unsuffixed title,
            // so suffixes go _1, _2 instead of stacking. Setting k to -1 makes the loop's k++
            // start again at 0. For example, if other records are titled abc and abc_1, abc
            // collides, abc_1 collides, and abc_2 is kept. The record being renamed is skipped
            // through isSameRecord.
            int i = 0;
            // restart the scan after each rename until the name is unique
            for (int k = 0; k < dataList.size(); k++) {
                if (k < 0) {
                    k = 0;
                }
                String tempname = dataList.get(k).title;
                if (tempname != null && tempname.equals(name)
                        && !isSameRecord(dataList.get(k), data)) {
                    i++;
                    name = String.format("%s_%s", title, i);
                    k = -1;
                }

            }
            // Emoji are removed after the uniqueness check. The field shows the name without
            // spaces, while data.title is set to the emoji-filtered name before the user confirms.
            name = EmojiFilter.filterEmoji(name);
            text.setText(name.replaceAll(" ", ""));
            data.title = name;
            final LinearLayout cancelBtn = (LinearLayout) dialog
                    .getWindow().findViewById(R.id.cancelBtn);
            // Cancel is hidden; its handler dismisses the dialog and then reports onRightClick.
            cancelBtn.setVisibility(View.GONE);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    callback.onRightClick();
                }
            });
            LinearLayout okBtn = (LinearLayout) dialog.getWindow()
                    .findViewById(R.id.okBtn);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The typed name loses special characters, line breaks and spaces before it is
                    // stored.
                    String name = text.getText().toString();
                    name = StringUtil.deleteSpecialChar(name);
                    name = name.replaceAll("\n", "").replaceAll("\r", "")
                            .replaceAll(" ", "");
                    data.title = name;
                    ArrayList<TTSData> dataList = TtsDataManager.getInstance(
                            context).getAllData();
                    int i = 0;
                    // The same restarting scan as above, but checked against other records' mp3
                    // file names (name + ".mp3") and suffixed from data.title. For example, if
                    // another record owns demo.mp3, the file becomes demo_1.mp3 while data.title
                    // stays demo.
                    for (int k = 0; k < dataList.size(); k++) {
                        if (k < 0) {
                            k = 0;
                        }
                        String mp3worksName = dataList.get(k).mp3worksName;
                        if (mp3worksName != null
                                && mp3worksName.equals(name + ".mp3")
                                && !isSameRecord(dataList.get(k), data)) {
                            i++;
                            name = String.format("%s_%s", data.title, i);
                            k = -1;
                        }

                    }
                    // The audio file is moved into the works folder under the final name only when
                    // the record has a path. The record then gets the new mp3 name and a fixed
                    // description, and is saved through TtsDataManager before onLeftClick runs.
                    if (data.getMp3worksPath() != null) {
                        FileUtil.renameFile(data.getMp3worksPath(),
                                CommonConfig.getWorksPath() + name + ".mp3");
                    }
                    data.desc = context.getString(R.string.app_name)
                            + "-专业配音服务软件";
                    data.mp3worksName = String.format("%s.mp3", name);
                    TtsDataManager.getInstance(context).updateData(data);

                    dialog.dismiss();
                    callback.onLeftClick();
                }
            });
        } catch (Exception e) {
        }

    }

    /**
     * @param activity 上下文
     * @param data     数据
     */
    public static void showToolsDialog(Activity activity, TTSData data) {
        handleToolAction(activity, data, "tools");
    }

    /**
     * 下一步提示框
     */
    public static void showNextTipDialog(Context context, String text) {
        // The context must be an Activity. The dialog appears only while the next-tip setting is
        // on; checking the box turns the setting off for later calls, and unchecking turns it back
        // on.
        if (((Activity) context).isFinishing()) {
            return;
        }
        Boolean isShowNextTip = CommonSetting.instance().getISShowNextTip();
        if (isShowNextTip) {
            final AlertDialog dialog = new AlertDialog.Builder(context, R.style.DialogStyle)
                    .setTitle("")
                    .setMessage("")
                    .show();
            dialog.getWindow().setLayout((int) (Utils.getScreenW(context) * 0.9), ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setContentView(R.layout.dialog_check_next);
            TextView compileContent = (TextView) dialog.getWindow().findViewById(R.id.compileContent);
            compileContent.setText(text);
            CheckBox checkBox = (CheckBox) dialog.getWindow().findViewById(R.id.checkBoxId);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        CommonSetting.instance().setISShowNextTip(false);
                    } else {
                        CommonSetting.instance().setISShowNextTip(true);
                    }
                }
            });
            LinearLayout checknextbtn = (LinearLayout) dialog.getWindow().findViewById(R.id.checknextbtn);
            checknextbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }


    public static void handleToolAction(Activity activity, final TTSData data, String type) {
    }

    /**
     * 显示带提示文字的加载进度框
     */
    public static AlertDialog showProgressDialog(Context mContext, String tips) {
        // The window is centred and sized using the first two values of Utils.getDeviceInfo as
        // width and height. The tips text replaces the layout's default only when it is non-empty.
        // The caller gets the shown dialog and must dismiss it.
        final AlertDialog progressDialog = new AlertDialog.Builder(mContext,
                R.style.DialogStyle).setTitle("")
                .setMessage("").show();
        Window window = progressDialog.getWindow();
        int[] info = Utils.getDeviceInfo(mContext);
        WindowManager.LayoutParams windowManager = window.getAttributes();
        windowManager.gravity = Gravity.CENTER;
        windowManager.width = info[0];
        windowManager.height = info[1];
        window.setAttributes(windowManager);
        window.setContentView(R.layout.dialog_progressbar);

        ProgressBar roundProgress = progressDialog.findViewById(R.id.dialog_progress_round);
        TextView tvTips = progressDialog.findViewById(R.id.dialog_progress_tips);
        if (!TextUtils.isEmpty(tips))
            tvTips.setText(tips);

        return progressDialog;
    }

    /**
     * Two records match if they are the same object, or if b has a non-zero id equal to a's. An id
     * of 0 never matches by id, so a record with id 0 matches only itself.
     */
    private static boolean isSameRecord(TTSData a, TTSData b) {
        return a == b || (b.id != 0 && a.id == b.id);
    }

    /**
     * In showRenameDialog, onLeftClick follows a saved rename and onRightClick follows a cancel.
     */
    public interface ConfirmCallback {
        void onLeftClick();

        void onRightClick();
    }

    public interface InputCallback {

        /**
         * input data from user
         *
         * @param data as name
         */
        void onInput(String data);
    }

}
