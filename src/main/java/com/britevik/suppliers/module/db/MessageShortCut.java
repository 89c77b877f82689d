/*
 * Database record for a message shortcut: its id, text, selected flag and time, all stored as
 * strings.
 */
package com.britevik.suppliers.module.db;

import com.prirator.britevik.business.db.DBData;

public class MessageShortCut extends DBData {
    /* 时间 */
    public String time;
    public String messageShortCutID;
    public String messageShortCutContent;
    public String messageShortCutSelected;
}
