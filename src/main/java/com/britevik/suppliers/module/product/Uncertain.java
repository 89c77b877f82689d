/*
 * Holder wrapping a single list of strings in its uncertain1 field.
 */
package com.britevik.suppliers.module.product;

import java.util.ArrayList;

public class Uncertain {
    
    public ArrayList<String> uncertain1;
    
}
