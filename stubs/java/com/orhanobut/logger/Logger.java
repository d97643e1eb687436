// Stand-in for the com.orhanobut.logger library (not served on Maven Central): only the members this SDK calls.
package com.orhanobut.logger;

import java.util.ArrayList;
import java.util.List;

public final class Logger {
    private static final List<AndroidLogAdapter> adapters = new ArrayList<>();

    private Logger() {
    }

    public static void addLogAdapter(AndroidLogAdapter adapter) {
        adapters.add(adapter);
    }

    public static void d(Object message) {
        for (AndroidLogAdapter adapter : adapters) {
            if (adapter.isLoggable(android.util.Log.DEBUG, null)) {
                adapter.log(android.util.Log.DEBUG, null, String.valueOf(message));
            }
        }
    }
}
