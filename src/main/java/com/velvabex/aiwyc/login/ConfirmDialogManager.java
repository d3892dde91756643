/*
 * Shared, lazily created instance whose showDialog hands the file name, description, URL and
 * callback straight to the downloadFile method it inherits from AudioExporter.
 */
package com.velvabex.aiwyc.login;

import com.velvabex.aiwyc.ui.export.AudioExporter;

public class ConfirmDialogManager extends AudioExporter {

    private static volatile ConfirmDialogManager instance = null;

    public ConfirmDialogManager() {
    }

    public static ConfirmDialogManager getInstance() {
        // Double-checked locking on the volatile field means that concurrent first calls still
        // build only one instance.
        if (instance == null) {
            synchronized (ConfirmDialogManager.class) {
                if (instance == null) {
                    instance = new ConfirmDialogManager();
                }
            }
        }

        return instance;
    }

    public void showDialog(String fileName, String desc, String url, AudioExporter.ResultCallback callback) {
        downloadFile(fileName, desc, url, callback);
    }
}
