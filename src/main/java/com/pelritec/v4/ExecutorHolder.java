package com.pelritec.v4;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/** The one scheduler the SDK runs its delayed work on; each name callers use hands out the same one. */
public class ExecutorHolder {
    public static final ExecutorHolder INSTANCE = new ExecutorHolder();
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    public ScheduledExecutorService getScheduler() {
        return scheduler;
    }

    public static class Holder {
        public static ScheduledExecutorService getExecutor() {
            return INSTANCE.scheduler;
        }
    }

    public static class InstanceHolder {
        public static ScheduledExecutorService getInstance() {
            return INSTANCE.scheduler;
        }
    }
}
