/*
 * Group facet option: getName gives groupName and getValue gives groupId. num, encryptFlag and
 * groupPassword are left out of the interface view.
 */
package com.britevik.suppliers.module.purchase;

public class ProductGroupItem implements ProductFacet {
    public String groupId;
    public String groupName;
    public String num;
    public String encryptFlag;
    public String groupPassword;
    
    @Override
    public String getName() {
        return groupName;
    }
    
    @Override
    public String getValue() {
        return groupId;
    }
}
