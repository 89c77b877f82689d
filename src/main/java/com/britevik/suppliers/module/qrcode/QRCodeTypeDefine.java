package com.britevik.suppliers.module.qrcode;

/**
 * The actions a MIC QR code carries: open a link, sign in to an event, or log in on another
 * device.
 */
public enum QRCodeTypeDefine {
    Unknown,
    Uri,
    Sign,
    Login;

    /**
     * The action with this name, ignoring case; Unknown for null or anything else.
     */
    public static QRCodeTypeDefine getValueByTag(String tag) {
        if (tag != null) {
            for (QRCodeTypeDefine type : values()) {
                if (type.name().equalsIgnoreCase(tag.trim())) {
                    return type;
                }
            }
        }
        return Unknown;
    }
}
