/*
 * OkHttp interceptor that encrypts request bodies and decrypts response bodies for URLs that
 * contain a "c=" marker. intercept takes the four characters after the first "c=" as the key, and
 * uses the URL text before it to pick a Base64DES variant. The alternate business URL uses encrypt
 * and decrypt. Stream and TTS requests use encrypt2. TTS responses have only their JSON "data"
 * field decrypted with decrypt2. Requests without the marker pass through unchanged.
 */
package com.velvabex.aiwyc.network;

import com.velvabex.aiwyc.utils.Base64DES;
import com.velvabex.aiwyc.utils.StringUtil;

import java.io.IOException;
import java.nio.charset.Charset;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Response;
import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okhttp3.Interceptor;

public class DataEncryptInterceptor2 implements Interceptor {

    private static final String TAG = "DataEncryptInterceptor";

    /**
     * 加密
     *
     * @param origRequest 请求
     * @return 请求，无请求体时为 null
     * @throws IOException IOException
     */
    private Request encryptRequest(Request origRequest, String cmd, String pathUrl) throws IOException {
        // Reads the whole body into memory as text, using the content type's charset or UTF-8. It
        // always rebuilds the request as a POST with the original content type, even when the URL
        // matches no encrypted endpoint. Returns null when there is no body, so intercept keeps
        // the original request.
        RequestBody origBody = origRequest.body();
        Request request = null;
        if (origBody != null) {
            final Buffer sink = new Buffer();
            origBody.writeTo(sink);
            Charset charset = Charset.forName("UTF-8");
            final MediaType contentType = origBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(charset);
            }
            String bodyString = sink.readString(charset);

            logging.core.log.Logger.d("encrypt  cmd==" + cmd + " string==" + bodyString);
            // Matching is a substring test on the URL before "c=", checked in this order, so the
            // alternate business URL wins when more than one applies.
            if (pathUrl.contains(ApiClient.altBizUrl)) {
                bodyString = Base64DES.encrypt(bodyString,cmd);
            }else if (pathUrl.contains(ApiClient.streamUrl) || pathUrl.contains(ApiClient.ttsUrl)) {   //加密data
                bodyString = Base64DES.encrypt2(bodyString,cmd);
            }
            logging.core.log.Logger.d("encrypt  encryptStr==" + bodyString);

            // create new request
            RequestBody newBody = RequestBody.create(contentType, bodyString);
            request = origRequest.newBuilder().post(newBody).build();
        }
        return request;
    }

    /**
     * 解密
     *
     * @param origResponse 返回结果
     * @return 返回结果
     * @throws IOException IOException
     */
    private Response decryptResponse(Response origResponse, String cmd, String pathUrl) throws IOException {
        // Only successful responses are changed; error responses are returned as received.
        Response response = origResponse;
        if (response.isSuccessful()) {
            final ResponseBody origBody = response.body();
            final BufferedSource source = origBody.source();
            // request(Long.MAX_VALUE) buffers the whole body. Reading from a clone leaves the
            // original buffer unconsumed.
            source.request(Long.MAX_VALUE);
            final Buffer sink = source.buffer();
            // Falls back to the platform default charset, not the UTF-8 default used for requests.
            Charset charset = Charset.defaultCharset();
            final MediaType contentType = origBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(charset);
            }
            String responseStr = sink.clone().readString(charset);
            logging.core.log.Logger.d("decrypt  cmd11==" + cmd + "    decryptStr==" + responseStr);
            String decryptStr = responseStr;
            // Stream responses and all other URLs keep the raw text; only alternate business and
            // TTS responses are decrypted.
            if (cmd != null) {
                if (pathUrl.contains(ApiClient.altBizUrl)) {
                        decryptStr = Base64DES.decrypt(responseStr,cmd);
                }else if (pathUrl.contains(ApiClient.ttsUrl)) { //json解密data
                    try {
                        // getString throws when "code" or "data" is missing. That error reaches
                        // the caller as an IOException.
                        JSONObject json = new JSONObject(responseStr);
                        String code = json.getString("code");
                        String data = json.getString("data");

                        // With code "200", decrypted data that starts with "{" or "[" goes back in
                        // as a nested object or array, and anything else as a string. So
                        // {"code":"200","data":"..."} becomes a single JSON document with "data"
                        // parsed.
                        if ("200".equals(code)) {
                            String decryptData = Base64DES.decrypt2(data,cmd);
                            if (StringUtil.isNotEmpty(decryptData) && decryptData.startsWith("{")) {
                                JSONObject jsonData = new JSONObject(decryptData);
                                json.put("data",jsonData);
                            }else if (StringUtil.isNotEmpty(decryptData) && decryptData.startsWith("[")) {
                                JSONArray jsonData = new JSONArray(decryptData);
                                json.put("data",jsonData);
                            }else {
                                json.put("data",decryptData);
                            }
                        }else {
                            // For other codes the decrypted data is only logged; the JSON keeps
                            // the encrypted field.
                            String decryptData2 = Base64DES.decrypt2(data,cmd);
                            logging.core.log.Logger.d("decryptData2==" + decryptData2);
                        }
                        decryptStr = json.toString();
                    } catch (JSONException e) {
                        throw new IOException(e);
                    }
                }

            }
            logging.core.log.Logger.d("cmd22==" + cmd + "  decryptStr==" + decryptStr);
            if (decryptStr != null) {
                final ResponseBody newBody = ResponseBody.create(contentType, decryptStr);
                response = response.newBuilder().body(newBody).build();
            } else {
                final ResponseBody newBody = ResponseBody.create(contentType, responseStr);
                response = response.newBuilder().body(newBody).build();
            }
        }

        return response;
    }


    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response;
        Request origRequest = chain.request();  //请求
        String params = origRequest.url().toString();
        logging.core.log.Logger.d("Url path: " + origRequest.url());
        // Splits the full URL on "c=". ss[0] is everything before the first marker and ss[1]
        // everything after it. For "...?c=ab12&x=1" the key is "ab12". The text after the marker
        // must be at least four characters long for substring to succeed.
        String ss[] = params.split("c=");   //获取接口地址
        String key = "";
        if (ss.length > 1) {
            if (!StringUtil.isEmpty(ss[1])) {
                key = ss[1].substring(0, 4);    //获取c=后面的4位
            }else {
                key = null;
            }
        }else {
            key = null;
        }
        logging.core.log.Logger.d("cmd: " + key);
        //加密
        Request encryptedRequest = key != null ? encryptRequest(origRequest, key, ss[0]) : null;
        origRequest = encryptedRequest != null ? encryptedRequest : origRequest;
        // try the request
        response = chain.proceed(origRequest);
        //解密
        response = key != null ? decryptResponse(response, key, ss[0]) : response;
        response.body();
        return response;
    }
}
