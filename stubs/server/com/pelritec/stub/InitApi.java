// Stand-in for the user server's start-up answers (announcement, identity state, user limits), kept in memory.
package com.pelritec.stub;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class InitApi {
    /** Key the announcement request is signed with. */
    public static volatile String announcementKey = "YOUR_SIGN_KEY";
    /** Announcement text per game id; a game without one gets display "0". */
    public static final Map<String, String> announcements = new ConcurrentHashMap<>();
    /** Customer-service text per game id, shown on the SDK's service screen. */
    public static final Map<String, String> supportMsgs = new ConcurrentHashMap<>();
    /** Key each game signs its requests with; a game without one is refused. */
    public static final Map<String, String> signKeys = new ConcurrentHashMap<>();
    public static volatile boolean identified;
    public static volatile boolean underAge;

    private InitApi() {
    }

    public static void install() {
        StubServer.start();
        StubServer.on("user/isindentify", p -> "{\"code\":1,\"data\":{\"indentify\":\"" + identified
                + "\",\"underage\":\"" + underAge + "\"}}");
        StubServer.on("user/announcement", InitApi::announcement);
        StubServer.on("user/getUserLimit", InitApi::userLimit);
    }

    private static String announcement(Map<String, String> p) {
        String data = p.getOrDefault("data", "{}");
        String game = field(data, "game");
        String signed = "adChannelId=" + field(data, "adChannelId") + "&game=" + game + "&osType="
                + field(data, "osType") + "&platform=" + field(data, "platform") + announcementKey;
        if (!md5(signed).equals(p.get("sign"))) {
            return "{\"code\":0,\"msg\":\"sign error\"}";
        }
        String text = announcements.get(game);
        return "{\"code\":1,\"data\":{\"announcement\":" + quote(text == null ? "" : text)
                + ",\"display\":\"" + (text == null ? "0" : "1")
                + "\",\"supportMsg\":" + quote(supportMsgs.getOrDefault(game, "")) + ",\"wechatMsg\":\"\",\"ext1\":\"\",\"ext2\":\"\",\"ext3\":\"\"}}";
    }

    private static String userLimit(Map<String, String> p) {
        String key = signKeys.get(p.getOrDefault("game", ""));
        if (key == null || !md5("game=" + p.get("game") + "&t=" + p.get("t") + key).equals(p.get("sign"))) {
            return "{\"code\":0,\"msg\":\"sign error\"}";
        }
        return "{\"code\":1,\"data\":{\"unameTip\":\"6-20 letters or digits\",\"pwdTip\":\"6-20 characters\","
                + "\"unameLenMin\":6,\"unameLenMax\":20,\"pwdLenMin\":6,\"pwdLenMax\":20}}";
    }

    /**
     * Reads a field with a regex rather than a JSON parser. The first "name": match anywhere in
     * the text wins, including inside nested objects. A quoted value stops at its first quote,
     * escaped or not. A missing field gives "".
     */
    static String field(String json, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("\"" + name + "\"\\s*:\\s*(\"([^\"]*)\"|([^,}\\s]+))").matcher(json);
        return m.find() ? (m.group(2) != null ? m.group(2) : m.group(3)) : "";
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
