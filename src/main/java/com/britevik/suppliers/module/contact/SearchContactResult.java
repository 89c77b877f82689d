/*
 * Paged user search result: paging numbers, the page request, the matched users and the search
 * criteria that produced them.
 */
package com.britevik.suppliers.module.contact;

import java.util.List;

public class SearchContactResult {
    public int totalPage;
    public int totalRecord;
    public int currPage;
    public SearchPage pageSearch;
    public int perPage;

    public List<SearchUser> users;

    public SearchDTO contactSearchDTO;
}
