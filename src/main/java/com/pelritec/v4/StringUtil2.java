package com.pelritec.v4;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtil2 {
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** Now, as yyyy-MM-dd HH:mm:ss. */
    public static String currentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }
}
