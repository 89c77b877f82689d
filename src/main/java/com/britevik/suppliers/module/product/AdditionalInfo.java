/*
 * Plain holder of supplementary product attributes, each kept as an unparsed string.
 */
package com.britevik.suppliers.module.product;

public class AdditionalInfo {
    
    public String Production;
    
    public String Trademark;
    
    public String Origin;
    
    public String HSCode;
    
    public String Packing;
    
    public String Standard;
}
