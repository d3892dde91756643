package com.velvabex.aiwyc.network;

import com.velvabex.aiwyc.utils.CryptoHelper;
import com.velvabex.aiwyc.utils.StringUtil;

import java.io.IOException;
import java.nio.charset.Charset;

import okio.Buffer;

import wCcc2222.C6W2;
import wCcc2222.Y6WccWc;
import wCcc2222.ccW6y2w;
import wCcc2222.cy26;
import wCcc2222.w26Cc;

public class DataEncryptInterceptor implements w26Cc {
    private static final String TAG = "DataEncryptInterceptorV9";


    private cy26 encryptRequestBody(cy26 request, String appId, String operateId, String appTicket, String cmd, String originalCmd) throws IOException {
        Y6WccWc body = request.C66y();
        if (body != null) {
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            Charset charset = Charset.forName("UTF-8");
            ccW6y2w contentType = body.contentType();
            if (contentType != null) {
                charset = contentType.C66y(charset);
            }
            String oldData = buffer.readString(charset);
            C66y.cwC6W66y2.c266wcc.c266wcc.cwC6W66y2("encrypt  cmd==" + cmd + " string==" + oldData);
            byte[] newData = CryptoHelper.INSTANCE.encrypt(oldData, operateId,appId,appTicket);
            Y6WccWc newBody = Y6WccWc.create(contentType, newData);

            return request.c222yWYCw()
                    .w2Cc6wcCYC(newBody)
                    .YcycC();
        }
        return null;
    }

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
    public C6W2 intercept(w26Cc.c266wcc chain) throws IOException {
        cy26 request = chain.WcWYYC22WYC();

        String urlString = request.YCC2222wy().toString();
        C66y.cwC6W66y2.c266wcc.c266wcc.cwC6W66y2("Url path: " + request.YCC2222wy());
        String cmd = null;
        String appId = null;
        String operateId = null;
        String appTicket = null;
        String cvId = null;

        String[] cmds = urlString.split("c=");
        String[] cvids = urlString.split("v=");
        if (cmds.length > 1) {
            String tempCmd = request.YCC2222wy().c6W2C662w("c");
            if (StringUtil.isEmpty(tempCmd)) {
                tempCmd = stripQuery(cmds[1]);
            }
            cmd = tempCmd;
        }

        if (cvids.length > 1) {
            String tempCv = request.YCC2222wy().c6W2C662w("v");
            if (StringUtil.isEmpty(tempCv)) {
                tempCv = stripQuery(cvids[1]);
            }
            cvId = tempCv;
        }

        String[] apps = urlString.split("a=");
        String[] opcs = urlString.split("c=");
        String[] tixs = urlString.split("t=");

        if (apps.length > 1) {
            String appValue = request.YCC2222wy().c6W2C662w("a");
            if (StringUtil.isEmpty(appValue)) {
                appValue = stripQuery(apps[1]);
            }
            appId = appValue;
        }

        if (opcs.length > 1) {
            String opValue = request.YCC2222wy().c6W2C662w("c");
            if (StringUtil.isEmpty(opValue)) {
                opValue = stripQuery(opcs[1]);
            }
            operateId = opValue;
        }

        if (tixs.length > 1) {
            String tixValue = request.YCC2222wy().c6W2C662w("t");
            if (StringUtil.isEmpty(tixValue)) {
                tixValue = stripQuery(tixs[1]);
            }
            appTicket = tixValue;
        }

        // 加密请求体并获取新的请求体
        cy26 encryptedRequest = encryptRequestBody(request, appId, operateId, appTicket, cmd, cmds[0]);
        C66y.cwC6W66y2.c266wcc.c266wcc.cwC6W66y2("cmd: " + cmd + "----" + encryptedRequest.YCC2222wy());
        // 继续处理请求
        C6W2 response = chain.cwC6W66y2(encryptedRequest);

        response.w26Cc();
        return response;
    }
}
