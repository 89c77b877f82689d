/*
 * A MessageItem whose text is fixed when it is built: create fills a tip template with the buyer
 * name, and getPlainText returns that result.
 */
package chat.item

import chat.message.view.MessageItem

class MergeBuyerPreview(
    override val contactType: Int,
    override val targetId: String,
    override val timestamp: Long,
    val mergeBuyerUserId: String,
    private val displayText: String
) : MessageItem {

    override fun getPlainText(): String = displayText

    companion object {
        fun create(
            contactType: Int,
            targetId: String,
            timestamp: Long,
            mergeBuyerUserId: String,
            buyerName: String,
            tipTemplate: String
        ): MergeBuyerPreview {
            // String.format puts buyerName in the template's first placeholder, e.g. "%s joined"
            // with "buyer1" gives "buyer1 joined"; a malformed template throws
            // IllegalFormatException.
            val text = String.format(tipTemplate, buyerName)
            return MergeBuyerPreview(
                contactType = contactType,
                targetId = targetId,
                timestamp = timestamp,
                mergeBuyerUserId = mergeBuyerUserId,
                displayText = text
            )
        }
    }
}
