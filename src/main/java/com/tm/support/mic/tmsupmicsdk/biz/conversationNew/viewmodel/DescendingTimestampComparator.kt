/*
 * Sorts conversations by last message timestamp using compareValues with the arguments swapped. A
 * missing conversation, info or timestamp counts as 0L, so those entries go last.
 */
package com.tm.support.mic.tmsupmicsdk.biz.conversationNew.viewmodel

import com.talvino.tm_mid_transform_lib.viewmodel.conversation.ConversationVm

// Orders by last message timestamp, newest first.
class DescendingTimestampComparator : Comparator<ConversationVm> {
    override fun compare(o: ConversationVm?, o2: ConversationVm?): Int {
        // Example: timestamps 100 and 200 give compareValues(200, 100), which is positive, so the
        // 200 entry sorts first.
        return compareValues(o2?.conversationInfo?.lastMessageTimestamp ?: 0L, o?.conversationInfo?.lastMessageTimestamp ?: 0L)
    }
}
