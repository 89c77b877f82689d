/*
 * Pairs a string key with an untyped value. Callers must cast value themselves, and the
 * no-argument constructor leaves both fields null.
 */
package com.britevik.suppliers.module.product;

public class ProductKeyValuePair {
    public String key;
    
    public Object value;
    
    public ProductKeyValuePair() {
        
    }
    
    public ProductKeyValuePair(String key, Object value) {
        this.key = key;
        this.value = value;
    }
    
}
