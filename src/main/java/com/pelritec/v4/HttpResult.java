package com.pelritec.v4;

/** The body an HttpRequester call answered with; empty when the request failed. */
public class HttpResult {
    private final String content;

    public HttpResult(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
