package com.pelritec.v4;

/** Identity state the server reported for this device's user, and the game's product id. */
public class SDKGlobals {
    public static boolean isIdentified;
    public static boolean isUnderAge;
    public static String productId;
}
