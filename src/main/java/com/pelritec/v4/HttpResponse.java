/*
 * The body of a server answer; empty when the request failed.
 */
package com.pelritec.v4;

public class HttpResponse {
    private final String body;

    public HttpResponse(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }
}
