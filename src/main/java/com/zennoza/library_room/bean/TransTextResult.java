/*
 * Mutable holder for a translated string and a source-language string, with plain accessors and no
 * checks, so both stay null until set.
 */
package com.zennoza.library_room.bean;

public class TransTextResult {

    private String translatedText;
    private String sourceLanguage;

    public String getSourceLanguage() {
        return sourceLanguage;
    }

    public String getTranslatedText() {
        return translatedText;
    }

    public void setSourceLanguage(String sourceLanguage) {
        this.sourceLanguage = sourceLanguage;
    }

    public void setTranslatedText(String translatedText) {
        this.translatedText = translatedText;
    }
}
