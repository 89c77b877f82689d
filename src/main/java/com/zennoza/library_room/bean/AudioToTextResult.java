/*
 * Mutable holder pairing a transcript string with a translated string and a final flag; the
 * accessors only read and write the fields with no checks, so the strings stay null and the flag
 * false until set.
 */
package com.zennoza.library_room.bean;

public class AudioToTextResult {

    private boolean finalFlag;
    private String transcript;
    private String translatedText;

    public String getTranscript() {
        return transcript;
    }

    public String getTranslatedText() {
        return translatedText;
    }

    public boolean isFinalFlag() {
        return finalFlag;
    }

    public void setFinalFlag(boolean finalFlag) {
        this.finalFlag = finalFlag;
    }

    public void setTranscript(String transcript) {
        this.transcript = transcript;
    }

    public void setTranslatedText(String translatedText) {
        this.translatedText = translatedText;
    }
}
