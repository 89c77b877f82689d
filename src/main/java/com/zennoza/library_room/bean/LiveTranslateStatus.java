/*
 * String status codes for a live translation: "0" in progress, "1" succeeded, "2" failed, compared
 * as strings rather than ints.
 */
package com.zennoza.library_room.bean;

public class LiveTranslateStatus {

    //进行中
    public static final String LIVE_TRANSLATING = "0";
    //成功：直播翻译完成
    public static final String LIVE_TRANSLATE_SUCCESS = "1";
    //失败
    public static final String LIVE_TRANSLATE_FAIL = "2";

}
