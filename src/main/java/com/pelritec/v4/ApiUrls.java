package com.pelritec.v4;

import com.pelritec.sdk.PelriTecConstant;

/** Server addresses built on the user server's base address. */
public class ApiUrls {
    public static String announcementUrl = PelriTecConstant.pathPrefix + "announcement";
}
