package com.pelritec.v4;

import android.content.Context;

/** Looks resource ids up by name, so screens work whatever package R the host builds. */
public class ResourceUtil {

    public static int getLayoutRes(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getIdRes(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
