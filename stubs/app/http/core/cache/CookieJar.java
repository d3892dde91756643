// Stand-in for the request library's per-request cache store (RxHttp-like library, not served by any registry).
package app.http.core.cache;

import app.http.HttpDefaults;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The cached response of one request: a file named after the request's cache key in the directory
 * set by http.HttpConfig.setCache. Without that directory nothing is stored or found.
 */
public class CookieJar {

    private final String key;
    private final long maxSize;

    public CookieJar(String key, long maxSize) {
        this.key = key;
        this.maxSize = maxSize;
    }

    /**
     * Stores the body of a successful response and returns the response with a body that can still
     * be read; other responses are returned as they are.
     */
    public Response save(Response response) throws IOException {
        File file = file();
        if (file == null || !response.isSuccessful() || response.body() == null) {
            return response;
        }
        MediaType type = response.body().contentType();
        byte[] bytes = response.body().bytes();
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        trim(file.getParentFile());
        return response.newBuilder().body(ResponseBody.create(type, bytes)).build();
    }

    /**
     * The cached response for request as a 200 response, or null when none is stored.
     */
    public Response load(Request request) throws IOException {
        File file = file();
        if (file == null || !file.isFile()) {
            return null;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        return new Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .code(200)
                .message("OK (cache)")
                .body(ResponseBody.create(null, bytes))
                .build();
    }

    private File file() {
        File dir = HttpDefaults.cacheDir;
        if (dir == null || key == null) {
            return null;
        }
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            return new File(dir, String.format("%064x", new BigInteger(1, hash)));
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    // Deletes the oldest files until the directory holds at most maxSize bytes.
    private void trim(File dir) {
        File[] files = dir.listFiles(File::isFile);
        if (files == null || maxSize <= 0) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (int i = 0; i < files.length && total > maxSize; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }
}
