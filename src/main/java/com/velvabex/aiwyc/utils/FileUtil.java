/*
 * Groups stateless file operations on plain paths. Text is always read and written as UTF-8,
 * streams are closed by try-with-resources, and most failures are printed and turned into a return
 * value (null, "", false) or ignored rather than thrown; readfile is the one method that throws.
 * Methods that write create the missing parent folder first, and the path helpers work on the text
 * alone, so they apply equally to URLs.
 */
package com.velvabex.aiwyc.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * File helpers: reading assets and text files, copying, renaming and deleting files and folders.
 */
public class FileUtil {

    private FileUtil() {
    }

    /**
     * Reads a text file from the assets; null when it cannot be read.
     */
    public static String readJson(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            // readJson and readTxt differ only in their source and in the failure result: null
            // here, "" in readTxt.
            return readStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads a UTF-8 text file; "" when it cannot be read.
     */
    public static String readTxt(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return readStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String readStream(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[4096];
        int n;
        // read returns -1 only at the end of the stream, so the loop collects the whole text
        // whatever its size, 4096 chars at a time.
        while ((n = reader.read(buf)) != -1) {
            sb.append(buf, 0, n);
        }
        return sb.toString();
    }

    /**
     * Writes the text to the file (creating its folder), appending when asked.
     */
    public static void saveFile(String path, String content, boolean append) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // With append false an existing file is replaced; with true the text is added at its end,
        // and a missing file is created either way.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, append), StandardCharsets.UTF_8)) {
            writer.write(content);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies a file; false when the source is missing or the copy fails.
     */
    public static boolean copyFile(String srcPath, String dstPath) {
        File src = new File(srcPath);
        // isFile is false for a folder as well as for a missing path, so copying a folder returns
        // false.
        if (!src.isFile()) {
            return false;
        }
        File dst = new File(dstPath);
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // An existing destination file is overwritten.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies a raw resource into the folder under the given file name.
     */
    public static void copyFilesFromRaw(Context context, int rawId, String fileName, String dirPath) {
        File dir = new File(dirPath);
        // Unlike copyFile, the whole folder path is created here, and failures are only printed,
        // so the caller cannot tell whether the copy worked.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try (InputStream in = context.getResources().openRawResource(rawId);
             OutputStream out = new FileOutputStream(new File(dir, fileName))) {
            copy(in, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }

    public static boolean renameFile(String fromPath, String toPath) {
        // renameTo returns false rather than throwing, for instance when the target folder is
        // missing or lies on another file system.
        return new File(fromPath).renameTo(new File(toPath));
    }

    public static boolean isExist(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean isExistFolder(String path) {
        return path != null && new File(path).isDirectory();
    }

    public static boolean delFile(String path) {
        File file = new File(path);
        // Only plain files are deleted; a folder or a missing path returns false and nothing is
        // removed.
        return file.isFile() && file.delete();
    }

    /**
     * Deletes everything inside the folder (recursively); the folder itself stays.
     */
    public static void delAllFile(String path) {
        File dir = new File(path);
        File[] children = dir.listFiles();
        // listFiles gives null when the path is not a folder or cannot be read, so such a path is
        // ignored.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // A folder is emptied before its own delete, because File.delete fails on a
                // non-empty directory.
                delAllFile(child.getAbsolutePath());
            }
            child.delete();
        }
    }

    /**
     * The files (not folders) directly inside the folder.
     */
    public static List<File> readfile(String dirPath) throws IOException {
        File dir = new File(dirPath);
        if (!dir.isDirectory()) {
            throw new IOException("not a folder: " + dirPath);
        }
        List<File> files = new ArrayList<>();
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Only direct children that are files are kept; subfolders are neither listed nor
                // searched, and the order is whatever listFiles returns.
                if (child.isFile()) {
                    files.add(child);
                }
            }
        }
        return files;
    }

    /**
     * The file a camera capture is written to.
     */
    public static File getSaveFile(Context context) {
        return new File(context.getFilesDir(), "pic.jpg");
    }

    /**
     * The folder part of a path or URL (everything before the last '/').
     */
    public static String getPath(String path) {
        if (path == null) {
            return "";
        }
        int index = path.lastIndexOf('/');
        // index > 0 keeps a leading slash as part of the path: "a/b/c.mp3" gives "a/b", while
        // "/c.mp3" and "c.mp3" come back unchanged.
        return index > 0 ? path.substring(0, index) : path;
    }

    /**
     * The file name of a path or URL (after the last '/', without a query).
     */
    public static String extractFileName(String path) {
        if (path == null) {
            return "";
        }
        String name = path;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        // The query is cut first so that a slash inside it cannot be taken as the last one:
        // "dir/song.mp3?v=2" gives "song.mp3"; a path ending in '/' gives "".
        return name.substring(name.lastIndexOf('/') + 1);
    }

    /**
     * The file name without its extension.
     */
    public static String getFileNameNoEx(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        // dot > 0 keeps names that start with a dot whole: "a.b.mp3" gives "a.b", while ".nomedia"
        // stays ".nomedia".
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }
}
