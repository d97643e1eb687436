package com.pelritec.v4;

import android.os.Bundle;

import com.pelritec.game.interf.SGHttpRequestDelegate;

/**
 * Sends a GET or a form POST through HttpClient on a background thread and hands the body to the
 * delegate on that thread; a failed request gives an HttpResult with empty content.
 */
public class HttpRequester {

    public void get(String url, Bundle params, SGHttpRequestDelegate delegate) {
        String query = HttpClient.encode(params);
        request(query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query, null, delegate);
    }

    public void post(String url, Bundle params, SGHttpRequestDelegate delegate) {
        request(url, HttpClient.encode(params), delegate);
    }

    private void request(final String url, final String form, final SGHttpRequestDelegate delegate) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String content = HttpClient.send(url, form);
                if (delegate != null) {
                    delegate.onComplete(new HttpResult(content));
                }
            }
        }).start();
    }
}
