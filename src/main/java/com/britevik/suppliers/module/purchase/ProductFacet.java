/*
 * Lets group, master, star and type items be handled alike as name/value pairs.
 */
package com.britevik.suppliers.module.purchase;

public interface ProductFacet {
    public String getName();
    public String getValue();
}
