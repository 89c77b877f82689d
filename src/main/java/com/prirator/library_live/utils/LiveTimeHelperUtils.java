package com.prirator.library_live.utils;

import com.zennoza.tm.tminner.utility.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LiveTimeHelperUtils {


    /**
     * HH is the 24-hour field, so times twelve hours apart give different names that sort by
     * time.
     */
    public static String AUDIO_NAMED_PATTEN =  "yyyyMMddHHmmss";

    /**
     * get Server time
     *@return long
     */

    public static long getServerTimeStamp() {
        // Falls back to the device clock when reading server time throws.
        long tm = 0;
        try {
            tm = TimeUtil.getServerTime();
        } catch (Exception e) {
            e.printStackTrace();
            tm = getCurMillis();
        }
        return tm;
    }

    public static long getCurMillis() {
        return System.currentTimeMillis();
    }

    public static String getFormatTime(long milliSeconds, String formatPatten) {
        // A new formatter is made on each call. It uses the English locale and the default time
        // zone.
        SimpleDateFormat format = new SimpleDateFormat(formatPatten, new Locale("en"));
        return format.format(new Date(milliSeconds));
    }

    public static String getAudioName(){
        return getFormatTime(getCurMillis(),AUDIO_NAMED_PATTEN);
    }

}
