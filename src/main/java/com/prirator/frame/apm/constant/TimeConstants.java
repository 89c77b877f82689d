/*
 * Millisecond multipliers from one millisecond to one day, plus a source-only Unit marker
 * annotation.
 */
package com.prirator.frame.apm.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Title: TimeConstants.java
 */
public final class TimeConstants {

    /**
     * 毫秒
     */
    public static final int MSEC = 1;
    /**
     * 秒
     */
    public static final int SEC = 1000;
    /**
     * 分
     */
    public static final int MIN = 60000;
    /**
     * 时
     */
    public static final int HOUR = 3600000;
    /**
     * 天
     */
    public static final int DAY = 86400000;

    /**
     * DAY is 24 × 3,600,000 = 86,400,000 ms, which fits in an int; Unit is not kept after
     * compilation.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Unit {
    }
}
