package cn.pelmelix.utils;

/** Date formats of the customer-service screens. */
public class DatePatterns {

    /** Time stamp used as a file name. */
    public static final String FILE_NAME = "yyyyMMdd_HHmmss";
}
