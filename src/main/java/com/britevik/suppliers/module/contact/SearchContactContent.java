/*
 * One page of contact search results, with its paging counts kept as strings.
 */
package com.britevik.suppliers.module.contact;

import java.util.List;

public class SearchContactContent {

    public String pageNum;
    public String totalNum;
    public String size;
    public List<SearchContact> contacts;
}
