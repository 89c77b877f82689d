/*
 * Wraps the list of InquiryTrend entries carried in an InquiryTrendRsp response.
 */
package com.britevik.suppliers.module.message;

import java.util.ArrayList;

public class InquiryTrendList {

    public ArrayList<InquiryTrend> activityList;

}
