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

import wCcc2222.C6W2;
import wCcc2222.Y6WccWc;
import wCcc2222.ccW6y2w;
import wCcc2222.cy26;
import wCcc2222.cy266ccy22;
import wCcc2222.w26Cc;

public class DataEncryptInterceptor2 implements w26Cc {

    private static final String TAG = "DataEncryptInterceptor";

    /**
     * 加密
     *
     * @param origRequest 请求
     * @return 请求，无请求体时为 null
     * @throws IOException IOException
     */
    private cy26 encryptRequest(cy26 origRequest, String cmd, String pathUrl) throws IOException {
        Y6WccWc origBody = origRequest.C66y();
        cy26 request = null;
        if (origBody != null) {
            final Buffer sink = new Buffer();
            origBody.writeTo(sink);
            Charset charset = Charset.forName("UTF-8");
            final ccW6y2w contentType = origBody.contentType();
            if (contentType != null) {
                charset = contentType.C66y(charset);
            }
            String bodyString = sink.readString(charset);

            C66y.cwC6W66y2.c266wcc.c266wcc.wCcc2222("encrypt  cmd==" + cmd + " string==" + bodyString);
            if (pathUrl.contains(ApiClient.altBizUrl)) {
                bodyString = Base64DES.encrypt(bodyString,cmd);
            }else if (pathUrl.contains(ApiClient.streamUrl) || pathUrl.contains(ApiClient.ttsUrl)) {   //加密data
                bodyString = Base64DES.encrypt2(bodyString,cmd);
            }
            C66y.cwC6W66y2.c266wcc.c266wcc.wCcc2222("encrypt  encryptStr==" + bodyString);

            // create new request
            Y6WccWc newBody = Y6WccWc.create(contentType, bodyString);
            request = origRequest.c222yWYCw().w2Cc6wcCYC(newBody).YcycC();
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
    private C6W2 decryptResponse(C6W2 origResponse, String cmd, String pathUrl) throws IOException {
        C6W2 response = origResponse;
        if (response.wCCW26CWyW()) {
            final cy266ccy22 origBody = response.w26Cc();
            final BufferedSource source = origBody.source();
            source.request(Long.MAX_VALUE);
            final Buffer sink = source.buffer();
            Charset charset = Charset.defaultCharset();
            final ccW6y2w contentType = origBody.contentType();
            if (contentType != null) {
                charset = contentType.C66y(charset);
            }
            String responseStr = sink.clone().readString(charset);
            C66y.cwC6W66y2.c266wcc.c266wcc.wCcc2222("decrypt  cmd11==" + cmd + "    decryptStr==" + responseStr);
            String decryptStr = responseStr;
            if (cmd != null) {
                if (pathUrl.contains(ApiClient.altBizUrl)) {
                        decryptStr = Base64DES.decrypt(responseStr,cmd);
                }else if (pathUrl.contains(ApiClient.ttsUrl)) { //json解密data
                    try {
                        JSONObject json = new JSONObject(responseStr);
                        String code = json.getString("code");
                        String data = json.getString("data");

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
                            String decryptData2 = Base64DES.decrypt2(data,cmd);
                            C66y.cwC6W66y2.c266wcc.c266wcc.wCcc2222("decryptData2==" + decryptData2);
                        }
                        decryptStr = json.toString();
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }

            }
            C66y.cwC6W66y2.c266wcc.c266wcc.wCcc2222("cmd22==" + cmd + "  decryptStr==" + decryptStr);
            if (decryptStr != null) {
                final cy266ccy22 newBody = cy266ccy22.create(contentType, decryptStr);
                response = response.WyWWCwyy().YcycC(newBody).WcWYYC22WYC();
            } else {
                final cy266ccy22 newBody = cy266ccy22.create(contentType, responseStr);
                response = response.WyWWCwyy().YcycC(newBody).WcWYYC22WYC();
            }
        }

        return response;
    }


    @Override
    public C6W2 intercept(c266wcc chain) throws IOException {
        C6W2 response;
        cy26 origRequest = chain.WcWYYC22WYC();  //请求
        String params = origRequest.YCC2222wy().toString();
        C66y.cwC6W66y2.c266wcc.c266wcc.wCcc2222("Url path: " + origRequest.YCC2222wy());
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
        C66y.cwC6W66y2.c266wcc.c266wcc.wCcc2222("cmd: " + key);
        //加密
        origRequest = key != null ? encryptRequest(origRequest, key, ss[0]) : origRequest;
        // try the request
        response = chain.cwC6W66y2(origRequest);
        //解密
        response = key != null ? decryptResponse(response, key, ss[0]) : response;
        response.w26Cc();
        return response;
    }
}
