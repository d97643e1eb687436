/*
 * Carries one HTTP result: the status code, headers as name-to-value-list pairs, the raw body text
 * and a model of type T, all set once by the constructor.
 */
package com.u17173.http;

import java.util.List;
import java.util.Map;

public class Response<T> {

    public int code;
    public String body;
    public Map<String, List<String>> headers;
    public T model;

    public Response(int code, Map<String, List<String>> headers, String body, T model) {
        this.code = code;
        this.headers = headers;
        this.body = body;
        this.model = model;
    }

    public String getBody() {
        return body;
    }

    public int getCode() {
        return code;
    }

    public T getModel() {
        return model;
    }

}
