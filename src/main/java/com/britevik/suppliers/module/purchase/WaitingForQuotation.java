package com.britevik.suppliers.module.purchase;

import java.io.Serializable;
import java.util.List;

/**
 * A group of RFQs waiting for a quotation: 0 待报价，1 推荐，2 已过期.
 */
public class WaitingForQuotation implements Serializable {
    public String unquotedState;
    public String unQuoteNum;
    /** The group's RFQs: the first page in the group list, a further page in the queue response. */
    public List<PurchaseInfo> rfq;
}
