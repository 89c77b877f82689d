/*
 * Declares the navigation and action entry points an implementation must supply. Each takes a
 * Context, or an Activity for login, plus string identifiers or SDK objects. Inquiry and mail
 * actions pass an action string alongside the item id. Product sending reports back through an
 * ImageListCallback.
 */
package com.norlavo.resources

import android.app.Activity
import android.content.Context
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.AccessPageInfo
import com.tm.support.mic.tmsupmicsdk.inteface.ImageListCallback

interface MicNavigator {
    fun openUrl(context:Context,url:String)
    fun openProduct(context:Context,productId:String)
    fun openCatalog(context: Context,catalogUrl:String)
    fun openMail(context: Context,mail:String)
    fun openChatWithUser(context:Context,fromDomainUserId:String)
    fun sendProduct(context:Context,sendProductCallback: ImageListCallback)
    fun handleInquiryAction(context: Context,inquiryId:String,action: String,msgSvrId:String)
    fun openAccessPage(context: Context,accessPageInfo:AccessPageInfo)
    fun handleMailAction(context: Context, mailId: String, action: String)
    fun openLogin(activity: Activity, tmUserId: String, domainUserId: String)
}
