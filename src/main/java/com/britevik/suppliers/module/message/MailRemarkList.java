/*
 * Holds the list of remarks carried as content of a MailRemarkRsp.
 */
package com.britevik.suppliers.module.message;

import java.util.ArrayList;

public class MailRemarkList {

    public ArrayList<MailRemark> remarkList;
}
