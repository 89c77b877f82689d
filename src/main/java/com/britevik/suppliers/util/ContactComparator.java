/*
 * Orders Contact objects by contactName for list sorting. Each name goes through
 * DensityUtil.safeString and is lowercased, and empty names go last. Names whose first character
 * passes Character.isLetter come before all others and compare with String.compareTo. Two names
 * with any other initial compare by the strings pinyinHelper.toPinyin returns for them.
 */
package com.britevik.suppliers.util;

import android.text.TextUtils;

import com.britevik.suppliers.module.contact.Contact;

import java.util.Comparator;

public class ContactComparator implements Comparator<Contact> {
    private PinyinHelper pinyinHelper;

    public ContactComparator() {
        this.pinyinHelper = PinyinHelper.getInstance();
    }

    /**
     * Reads only the first character; compare calls it after the empty-name check, so charAt(0)
     * always has a character to read.
     */
    private boolean isLetterInitial(String firstChar) {
        char initial = firstChar.charAt(0);
        return Character.isLetter(initial);
    }

    /**
     * 根据用户姓名首字母排序
     * 以首字母为字母的姓名字符串优先于以中文或其他为首字的姓名字符串
     * 以首字母为字母的姓名字符串按照字母排列顺序依次排列
     * 以中文及其他为首字的姓名字符串根据中文拼音按照字母排列顺序依次排列
     */
    @Override
    public int compare(Contact c1, Contact c2) {
        String name1 = DensityUtil.safeString(c1.contactName).toLowerCase();
        String name2 = DensityUtil.safeString(c2.contactName).toLowerCase();
        // An empty or null name sorts after all other names.
        if (TextUtils.isEmpty(name1) || TextUtils.isEmpty(name2)) {
            return TextUtils.isEmpty(name1) ? (TextUtils.isEmpty(name2) ? 0 : 1) : -1;
        }

        boolean letter1 = isLetterInitial(name1);
        boolean letter2 = isLetterInitial(name2);

        if (letter1 && letter2) {
            return name1.toLowerCase().compareTo(name2.toLowerCase());
        } else if (letter1) {
            return -1;
        } else if (letter2) {
            return 1;
        } else {
            return pinyinHelper.toPinyin(name1).compareTo(pinyinHelper.toPinyin(name2));
        }
    }
}
