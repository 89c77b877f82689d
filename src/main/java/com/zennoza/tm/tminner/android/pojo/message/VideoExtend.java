package com.zennoza.tm.tminner.android.pojo.message;

/** File type a video part is uploaded as. */
public class VideoExtend {

    /** Videos are compressed to MP4 before sending, whatever the media's extend says. */
    public static String getType(Integer extend) {
        return "mp4";
    }
}
