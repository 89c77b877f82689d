package com.tm.support.mic.tmsupmicsdk.bean;

/**
 * A search result with where the keyword matched in its name.
 */
public class SearchResultInfoIndex {
    private final SearchResultInfo info;
    private final int start;
    private final int end;

    public SearchResultInfoIndex(SearchResultInfo info, int start, int end) {
        this.info = info;
        this.start = start;
        this.end = end;
    }

}
