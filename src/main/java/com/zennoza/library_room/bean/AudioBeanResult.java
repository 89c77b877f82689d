package com.zennoza.library_room.bean;

/**
 * Reply of the speech recognition service: a result code and the transcript.
 */
public class AudioBeanResult {
    private int code;
    private AudioToTextResult data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public AudioToTextResult getData() {
        return data;
    }

    public void setData(AudioToTextResult data) {
        this.data = data;
    }
}
