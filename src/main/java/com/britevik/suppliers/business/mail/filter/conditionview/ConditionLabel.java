/*
 * Settings for the ConditionView toggle box that shows or hides deleted options: whether the box
 * is shown, and its text in the unchecked and checked states.
 */
package com.britevik.suppliers.business.mail.filter.conditionview;

import android.text.TextUtils;

public class ConditionLabel {

    public boolean enabled;
    public String uncheckedText;
    public String checkedText;

    public static ConditionLabel create() {
        // Disabled label with null texts; ConditionView hides the toggle box for it.
        ConditionLabel label = new ConditionLabel();
        label.enabled = false;
        return label;
    }

    /**
     * 创建一个控制已删除条目显示的开关标签
     *
     * @param uncheckedText 开关未选中时显示的文本
     * @param checkedText   开关选中时显示的文本
     */
    public static ConditionLabel ofTexts(String uncheckedText, String checkedText) {
        ConditionLabel label = new ConditionLabel();
        // Enabled when either text is non-empty; for example ("", "x") is enabled and shows empty
        // text while unchecked.
        label.enabled = !TextUtils.isEmpty(uncheckedText) || !TextUtils.isEmpty(checkedText);
        label.uncheckedText = uncheckedText;
        label.checkedText = checkedText;
        return label;
    }

}
