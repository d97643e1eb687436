package com.pelritec.v4;

import com.pelritec.sdk.model.PelriTecUser;

/** The SDK's running state. */
public class SdkConfig {
    public static boolean loggedIn;
    /** The game id and the key that signs its requests, from AccountManager.init. */
    public static String gameId;
    public static String appSecret;
    /** The signed-in account, with the user-name and password limits. */
    public static PelriTecUser userInfo = new PelriTecUser();
}
