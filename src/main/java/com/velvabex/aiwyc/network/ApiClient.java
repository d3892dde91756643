/*
 * Holds the service base URLs, the OkHttp clients the app builds, the common and authenticated
 * parameter maps sent with requests, and lookup tables from numeric command codes to API names.
 * The base URLs are fixed when the class initializes, and each goes through serverUrl so that one
 * system property can redirect every host. getHttpClient lazily builds one shared client whose
 * interceptor chain ends with body encryption, while createApiClient and createLongTimeoutClient
 * build a fresh client on every call. The parameter builders read shared singletons such as
 * DeviceInfo and UserStore and may populate them on first use.
 */
package com.velvabex.aiwyc.network;

import android.os.Build;
import android.text.TextUtils;

import com.velvabex.aiwyc.AppConfig;
import com.velvabex.aiwyc.BaseApplication;
import com.velvabex.aiwyc.DeviceInfo;
import com.velvabex.aiwyc.db.UserStore;
import com.velvabex.aiwyc.utils.AdUtils;
import com.velvabex.aiwyc.utils.SPUtils;
import com.velvabex.aiwyc.utils.StringUtil;
import com.velvabex.aiwyc.utils.Utils;

import app.http.core.annotation.DefaultDomain;
import app.http.core.annotation.Domain;
import app.http.core.ssl.SslHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.OkHttpClient;

public class ApiClient {
    /**
     * The JVM system property "aiwyc.server" (a base URL such as http://127.0.0.1:8080): when set,
     * every host the app calls is replaced by it; unset, the coded hosts stay.
     */
    public static final String SERVER_PROPERTY = "aiwyc.server";

    public static final String serverIpUrl = serverUrl("http://203.0.113.10:8080");
    @Domain(name = "tts")
    public static String ttsUrl = serverUrl("http://tts.voice-app.example");

    @Domain(name = "StreamUrl")
    public static String streamUrl = serverUrl("https://stream.app-service.example");

    @Domain(name = "BizUrl")
    public static String bizUrl = serverUrl("https://biz.app-service.example");
    @DefaultDomain
    public static String altBizUrl = serverUrl("https://biz.writer-app.example");

    /**
     * Volatile, so the double-checked locking in getHttpClient publishes a fully built client to
     * other threads.
     */
    private static volatile OkHttpClient httpClient;

    /** The coded URL with its scheme and host replaced by the "aiwyc.server" setting, when set. */
    public static String serverUrl(String codedUrl) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (TextUtils.isEmpty(server)) {
            return codedUrl;
        }
        return codedUrl.replaceFirst("^https?://[^/]+", server.replaceAll("/+$", ""));
    }
    /**
     * Each table is filled by its getter on the first call and never cleared afterwards.
     */
    private static final Map<String, String> apiNameMap = new HashMap<>();
    private static final Map<String, String> apiNameMapV2 = new HashMap<>();
    private static final Map<String, String> voiceApiNames = new HashMap<>();

    public static OkHttpClient createLongTimeoutClient() {
        // For long-running calls: 360-second connect, write and read timeouts, and no
        // interceptors, so requests skip the interceptors the other clients add.
        SslHelper.SslParams sslFactory = SslHelper.getSslParams();
        return new OkHttpClient.Builder()
                .connectTimeout(360, TimeUnit.SECONDS)
                .writeTimeout(360, TimeUnit.SECONDS)
                .readTimeout(360, TimeUnit.SECONDS)
                .sslSocketFactory(sslFactory.sslSocketFactory, sslFactory.trustManager)
                .build();
    }

    /**
     * Builds a new client on every call rather than reusing one, so each caller gets its own
     * connection pool. Interceptors run in the order added, RequestInterceptor before
     * ApiInterceptor.
     */
    public static OkHttpClient createApiClient() {
        SslHelper.SslParams sslFactory = SslHelper.getSslParams();
        return new OkHttpClient.Builder()
                .connectTimeout(180, TimeUnit.SECONDS)
                .writeTimeout(180, TimeUnit.SECONDS)
                .readTimeout(180, TimeUnit.SECONDS)
                .addInterceptor(new RequestInterceptor())
                .addInterceptor(new ApiInterceptor())
                .sslSocketFactory(sslFactory.sslSocketFactory, sslFactory.trustManager)
                .build();
    }

    public static OkHttpClient getHttpClient() {
        // The unsynchronized check keeps the common path lock-free, and the second check inside
        // the lock stops two threads that both saw null from building two clients.
        if (httpClient == null) {
            synchronized (ApiClient.class) {
                if (httpClient == null) {
                    SslHelper.SslParams sslFactory = SslHelper.getSslParams();
                    // Application interceptors run in the order added, so DataEncryptInterceptor
                    // sees the request after RequestInterceptor has handled it and rewrites the
                    // body last before it goes out.
                    httpClient = new OkHttpClient.Builder()
                            .connectTimeout(180, TimeUnit.SECONDS)
                            .writeTimeout(180, TimeUnit.SECONDS)
                            .readTimeout(180, TimeUnit.SECONDS)
                            .addInterceptor(new RequestInterceptor())
                            .addInterceptor(new DataEncryptInterceptor())
                            .sslSocketFactory(sslFactory.sslSocketFactory, sslFactory.trustManager)
                            .build();
                }
            }
        }
        return httpClient;
    }

    /**
     * The default domain, which the request library joins relative URLs onto.
     */
    public static String getBaseUrl() {
        return altBizUrl;
    }

    /**
     * The "base" map every request of the request library carries.
     */
    public static Map<String, String> getBaseParams() {
        return getCommonParams();
    }

    public static Map<String, String> getCommonParams() {
        // A new map on each call, so callers may add or remove entries freely.
        Map<String, String> params = new HashMap<>();

        try {
            // An empty device description is taken as the sign that DeviceInfo has not collected
            // its data yet, so collection runs here before any of its fields are read.
            if (StringUtil.isEmpty(DeviceInfo.getInstance().deviceDesc)) {
                DeviceInfo.getInstance().collectDeviceInfo();
            }
            params.put("sha1", DeviceInfo.getInstance().sha1);
            params.put("df", AppConfig.appChannel);

            // A missing user id, ad tracking id, oaid, union id or model is sent as the string 0
            // rather than dropped. sid, token and sign are stored as they are and may be null,
            // since HashMap accepts null values.
            params.put("userid", TextUtils.isEmpty(UserStore.getInstance().userId) ? "0" : UserStore.getInstance().userId);
            params.put("sid", UserStore.getInstance().sessionId);

            params.put("deviceid", Utils.getDeviceId(BaseApplication.getInstance()));
            params.put("osid", "and");
            params.put("lg", "zh_hans");
            params.put("version", DeviceInfo.getInstance().appVersion);
            params.put("ua", DeviceInfo.getInstance().deviceDesc);
            params.put("ap", "wifi");
            params.put("appid", "aiwyc2");
            params.put("token", DeviceInfo.getInstance().accessToken);
            params.put("sign", DeviceInfo.getInstance().appKey);
            // Taken from DeviceInfo.getCurrentTime, whereas getAuthParams uses
            // System.currentTimeMillis divided by 1000.
            params.put("timestamp", DeviceInfo.getInstance().getCurrentTime() + "");
            // Both key spellings are sent with the same value.
            params.put("apiVersion", "3");
            params.put("apiversion", "3");
            // The tracking id is cached in AppConfig, so the AdUtils lookup repeats only while the
            // id is still empty.
            if (StringUtil.isEmpty(AppConfig.adTrackId)) {
                AppConfig.adTrackId = AdUtils.getTrackId(BaseApplication.getInstance(), "com.velvabex.aiwyc");
            }
            if (StringUtil.isNotEmpty(AppConfig.adTrackId)) {
                params.put("adtrackerid", AppConfig.adTrackId);
            } else {
                params.put("adtrackerid", "0");
            }
            params.put("pid", "mix");
            params.put("oaid", TextUtils.isEmpty(BaseApplication.getInstance().getTrackerOaid()) ? "0" : BaseApplication.getInstance().getTrackerOaid());
            params.put("unionid", TextUtils.isEmpty(UserStore.getInstance().unionId) ? "0" : UserStore.getInstance().unionId);
            String model = Build.MODEL;
            params.put("model", TextUtils.isEmpty(model) ? "0" : model);

        } catch (Exception e) {

        }

        return params;
    }

    public static Map<String, Object> getAuthParams() {
        Map<String, Object> params = new HashMap<>();
        // The token comes from the stored access_token preference, defaulting to an empty string,
        // and not from DeviceInfo as in getCommonParams.
        String accessToken = (String) SPUtils.get("access_token", "");

        try {
            // Here collection is triggered by an empty sha1 rather than an empty device
            // description.
            if (StringUtil.isEmpty(DeviceInfo.getInstance().sha1)) {
                DeviceInfo.getInstance().collectDeviceInfo();
            }
            params.put("sha1", DeviceInfo.getInstance().sha1);
            params.put("df", AppConfig.appChannel);
            params.put("sid", UserStore.getInstance().sessionId);
            // Unlike getCommonParams, the user id is sent as stored, with no 0 substitute.
            params.put("userid", UserStore.getInstance().userId);
            params.put("deviceid", Utils.getDeviceId(BaseApplication.getInstance()));
            params.put("osid", DeviceInfo.getInstance().platform);
            params.put("lg", "zh_hans");
            params.put("version", DeviceInfo.getInstance().appVersion);
            params.put("ua", DeviceInfo.getInstance().deviceDesc);
            params.put("ap", "wifi");
            params.put("appid", "aiwyc2");
            params.put("token", accessToken);
            // The only non-string value, which is why this map is typed Map<String, Object>.
            params.put("deductGold", true);
            params.put("sign", DeviceInfo.getInstance().appKey);
            params.put("timestamp", System.currentTimeMillis() / 1000 + "");
            // Sends apiVersion 4 under only the camel-case key, where the common map sends 3 under
            // both spellings. The ad tracking, oaid, union id and model fields are not added here.
            params.put("apiVersion", "4");
            params.put("pid", "mix");

        } catch (Exception e) {

        }

        return params;
    }

    /**
     * Accepts a hostname only when it occurs as a substring of streamUrl, read at verification
     * time; every other host is rejected.
     */
    static class TrustedHostVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {

            // Log the hostname and session information for debugging
            logging.core.log.Logger.d("hostname=" + hostname + ";session=" + session.getPeerHost());

            // Accept only hosts contained in the stream URL
            if (streamUrl.contains(hostname)) {
                return true;
            }

            return false;  // If hostname is not trusted or doesn't match
        }
    }

    /**
     * Unknown codes return null. Several codes share a name: 1042 and 1117 both give
     * GetPaymentInfo, and 1040, 1144 and 1160 all give ALiSubscribeOrder.
     */
    public static String getApiName(String code) {
        if (apiNameMap.isEmpty()) {
            apiNameMap.put("1003", "UserRegister");
            apiNameMap.put("1004", "UserLogin");
            apiNameMap.put("1005", "UpdateUserInfo");
            apiNameMap.put("1007", "pseudoAzure");
            apiNameMap.put("1008", "pseudoMaxAzure");
            apiNameMap.put("1009", "magicChat");
            apiNameMap.put("1010", "baiduChat");
            apiNameMap.put("1011", "keywordsCheck");
            apiNameMap.put("1018", "QueryOnlineMusicList");
            apiNameMap.put("1019", "QueryUserMusicList");
            apiNameMap.put("1030", "GetBills");
            apiNameMap.put("1031", "EarnCoins");
            apiNameMap.put("1032", "GetAnchorDetail");
            apiNameMap.put("1033", "GetAnchorType");
            apiNameMap.put("1037", "UserUnregister");
            apiNameMap.put("1039", "WXSubscribeOrder");
            apiNameMap.put("1040", "ALiSubscribeOrder");
            apiNameMap.put("1041", "queryProductInfo");
            apiNameMap.put("1042", "GetPaymentInfo");
            apiNameMap.put("1043", "ConsumeCoins");
            apiNameMap.put("1049", "GetBanner");
            apiNameMap.put("1051", "GetInviterList");
            apiNameMap.put("1052", "BindUser");
            apiNameMap.put("1053", "GetInviteInfo");
            apiNameMap.put("1054", "GetInviteRecord");
            apiNameMap.put("1055", "GetAwardRecord");
            apiNameMap.put("1056", "WithdrawCash");
            apiNameMap.put("1057", "SendAuthCode");
            apiNameMap.put("1145", "GrayControl");
            apiNameMap.put("1066", "BindPhone");
            apiNameMap.put("1076", "CouponInfo");
            apiNameMap.put("1078", "VideoParse");
            apiNameMap.put("1090", "ThirdPartyLogin");
            apiNameMap.put("1092", "AliGetPhoneNum");
            apiNameMap.put("1103", "TextModeration");
            apiNameMap.put("1104", "UserBan");
            apiNameMap.put("1106", "MixAuthToken");
            apiNameMap.put("1109", "generateExcel");
            apiNameMap.put("1112", "SendAdvice");
            apiNameMap.put("1113", "GetUserStatus");
            apiNameMap.put("1114", "AiLimit");
            apiNameMap.put("1117", "GetPaymentInfo");
            apiNameMap.put("1127", "XmPayOrder");
            apiNameMap.put("1128", "XmOrderStatus");
            apiNameMap.put("1130", "GetMovieTextType");
            apiNameMap.put("1131", "GetMovieTextSample");
            apiNameMap.put("1133", "PaintingHistory");
            apiNameMap.put("1140", "ActivateGiftCard");
            apiNameMap.put("1144", "ALiSubscribeOrder");
            apiNameMap.put("1150", "SubmitFileTransParams");
            apiNameMap.put("1151", "SubmitFileTrans");
            apiNameMap.put("1152", "GetAcsResponse");
            apiNameMap.put("1155", "Share");
            apiNameMap.put("1160", "ALiSubscribeOrder");
            apiNameMap.put("1166", "UserLogout");
            apiNameMap.put("1168", "ScanLogin");
            apiNameMap.put("1170", "WXSubscribeOrderWithPolicy");
            apiNameMap.put("1171", "ALiSubscribeOrderV2WithPolicy");
            apiNameMap.put("1172", "UserPolicyInfo");
            apiNameMap.put("1174", "UserPolicyConsumeRecord");
            apiNameMap.put("1175", "GetTxAuthorization");
            apiNameMap.put("1177", "ApplyInvoice");
            apiNameMap.put("1178", "InvoiceInfo");
            apiNameMap.put("1185", "GetSampleDict");
            apiNameMap.put("1186", "CreateQyQrCode");
            apiNameMap.put("1197", "GetSampleDict");
            apiNameMap.put("1035", "aiArticleOutline");
        }
        return apiNameMap.get(code);
    }

    /**
     * A separate table in which some codes name a different API than in getApiName. For example,
     * 1005 gives chatAzure2 instead of UpdateUserInfo, and 1018 gives getDictInfo instead of
     * QueryOnlineMusicList. It also holds five-digit codes such as 10401.
     */
    public static String getApiNameV2(String code) {
        if (apiNameMapV2.isEmpty()) {
            apiNameMapV2.put("1177", "ApplyInvoice");
            apiNameMapV2.put("1005", "chatAzure2");
            apiNameMapV2.put("1007", "pseudoAzure");
            apiNameMapV2.put("1008", "pseudoMaxAzure");
            apiNameMapV2.put("1009", "magicChat");
            apiNameMapV2.put("1010", "baiduChat");
            apiNameMapV2.put("1145", "GrayControl");
            apiNameMapV2.put("1030", "GetBills");
            apiNameMapV2.put("1031", "EarnCoins");
            apiNameMapV2.put("1037", "UserUnregister");
            apiNameMapV2.put("1039", "WXSubscribeOrder");
            apiNameMapV2.put("1040", "ALiSubscribeOrder");
            apiNameMapV2.put("1049", "GetBanner");
            apiNameMapV2.put("1052", "BindUser");
            apiNameMapV2.put("1066", "BindPhone");
            apiNameMapV2.put("1076", "CouponInfo");
            apiNameMapV2.put("1041", "queryProductInfo");
            apiNameMapV2.put("1042", "GetPaymentInfo");
            apiNameMapV2.put("1078", "VideoParse");
            apiNameMapV2.put("1090", "ThirdPartyLogin");
            apiNameMapV2.put("1092", "AliGetPhoneNum");
            apiNameMapV2.put("1057", "SendAuthCode");
            apiNameMapV2.put("1018", "getDictInfo");
            apiNameMapV2.put("1011", "keywordsCheck");
            apiNameMapV2.put("1019", "QueryUserMusicList");
            apiNameMapV2.put("1051", "GetInviterList");
            apiNameMapV2.put("1053", "GetInviteInfo");
            apiNameMapV2.put("1054", "GetInviteRecord");
            apiNameMapV2.put("1055", "GetAwardRecord");
            apiNameMapV2.put("1056", "WithdrawCash");
            apiNameMapV2.put("1103", "TextModeration");
            apiNameMapV2.put("1104", "UserBan");
            apiNameMapV2.put("1109", "generateExcel");
            apiNameMapV2.put("1112", "SendAdvice");
            apiNameMapV2.put("1106", "MixAuthToken");
            apiNameMapV2.put("1113", "GetUserStatus");
            apiNameMapV2.put("1028", "aiScore");
            apiNameMapV2.put("1197", "GetSampleDict");
            apiNameMapV2.put("1022", "aiPlugin");
            apiNameMapV2.put("1060", "editOutline");
            apiNameMapV2.put("1035", "aiArticleOutline");
            apiNameMapV2.put("10201","GetProductInfo");
            apiNameMapV2.put("10401","WxUnifiedOrder");
            apiNameMapV2.put("10402","AliUnifiedOrder");
        }
        return apiNameMapV2.get(code);
    }

    /**
     * Holds a single entry. Code 1055 gives voiceConsume here, while getApiName maps the same code
     * to GetAwardRecord, so the table the caller picks decides the name.
     */
    public static String getVoiceApiName(String code) {
        if (voiceApiNames.isEmpty()) {
            voiceApiNames.put("1055", "voiceConsume");
        }
        return voiceApiNames.get(code);
    }
}
