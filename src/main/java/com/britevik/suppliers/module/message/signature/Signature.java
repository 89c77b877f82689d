/*
 * Plain data holder pairing a signature string with its comId and operatorId.
 */
package com.britevik.suppliers.module.message.signature;

public class Signature {
    
    public String comId;
    
    public String operatorId;
    
    public String signature;
    
}
