/*
 * Describes one HTTP call as a path, method, header map, parameter map and optional RequestOption,
 * assembled through the nested Builder. Build replaces absent header and parameter maps with empty
 * HashMaps, so a request made that way has non-null maps while path, method and option may stay
 * null. A Builder made from an existing Request holds that request's own map objects, so adding
 * headers or params through it also changes the source request.
 */
package com.u17173.http;

import java.util.HashMap;
import java.util.Map;

public class Request {

    public static class Builder {
        public String path;
        public String method;
        public Map<String,String> headers;
        public Map<String, Object> params;
        public RequestOption option;

        public Builder() {

        }

        public Builder(Request request) {
            path = request.getPath();
            method = request.getMethod();
            headers = request.getHeaders();
            params = request.getParams();
            option = request.getOption();
        }

        /**
         * Only the two maps get defaults and an unset option stays null; the builder keeps the
         * same map references, so an addHeader call on it after Build still reaches the returned
         * request.
         */
        public Request Build() {
            if (headers == null) {
                headers = new HashMap<String, String>(0);
            }
            if (params == null) {
                params = new HashMap<String, Object>(0);
            }
            Request request = new Request();
            request.mPath = path;
            request.mMethod = method;
            request.mHeaders = headers;
            request.params = params;
            request.mOption = option;
            return request;
        }

        public Builder headers(Map<String,String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder path(String path) {
            this.path = path;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        /**
         * A null value is dropped without touching the map, and the map is created only when
         * missing, so a map passed earlier through headers() is added to in place.
         */
        public Builder addHeader(String key, String value) {
            if(value == null) return this;
            if(headers == null) headers = new HashMap<>();
            headers.put(key, value);
            return this;
        }

        public Builder params(Map<String, Object> params) {
            this.params = params;
            return this;
        }

        public Builder addParam(String key, Object value) {
            if(value == null) return this;
            if(params == null) params = new HashMap<>();
            params.put(key, value);
            return this;
        }

        public Builder option(RequestOption option) {
            this.option = option;
            return this;
        }
    }

    private Request() {
    }

    public String mPath;
    public String mMethod;
    public Map<String,String> mHeaders;
    public RequestOption mOption;
    public Map<String, Object> params;

    public String getPath() {
        return mPath;
    }

    public String getMethod() {
        return mMethod;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public RequestOption getOption() {
        return mOption;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
