/*
 * Wraps the list of records returned by a friend info request.
 */
package com.norlavo.tm.module;

import java.util.List;

public class FriendInfoResponse {
    public List<FriendInfo> content;
}
