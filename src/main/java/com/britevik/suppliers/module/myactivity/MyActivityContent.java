/*
 * Payload wrapping the winActionList list of ActivityInfo entries.
 */
package com.britevik.suppliers.module.myactivity;

import java.util.List;

public class MyActivityContent {
    
    public List<ActivityInfo> winActionList;
    
}
