/*
 * Plain string holder describing one activity entry in a MyActivityContent list.
 */
package com.britevik.suppliers.module.myactivity;

public class ActivityInfo {
    
    public String activeId;
    
    public String activeTime;
    
    public String activeName;
    
    public String activeAccount;
    
    public String activePrize;
    
}
