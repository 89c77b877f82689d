/*
 * Gathers a buyer's record: company info, history behaviour, session dates and the inquiries
 * exchanged, each as a separate object or list.
 */
package com.britevik.suppliers.module.message;

import java.util.ArrayList;

public class MessageBehaviorRecord {

    public MessageBehaviorRecordBuyerComInfo buyerComInfo;

    public MessageBehaviorRecordBuyerHistoryBehaviour buyerHistotyBehavior;

    public ArrayList<MessageBehaviorRecordSessionDateContent> sessionDateContents;

    public ArrayList<MessageBehaviorRecordInquiryBetweenUs> inquiryBeetweenUs;

}
