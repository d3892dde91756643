/*
 * Puts plain text on the system clipboard and appends a record of it to the clipboard history kept
 * by PersonalInfoStore, rewriting the whole stored list each time.
 */
package com.velvabex.aiwyc.login;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.velvabex.aiwyc.manager.bean.PersonalInfo;
import com.velvabex.aiwyc.ui.activity.personal.PersonalInfoStore;
import com.velvabex.baseutils.toast.DateUtils;

import java.util.List;

/**
 * Copies text to the system clipboard and records each use in the personal information history
 * (PersonalInfoStore.CLIPBOARD_KEY), which the privacy screens count and list.
 */
public class ClipboardHelper {

    private static final ClipboardHelper INSTANCE = new ClipboardHelper();

    private ClipboardHelper() {
    }

    public static ClipboardHelper getInstance() {
        return INSTANCE;
    }

    public void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            // Without a clipboard service nothing is copied and no history entry is written.
            return;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));

        List<PersonalInfo> infos = PersonalInfoStore.getInstance().loadInfos(PersonalInfoStore.CLIPBOARD_KEY);
        PersonalInfo info = new PersonalInfo();
        // time is the readable form, built from the current Unix seconds; timestamp keeps the same
        // moment in milliseconds.
        info.time = DateUtils.formatUnixSeconds(System.currentTimeMillis() / 1000 + "", "yyyy年MM月dd日  HH:mm:ss");
        info.content = text;
        info.timestamp = System.currentTimeMillis() + "";
        // The full copied text is kept in the history; loadInfos must return a list that accepts
        // add.
        infos.add(info);
        PersonalInfoStore.getInstance().saveInfos(PersonalInfoStore.CLIPBOARD_KEY, infos);
    }
}
