/*
 * Connects the callbacks of a custom message view to the ChatActions service. Construction
 * installs two objects on the TMessageCustomView base: a product URL provider and a navigator.
 * Each of their methods forwards to chatService, which is resolved on the first callback.
 */
package com.norlavo.tm.config.delegate

import android.app.Activity
import android.content.Context
import app.chat.action.ChatActions
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.AccessPageInfo
import com.britevik.suppliers.widget_common.manager.ExpandListenerManager
import com.norlavo.resources.MicNavigator
import com.norlavo.resources.MicUrlCallback
import com.norlavo.resources.TMessageCustomView
import com.tm.support.mic.tmsupmicsdk.inteface.ImageListCallback

/**
 * Sends URLs and clicks from custom message views to the ChatActions service. Every handler here
 * only forwards its arguments.
 */
class CustomMessageDelegate : TMessageCustomView() {
    /**
     * Lookup is lazy, so ChatActions is fetched when a handler first runs, not when this delegate
     * is constructed.
     */
    private val chatServiceLazy: Lazy<ChatActions> = lazy(::createChatService)
    private val chatService: ChatActions
        get() = chatServiceLazy.value

    companion object {
        /**
         * It sits in the companion so that the lazy initializer can reference it by function
         * reference before the instance is set up.
         */
        private fun createChatService(): ChatActions {
            return ExpandListenerManager.getListener(ChatActions::class.java)
        }
    }

    /**
     * Property initializers and init blocks run in declaration order, so chatServiceLazy already
     * exists when these callbacks capture it.
     */
    init {
        setProductProvider(object : MicUrlCallback {
            override fun handleUrl(url: String, svrMsgId: String?) {
                // A null svrMsgId is passed through unchanged.
                chatService.fetchProductInfo(url, svrMsgId)
            }
        })
        setClickListener(object : MicNavigator {
            override fun openCatalog(context: Context, catalogUrl: String) {
                chatService.sendCatalog(context, catalogUrl)
            }

            override fun sendProduct(context: Context, sendProductCallback: ImageListCallback) {
                chatService.sendProduct(context, sendProductCallback)
            }

            override fun openChatWithUser(context: Context, fromDomainUserId: String) {
                chatService.startChatWithUser(context, fromDomainUserId)
            }

            override fun handleInquiryAction(context: Context, inquiryId: String, action: String, msgSvrId: String) {
                chatService.handleInquiryAction(context, inquiryId, action, msgSvrId)
            }

            override fun openAccessPage(context: Context, accessPageInfo: AccessPageInfo) {
                chatService.openAccessPage(context, accessPageInfo)
            }

            override fun handleMailAction(context: Context, mailId: String, action: String) {
                // The boolean true and three empty strings are fixed arguments; only mailId and
                // action come from the caller.
                chatService.replyToMail(context, mailId, true, action, "", "", "")
            }

            override fun openProduct(context: Context, productId: String) {
                chatService.openProductDetail(context, productId)
            }

            override fun openMail(context: Context, mail: String) {
                chatService.sendMail(context, mail)
            }

            override fun openUrl(context: Context, url: String) {
                chatService.openUrl(context, url)
            }

            override fun openLogin(activity: Activity, tmUserId: String, domainUserId: String) {
                // openLogin maps onto openChatWithUser with both user IDs, not onto a separate
                // login call.
                chatService.openChatWithUser(activity, tmUserId, domainUserId)
            }
        })
    }

}
