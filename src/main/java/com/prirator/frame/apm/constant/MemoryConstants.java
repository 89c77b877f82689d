/*
 * Byte-size multipliers in powers of 1024, from one byte to one gigabyte, plus a source-only Unit
 * marker annotation.
 */
package com.prirator.frame.apm.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Title: MemoryConstants.java
 * Description: 内存相关常量
 */
public final class MemoryConstants {

    /**
     * 字节
     */
    public static final int BYTE = 1;

    /**
     * KB
     */
    public static final int KB = 1024;

    /**
     * MB
     */
    public static final int MB = 1048576;

    /**
     * GB
     */
    public static final int GB = 1073741824;

    /**
     * SOURCE retention means the compiler discards Unit, so it has no runtime effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Unit {
    }
}
