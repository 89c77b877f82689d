package com.tm.support.mic.tmsupmicsdk.bean;

/**
 * A translation language as the settings list it: its name in that language and its code.
 */
public class LanguageType {
    private final String languageName;
    private final String languageCode;

    public LanguageType(String languageName, String languageCode) {
        this.languageName = languageName;
        this.languageCode = languageCode;
    }

    public String getLanguageName() {
        return languageName;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    /** The name, as list views and pickers show it. */
    @Override
    public String toString() {
        return languageName;
    }
}
