/*
 * Holds tracking code strings, Chinese label texts and option value strings as compile-time
 * constants in the companion object. They are read as TrackingCodes.CODE_T0001 and so on, without
 * creating an instance. Nothing here computes or checks values; each constant is a fixed literal
 * compared by string content wherever it is used.
 */
package app.config5

/**
 * 埋点相关Code
 */
class TrackingCodes {
    /**
     * 埋点相关Code
     */
        companion object {
            /**
             * Each value is "T" plus the four digits of its own name. Declaration order differs
             * from numeric order (T0019 before T0018, T0021 after T0026), and the declared numbers
             * are not consecutive, so look codes up by name and not by position.
             */
            const val CODE_T0000 = "T0000"
            const val CODE_T0001 = "T0001"
            const val CODE_T0002 = "T0002"
            const val CODE_T0003 = "T0003"
            const val CODE_T0004 = "T0004"
            const val CODE_T0005 = "T0005"
            const val CODE_T0006 = "T0006"
            const val CODE_T0007 = "T0007"
            const val CODE_T0008 = "T0008"
            const val CODE_T0009 = "T0009"
            const val CODE_T0010 = "T0010"
            const val CODE_T0011 = "T0011"
            const val CODE_T0012 = "T0012"
            const val CODE_T0013 = "T0013"
            const val CODE_T0014 = "T0014"
            const val CODE_T0015 = "T0015"
            const val CODE_T0016 = "T0016"
            const val CODE_T0017 = "T0017"
            const val CODE_T0019 = "T0019"
            const val CODE_T0018 = "T0018"
            const val CODE_T0020 = "T0020"
            const val CODE_T0022 = "T0022"
            const val CODE_T0023 = "T0023"
            const val CODE_T0025 = "T0025"
            const val CODE_T0026 = "T0026"
            const val CODE_T0021 = "T0021"
            const val CODE_T0027 = "T0027"
            const val CODE_T0024 = "T0024"
            const val CODE_T0028 = "T0028"
            const val CODE_T0029 = "T0029"
            const val CODE_T0030 = "T0030"
            const val CODE_T0031 = "T0031"
            const val CODE_T0032 = "T0032"
            const val CODE_T0033 = "T0033"
            const val CODE_T0034 = "T0034"
            const val CODE_T0038 = "T0038"
            const val CODE_T0039 = "T0039"
            const val CODE_T0040 = "T0040"
            const val CODE_T0041 = "T0041"
            const val CODE_T0042 = "T0042"
            const val CODE_T0043 = "T0043"
            const val CODE_T0044 = "T0044"
            const val CODE_T0045 = "T0045"
            const val CODE_T0046 = "T0046"
            const val CODE_T0048 = "T0048"
            const val CODE_T0049 = "T0049"
            const val CODE_T0050 = "T0050"
            const val CODE_T0051 = "T0051"
            const val CODE_T0058 = "T0058"
            const val CODE_T0059 = "T0059"
            const val CODE_T0060 = "T0060"
            const val CODE_T0062 = "T0062"

            /**
             * These are Chinese label texts meaning public question, designated question, selected
             * and unselected.
             */
            const val PUBLIC_QUESTION_LABEL = "公开提问"
            const val DESIGNATED_QUESTION_LABEL = "指定提问"
            const val SELECTED_LABEL = "选中"
            const val UNSELECTED_LABEL = "未选中"

            /**
             * Option values are strings, not Ints, and many names share a value. OPTION_F, H, K,
             * Q, X and Y are all "0", and G, I, L, N, R, S and Z are all "1". A received value
             * therefore cannot tell which constant produced it.
             */
            const val OPTION_F = "0"
            const val OPTION_G = "1"
            const val OPTION_H = "0"
            const val OPTION_I = "1"
            const val OPTION_J = "2"
            const val OPTION_K = "0"
            const val OPTION_L = "1"
            const val OPTION_M = "2"
            const val OPTION_N = "1"
            const val OPTION_O = "2"
            const val OPTION_P = "3"
            const val OPTION_Q = "0"
            const val OPTION_R = "1"
            const val OPTION_S = "1"
            const val OPTION_T = "2"
            const val OPTION_U = "3"
            const val OPTION_V = "4"
            const val OPTION_W = "5"
            const val OPTION_X = "0"
            const val OPTION_Y = "0"
            const val OPTION_Z = "1"


        }

}
