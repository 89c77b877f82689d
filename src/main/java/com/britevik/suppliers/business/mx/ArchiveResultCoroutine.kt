/*
 * Wraps the failed count, total count and successful ids in one ArchiveRsp and hands it to the
 * listener.
 */
package com.britevik.suppliers.business.mx

import com.britevik.suppliers.module.message.fm.ArchiveContent
import com.britevik.suppliers.module.message.fm.ArchiveRsp

internal suspend fun archiveResultCoroutine(
    listener: (response: ArchiveRsp) -> Unit,
    failedCount: Int,
    totalCount: Int,
    successIds: ArrayList<String>
) {
    listener(ArchiveRsp(ArchiveContent(failedCount, totalCount, successIds)))
}
