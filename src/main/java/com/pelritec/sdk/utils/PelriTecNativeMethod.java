/*
 * Loads the native library PelriTec when the class is first used. Its getters return whatever the
 * native set methods return.
 */
package com.pelritec.sdk.utils;

public class PelriTecNativeMethod {
    static {
        System.loadLibrary("PelriTec");
    }

    public native static String setContext(Object obj);

    public native static String setUserBaseUrl();

    public native static String setPayBaseUrl();

    //从so中获取Userbaseurl的值
    public static String getUserBaseUrl() {
        return setUserBaseUrl();
    }

    //从so中获取paybaseUrl
    public static String getPayBaseUrl() {
        return setPayBaseUrl();
    }
}
