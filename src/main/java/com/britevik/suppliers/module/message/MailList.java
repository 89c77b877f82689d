/*
 * Holds the list of mails carried as content of a MailListRsp response.
 */
package com.britevik.suppliers.module.message;

import java.util.ArrayList;

public class MailList {

    public ArrayList<Mail> InquiryList;

}
