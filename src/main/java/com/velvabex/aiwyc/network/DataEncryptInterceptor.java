/*
 * Rewrites each outgoing request body into an encrypted form before it is sent. intercept pulls
 * the a, c and t values from the URL, preferring OkHttp's parsed query parameters and falling back
 * to the raw text after each key. It hands them to encryptRequestBody, which passes the body text
 * with those values to CryptoHelper and posts the result. The response is returned as received.
 */
package com.velvabex.aiwyc.network;

import com.velvabex.aiwyc.utils.CryptoHelper;
import com.velvabex.aiwyc.utils.StringUtil;

import java.io.IOException;
import java.nio.charset.Charset;

import okio.Buffer;

import okhttp3.Response;
import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Interceptor;

public class DataEncryptInterceptor implements Interceptor {
    private static final String TAG = "DataEncryptInterceptorV9";


    /**
     * Reads the whole body into memory using the charset from its content type, or UTF-8 when none
     * is given. The encrypted string is encoded back with that same charset.
     */
    private Request encryptRequestBody(Request request, String appId, String operateId, String appTicket, String cmd, String originalCmd) throws IOException {
        RequestBody body = request.body();
        if (body != null) {
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            Charset charset = Charset.forName("UTF-8");
            MediaType contentType = body.contentType();
            if (contentType != null) {
                charset = contentType.charset(charset);
            }
            String oldData = buffer.readString(charset);
            logging.core.log.Logger.d("encrypt  cmd==" + cmd + " string==" + oldData);
            byte[] newData = CryptoHelper.INSTANCE.encrypt(oldData, operateId,appId,appTicket).getBytes(charset);
            // The original content type is kept, and the rebuilt request always uses POST,
            // whatever method it had before.
            RequestBody newBody = RequestBody.create(contentType, newData);

            return request.newBuilder()
                    .post(newBody)
                    .build();
        }
        // Requests without a body pass through untouched.
        return request;
    }

    /**
     * Cuts at the first ? if there is one, otherwise at the first &. Example: abc&t=9 gives abc.
     * Any exception, such as one from a null argument, yields an empty string.
     */
    public String stripQuery(String url) {
        try {
            if (url.contains("?")) {
                String[] split = url.split("\\?");
                return split[0];
            } else {
                String[] split = url.split("\\&");
                return split[0];
            }

        } catch (Exception ex) {
            return "";
        }
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        String urlString = request.url().toString();
        logging.core.log.Logger.d("Url path: " + request.url());
        String cmd = null;
        String appId = null;
        String operateId = null;
        String appTicket = null;
        String cvId = null;

        // When queryParameter finds no value for a key, the raw text after the first match of that
        // key in the URL string is trimmed with stripQuery and used instead.
        String[] cmds = urlString.split("c=");
        String[] cvids = urlString.split("v=");
        if (cmds.length > 1) {
            String tempCmd = request.url().queryParameter("c");
            if (StringUtil.isEmpty(tempCmd)) {
                tempCmd = stripQuery(cmds[1]);
            }
            cmd = tempCmd;
        }

        if (cvids.length > 1) {
            String tempCv = request.url().queryParameter("v");
            if (StringUtil.isEmpty(tempCv)) {
                tempCv = stripQuery(cvids[1]);
            }
            cvId = tempCv;
        }

        String[] apps = urlString.split("a=");
        // operateId is read from the same c key as cmd, so both end up holding the same value.
        String[] opcs = urlString.split("c=");
        String[] tixs = urlString.split("t=");

        if (apps.length > 1) {
            String appValue = request.url().queryParameter("a");
            if (StringUtil.isEmpty(appValue)) {
                appValue = stripQuery(apps[1]);
            }
            appId = appValue;
        }

        if (opcs.length > 1) {
            String opValue = request.url().queryParameter("c");
            if (StringUtil.isEmpty(opValue)) {
                opValue = stripQuery(opcs[1]);
            }
            operateId = opValue;
        }

        if (tixs.length > 1) {
            String tixValue = request.url().queryParameter("t");
            if (StringUtil.isEmpty(tixValue)) {
                tixValue = stripQuery(tixs[1]);
            }
            appTicket = tixValue;
        }

        // 加密请求体并获取新的请求体
        Request encryptedRequest = encryptRequestBody(request, appId, operateId, appTicket, cmd, cmds[0]);
        logging.core.log.Logger.d("cmd: " + cmd + "----" + encryptedRequest.url());
        // 继续处理请求
        Response response = chain.proceed(encryptedRequest);

        response.body();
        return response;
    }
}
