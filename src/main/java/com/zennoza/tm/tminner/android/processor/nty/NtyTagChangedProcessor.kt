/*
 * Routes each tag-change notice by its changed type to a handler that updates local tag storage
 * and posts a BizRxBus event: 3089 for added, 3091 for updated, 3093 for deleted and 3095 for
 * contact tag changes. Added and updated tags share upsertTag, which merges the notice with any
 * stored row for the same user and tag id. Each handler logs and returns without writing when its
 * required field is missing.
 */
package com.zennoza.tm.tminner.android.processor.nty

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel
import com.zennoza.tm.tminner.android.processor.AbstractProcessor
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE
import com.zennoza.tm.tminner.greendao.DBHelper
import com.zennoza.tm.tminner.mtcore.BizMtNotice
import com.zennoza.tm.tminner.mtcore.BizRxBus
import com.zennoza.tm.tminner.mtcore.MTCoreData
import com.zennoza.tm.tminner.network.codec.TMProtocol
import com.zennoza.tm.tminner.sdkstorage.MTDtManager
import com.prirator.tm.open.sdk.messages.protobuf.Messages
import greendao.gen.TagLabelInfo
import com.prirator.frame.common.util.Logger2

/**
 * Handles TagChangedNty push notifications and broadcasts corresponding UI events.
 *
 * Covers all four [Messages.TagChangedType] variants:
 * - TAG_ADDED:           new label created — stored in the label table.
 * - TAG_UPDATED:         label changed — stored again, keeping its existing timestamp.
 * - TAG_DELETED:         label deleted — removed from the label table.
 * - CONTACT_TAG_CHANGED: tags assigned to one contact changed — replaced for that contact.
 *
 * TagLabelInfo.count is Integer in DB while proto exposes it as primitive int32,
 * so a missing count falls back to the stored value or 0.
 */
class NtyTagChangedProcessor : AbstractProcessor<Any, Any>() {
    private val logger = Logger2(NtyTagChangedProcessor::class.java.simpleName)

    /**
     * Replaces a contact's tag ids in both the DB and the data manager, then posts 3095 with the
     * contact id and the filtered list.
     */
    private fun handleContactTagChanged(nty: Messages.TagChangedNty) {
        val contactId = if (nty.hasContactId()) nty.contactId.orEmpty() else ""
        if (contactId.isBlank()) {
            logger.error("TagChangedNty CONTACT_TAG_CHANGED missing contactId")
            return
        }

        val userId = MTCoreData.getDefault().getUserid()
        // Blank ids are dropped, so ["a", " ", "b"] becomes ["a", "b"], and an empty list is still
        // passed on.
        val tagIds = nty.tagIdsList.orEmpty().filterNot { it.isBlank() }

        // When DBHelper.getDefault() returns null, the DB write is skipped silently, but the
        // manager update and the event still run.
        DBHelper.getDefault()?.recentContactTagInfoService?.replaceContactTags(
            userId,
            contactId,
            tagIds
        )
        MTDtManager.getDefault().updateTagIds(tagIds, contactId)

        val data = hashMapOf<String, Any>(
            "contactId" to contactId,
            "tagIds" to tagIds
        )
        BizRxBus.getDefault().post(
            BizMtNotice(MTBIZTYPE.UNKNOWN, MessageModel(3095, data))
        )
    }

    private fun handleTagDeleted(nty: Messages.TagChangedNty) {
        // A missing tag or a blank tagId stops before any delete or event.
        val tagId = if (nty.hasTag()) nty.tag.tagId else ""
        if (tagId.isNullOrBlank()) {
            logger.error("TagChangedNty TAG_DELETED missing tagId")
            return
        }

        val userId = MTCoreData.getDefault().getUserid()
        DBHelper.getDefault()?.tagLabelInfoService?.delete(userId, tagId)

        val data = hashMapOf<String, Any>("tagId" to tagId)
        BizRxBus.getDefault().post(
            BizMtNotice(MTBIZTYPE.UNKNOWN, MessageModel(3093, data))
        )
    }

    /**
     * successWhat is the event code posted after the write, and logName only labels the
     * missing-tag log line.
     */
    private fun upsertTag(nty: Messages.TagChangedNty, successWhat: Int, logName: String, preserveTimestamp: Boolean) {
        if (!nty.hasTag()) {
            logger.error("TagChangedNty $logName missing tag")
            return
        }

        val userId = MTCoreData.getDefault().getUserid()
        val tagLabel = nty.tag
        // The stored row is read first so that a count or timestamp absent from the notice can
        // fall back to it.
        val existingTag = DBHelper.getDefault()?.tagLabelInfoService?.query(
            userId,
            tagLabel.tagId
        )
        val tagLabelInfo = TagLabelInfo()
        tagLabelInfo.userId = userId
        tagLabelInfo.tagId = tagLabel.tagId
        // Stores the enum's wire number as a string, so a type numbered 2 is saved as "2".
        tagLabelInfo.type = tagLabel.type.number.toString()
        tagLabelInfo.name = tagLabel.name
        tagLabelInfo.color = tagLabel.color
        // With no count in the notice, a stored count of 5 gives 5, and no stored row gives 0.
        tagLabelInfo.count = if (tagLabel.hasCount()) tagLabel.count else (existingTag?.count ?: 0)
        tagLabelInfo.timestamp = if (preserveTimestamp) {
            // An updated tag with no stored row gets the current time, the same as an added one.
            existingTag?.timestamp ?: System.currentTimeMillis()
        } else {
            System.currentTimeMillis()
        }
        DBHelper.getDefault()?.tagLabelInfoService?.insertOrUpdate(tagLabelInfo)
        BizRxBus.getDefault().post(
            BizMtNotice(MTBIZTYPE.UNKNOWN, MessageModel(successWhat))
        )
    }

    override fun onMessage(message: TMProtocol) {
        try {
            val nty = Messages.TagChangedNty.parseFrom(message.body)
            printReceived(message.head, nty)

            when (nty.changedType) {
                Messages.TagChangedType.TAG_ADDED -> {
                    upsertTag(nty, 3089, "TAG_ADDED", preserveTimestamp = false)
                }

                Messages.TagChangedType.TAG_UPDATED -> {
                    upsertTag(nty, 3091, "TAG_UPDATED", preserveTimestamp = true)
                }

                Messages.TagChangedType.TAG_DELETED -> {
                    handleTagDeleted(nty)
                }

                Messages.TagChangedType.CONTACT_TAG_CHANGED -> {
                    handleContactTagChanged(nty)
                }

                else -> {
                    logger.error("TagChangedNty unknown changedType=${nty.changedType}")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            logger.error("TagChangedNty error: ${e.message}")
        }
    }
}
