package com.pelritec.v4;

/** The SDK's running state. */
public class SdkConfig {
    public static boolean loggedIn;
}
