package com.britevik.suppliers.module;

/**
 * The supplier membership levels, keyed by the csLevel code the server sends: "0" free member,
 * "5" cooperating member, "30" senior (standard) member, "50" diamond member. The codes match
 * LoginUserInfoManager's level checks (isAdvancedLevel is 5, 30 or 50; isPremiumLevel 30 or 50).
 */
public enum SupplierLevel {
    Free("0"),
    Cooperate("5"),
    Higher("30"),
    Diamond("50"),
    /** Any code outside the list, or none. Never null, so callers can switch on the result. */
    Unknown("");

    private final String value;

    SupplierLevel(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static String getValue(SupplierLevel level) {
        return level == null ? Unknown.value : level.value;
    }

    /**
     * The level whose code equals tag (surrounding blanks ignored); Unknown for null or unknown
     * codes.
     */
    public static SupplierLevel getValueByTag(String tag) {
        if (tag != null) {
            String code = tag.trim();
            for (SupplierLevel level : values()) {
                if (level != Unknown && level.value.equals(code)) {
                    return level;
                }
            }
        }
        return Unknown;
    }

    @Override
    public String toString() {
        return value;
    }
}
