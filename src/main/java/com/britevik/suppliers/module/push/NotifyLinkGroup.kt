package com.britevik.suppliers.module.push

import com.britevik.suppliers.widget_common.module.notify.NotifyChannel

/**
 * Groups the push link types by the notification channel they are shown in.
 */
enum class NotifyLinkGroup {
    TM, MAIL, RFQ, OTHER;

    companion object {
        @JvmField
        val LinkGroupToChannelMap: Map<NotifyLinkGroup, NotifyChannel> = mapOf(
            TM to NotifyChannel.TM,
            MAIL to NotifyChannel.MAIL,
            RFQ to NotifyChannel.RFQ,
            OTHER to NotifyChannel.OTHER
        )

        /**
         * Chat and contact links go to TM, inquiry links to MAIL, RFQ links to RFQ, every other
         * known link to OTHER; UNKNOWN has no group.
         */
        @JvmStatic
        fun getGroupByLink(link: MessageType): NotifyLinkGroup? {
            return when (link) {
                MessageType.UNKNOWN -> null
                MessageType.TM_CHAT,
                MessageType.TM_VIDEO_CALL,
                MessageType.TM_APPLY_ADDRESS_LIST,
                MessageType.TM_AGREE_APPLY_ADDRESS_LIST,
                MessageType.TM_REFUSE_APPLY_ADDRESS_LIST,
                MessageType.BIND_ACCOUNT_TM_CHAT,
                MessageType.BIND_ACCOUNT_TM_VIDEO_CALL,
                MessageType.BIND_ACCOUNT_TM_APPLY_ADDRESS_LIST,
                MessageType.BIND_ACCOUNT_TM_AGREE_APPLY_ADDRESS_LIST,
                MessageType.BIND_ACCOUNT_TM_REFUSE_APPLY_ADDRESS_LIST -> TM
                MessageType.MAIL_DETAIL,
                MessageType.MAIL_LIST,
                MessageType.BIND_ACCOUNT_MAIL_DETAIL -> MAIL
                MessageType.RFQ_DETAIL,
                MessageType.PURCHASE_LIST -> RFQ
                else -> OTHER
            }
        }
    }
}
