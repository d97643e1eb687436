/*
 * Holds per-request transport settings: a base URL, connect and read timeouts and the thread that
 * receives the response callback, built through the nested Builder. The timeouts are boxed
 * Integers, so an unset value stays null and can be told apart from an explicit 0; build copies
 * every field as is and supplies no defaults.
 */
package com.u17173.http;

public class RequestOption {

    public static class Builder {
        public String baseUrl;
        public Integer connectTimeout;
        public Integer readTimeout;
        public ResponseCallBackThread callBackThread;


        public Builder() {

        }

        /**
         * Starting from an existing option lets a caller change one setting and keep the other
         * three.
         */
        public Builder(RequestOption option) {
            baseUrl = option.getBaseUrl();
            connectTimeout = option.getConnectTimeout();
            readTimeout = option.getReadTimeout();
            callBackThread = option.getCallBackThread();
        }

        public RequestOption build() {
            RequestOption option = new RequestOption();
            option.mBaseUrl = baseUrl;
            option.mConnectTimeout = connectTimeout;
            option.mReadTimeout = readTimeout;
            option.mCallBackThread = callBackThread;
            return option;
        }

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder callBackThread(ResponseCallBackThread callBackThread) {
            this.callBackThread = callBackThread;
            return this;
        }

        /**
         * The int is autoboxed, so once set here the timeout can no longer be null.
         */
        public Builder readTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder connectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }
    }

    private RequestOption() {
    }

    public String mBaseUrl;
    public Integer mReadTimeout;
    public Integer mConnectTimeout;
    public ResponseCallBackThread mCallBackThread;

    public String getBaseUrl() {
        return mBaseUrl;
    }

    public Integer getReadTimeout() {
        return mReadTimeout;
    }

    public Integer getConnectTimeout() {
        return mConnectTimeout;
    }

    public ResponseCallBackThread getCallBackThread() {
        return mCallBackThread;
    }

}
