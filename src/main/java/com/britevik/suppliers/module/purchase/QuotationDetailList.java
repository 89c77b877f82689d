/*
 * Wrapper holding a list of QuotationDetail entries.
 */
package com.britevik.suppliers.module.purchase;

import java.util.List;

/**
 * Description : 询盘的所有报价列表
 */

public class QuotationDetailList {
    public List<QuotationDetail> quotations;//报价列表
}
