/*
 * Formats a numeric string as an amount: it prefixes the yuan_char resource string and puts the
 * comma_yuan resource string between groups of three integer digits. addDivide keeps no state and
 * uses the Context only to read those two strings.
 */
package com.britevik.pay.util;

import android.content.Context;
import android.text.TextUtils;

import com.britevik.pay.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:
 * 文本增加分区符处理
 */
public class TextAddMidDivideUtil {

    /**
     * 数值型字符串添加元并加千分位符
     */
    public static String addDivide(Context context, String value) {
        // Null or empty input gives an empty string, with no prefix.
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        if (value.contains(".")) {
            int pointIndex = value.indexOf(".");
            String znStr = value.substring(0, pointIndex);
            String zhStr = value.substring(pointIndex);
            // 整数部分不足四位，无需分隔
            if (znStr.length() < 4) {
                return context.getString(R.string.yuan_char) + value;
            } else if (znStr.length() < 7) {
                // Four to six integer digits get one separator three places before the point, e.g.
                // "12345.67" becomes prefix, "12", separator, "345.67".
                return context.getString(R.string.yuan_char)
                        + value.substring(0, pointIndex - 3)
                        + context.getString(R.string.comma_yuan)
                        + value.substring(pointIndex - 3, pointIndex)
                        + value.substring(pointIndex);
            } else {
                // Seven or more integer digits get separators three and six places before the
                // point, e.g. "1234567.5" becomes "1", "234", "567.5" joined by separators.
                return context.getString(R.string.yuan_char)
                        + value.substring(0, pointIndex - 6)
                        + context.getString(R.string.comma_yuan)
                        + value.substring(pointIndex - 6, pointIndex - 3)
                        + context.getString(R.string.comma_yuan)
                        + value.substring(pointIndex - 3, pointIndex)
                        + value.substring(pointIndex);
            }
        } else {
            // With no point, digits are collected from the last one backwards with a separator
            // after every third, and the list is then read in reverse.
            List<String> arr = new ArrayList<>();
            for (int i = 0; i < value.length(); i++) {
                String cellStr = value.charAt(value.length() - 1 - i) + "";
                arr.add(cellStr);
                if ((i + 1) % 3 == 0) {
                    // This skips a separator that would come before the first digit, so "123456"
                    // becomes "123", separator, "456".
                    if (i != value.length() - 1) {
                        arr.add(context.getString(R.string.comma_yuan));
                    }
                }
            }
            StringBuilder sb = new StringBuilder(context.getString(R.string.yuan_char));
            for (int i = arr.size() - 1; i >= 0; i--) {
                sb.append(arr.get(i));
            }
            return sb.toString();
        }
    }
}
