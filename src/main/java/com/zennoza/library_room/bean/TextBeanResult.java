package com.zennoza.library_room.bean;

/**
 * Reply of the text translation service: a result code and the translated text.
 */
public class TextBeanResult {
    private int code;
    private TransTextResult data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public TransTextResult getData() {
        return data;
    }

    public void setData(TransTextResult data) {
        this.data = data;
    }
}
