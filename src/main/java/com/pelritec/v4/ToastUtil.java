package com.pelritec.v4;

import android.content.Context;
import android.widget.Toast;

/** Shows a short message to the player. */
public class ToastUtil {

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
