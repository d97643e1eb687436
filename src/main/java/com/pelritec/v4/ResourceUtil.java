/*
 * Resolves resource ids at run time from a name and a type, looking them up in the context's own
 * package, so callers never reference a generated R class. Most public methods are aliases that
 * differ only in the type they pass (layout, id, string, color, drawable, anim, array); getColor
 * goes one step further and returns the colour value itself.
 */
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

    public static int getId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getLayout(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getStringRes(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getString(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getColorId(Context context, String name) {
        return getId(context, name, "color");
    }

    /** The colour value itself, for setters that take a colour rather than an id. */
    public static int getColor(Context context, String name) {
        // The theme-taking getColor needs API 23; a name that does not resolve yields id 0, for
        // which Resources throws NotFoundException.
        return context.getResources().getColor(getColorId(context, name), context.getTheme());
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getDrawable(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getAnimRes(Context context, String name) {
        return getId(context, name, "anim");
    }

    public static int getArrayId(Context context, String name) {
        return getId(context, name, "array");
    }

    private static int getId(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists, so callers
        // receive 0 rather than an exception.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
