/*
 * Plain holder for a text translation result, pairing the source text's language with the
 * translated text, each read and written through its own getter and setter.
 */
package com.tm.support.mic.tmsupmicsdk.bean.response;

public class TransTextResult {

  private String sourceLanguage;//源文本的语言
  private String translatedText;//译文结果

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
