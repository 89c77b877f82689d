/*
 * Maps supplier verification stages to the string codes "0" to "3" and back. getValueByTag matches
 * the code exactly and returns None for a null, empty or unknown code, so callers never get null;
 * getValue returns the code of a given stage.
 */
package com.britevik.suppliers.module;

import android.text.TextUtils;

public enum SupplierAuthentication {
    None("0"),//用户没有发起过认证
    AuditSupplier("1"),//资料审核
    OnsiteCheck("2"),//现场考察

    LicenseVerify("3");//资料审核


    private String value;

    SupplierAuthentication(String value) {
        this.value = value;
    }

    public static String getValue(SupplierAuthentication supplierAuthentication) {
        return supplierAuthentication.value;
    }

    public static SupplierAuthentication getValueByTag(String value) {
        if (TextUtils.isEmpty(value)) {
            return None;
        }
        SupplierAuthentication[] supplierAuthentications = SupplierAuthentication.values();
        for (SupplierAuthentication supplierAuthentication : supplierAuthentications) {
            if (supplierAuthentication.value.equals(value)) {
                return supplierAuthentication;
            }
        }
        return None;
    }
}
