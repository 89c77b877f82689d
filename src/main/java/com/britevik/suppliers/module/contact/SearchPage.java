/*
 * Page number and page size of a search, both kept as strings.
 */
package com.britevik.suppliers.module.contact;

public class SearchPage {

    public String page;
    public String perPage;

}
