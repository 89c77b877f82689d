package com.britevik.suppliers.module.service;

/**
 * Whether an application went through, and the server's message when it did not.
 */
public class ApplyResult {
    public String result;  //1：成功
    public String errorMessage;

    public boolean isSuccess() {
        return "1".equals(result);
    }
}
