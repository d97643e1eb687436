/*
 * Chooses where a response callback runs: the main thread or the request's worker thread.
 */
package com.u17173.http;

public enum ResponseCallBackThread {
    /**
     * 主线程
     */
    MAIN_THIREAD,
    /**
     * 请求的工作线程
     */
    WORK_THREAD
}
