/*
 * Declares the chat screen's outward actions (sending mail, catalogs, products and inquiry cards,
 * starting or opening chats, opening pages, URLs and product details) in one interface that also
 * extends ExpandListener, so an implementation must supply both sets of members. Most actions take
 * the caller's Context, and only getChatUtils and getCurrentUserId return a value.
 */
package app.chat.action

import android.app.Activity
import android.content.Context
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.AccessPageInfo
import com.britevik.suppliers.widget_common.manager.ExpandListener
import com.norlavo.tm.module.InquiryCardInfo
import com.norlavo.tm.module.ProductInfoForChatting
import com.norlavo.tm.utils.NavigationHandler
import com.tm.support.mic.tmsupmicsdk.bean.ChatEntryType
import com.tm.support.mic.tmsupmicsdk.inteface.ImageListCallback

interface ChatActions : ExpandListener {
    /**
     * 发送邮件
     */
    fun sendMail(context: Context, mail: String)

    /**
     * 发送手册
     */
    fun sendCatalog(context: Context, catalogUrl: String)

    /**
     * 发送产品
     */
    fun sendProduct(context: Context, sendProductCallback: ImageListCallback)

    /**
     * 启动聊天
     */

    fun startChatWithUser(context: Context, fromDomainUserId: String)


    /**
     * Takes the inquiry id, an action string and the server message id together, so the caller
     * must have all three.
     */
    fun handleInquiryAction(context: Context, inquiryId: String, action: String, msgSvrId: String)


    fun openAccessPage(context: Context, accessPageInfo: AccessPageInfo)

    fun getChatUtils(): NavigationHandler


    /**
     * Both ids are nullable, so implementations have to cope with a missing sender or receiver id.
     */
    fun updateChatState(fromDomainUserId: String?, toDomainUserId: String?)

    /**
     * Needs an Activity rather than a plain Context, and takes both a tmUserId and a domainUserId.
     */
    fun openChatWithUser(activity: Activity, tmUserId: String, domainUserId: String)

    fun getCurrentUserId(): String

    fun openProductDetail(context: Context, productId: String)

    /**
     * The result arrives through the optional callback rather than a return value; callers may
     * leave it out (default null), and svrMsgId may also be null.
     */
    fun fetchProductInfo(
        url: String,
        svrMsgId: String?,
        callback: ((ProductInfoForChatting) -> Unit)? = null
    )

    fun sendInquiryCard(
        context: Context,
        cardInfo: InquiryCardInfo,
        action: String?,
        entryType: ChatEntryType
    )


    /**
     * Carries the mail id, a currentMail flag, a nullable action, the inquiry text, the target
     * tmUserId and the inquiry message id.
     */
    fun replyToMail(
        context: Context,
        mailId: String, currentMail: Boolean,
        action: String?,
        inquiryContent: String, toTmUserId: String,
        inquiryMessageId: String
    )

    fun openUrl(context: Context, url: String)
}
