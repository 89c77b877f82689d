/*
 * Time helpers that format epoch milliseconds with a pattern, build a file name from the current
 * time, and read a server timestamp that falls back to the device clock.
 */
package com.prirator.library_rtc.call.utils;

import com.zennoza.tm.tminner.utility.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RtcTimeHelperUtils {
    /**
     * Public and not final, so reassigning it changes every later getAudioName result.
     */
    public static String AUDIO_NAMED_PATTEN = "yyyyMMddHHmmss";

    /**
     * 获取收取语音的文件名，以当前时间为文件名
     * @return
     */
    public static String getAudioName() {
        return getFormatTime(getCurMillis(), AUDIO_NAMED_PATTEN);
    }

    /**
     * 获取当前的毫秒数
     * @return
     */
    public static long getCurMillis() {
        return System.currentTimeMillis();
    }

    /**
     * 按照指定的化式
     * @param millis
     * @param format
     * @return
     */
    public static String getFormatTime(long millis, String format) {
        // A new formatter is built on each call. The English locale keeps the digits ASCII
        // whatever the device language, and the result uses the default time zone.
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(format, new Locale("en"));
        return mSimpleDateFormat.format(new Date(millis));
    }

    /**
     * 获取服务器时间戳
     * @return
     */
    public static long getServerTimeStamp() {
        long serverTimestamp;
        try {
            serverTimestamp = TimeUtil.getServerTime();
        } catch (Exception e) {
            e.printStackTrace();
            // On any exception the local clock is used instead, so a value is always returned,
            // possibly offset from server time.
            serverTimestamp = getCurMillis();
        }
        return serverTimestamp;
    }
}
