package com.britevik.suppliers.module.purchase;

import java.io.Serializable;

/**
 * A group of RFQs waiting for a quotation: 0 待报价，1 推荐，2 已过期.
 */
public class WaitingForQuotation implements Serializable {
    public String unquotedState;
    public String unQuoteNum;
}
