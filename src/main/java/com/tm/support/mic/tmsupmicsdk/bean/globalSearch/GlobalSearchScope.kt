/*
 * Fixed integer codes for the search type field, numbered 0 through 3.
 */
package com.tm.support.mic.tmsupmicsdk.bean.globalSearch

/**
 * 搜索范围 `type`：0=全部,1=联系人,2=聊天记录,3=筛选后全量联系人。
 */
object GlobalSearchScope {
    const val ALL = 0
    const val CONTACTS = 1
    const val MESSAGES = 2
    const val CONTACTS_FILTERED = 3
}
