/*
 * Holds shared constants: a zero value, a block of negative error codes, and durations in
 * milliseconds built up from seconds and minutes.
 */
package app.config3;

public class AppConstants {

    public static final int ZERO = 0;

    /**
     * 错误码
     */
    public static interface ErrorCode {
        /**
         * Codes count down from -1 to -17 in steps of one, so every code is negative and none
         * equals ZERO.
         */
        public static final int ERROR_1 = -1;
        public static final int ERROR_2 = -2;
        public static final int ERROR_3 = -3;
        public static final int ERROR_4 = -4;
        public static final int ERROR_5 = -5;
        public static final int ERROR_6 = -6;
        public static final int ERROR_7 = -7;
        public static final int ERROR_8 = -8;
        public static final int ERROR_9 = -9;
        public static final int ERROR_10 = -10;
        public static final int ERROR_11 = -11;
        public static final int ERROR_12 = -12;
        public static final int ERROR_13 = -13;
        public static final int ERROR_14 = -14;
        public static final int ERROR_15 = -15;
        public static final int ERROR_16 = -16;
        public static final int ERROR_17 = -17;
    }

    /**
     * Every duration below is in milliseconds; for example ONE_HOUR = 60 * 60,000 = 3,600,000.
     */
    public static final long ONE_SECOND = 1000L;
    public static final long ONE_MINUTE = 1000L * 60L;
    public static final long ONE_HOUR = 60L * ONE_MINUTE;
    /**
     * ONE_DAY = 24 * 3,600,000 = 86,400,000 ms, and HALF_DAY is half of that.
     */
    public static final long ONE_DAY = 24L * ONE_HOUR;
    public static final long HALF_DAY = 12L * ONE_HOUR;
    /**
     * An int literal times a long gives a long, so 15 * 60,000 = 900,000 ms cannot overflow.
     */
    public static final long FIFTEEN_MINUTES = 15 * ONE_MINUTE;
    public static final long THIRTY_MINUTES = 30 * ONE_MINUTE;
    public static final long FOUR_MINUTES = 4 * ONE_MINUTE;
    public static final long FIVE_MINUTES = 5 * ONE_MINUTE;
    public static final long TEN_MINUTES = 10 * ONE_MINUTE;
    /**
     * Holds the same value as THIRTY_MINUTES, 1,800,000 ms, as does INTERVAL_THIRTY_MINUTES.
     */
    public static final long DELAY_THIRTY_MINUTES = 30 * ONE_MINUTE;
    public static final long TWO_HOURS = 2 * ONE_HOUR;
    public static final long INTERVAL_THIRTY_MINUTES = 30 * ONE_MINUTE;
    public static final long INTERVAL_FIVE_MINUTES = 5 * ONE_MINUTE;
    public static final long TEN_SECONDS = 10 * ONE_SECOND;
    public static final long FIVE_SECONDS = 5 * ONE_SECOND;
    /**
     * Given directly as 300 instead of being derived from ONE_SECOND.
     */
    public static final long THREE_HUNDRED_MILLIS = 300L;

    public static final long INTERVAL_TEN_MINUTES = 10 * ONE_MINUTE;
    /**
     * A boxed Long, unlike the primitive constants above.
     */
    public static final Long ZERO_LONG = 0L;

}
