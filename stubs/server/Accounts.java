// Part of the stand-in for the app's own server (see StandInServer): the accounts. Users, the SMS
// codes the server "texts", sessions, coins and VIP state, all kept in memory.
package server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import static server.StandInServer.error;
import static server.StandInServer.ok;
import static server.StandInServer.string;

/**
 * Answers the account commands: the SMS code (1057), login (1090), the one-click phone lookup
 * (1092), profile update (1005), logout (1166), unregister (1037), the consume info with the VIP
 * state (1117), the trial coins (1031) and coin use (1043).
 */
public class Accounts {

    /** An SMS code sent by the server: which code, and when. */
    public static final class SentCode {
        public final String code;
        final long sentAt;

        SentCode(String code, long sentAt) {
            this.code = code;
            this.sentAt = sentAt;
        }
    }

    /** A user of the server. */
    public static final class User {
        public final String id;
        final String authType;
        /** The phone number, or the platform's union id. */
        final String key;
        public String name, sex, qq, telephone, weixin, email, photo;
        public int coins;
        boolean trialGranted;
        /** "1" while a member; a new user has none. */
        public String vipStatus = "0";
        public String vipEndTime = "";
        public String sid = "";
        /** Today's uses of the writing functions: creation, advanced rewrite, rewrite. */
        final int[] usedToday = new int[3];
        long usedDay;

        /** Counts a use of function 0 (creation), 1 (advanced rewrite) or 2 (rewrite). */
        public synchronized void countUse(int function) {
            today();
            usedToday[function]++;
        }

        private void today() {
            long day = System.currentTimeMillis() / 86_400_000L;
            if (day != usedDay) {
                usedDay = day;
                java.util.Arrays.fill(usedToday, 0);
            }
        }

        User(String id, String authType, String key) {
            this.id = id;
            this.authType = authType;
            this.key = key;
        }
    }

    private static final Set<String> SESSION_COMMANDS = Set.of("1005", "1166", "1037", "1117", "1031", "1043");
    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
    /** The prefix of the one-click tokens the phone-number gateway hands out (see PhoneNumberAuthHelper). */
    private static final String GATEWAY_TOKEN_PREFIX = "pns.";

    /** How long an SMS code can be used; tests may shorten it. */
    public long codeLifetimeMillis = 5 * 60 * 1000L;
    /** Uses of each writing function a non-member gets in a day; 0 for no limit. Tests may change it. */
    public int dailyLimit = 20;
    /** How many codes one phone number gets in a day. */
    public int codesPerDay = 10;
    /** The last code "texted" to each phone number, as the phone would receive it. */
    public final Map<String, SentCode> sentCodes = new ConcurrentHashMap<>();
    private final Map<String, Integer> codesToday = new ConcurrentHashMap<>();
    /** Users by id. */
    public final Map<String, User> users = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(100001);
    private final SecureRandom random = new SecureRandom();

    /** Answers the command, or gives null when it is not an account command. */
    JsonObject answer(String code, JsonObject param, User user) {
        switch (code) {
            case "1057":
                return sendCode(string(param, "telephone"));
            case "1090":
                return login(param);
            case "1092":
                return phoneOfToken(string(param, "accessToken"));
            default:
                break;
        }
        if (!SESSION_COMMANDS.contains(code)) {
            return null;
        }
        if (user == null) {
            return notLoggedIn();
        }
        switch (code) {
            case "1005":
                return updateProfile(user, param);
            case "1166":
                user.sid = "";
                return ok();
            case "1037":
                return unregister(user, param);
            case "1117":
                return consumeInfo(user);
            case "1031":
                return grantTrial(user, param);
            default:
                return useCoins(user, param);
        }
    }

    /** The answer to a command that needs a session when the request has none. */
    static JsonObject notLoggedIn() {
        return error("100011", "用户id不存在");
    }

    /** The user whose session the request's base names, or null. */
    User session(JsonObject base) {
        User user = users.get(string(base, "userid"));
        return user == null || user.sid.isEmpty() || !user.sid.equals(string(base, "sid")) ? null : user;
    }

    private JsonObject sendCode(String phone) {
        if (!MOBILE.matcher(phone).matches()) {
            return error("100056", "手机号格式不正确");
        }
        String day = phone + "@" + System.currentTimeMillis() / 86_400_000L;
        if (codesToday.merge(day, 1, Integer::sum) > codesPerDay) {
            return error("100057", "短信条数超出每日最大值");
        }
        String code = String.format("%04d", random.nextInt(10000));
        sentCodes.put(phone, new SentCode(code, System.currentTimeMillis()));
        JsonObject answer = ok();
        // The app compares what the user types with this code itself.
        answer.addProperty("authcode", code);
        return answer;
    }

    private JsonObject login(JsonObject param) {
        String authType = string(param, "authtype");
        String authName = string(param, "authname");
        if (authType.isEmpty() || authName.isEmpty()) {
            return error("100012", "登录信息不完整");
        }
        if (authType.equals("SMS")) {
            // A phone login needs a code texted to that phone within its lifetime; it is used up.
            SentCode sent = sentCodes.remove(authName);
            if (sent == null || System.currentTimeMillis() - sent.sentAt > codeLifetimeMillis) {
                return error("100058", "验证码已过期，请重新获取");
            }
        }
        // Platform accounts are known by their union id, phone accounts by the number.
        String key = authType.equals("SMS") ? authName : string(param, "authunionid");
        if (key.isEmpty()) {
            return error("100012", "登录信息不完整");
        }
        User user = findUser(authType, key);
        boolean first = user == null;
        if (first) {
            user = new User(String.valueOf(nextId.getAndIncrement()), authType, key);
            user.name = string(param, "name");
            user.sex = string(param, "sex");
            user.qq = string(param, "qq");
            user.telephone = string(param, "telephone");
            user.weixin = string(param, "weixin");
            user.email = string(param, "email");
            user.photo = string(param, "photo");
            users.put(user.id, user);
        }
        user.sid = UUID.randomUUID().toString().replace("-", "");
        JsonObject answer = profile(user);
        answer.addProperty("userid", user.id);
        answer.addProperty("sid", user.sid);
        answer.addProperty("isFirstLogin", first);
        answer.addProperty("descinfo", "登录成功");
        return answer;
    }

    private User findUser(String authType, String key) {
        for (User user : users.values()) {
            if (user.authType.equals(authType) && user.key.equals(key)) {
                return user;
            }
        }
        return null;
    }

    private JsonObject phoneOfToken(String token) {
        String phone = "";
        if (token.startsWith(GATEWAY_TOKEN_PREFIX)) {
            try {
                phone = new String(Base64.getUrlDecoder().decode(token.substring(GATEWAY_TOKEN_PREFIX.length())),
                        StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                phone = "";
            }
        }
        if (!MOBILE.matcher(phone).matches()) {
            return error("100059", "一键登录认证失败");
        }
        // The gateway vouched for the number, so it may log in as if a code had been texted.
        sentCodes.put(phone, new SentCode("", System.currentTimeMillis()));
        JsonObject answer = ok();
        answer.addProperty("telephone", phone);
        return answer;
    }

    private JsonObject updateProfile(User user, JsonObject param) {
        if (string(param, "name").trim().isEmpty()) {
            return error("100013", "用户名不能为空");
        }
        String phone = string(param, "telephone");
        if (!phone.isEmpty() && !MOBILE.matcher(phone).matches()) {
            return error("100056", "手机号格式不正确");
        }
        user.name = string(param, "name");
        user.sex = string(param, "sex");
        user.qq = string(param, "qq");
        user.telephone = phone;
        user.weixin = string(param, "weixin");
        user.email = string(param, "email");
        user.photo = string(param, "photo");
        JsonObject answer = ok();
        answer.addProperty("descinfo", "修改成功");
        return answer;
    }

    private JsonObject unregister(User user, JsonObject param) {
        String key = user.authType.equals("SMS") ? string(param, "authname") : string(param, "authunionid");
        if (!user.authType.equals(string(param, "authtype")) || !user.key.equals(key)) {
            return error("100014", "认证信息不符");
        }
        users.remove(user.id);
        JsonObject answer = ok();
        answer.addProperty("descinfo", "注销成功");
        return answer;
    }

    private JsonObject consumeInfo(User user) {
        JsonObject answer = ok();
        answer.addProperty("userid", user.id);
        answer.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
        answer.addProperty("coins", String.valueOf(user.coins));
        answer.addProperty("vipStatus", user.vipStatus);
        answer.addProperty("vipendtime", user.vipEndTime);
        answer.addProperty("isinsvip", "false");
        String limit = String.valueOf("1".equals(user.vipStatus) ? 0 : dailyLimit);
        synchronized (user) {
            user.today();
            answer.addProperty("ailimit", limit);
            answer.addProperty("ainum", String.valueOf(user.usedToday[0]));
            answer.addProperty("seniorlimit", limit);
            answer.addProperty("seniornum", String.valueOf(user.usedToday[1]));
            answer.addProperty("originallimit", limit);
            answer.addProperty("originalnum", String.valueOf(user.usedToday[2]));
        }
        return answer;
    }

    private JsonObject grantTrial(User user, JsonObject param) {
        JsonObject answer = ok();
        // The trial uses are given once per user.
        if (!user.trialGranted) {
            Integer coins = number(param, "coins");
            if (coins == null) {
                return error("100015", "coins missing");
            }
            user.trialGranted = true;
            user.coins += Math.max(coins, 0);
            answer.addProperty("descinfo", string(param, "descinfo"));
        }
        answer.addProperty("coins", String.valueOf(user.coins));
        return answer;
    }

    private JsonObject useCoins(User user, JsonObject param) {
        Integer used = number(param, "consumecoins");
        if (used == null) {
            return error("100015", "consumecoins missing");
        }
        if (used < 0 || used > user.coins) {
            return error("100040", "次数已用完");
        }
        user.coins -= used;
        JsonObject answer = ok();
        answer.addProperty("coins", String.valueOf(user.coins));
        return answer;
    }

    /** A whole number sent as text or as a JSON number (the app's maps turn 1 into 1.0). */
    private static Integer number(JsonObject param, String key) {
        try {
            return (int) Double.parseDouble(string(param, key));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JsonObject profile(User user) {
        JsonObject answer = ok();
        answer.addProperty("name", user.name);
        answer.addProperty("sex", user.sex);
        answer.addProperty("qq", user.qq);
        answer.addProperty("telephone", user.telephone);
        answer.addProperty("weixin", user.weixin);
        answer.addProperty("email", user.email);
        answer.addProperty("photo", user.photo);
        return answer;
    }
}
