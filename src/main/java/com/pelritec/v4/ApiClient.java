package com.pelritec.v4;

import android.os.Bundle;

import com.pelritec.sdk.PelriTecConstant;
import com.pelritec.sdk.model.PelriTecUserLimit;

/**
 * The account server's requests. Each is signed with md5 of its fields as query pairs in key order
 * followed by SdkConfig.appSecret, and answers a ResultCallback.
 */
public class ApiClient {
    private static final ApiClient instance = new ApiClient();

    public static ApiClient getInstance() {
        return instance;
    }

    /** Fetches the user-name and password limits into SdkConfig.userInfo. */
    public void requestInitInfo(final ResultCallback callback) {
        Bundle params = new Bundle();
        params.putString("game", SdkConfig.gameId);
        params.putString("t", String.valueOf(System.currentTimeMillis() / 1000));
        params.putString("sign", SDKUtils.sign("game=" + SdkConfig.gameId + "&t=" + params.getString("t") + SdkConfig.appSecret));
        new HttpClient().sendRequest(PelriTecConstant.getUserLimitUrl, params, new JsonCallback() {
            @Override
            public void onResponse(HttpResponse response) {
                ApiResponse answer = new ApiResponse();
                answer.parse(response.getBody());
                if (answer.getResult().isOK()) {
                    PelriTecUserLimit limit = SdkConfig.userInfo.getUserLimit();
                    limit.setUnameTip(answer.getString("unameTip"));
                    limit.setPwdTip(answer.getString("pwdTip"));
                    limit.setUnameLenMin(Integer.parseInt(answer.getString("unameLenMin", "6")));
                    limit.setUnameLenMax(Integer.parseInt(answer.getString("unameLenMax", "20")));
                    limit.setPwdLenMin(Integer.parseInt(answer.getString("pwdLenMin", "6")));
                    limit.setPwdLenMax(Integer.parseInt(answer.getString("pwdLenMax", "20")));
                }
                callback.onResult(answer.getResult(), new Bundle());
            }
        });
    }
}
