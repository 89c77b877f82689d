/*
 * Star facet option: getValue gives prodStar and getName always gives prodStarNameCn, never
 * prodStarNameEn.
 */
package com.britevik.suppliers.module.purchase;

public class ProductStarItem implements ProductFacet {
    public String prodStar;
    public String prodStarNameCn;
    public String prodStarNameEn;
    
    @Override
    public String getName() {
        return prodStarNameCn;
    }
    
    @Override
    public String getValue() {
        return prodStar;
    }
}
