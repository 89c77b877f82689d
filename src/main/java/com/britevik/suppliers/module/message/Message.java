/*
 * Groups mail counts, kept as strings, with a list of MessageContent entries.
 */
package com.britevik.suppliers.module.message;

import java.util.ArrayList;

public class Message {

    public String allocateNum;

    public String unAllocateNum;

    public String recentMailNum;

    public ArrayList<MessageContent> mail;

    public String unReadMailNum;
}
