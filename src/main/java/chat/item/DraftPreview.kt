package chat.item

import greendao.gen.ChatDraftMsg
import chat.message.view.MessageItem

class DraftPreview(private val draftMsg: ChatDraftMsg) : MessageItem {
    override val contactType: Int = draftMsg.chatType
    override val timestamp: Long = draftMsg.createTime?.toLong() ?: 0L
    override val targetId: String = draftMsg.chatId ?: ""

    private val draftText: String = draftMsg.draftMsg ?: ""
    private val userId: String = draftMsg.userId ?: ""

    override val isValid: Boolean = true

    fun getDraftText(): String = draftText
    fun getUserId(): String = userId

    override fun getPlainText(): String = resolveMentions(draftText)

    // Turns the first "[2f" token into an "@" mention built from its first "/" segment.
    private fun resolveMentions(raw: String): String {
        if (!raw.contains("[2f")) return raw

        // This is the "[" opening the first "[2f".
        val start = raw.indexOf("[2f")
        // If no "]" follows it, the text is returned unchanged.
        val end = raw.indexOf("]", start).let { if (it == -1) return raw else it + 1 }
        val prefix = raw.substring(start, end)
        // For example, "hi [2fAmy/9] ok" gives prefix "[2fAmy/9]", segment "[2fAmy", then "hi @Amy
        // ok".
        val name = prefix.split("/").let { if (it.isNotEmpty() && it[0].length > 3) "@${it[0].substring(3)}" else return raw }

        return when (start) {
            0 -> name + raw.substring(end)
            else -> raw.substring(0, start) + name + raw.substring(end)
        }
    }

}
