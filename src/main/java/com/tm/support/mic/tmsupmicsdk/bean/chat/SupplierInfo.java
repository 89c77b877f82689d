package com.tm.support.mic.tmsupmicsdk.bean.chat;

/**
 * The chat partner's company as the search screen needs it: whether it may be called and whether
 * it is a supplier (TMessageCustomView sends it through SupplierCallback.onSupplierInfo).
 */
public class SupplierInfo {

    private final String domainUserId;
    private final boolean showCallEntrance;
    private final boolean supplier;

    public SupplierInfo(String domainUserId, boolean showCallEntrance, boolean supplier) {
        this.domainUserId = domainUserId;
        this.showCallEntrance = showCallEntrance;
        this.supplier = supplier;
    }

    public String getDomainUserId() {
        return domainUserId;
    }

    public boolean isShowCallEntrance() {
        return showCallEntrance;
    }

    public boolean isSupplier() {
        return supplier;
    }
}
