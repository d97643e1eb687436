package com.pelritec.v4;

import android.os.Environment;

import com.pelritec.sdk.model.PelriTecUser;

/** The SDK's running state. */
public class SdkConfig {
    public static boolean loggedIn;
    /** The game id and the key that signs its requests, from AccountManager.init. */
    public static String gameId;
    public static String appSecret;
    /** The signed-in account, with the user-name and password limits. */
    public static PelriTecUser userInfo = new PelriTecUser();
    /** From the game's setting at init: channel (platform), ad channel ids and orientation (1 portrait). */
    public static String platform;
    public static String adChannelId;
    public static String adChannelChildId;
    public static int orientation;
    /** Whether a finished payment is followed by the phone-binding prompt. */
    public static boolean bindTipEnabled;
    /** Whether registering asks for the real name first (PelriTecApproveFragment). */
    public static boolean realNameEnabled;
    /** Whether the signed-in account came through phone login. */
    public static boolean phoneLoginFlag;
    /** The application context, for preferences written outside a screen. */
    public static android.content.Context appContext;
    /** Base folder of the files the SDK shares between its games (the saved guest ids). */
    public static String sdkPath = Environment.getExternalStorageDirectory().getPath();
}
