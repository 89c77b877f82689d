package com.tm.support.mic.tmsupmicsdk.bean;

import com.zennoza.tm.tminner.utility.NameCollator;

import com.prirator.frame.common.util.Logger2;

import java.util.Comparator;

public class SearchResultComparator implements Comparator<SearchResultInfo> {

    final Logger2 logger = new Logger2(SearchResultComparator.class.getSimpleName());

    /**
     * Orders results by name through NameCollator. If the comparison throws, the error is logged
     * and the two results are treated as equal.
     */
    @Override
    public int compare(SearchResultInfo lhs, SearchResultInfo rhs) {
    	 /*
      * 使用排序函数
      */
        try {
            return NameCollator.compare(lhs.getName(), rhs.getName());
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e);
            return 0;
        }
    }

}
