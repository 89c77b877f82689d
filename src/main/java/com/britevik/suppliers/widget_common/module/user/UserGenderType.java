/*
 * Maps string gender codes to enum constants and back; getValue reads a constant's code, and
 * getValueByTag scans every constant and falls back to None for an empty or unmatched tag.
 */
package com.britevik.suppliers.widget_common.module.user;

import android.text.TextUtils;

/**
 * 功能描述: 先生，女士类型
 * 0 表示女士MS
 * 1 表示先生MR
 * 3 表示夫人MRS
 * 2 表示小姐MISS
 */
public enum UserGenderType {
    None("none"),
    Mr("1"),
    Mrs("3"),
    Ms("0"),
    Miss("2");

    UserGenderType(String value) {
        this.value = value;
    }

    private String value;

    public static String getValue(UserGenderType typeEnum) {
        return typeEnum.value;
    }

    /**
     * Example: "3" returns Mrs, while null, "" or "5" return None; the string "none" also matches
     * None's own code.
     */
    public static UserGenderType getValueByTag(String tag) {
        UserGenderType ret = None;
        if (TextUtils.isEmpty(tag))
            return None;
        for (UserGenderType g : UserGenderType.values()) {
            if (g.value.equals(tag)) {
                ret = g;
                break;
            }
        }
        return ret;
    }

}
