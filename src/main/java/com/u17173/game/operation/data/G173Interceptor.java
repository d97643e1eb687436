/*
 * Rewrites each outgoing request. It adds a timestamp and the app id to the parameters, signs
 * them, and attaches the current token and a signed User-Agent as headers. DataManager sets and
 * clears the token.
 */
package com.u17173.game.operation.data;

import com.u17173.game.operation.G17173;
import com.u17173.game.operation.util.StringUtil;
import com.u17173.game.operation.util.TimeUtil;
import com.u17173.game.operation.util.UserAgent;
import com.u17173.http.Interceptor;
import com.u17173.http.Request;

import java.util.Map;
import java.util.TreeMap;

public class G173Interceptor implements Interceptor {

    private String  token;
    private Lib lib;

    public G173Interceptor(Lib lib) {
        this.lib = lib;
    }

    void clearToken() {
        token = null;
    }

    void setToken(String token) {
        this.token = token;
    }

    @Override
    public synchronized Request intercept(Request request) {
        Request.Builder builder = new Request.Builder(request);
        // A TreeMap keeps the keys sorted, so the signed string is stable. For example, a=1 and
        // b=2 with app id X and timestamp T give a1app_idXb2timestampT.
        Map<String, Object> p = new TreeMap<>();
        if (request.getParams() != null && request.getParams().size() > 0) {
            p.putAll(request.getParams());
        }
        p.put("timestamp", TimeUtil.getCurrentTimeSecondValue());
        String appId = G17173.getInstance().getInitConfig().getAppId();
        p.put("app_id", appId);
        builder.params(p);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String,Object> entry : p.entrySet()) {
            sb.append(entry.getKey());
            sb.append(entry.getValue());
        }
        // The signature covers every parameter except sign itself, because sign is added only
        // after the string is built.
        p.put("sign", lib.sign(request.getPath(), sb.toString()));

        if (token != null) {
            builder.addHeader("Authorization", token);
        }

        String ua = UserAgent.getInstance().getValue();
        if (StringUtil.isNotEmpty(ua)) {
            String timeSecond = TimeUtil.getTimeSecond();
            // The header value joins ua, the time in seconds and a signature of ua plus that time,
            // using plus signs.
            builder.addHeader("User-Agent", ua +'+' + timeSecond + '+'+ lib.signUa(ua + timeSecond));
        }
        return builder.Build();
    }
}
