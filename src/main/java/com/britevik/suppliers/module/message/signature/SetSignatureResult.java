/*
 * Result payload whose isSuccess is true only when successFlag is exactly "1", and false for null
 * or any other value.
 */
package com.britevik.suppliers.module.message.signature;

public class SetSignatureResult {
    
    public String successFlag;
    
    public boolean isSuccess() {
        return "1".equals(successFlag);
    }
    
}
