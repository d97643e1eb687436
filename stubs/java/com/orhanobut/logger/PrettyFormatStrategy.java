// Stand-in for the com.orhanobut.logger library: formats a line with the tag and, if asked, the thread name.
package com.orhanobut.logger;

import android.util.Log;

public class PrettyFormatStrategy {
    private final boolean showThreadInfo;
    private final String tag;

    private PrettyFormatStrategy(Builder builder) {
        showThreadInfo = builder.showThreadInfo;
        tag = builder.tag;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Writes one plain line, unlike the library, which boxes each message with method lines and
     * appends a once-only tag to its own tag.
     */
    public void log(int priority, String onceOnlyTag, String message) {
        String line = showThreadInfo ? "Thread: " + Thread.currentThread().getName() + " │ " + message : message;
        Log.println(priority, onceOnlyTag != null ? onceOnlyTag : tag, line);
    }

    public static class Builder {
        private boolean showThreadInfo = true;
        private String tag = "PRETTY_LOGGER";

        public Builder showThreadInfo(boolean value) {
            showThreadInfo = value;
            return this;
        }

        public Builder tag(String value) {
            tag = value;
            return this;
        }

        public PrettyFormatStrategy build() {
            return new PrettyFormatStrategy(this);
        }
    }
}
