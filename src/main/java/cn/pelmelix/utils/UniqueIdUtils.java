package cn.pelmelix.utils;

import java.util.concurrent.atomic.AtomicLong;

/** Ids unique within the process: the current time in milliseconds, raised past the last id given. */
public class UniqueIdUtils {

    private static final AtomicLong LAST = new AtomicLong();

    public static long newId() {
        while (true) {
            long last = LAST.get();
            long next = Math.max(System.currentTimeMillis(), last + 1);
            if (LAST.compareAndSet(last, next)) {
                return next;
            }
        }
    }
}
