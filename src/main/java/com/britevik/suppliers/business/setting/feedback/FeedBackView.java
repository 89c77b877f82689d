/*
 * Widget state the feedback presenter reads and writes: the checked state and label of four
 * options, the text of three inputs, and the submit icon's image and clickability.
 */
package com.britevik.suppliers.business.setting.feedback;

public interface FeedBackView {

    boolean isFirstOptionChecked();

    boolean isSecondOptionChecked();

    boolean isThirdOptionChecked();

    boolean isFourthOptionChecked();

    String getFirstOptionText();

    String getSecondOptionText();

    String getThirdOptionText();

    String getFourthOptionText();

    String getFirstInputText();

    String getSecondInputText();

    String getThirdInputText();

    void setIconResource(int resource);

    void setIconClickable(boolean isClickable);
}
