/*
 * Type facet option: getValue gives prodType and getName always gives prodTypeNameCn, never
 * prodTypeNameEn.
 */
package com.britevik.suppliers.module.purchase;

public class ProductTypeItem implements ProductFacet {
    public String prodType;
    public String prodTypeNameCn;
    public String prodTypeNameEn;
    
    @Override
    public String getName() {
        return prodTypeNameCn;
    }
    
    @Override
    public String getValue() {
        return prodType;
    }
}
