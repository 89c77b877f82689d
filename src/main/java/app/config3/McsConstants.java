/*
 * Groups string prefixes, integer result codes and statistic key names into nested interfaces
 * whose fields are implicitly public, static and final.
 */
package app.config3;

public class McsConstants {

    public interface McsPrefixes {
        String MCS_PREFIX = "mcs.";

        /**
         * MCS_PREFIX followed by "enable.".
         */
        String MCS_ENABLE_PREFIX = "mcs.enable.";

        /**
         * 4 * 1024 = 4096.
         */
        int PREFIX_LIMIT = 4 * 1024;
    }

    public interface ResultCodes {
        public static final int CODE_20 = 20;
        public static final int CODE_23 = 23;
        public static final int CODE_24 = 24;
        public static final int CODE_26 = 26;
        public static final int CODE_30 = 30;
    }

    public interface StatisticKeys {
        String CLIENT_STATISTIC_DATA = "clientStatisticData";
        int FLAG_LEVEL = 3;
        String SORT_ARRAY_KEY = "SORT_ARRAY";
        String IS_MCS = "isMcs";
    }

}
