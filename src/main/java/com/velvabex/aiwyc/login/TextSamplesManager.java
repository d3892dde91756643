/*
 * Loads a list of text samples and a list of sample types, each from one of three sources: a
 * cached file at the path CommonConfig gives, a server request through ChatApi, or a bundled
 * asset. The cached file is used only while the storage permission is granted and the version in
 * CommonSetting is at least RemoteConfig's text sample version; otherwise the file is deleted and
 * refetched, or the asset is read when offline. Results go to one TextSamplesCallback slot and one
 * TextSamplesTypeCallback slot, each replaced by the latest register or query call. The loaded and
 * loading flags tell registerCallback whether to wait, answer at once or reload. Samples are
 * cached as one encrypted JSON item per line, and types as plain JSON.
 */
package com.velvabex.aiwyc.login;

import android.Manifest;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.velvabex.aiwyc.BaseApplication;
import com.velvabex.aiwyc.api.ChatApi;
import com.velvabex.aiwyc.manager.bean.TextSamples;
import com.velvabex.aiwyc.net.CallbackHelper;
import com.velvabex.aiwyc.net.StringCallback;
import com.velvabex.aiwyc.requests.bean.TextSamplesType;
import com.velvabex.aiwyc.utils.Base64DES;
import com.velvabex.aiwyc.utils.CommonConfig;
import com.velvabex.aiwyc.utils.CommonSetting;
import com.velvabex.aiwyc.utils.FileUtil;
import com.velvabex.aiwyc.utils.PermissionUtils;
import com.velvabex.aiwyc.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TextSamplesManager extends PathListener {

    private static final String TAG = "TextSamplesManager";

    /**
     * Used by fetchTextSamples to encrypt each cached line and by parseTextSamples to decrypt, for
     * both the cached file and the bundled asset.
     */
    private static final String ENCRYPT_KEY = "YOUR_KEY";

    private static TextSamplesManager instance;
    private Context context;
    /**
     * Null until a load succeeds; once it is set, loadTextSamples keeps it and only resets the
     * flags while the version is current.
     */
    private TextSamples textSamples;
    private TextSamplesType textSamplesType;
    /**
     * A single listener slot: queryByType and registerCallback overwrite it, and every load
     * outcome goes to whichever listener was set last.
     */
    private TextSamplesCallback callback;
    private TextSamplesTypeCallback typeCallback;

    /**
     * loading stays true from loadTextSamples until an outcome is reported; registerCallback waits
     * while it is set and answers or reloads once loaded is set.
     */
    private boolean loaded = false;
    private boolean loading = false;

    private boolean typeLoaded = false;
    private boolean typeLoading = false;

    private TextSamplesManager() {
        context = BaseApplication.getInstance();
    }

    public static synchronized TextSamplesManager getInstance() {
        if (instance == null) {
            instance = new TextSamplesManager();
        }
        return instance;
    }

    /**
     * Reads one item per line, decrypting first when asked, and replaces textSamples with what it
     * reads; a null stream changes nothing and reports nothing.
     */
    private void parseTextSamples(InputStream inputStream, boolean needDecrypt) {
        try {

            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader reader = new BufferedReader(inputStreamReader);
                String line;
                textSamples = new TextSamples();
                List<TextSamples.ItemsBean> itemsBeanList = new ArrayList<TextSamples.ItemsBean>();
                while ((line = reader.readLine()) != null) {
                    if (needDecrypt) {
                        line = Base64DES.decrypt(line, ENCRYPT_KEY);
                        if (line == null) {
                            // The stored file can't be decrypted: drop it and use the bundled samples
                            String filePath = CommonConfig.getTextSamplesFilePath();
                            File file = new File(filePath);
                            file.delete();
                            // The asset is also parsed with decryption on, so it must hold lines
                            // in the same encrypted format; the return skips the rest of the
                            // unreadable stream.
                            parseTextSamples(context.getAssets().open("text_samples.data"), true);
                            return;
                        }

                    }
                    Gson gson = new Gson();
                    TextSamples.ItemsBean itemsBean = gson.fromJson(line, TextSamples.ItemsBean.class);
                    // Lines that Gson maps to null, such as blank ones, are skipped.
                    if (itemsBean != null) {
                        itemsBeanList.add(itemsBean);
                    }
                }
                inputStream.close();

                // textSamples was replaced at the start, so a stream with no lines yields an empty
                // item list and still reports success.
                textSamples.setItems(itemsBeanList);
                if (callback != null) {
                    callback.onSuccess(textSamples);
                }
                loaded = true;
                loading = false;
            }
        } catch (Exception e) {

            if (callback != null) {
                callback.onFailed();
            }
            loaded = true;
            loading = false;

            // Resetting the version forces a refetch: with a remote version of 3, the retry sees 0
            // < 3, deletes the cached file and fetches from the server, or reads the asset when
            // offline.
            CommonSetting.instance().setTextSamplesVersion(0);
            loadTextSamples();
        }
    }

    /**
     * Marks the version current before reading, then keeps only the last parsed line, since each
     * line overwrites textSamplesType.
     */
    private void loadTypesFromFile(File f, int remoteVersion) {
        try {
            CommonSetting.instance().setTextSamplesVersion(remoteVersion);
            InputStream inputStream = new FileInputStream(f);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            String line;

            while ((line = reader.readLine()) != null) {

                Gson gson = new Gson();
                textSamplesType = gson.fromJson(line, com.velvabex.aiwyc.requests.bean.TextSamplesType.class);

            }
            inputStream.close();

            // An unreadable or empty result deletes the cache and restarts. Because the version
            // was already set, the restart finds no file and fetches again, or falls back to the
            // asset offline.
            if (textSamplesType == null || textSamplesType.getItems() == null || textSamplesType.getItems().size() == 0) {
                textSamplesType = null;
                String filePath = CommonConfig.getTextSamplesTypesFilePath();
                FileUtil.delFile(filePath);
                loadTextSamplesTypes();
                return;
            }
            if (typeCallback != null) {
                typeCallback.onSuccess(textSamplesType);
            }

            typeLoaded = true;
            typeLoading = false;
        } catch (Exception e) {
            if (typeCallback != null) {
                typeCallback.onFailed();
            }

            typeLoaded = true;
            typeLoading = false;
        }
    }

    /**
     * The version check chooses between reusing the cache and refetching; without the permission
     * the cache is skipped and fetchTextSamples decides based on network state.
     */
    public void loadTextSamples() {
        loading = true;
        loaded = false;
        String filePath = CommonConfig.getTextSamplesFilePath();
        File f = new File(filePath);
        int currentVersion = CommonSetting.instance().getTextSamplesVersion();
        int remoteVersion = RemoteConfig.getInstance(context).getTextSampleVersion();

        boolean permission = PermissionUtils.checkPermission(context, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        if (permission) {

            if (currentVersion >= remoteVersion) {
                // When samples are already in memory this only flips the flags and fires no
                // callback, so callers read them through registerCallback or queryByType.
                if (textSamples == null) {
                    try {
                        // The stored version is already at least the remote one, so this write
                        // only changes anything when the stored version is ahead, bringing it back
                        // down to the remote one.
                        CommonSetting.instance().setTextSamplesVersion(remoteVersion);
                        if (f.exists()) {//判断加密文件是否存在
                            InputStream inputStream = new FileInputStream(f);
                            parseTextSamples(inputStream, true);
                        } else {
                            fetchTextSamples(filePath, remoteVersion);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFailed();
                        }
                        loaded = true;
                        loading = false;
                    }
                } else {
                    loaded = true;
                    loading = false;
                }
            } else {
                // Deleting first means that, when offline, fetchTextSamples finds no file and
                // falls back to the bundled asset.
                f.delete();
                fetchTextSamples(filePath, remoteVersion);
            }
        } else {
            fetchTextSamples(filePath, remoteVersion);
        }
    }

    /**
     * Filters the loaded items by exact type match and answers synchronously. For example, items
     * typed a, b, a queried with type a yield the two a items in order. Nothing is reported while
     * samples are not loaded, but the callback still replaces the stored one and will receive the
     * next full load.
     */
    public void queryByType(TextSamplesCallback callback, String type) {
        if (type == null) {
            return;
        }
        this.callback = callback;
        if (textSamples != null) {
            if (textSamples.getItems() != null) {
                List<TextSamples.ItemsBean> itemsBeans = new ArrayList<>();
                for (TextSamples.ItemsBean itemsBean : textSamples.getItems()) {
                    if (type.equals(itemsBean.getType())) {
                        itemsBeans.add(itemsBean);
                    }
                }
                TextSamples textSamples = new TextSamples();
                textSamples.setItems(itemsBeans);
                callback.onSuccess(textSamples);
            }
        }
    }

    @Override
    public void accept(String s) {
        // Types are requested before samples, and both share the one version stored in
        // CommonSetting.
        loadTextSamplesTypes();
        loadTextSamples();
    }

    /**
     * Answers at once from memory; otherwise it starts a load that reports to this callback.
     */
    public void registerTypeCallback(TextSamplesTypeCallback callback) {
        this.typeCallback = callback;
        if (textSamplesType != null) {
            callback.onSuccess(textSamplesType);
        } else {
            loadTextSamplesTypes();
        }
    }

    public void registerCallback(TextSamplesCallback callback) {
        this.callback = callback;
        // A load already in progress will report to the callback just stored.
        if (loading) {
            return;
        }
        // If neither flag is set, no load has started yet and the callback only waits for a later
        // one.
        if (loaded) {
            if (textSamples != null) {
                callback.onSuccess(textSamples);
            } else {
                loadTextSamples();
            }
        }
    }

    /**
     * Mirrors loadTextSamples, with two differences: when types are in memory and the version is
     * current it does nothing, and without the permission it always reads the bundled asset
     * synchronously.
     */
    public void loadTextSamplesTypes() {
        typeLoaded = false;
        typeLoading = true;
        boolean permission = PermissionUtils.checkPermission(context, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        if (permission) {

            // This is the same counter the samples use, so updating either list marks both as
            // current.
            int currentVersion = CommonSetting.instance().getTextSamplesVersion();
            int remoteVersion = RemoteConfig.getInstance(context).getTextSampleVersion();
            String filePath = CommonConfig.getTextSamplesTypesFilePath();
            File f = new File(filePath);
            if (currentVersion >= remoteVersion) {//判断是否需要更新数据
                if (textSamplesType == null) {
                    if (f.exists()) {//判断文件是否存在
                        loadTypesFromFile(f, remoteVersion);
                    } else {
                        fetchTextSamplesTypes(filePath, remoteVersion);
                    }
                }
            } else {
                f.delete();
                fetchTextSamplesTypes(filePath, remoteVersion);
            }
        } else {
            String jsonId = "text_samples_type.data";
            // The asset result is passed on without the emptiness check that loadTypesFromFile
            // applies.
            String json = FileUtil.readJson(context,jsonId);
            Gson gson = new Gson();
            textSamplesType = gson.fromJson(json, com.velvabex.aiwyc.requests.bean.TextSamplesType.class);
            if(typeCallback != null){
                typeCallback.onSuccess(textSamplesType);
            }
        }



    }

    private void fetchTextSamplesTypes(String filePath, int remoteVersion) {

        // Online, request code 1026 returns the type list in the response body itself; offline,
        // the cached file is used only with the permission, and otherwise the asset is used.
        if (Utils.isHasNet(context)) {
            ChatApi.sendChat(context, "1026", "", new StringCallback() {
                @Override
                public void onSuccess(String s) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);

                        String status = jsonObject.getString("status");
                        // Any status other than "0" is reported as failure. A body that is not
                        // JSON or lacks a status throws JSONException, which is only printed, so
                        // no callback fires.
                        if (status.equals("0")) {
                            Gson gson = new Gson();
                            textSamplesType = gson.fromJson(s, com.velvabex.aiwyc.requests.bean.TextSamplesType.class);
                            // Stored as plain JSON through fastjson, which loadTypesFromFile later
                            // reads back line by line with Gson.
                            FileUtil.saveFile(filePath, JSON.toJSONString(textSamplesType), false);
                            CommonSetting.instance().setTextSamplesVersion(remoteVersion);
                            if (typeCallback != null) {
                                typeCallback.onSuccess(textSamplesType);
                            }
                            typeLoaded = true;
                            typeLoading = false;
                        } else {
                            if (typeCallback != null) {
                                typeCallback.onFailed();
                            }
                            typeLoaded = true;
                            typeLoading = false;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(String s) {

                    if (typeCallback != null) {
                        typeCallback.onFailed();
                    }
                    typeLoaded = true;
                    typeLoading = false;
                }

                @Override
                public void onListReady(String s, List list) {
                    // List and pair results are not used by this loader and are handed to
                    // CallbackHelper.
                    CallbackHelper.notifyList(this, s, list);
                }

                @Override
                public void onPairReady(String s, String s1) {
                    CallbackHelper.notifyPair(this, s, s1);
                }
            });
        } else {
            File f = new File(filePath);
            if (f.exists()) {
                if (PermissionUtils.checkPermission(context, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                    loadTypesFromFile(f, remoteVersion);
                } else {
                    String jsonId = "text_samples_type.data";
                    String json = FileUtil.readJson(context,jsonId);
                    Gson gson = new Gson();
                    textSamplesType = gson.fromJson(json, com.velvabex.aiwyc.requests.bean.TextSamplesType.class);
                    if(typeCallback != null){
                        typeCallback.onSuccess(textSamplesType);
                    }
                }
            }else{
                // Offline without a cached file: fall back to the bundled types
                String jsonId = "text_samples_type.data";
                String json = FileUtil.readJson(context,jsonId);
                Gson gson = new Gson();
                textSamplesType = gson.fromJson(json, com.velvabex.aiwyc.requests.bean.TextSamplesType.class);
                if(typeCallback != null){
                    typeCallback.onSuccess(textSamplesType);
                }
            }



        }
    }

    /**
     * Mirrors fetchTextSamplesTypes with request code 1025, but caches the samples encrypted, one
     * item per line.
     */
    private void fetchTextSamples(final String filePath, int remoteVersion) {
        if (Utils.isHasNet(context)) {
            ChatApi.sendChat(context, "1025", "",  new StringCallback() {
                @Override
                public void onSuccess(String s) {

                    try {

                        JSONObject jsonObject = new JSONObject(s);

                        String status = jsonObject.getString("status");
                        if (status.equals("0")) {

                            String filePath = CommonConfig.getTextSamplesFilePath();
                            // The old file is deleted first because each item below is appended to
                            // it.
                            FileUtil.delFile(filePath);
                            List<TextSamples.ItemsBean> itemsBeans = new ArrayList<TextSamples.ItemsBean>();
                            Gson gson = new Gson();
                            textSamples = new Gson().fromJson(s, TextSamples.class);
                            CommonSetting.instance().setTextSamplesVersion(remoteVersion);
                            // Each item is stored as one encrypted line
                            for (TextSamples.ItemsBean itemsBean : textSamples.getItems()) {
                                // The Gson JSON of each item, once encrypted, is the line format
                                // parseTextSamples reads with decryption on, so a later offline or
                                // same-version start can rebuild the list from this file.
                                String jsonStr = gson.toJson(itemsBean);
                                TextSamples.ItemsBean newItemsBean = gson.fromJson(jsonStr, TextSamples.ItemsBean.class);
                                itemsBeans.add(newItemsBean);
                                String encrypt = Base64DES.encrypt(jsonStr, ENCRYPT_KEY);
                                FileUtil.saveFile(filePath, encrypt + "\n", true);
                            }
                            if (callback != null) {
                                callback.onSuccess(textSamples);
                            }
                            loaded = true;
                            loading = false;
                        } else {
                            if (callback != null) {
                                callback.onFailed();
                            }

                            loaded = true;
                            loading = false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(String msg) {
                    if (callback != null) {
                        callback.onFailed();
                    }
                    loaded = true;
                    loading = false;
                }

                @Override
                public void onListReady(String s, List list) {
                    CallbackHelper.notifyList(this, s, list);
                }

                @Override
                public void onPairReady(String s, String s1) {
                    CallbackHelper.notifyPair(this, s, s1);
                }
            });
        } else {
            // Offline, the cached file also needs the storage permission; otherwise the bundled
            // asset is parsed, and both paths report through callback.
            try {
                File file = new File(filePath);
                if (file.exists()
                        && PermissionUtils.checkPermission(context, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                    parseTextSamples(new FileInputStream(file), true);
                } else {
                    parseTextSamples(context.getAssets().open("text_samples.data"), true);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * onFailed carries no reason, so a failed request, a bad status and a parse error all look the
     * same to the listener.
     */
    public interface TextSamplesCallback {
        void onSuccess(TextSamples textSamples);

        void onFailed();
    }

    public interface TextSamplesTypeCallback {
        void onSuccess(TextSamplesType textSamplesType);

        void onFailed();
    }
}
