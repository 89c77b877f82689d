package com.prirator.tm.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs small jobs of the customer-service screens off the main thread, on one shared pool. */
public class ThreadUtils {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    /** Same as execute. */
    public static void runInBackground(Runnable runnable) {
        execute(runnable);
    }
}
