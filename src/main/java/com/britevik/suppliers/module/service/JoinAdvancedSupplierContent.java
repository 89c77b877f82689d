package com.britevik.suppliers.module.service;

/**
 * Whether the application to join as an advanced supplier went through.
 */
public class JoinAdvancedSupplierContent {
    public String result;  //1：成功

    public boolean isSuccess() {
        return "1".equals(result);
    }
}
