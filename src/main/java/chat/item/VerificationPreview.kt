/*
 * Turns a stored Verification record into a MessageItem whose text is the given display name
 * followed by a localized friend-request status. Nullable fields are copied once into non-null
 * values at construction, and the status string is looked up again on every getPlainText call.
 */
package chat.item

import com.zennoza.tm.tminner.android.pojo.viewmodel.verification.IndexCode
import com.zennoza.tm.tminner.mtcore.MTSDKCore
import com.tm.support.mic.tmsupmicsdk.R
import greendao.gen.Verification
import chat.message.view.MessageItem

class VerificationPreview(
    private val verification: Verification,
    override val contactType: Int,
    private val displayName: String
) : MessageItem {

    override val timestamp: Long = verification.timestamp ?: 0L
    override val targetId: String = verification.srcUserId ?: ""

    private val srcUserId: String = verification.srcUserId ?: ""
    private val srcUserName: String = verification.srcUserName ?: ""
    private val remark: String = verification.remark ?: ""
    /**
     * A missing or non-numeric index becomes 0, e.g. "2" gives 2 but "2a" gives 0.
     */
    private val indexCode: Int = verification.index?.toIntOrNull() ?: 0
    private val svrMsgId: String = verification.svrMsgId ?: ""

    override val isValid: Boolean = true

    fun getRemark(): String = remark

    fun getSrcUserId(): String = srcUserId

    fun getSrcUserName(): String = srcUserName

    fun getIndexCode(): Int = indexCode

    fun getSvrMsgId(): String = svrMsgId

    /**
     * With an index matching none of the four codes, the text is just displayName.
     */
    override fun getPlainText(): String {
        return "$displayName${getIndexTextFromIndex()}"
    }

    private fun getIndexTextFromIndex(): String {
        return when (indexCode) {
            IndexCode.ASK_AND_ADD_FRIEND.code -> resolveString(R.string.jl)
            IndexCode.SUCCESS_ADD_FRIEND.code -> resolveString(R.string.an)
            IndexCode.ACCEPT_ADD_FRIEND.code -> resolveString(R.string.Yk)
            IndexCode.REFUSE_ADD_FRIEND.code -> resolveString(R.string.Dm)
            else -> ""
        }
    }

    /**
     * Falls back to an empty string when getDefault or its appContext is null, or when the lookup
     * throws.
     */
    private fun resolveString(resId: Int): String {
        return try {
            MTSDKCore.getDefault()?.appContext?.getString(resId) ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
