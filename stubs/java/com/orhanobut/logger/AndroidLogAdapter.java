// Stand-in for the com.orhanobut.logger library: an adapter that writes through android.util.Log.
package com.orhanobut.logger;

public class AndroidLogAdapter {
    private final PrettyFormatStrategy formatStrategy;

    public AndroidLogAdapter(PrettyFormatStrategy formatStrategy) {
        this.formatStrategy = formatStrategy;
    }

    public boolean isLoggable(int priority, String tag) {
        return true;
    }

    public void log(int priority, String tag, String message) {
        formatStrategy.log(priority, tag, message);
    }
}
