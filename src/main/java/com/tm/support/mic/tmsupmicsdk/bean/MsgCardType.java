package com.tm.support.mic.tmsupmicsdk.bean;

/**
 * Kind of card a custom message carries; value is the type code in the message's card descriptor.
 */
public enum MsgCardType {
    UnKnownCard(0),
    InquiryCard(1),
    ProductCard(2),
    OrderCard(3),
    OrderLink(4),
    CustomTextCard(5),
    ExtractionResult(6);

    private final Integer value;

    MsgCardType(int value) {
        this.value = value;
    }

    public Integer value() {
        return value;
    }

    /** The card type for a descriptor code; unknown codes give UnKnownCard. */
    public static MsgCardType parse(int value) {
        for (MsgCardType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return UnKnownCard;
    }
}
