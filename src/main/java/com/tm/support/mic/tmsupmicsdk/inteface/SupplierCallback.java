package com.tm.support.mic.tmsupmicsdk.inteface;

import com.tm.support.mic.tmsupmicsdk.bean.chat.SupplierInfo;

/**
 * Supplier-info listener that the chat screens bind on the host app's delegate.
 */
public interface SupplierCallback {
    void onSupplierUserInfo(String tmUserId, String domainUserId, String displayName);

    void onSupplierInfo(SupplierInfo supplierInfo);
}
