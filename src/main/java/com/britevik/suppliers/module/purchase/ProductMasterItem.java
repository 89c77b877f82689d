/*
 * Master facet option: getName gives userName and getValue gives operatorId.
 */
package com.britevik.suppliers.module.purchase;

public class ProductMasterItem implements ProductFacet {
    public String operatorId;
    public String userName;
    
    @Override
    public String getName() {
        return userName;
    }
    
    @Override
    public String getValue() {
        return operatorId;
    }
}
