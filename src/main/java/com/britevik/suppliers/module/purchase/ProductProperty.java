/*
 * Holds the four facet option lists. showProductGroup is true only when showGroup is exactly "1",
 * so a null or any other value hides the groups.
 */
package com.britevik.suppliers.module.purchase;

import java.util.List;

public class ProductProperty {
    public String showGroup;
    public List<ProductGroupItem> group;
    public List<ProductMasterItem> master;
    public List<ProductStarItem> productStar;
    public List<ProductTypeItem> productType;
    
    public boolean showProductGroup() {
        return "1".equals(showGroup);
    }
}
