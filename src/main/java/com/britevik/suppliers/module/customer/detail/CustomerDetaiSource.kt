/*
 * Maps each numeric source type to a group string and answers questions about a type through
 * lookups in the companion object. The three is-from checks compare against a single constant. The
 * group functions search the entries for a matching type. For a type that matches no entry, the
 * predicates return false and the string lookups return an empty string.
 */
package com.britevik.suppliers.module.customer.detail

/**
 * The sourceType values 1 to 5 are distinct, but groups are shared: invite, contact and chatting
 * all map to "1".
 */
enum class CustomerDetaiSource(val sourceType: Int, val sourceGroup: String) {
    SOURCE_FROM_INVITE(1, "1"),
    SOURCE_FROM_CONTACT(2, "1"),
    SOURCE_FROM_CHATTING(3, "1"),
    SOURCE_FROM_MAIL(4, "3"),
    SOURCE_FROM_CUSTOMER(5, "2");

    companion object {

        @JvmStatic
        fun isFromInvite(sourceType: Int): Boolean {
            return SOURCE_FROM_INVITE.sourceType == sourceType
        }

        @JvmStatic
        fun isFromSearchContact(sourceType: Int): Boolean {
            return SOURCE_FROM_CONTACT.sourceType == sourceType
        }

        @JvmStatic
        fun isFromChatting(sourceType: Int): Boolean {
            return SOURCE_FROM_CHATTING.sourceType == sourceType
        }

        fun getSourceGroupByType(sourceType: Int?): String {
            // Linear search over the entries; a null or unmatched type finds nothing, and orEmpty
            // turns that into "". For example, 4 gives "3" and 9 gives "".
            return values().find { it.sourceType == sourceType }?.sourceGroup.orEmpty()
        }

        fun isTMGroup(sourceType: Int): Boolean {
            // For an unknown type, find returns null, and null == "1" is false; the mail and
            // customer checks below work the same way.
            return values().find { it.sourceType == sourceType }?.sourceGroup == "1"
        }

        fun isMailGroup(sourceType: Int): Boolean {
            return values().find { it.sourceType == sourceType }?.sourceGroup == "3"
        }

        fun isCustomerGroup(sourceType: Int): Boolean {
            return values().find { it.sourceType == sourceType }?.sourceGroup == "2"
        }
        /**
         * Maps the source group of the given type to its block source code:
         * group "2" -> "1", group "1" -> "2", group "3" -> "0"; empty if unknown.
         */
        fun getBlockSourceGroupByType(sourceType: Int?): String {
            // An unknown or null type leaves the group empty and returns "" before the when is
            // reached. The group lookup runs twice, each time as a linear scan. Example: type 2
            // has group "1", which gives "2".
            return if (getSourceGroupByType(sourceType)
                            .isEmpty()) "" else
                when (getSourceGroupByType(sourceType)) {
                    "2" -> {
                        "1"
                    }
                    "1" -> {
                        "2"
                    }
                    "3" -> {
                        "0"
                    }
                    else -> ""
                }
        }

    }
}
