/*
 * Callbacks fired by a meeting list card's invite and enter buttons, each receiving that card's
 * item.
 */
package com.britevik.suppliers.livemeeting.list

import com.britevik.suppliers.livemeeting.module.list.MeetingListContent

/**
 * 会议卡片上的邀请和进入按钮
 */
interface MeetingItemListener {
    fun onInvite(item: MeetingListContent)
    fun onEnter(item: MeetingListContent)
}
