package com.zennoza.tm.tminner.android.pojo.officialAccount;

import java.util.List;

/** One group of an official account's agency message: the group's name and its messages. */
public class AgencyItemMsg {
    private String groupIdentity;
    private List<AgencyChildItemMsg> items;

    public String getGroupIdentity() {
        return groupIdentity;
    }

    public List<AgencyChildItemMsg> getItems() {
        return items;
    }
}
