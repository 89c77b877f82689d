/*
 * Adapts the chat SDK's AccessPageCallback hooks to this app, turning SDK events into navigation
 * through a MicNavigator and into custom views. Messages are classified as product links, order
 * links or plain text; product links share the companion LRU cache, which onActivityResult refills
 * when products are picked through sendProduct. Activity, friend and supplier identifiers are
 * stored from onActivityAttached, setFriendInfo and onChatOpened, and most handlers do nothing
 * when the activity is absent. onStart and onStop register and unregister the EventBus subscriber,
 * so UserInfoEvent reaches the supplier callbacks only in between. Business-opportunity summaries
 * and their errors appear as a self-hiding tip banner over the activity's content.
 */
package com.norlavo.resources

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.collection.LruCache
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import app.common.ToastUtils
import com.zennoza.tm.tminner.android.pojo.sys.NotifyMsgSettingInfo
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.AccessPageInfo
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.InquiryInfo
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.OrderTipInfo
import com.zennoza.tm.tminner.mtcore.MTCoreData
import com.prirator.frame.httpclient.converter.FMFHttpClientConvertHelper
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.talvino.tm_mid_transform_lib.viewmodel.friend.FriendInfoVM
import com.norlavo.tm.config.delegate.TMMsgCardDelegate
import com.norlavo.tm.manager.BusinessOpportunityExtractionInfoManager
import com.norlavo.tm.manager.OrderCardInfoManager
import com.norlavo.tm.manager.SDKCompanyInfoManager
import com.norlavo.tm.module.OrderCardInfo
import com.norlavo.tm.module.OrderProduct
import com.norlavo.tm.module.ProductInfoForChatting
import com.norlavo.tm.module.ProductListRsp
import com.norlavo.tm.module.SummarizeRsp
import com.norlavo.tm.module.UserInfoEvent
import com.norlavo.tm.module.isExtractionAnalytics
import com.norlavo.tm.module.isExtractionLoading
import com.norlavo.tm.module.isExtractionMaiServiceUnavailable
import com.norlavo.tm.module.isExtractionNoContentForExtraction
import com.norlavo.tm.module.isExtractionNoEnergy
import com.norlavo.tm.module.isExtractionNoMessage
import com.norlavo.tm.module.isExtractionParamsError
import com.norlavo.tm.utils.TMUtils
import com.britevik.suppliers.widget_common.manager.TrackingManager
import com.norlavo.tm.view.SendOrderActivity
import com.britevik.suppliers.components.analytics.sensors.AnalyticsEvents
import com.britevik.suppliers.components.manager.ImageLoader2
import com.britevik.suppliers.components.manager.MiniAppRouter
import com.britevik.suppliers.widget_common.module.chat.ProductItem
import com.britevik.widget.dialog.LoadingDialog
import com.britevik.widget.expand.linkbuild.LinkBuilder
import com.britevik.widget.expand.linkbuild.LinkBuilderHelper
import com.squareup.moshi.Types
import com.tm.support.mic.tmsupmicsdk.bean.ChatEntryType
import com.tm.support.mic.tmsupmicsdk.bean.MenuOperateType
import com.tm.support.mic.tmsupmicsdk.bean.MsgCardType
import com.tm.support.mic.tmsupmicsdk.bean.chat.SupplierInfo
import com.tm.support.mic.tmsupmicsdk.event.MessageEvent
import com.tm.support.mic.tmsupmicsdk.inteface.AccessPageCallback
import com.tm.support.mic.tmsupmicsdk.inteface.ImageListCallback
import com.tm.support.mic.tmsupmicsdk.inteface.SummarizeCallback
import com.tm.support.mic.tmsupmicsdk.inteface.SupplierCallback
import commonutil.StringUtils2
import java.lang.reflect.ParameterizedType
import converter.ConversationConverter
import com.tm.support.mic.tmsupmicsdk.inteface.CardCallback
import com.tm.support.mic.tmsupmicsdk.inteface.MessageCallback
import com.tm.support.mic.tmsupmicsdk.inteface.OrderCardCallback
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import request2.ChatRequestApi

open class TMessageCustomView : AccessPageCallback {

    /**
     * Set by onActivityAttached and cleared by onDestroy; navigation, tips and card views depend
     * on it and are skipped while it is null.
     */
    private var activity: Activity? = null
    private var friendInfo: FriendInfoVM? = null
    /**
     * Inflated once and then reused by every later createEntryView call, which re-binds its link
     * text each time.
     */
    private var entryView: View? = null
    /**
     * The tip banner shown most recently; hideTipRunnable hides whichever view this field holds
     * when it runs.
     */
    private var tipView: View? = null
    private var tmUserId: String? = null
    /**
     * Written by checkFriendConnected and reset to false in onDestroy.
     */
    private var friendConnected: Boolean = false
    private val hideTipRunnable = Runnable {
        tipView?.visibility = View.GONE
    }
    private var supplierCallback: SupplierCallback? = null
    /**
     * Recorded by bindSupplierCallback and sent back out when a UserInfoEvent arrives.
     */
    private var tmUserIdForSupplier: String? = null
    /**
     * Kept by sendProduct until the product picker result comes back; cleared only after a
     * non-empty fetch succeeds.
     */
    private var sendProductCallback: ImageListCallback? = null
    /**
     * Every navigation goes through this; while it is unset, clicks and opens do nothing.
     */
    private var clickListener: MicNavigator? = null
    private var productProvider: MicUrlCallback? = null
    /**
     * Taken from friendInfo in onChatOpened and used for company-info lookups and SupplierInfo.
     */
    private var supplierDomainUserId: String? = null

    companion object {
        const val NEGOTIABLE = "Negotiable"
        const val SERVICE_DETAIL_URL = "https://m.trade-site.example/vo/supplier/recommend/getServiceDetail?eServiceId=zExaHLYczQVm"

        // 缓存最大容量
        const val MAX_CACHE_SIZE = 20

        // LRU缓存商品
        val productCache = LruCache<String, ProductInfoForChatting>(MAX_CACHE_SIZE)

        private const val STATE_NONE = 0
        private const val STATE_PENDING = 1
        private const val STATE_DONE = 2

        /**
         * Builds a product card only for entries already fetched and confirmed as products;
         * placeholders created by classifyMessage give null, so callers must handle a missing
         * view.
         */
        fun createProductView(
            context: Context,
            productInfoForChatting: ProductInfoForChatting
        ): View? {
            val productView = LayoutInflater.from(context).inflate(R.layout.F3, null)
            // Both flags must be true; a pending lookup (isGetInfo false) or a non-product URL
            // falls through to return null.
            if (productInfoForChatting.isGetInfo && productInfoForChatting.isProduct) {
                val viewHolder = ProductViewHolder(productView)
                viewHolder.progressBar.visibility = View.GONE
                viewHolder.container.visibility = View.VISIBLE
                viewHolder.nameView.text = productInfoForChatting.prodName
                ImageLoader2.loadImageWithOptions(
                    context,
                    productInfoForChatting.imageUrl,
                    viewHolder.imageView
                )

                // The price row needs a non-empty FOB price and a product price that is neither
                // "-1" nor the negotiable marker; otherwise the row is hidden.
                if (!TextUtils.isEmpty(productInfoForChatting.fobPrice) && productInfoForChatting.prodPrice != "-1" && productInfoForChatting.prodPrice != NEGOTIABLE) {
                    viewHolder.priceView.visibility = View.VISIBLE
                    val price = context.getString(
                        R.string.rx,
                        productInfoForChatting.prodPriceUnit,
                        productInfoForChatting.prodPrice,
                        productInfoForChatting.prodPricePacking
                    )
                    val index = price.indexOf("/")
                    // The colored span stops before the packing text. With packing, endIndex is
                    // length minus packing length minus one: a 16-character price with a
                    // 5-character packing gives 10, so characters 0 to 9 are colored. Without
                    // packing it falls back to the index of the first "/".
                    val endIndex = if (!TextUtils.isEmpty(productInfoForChatting.prodPricePacking)) price.length - productInfoForChatting.prodPricePacking.length - 1
                    else index
                    val ss = SpannableStringBuilder(price)
                    ss.setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(context, R.color.A3)),
                        0,
                        endIndex,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                    viewHolder.priceView.text = ss
                } else {
                    viewHolder.priceView.visibility = View.GONE
                }
                if (TextUtils.isEmpty(productInfoForChatting.minOrder)) {
                    viewHolder.minOrderView.visibility = View.GONE
                } else {
                    viewHolder.minOrderView.visibility = View.VISIBLE
                    viewHolder.minOrderView.text =
                        context.getString(R.string.sx, productInfoForChatting.minOrder)
                }
                // Tags the view with the product id so later code can tell which product the card
                // shows.
                productView.setTag(R.id.xs, productInfoForChatting.prodId)
                return productView
            }
            return null
        }
    }

    override fun onMessageBound(s: String?, micMessageCallback: MessageCallback?) {
    }

    /**
     * A null order id is looked up as an empty string; the result is turned into an order tip by
     * fillOrderTip.
     */
    override fun loadOrderCard(context: Context?, orderId: String?, callBack: OrderCardCallback?) {
        OrderCardInfoManager.getOrderCardInfo(ChatEntryType.ChatListActivity, orderId ?: "") {
            fillOrderTip(orderId, callBack, context, it)
        }
    }

    fun setProductProvider(provider: MicUrlCallback) {
        productProvider = provider
    }

    /**
     * Delivered on the main thread and only between onStart and onStop; it re-sends supplier info
     * to both callbacks, using the domain id set in onChatOpened.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: UserInfoEvent) {
        EventBus.getDefault().post(MessageEvent(7))
        sendSupplierInfo()
        supplierCallback?.onSupplierUserInfo(tmUserIdForSupplier, supplierDomainUserId, SDKCompanyInfoManager.getInstance().getDisplayName(supplierDomainUserId))
    }

    override fun setFriendInfo(chatId: String?, friendInfo: FriendInfoVM?) {
        this.friendInfo = friendInfo
    }

    /**
     * An entry view is returned only when checkFriendConnected approves the current friend;
     * otherwise the SDK gets null and shows no entry.
     */
    override fun createEntryView(context: Context, chatId: String?): View? {
        if (checkFriendConnected(friendInfo?.domainUserId)) {
            if (entryView == null) {
                entryView = LayoutInflater.from(context).inflate(R.layout.E3, null)
            }
            entryView?.run {
                bindLinkText(context, MessageViewHolder(this))
            }
            return entryView
        }

        return null
    }

    override fun onEntryCreated(context: Context?, friendDomainUserId: String?) {
    }

    override fun onViewAttached(context: Context?) {
    }

    override fun onInquiryRead(
        inquiryIds: MutableList<String>?,
        inquiryNum: Int,
        fromDomainUserId: String
    ) {
    }

    override fun onAttachmentClick(context: Context?) {
    }

    override fun openAccessPage(
        context: Context?,
        accessPageInfo: AccessPageInfo?
    ) {
        // Both arguments are required; a null one ends the call quietly and navigates nowhere.
        if (context == null || accessPageInfo == null) return
        clickListener?.openAccessPage(context, accessPageInfo)
    }

    override fun onTextMessageClick(context: Context?, content: String?) {
    }
    override fun openProduct(context: Context?, productId: String?) {
        if (context == null || productId == null) return
        clickListener?.openProduct(context, productId)
    }

    /**
     * Navigates with the stored activity, not the given context, so nothing happens before
     * onActivityAttached or after onDestroy.
     */
    override fun openCatalog(context: Context, catalogUrl: String) {
        if (activity == null) return
        clickListener?.openCatalog(activity!!, catalogUrl)
    }

    /**
     * Only Delete on an inquiry card is handled; every other card type or operation is ignored.
     */
    override fun onCardMenuOperate(context: Context?, cardType: MsgCardType?, operateType: MenuOperateType?, svrMsgId: String?, paramsJSON: String?, callback: CardCallback?) {
        if (operateType == MenuOperateType.Delete) {
            when (cardType) {
                MsgCardType.InquiryCard -> {
                    val mapType: ParameterizedType = Types.newParameterizedType(
                        MutableMap::class.java,
                        String::class.java,
                        String::class.java
                    )
                    // paramsJSON is parsed as a string-to-string map; a parse that yields null
                    // leaves inquiryId null, and the blank check below then stops the call.
                    val map: Map<String, String>? = FMFHttpClientConvertHelper.parseObject(paramsJSON, mapType)
                    val inquiryId = map?.get("inquiryId")
                    val isSendMsg = map?.get("isSendMsg")
                    if (inquiryId.isNullOrBlank()) return
                    // Missing isSendMsg and svrMsgId are passed on as empty strings.
                    activity?.let { clickListener?.handleInquiryAction(it, inquiryId, isSendMsg ?: "", svrMsgId ?: "") }
                }
                else -> {
                    // 其他卡片不处理
                }
            }
        }
    }

    override fun openInquiryDetail(inquiryId: String?) {
        if (activity == null) return
        clickListener?.let { navigator ->
            activity?.let {
                // The store directory is read from an InquiryInfo extra on the activity's own
                // intent; if it is absent, an empty string is passed.
                navigator.handleMailAction(it, inquiryId ?: "", (it.intent?.getSerializableExtra("InquiryInfo") as? InquiryInfo)?.storeDir ?: "")
            }
        }
    }

    override fun onProductGuide(
        context: Context?,
        friendDomainUserId: String?,
        lastProductId: String?,
        isOrderGuide: Boolean
    ) {
    }

    /**
     * Replaces friendInfo with a fresh conversion from core data when a friend model exists, then
     * starts a company-info refresh for that domain id. The UserInfoEvent handler later reads the
     * same id.
     */
    override fun onChatOpened(tmUserId: String?) {
        this.tmUserId = tmUserId
        (MTCoreData.getDefault().getFriendModelByfid(this.tmUserId))?.let {
            if (StringUtils2.isNotNull(it) && StringUtils2.isNotNull(it.friend)) {
                friendInfo = ConversationConverter.toFriendInfoVM(it)
            }
        }
        // If no friend model was found, the friendInfo from setFriendInfo (possibly null) supplies
        // the id.
        supplierDomainUserId = friendInfo?.domainUserId
        SDKCompanyInfoManager.getInstance().refreshCompanyInfo(supplierDomainUserId)
    }

    override fun onMessageRead(svrMsgId: String?) {
    }

    override fun createExtraView(p0: Context?, p1: String?): View? {
        return null
    }

    override fun hasExtraView(p0: String?): Boolean {
        return false
    }

    /**
     * 对收发消息类型进行分类，1消息发给产品卡片，2消息转订单卡片，0消息为普通消息
     */
    override fun classifyMessage(messageVM: MessageInfo, scene: Int): Int {
        // Only a message that is a whole web URL is classified; text that merely contains a URL
        // returns 0.
        if (Patterns.WEB_URL.matcher(messageVM.message).matches()) {
            //配置url转订单卡片
            if (isOrderUrl(messageVM.message)) {
                // Order and payment URLs become order cards (2) before the product check, so they
                // never enter the product cache.
                return 2
            }
            //包含站点域名的判断为 Product URL 类型消息
            if (messageVM.message.contains("trade-site")) {
                // The cache is keyed by the full URL. A first-seen URL gets a placeholder with
                // both flags false and this message id, so it is treated as a product (1) until a
                // lookup says otherwise.
                var productInfoForChatting = productCache[messageVM.message]
                if (productInfoForChatting == null) {
                    productInfoForChatting = ProductInfoForChatting().apply {
                        msgId.add(messageVM.svrMsgId)
                        isGetInfo = false
                        isProduct = false
                        productUrl = messageVM.message
                    }
                    productCache.put(messageVM.message, productInfoForChatting)
                }

                // One URL can appear in several messages; each server message id is recorded once,
                // so later lookup results can reach every message holding that URL.
                if (!productInfoForChatting.msgId.contains(messageVM.svrMsgId)) {
                    productInfoForChatting.msgId.add(messageVM.svrMsgId)
                }
                //已获取且不是产品时按普通消息处理
                if (productInfoForChatting.isGetInfo && !productInfoForChatting.isProduct) {
                    // A lookup that found the URL is not a product turns it back into plain text;
                    // a pending or confirmed product returns 1.
                    return 0
                }
                return 1
            }
        }

        return 0
    }

    override fun onNotifySettingChanged(setting: NotifyMsgSettingInfo?) {
    }

    /**
     * Registering is guarded because EventBus rejects registering the same subscriber twice.
     */
    override fun onStart() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Unregistering is not guarded, so onStop is expected only after a matching onStart.
     */
    override fun onStop() {
        EventBus.getDefault().unregister(this)
    }

    /**
     * Only the activity, chat user and connection flag are cleared; callbacks, friendInfo and the
     * cached entry view stay set.
     */
    override fun onDestroy() {
        activity = null
        tmUserId = null
        friendConnected = false
    }

    override fun onUserStatusChanged(targetTmUserId: String?, context: Context?) {
    }

    override fun onMessageLongClick(
        message: MessageInfo?,
        flag: Boolean,
        text: String?,
        extra: String?
    ) {
    }

    override fun onEntryRemoved() {
    }

    override fun openSelfBuiltOrders(
        context: Context?,
        currentDomainUserId: String?,
        fromDomainUserId: String?
    ) {
        // Sends an order-card click event, then opens the self-built orders mini app with the
        // sender's domain id (empty when null) and fixed source parameters.
        AnalyticsEvents.trackOrderCardClick("3")

        val params = HashMap<String, String>()
        params["domainUserId"] = fromDomainUserId ?: ""
        params["tradeFrom"] = "5_4"
        params["page_source"] = "1"
        MiniAppRouter.openAppletPackage(
            context,
            "selfBuiltOrdersAppKey",
            params,
            "SUPPLIER_CREATE_ORDER_STS"
        )
    }

    override fun bindSearchCallback(
        domainUserId: String?,
        callback: SupplierCallback?
    ) {
        // Stores the search callback and pushes SupplierInfo at once; the domainUserId argument is
        // ignored and supplierDomainUserId is used.
        this.searchCallback = callback
        sendSupplierInfo()
    }

    override fun bindSupplierCallback(
        tmUserId: String?,
        domainUserId: String?,
        callback: SupplierCallback?
    ) {
        this.tmUserIdForSupplier = tmUserId
        this.supplierCallback = callback
        // Replies at once with the display name cached so far; a later UserInfoEvent sends it
        // again once company info has refreshed.
        this.supplierCallback?.onSupplierUserInfo(tmUserId, domainUserId, SDKCompanyInfoManager.getInstance().getDisplayName(domainUserId))
    }

    private var searchCallback: SupplierCallback? = null

    /**
     * Builds SupplierInfo from cached company info; with no cache entry, both flags default to
     * false.
     */
    private fun sendSupplierInfo() {
        val companyInfo = SDKCompanyInfoManager.getInstance().getCompanyInfo(supplierDomainUserId)
        val supplierInfo = SupplierInfo(
            supplierDomainUserId,
            companyInfo?.isShowCallEntrance ?: false,
            companyInfo?.isSupplier ?: false
        )
        searchCallback?.onSupplierInfo(supplierInfo)
    }

    /**
     * The callback is kept only when an activity exists; it is answered later in onActivityResult
     * after the picker returns.
     */
    override fun sendProduct(callback: ImageListCallback) {
        if (activity == null) return
        clickListener?.sendProduct(activity!!, callback)
        sendProductCallback = callback
    }

    fun setClickListener(listener: MicNavigator) {
        clickListener = listener
    }

    override fun onUrlClicked(context: Context?, url: String?) {
    }

    override fun handleUrlClick(context: Context?, url: String?): Boolean {
        // Always returns true, so the SDK treats every URL click as handled, even when context or
        // url is null and nothing opens.
        if (context == null || url == null) return true
        clickListener?.openUrl(context, url)
        return true
    }

    override fun summarizeBusinessOpportunity(
        currentDomainUserId: String?,
        toDomainUserId: String?,
        lastMsgTimestamp: Long?,
        callback: SummarizeCallback?
    ) {
        // A null target becomes an empty string and the timestamp is sent as decimal text; success
        // goes to handleSummarizeResult and failure to handleSummarizeError.
        ChatRequestApi.summarizeChats(
            toDomainUserId ?: "",
            lastMsgTimestamp?.toString() ?: "",
            object : ResponseCallbackWithUnit<SummarizeRsp>(null, {
                handleSummarizeResult(callback, it)
            }, { code, message ->
                handleSummarizeError(code, message)
            }) {}
        )
    }

    override fun openFriendProfile(
        activity: Activity,
        uid: String,
        friendInfo: FriendInfoVM?
    ) {
        // The profile opens only when the friend has a non-empty domain id; the uid parameter is
        // not used.
        if (friendInfo != null && !friendInfo.domainUserId.isNullOrEmpty()) {
            clickListener?.openLogin(activity, friendInfo.friendUid, friendInfo.domainUserId)
        }
    }

    override fun openChatWithUser(fromDomainUserId: String) {
        if (activity == null) return
        clickListener?.openChatWithUser(activity!!, fromDomainUserId)
    }

    override fun onActivityAttached(activity: Activity?) {
        this.activity = activity
    }

    /**
     * Request code 106 with RESULT_OK passes the OK result up and closes the activity; any other
     * result leaves it open.
     */
    override fun onActivityResult(
        activity: Activity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        when (requestCode) {
            106 -> if (resultCode == Activity.RESULT_OK) {
                activity.setResult(resultCode)
                activity.finish()
            }

            4116 -> if (resultCode == Activity.RESULT_OK) {
                // Request code 4116 carries the picked products under the "products" extra; a
                // missing list does nothing.
                val products: ArrayList<ProductItem>? = data?.getParcelableArrayListExtra("products")
                if (products != null) {
                    LoadingDialog.getInstance().show(
                        activity,
                        activity.getString(R.string.pq)
                    )
                    // Products without an id are requested with an empty string, so the request
                    // list stays the same length as the picked list.
                    ChatRequestApi.fetchProductInfoByIds(
                        products.map { it.productId ?: "" },
                        object : ResponseCallbackWithUnit<ProductListRsp>(null) {
                            override fun onFailure(errorCode: String, errorMessage: String?) {
                                super.onFailure(errorCode, errorMessage)
                                LoadingDialog.getInstance().dismiss()
                                ToastUtils.showShort(activity, errorMessage)
                            }

                            override fun onSuccess(rspObj: ProductListRsp?) {
                                super.onSuccess(rspObj)
                                LoadingDialog.getInstance().dismiss()
                                // An empty or null response still dismisses the loading dialog but
                                // keeps sendProductCallback, so the next successful pick answers
                                // it.
                                if (rspObj != null && !rspObj.content.isNullOrEmpty()) {
                                    rspObj.content!!.forEach { product ->
                                        productCache.put(product.productUrl, product.apply {
                                            isGetInfo = true
                                            isProduct = true
                                        })
                                    }

                                    // Only non-blank product URLs go to the callback, and only
                                    // when at least one remains; the callback is then dropped so
                                    // it fires once.
                                    rspObj.content!!.map { it.productUrl }.filter { !it.isNullOrBlank() }.apply {
                                        if (this.isNotEmpty()) this.let { sendProductCallback?.onImageListSelected(it) }
                                    }
                                    sendProductCallback = null
                                }
                            }
                        })
                }
            }
        }
    }
    /**
     * 创建订单消息
     */
    override fun createOrder(
        context: Context?,
        currentDomainUserId: String?,
        callBack: OrderCardCallback?
    ) {
        // Sends a tracking event and hands the callback to TMUtils before opening the order screen
        // for the current friend's domain id, which may be null.
        AnalyticsEvents.trackOrderCardClick("4")
        TMUtils.setTokenStore(callBack)
        val intent = Intent(context, SendOrderActivity::class.java)
        intent.putExtra("domainUserId", friendInfo?.domainUserId)
        context?.startActivity(intent)
    }

    /**
     * Looks up the entry view's text and extra child views once, when it is created.
     */
    class MessageViewHolder(val convertView: View) {
        val textView: TextView = convertView.findViewById<View>(R.id.e5) as TextView
        val extraView: View = convertView.findViewById(R.id.d5)
    }

    /**
     * Binds the product card layout's child views by id; createProductView relies on every id
     * being in that layout.
     */
    class ProductViewHolder(val convertView: View) {
        val progressBar: ProgressBar = convertView.findViewById<View>(R.id.l5) as ProgressBar
        val container: RelativeLayout = convertView.findViewById<View>(R.id.f5) as RelativeLayout
        val nameView: TextView = convertView.findViewById<View>(R.id.h5) as TextView
        val imageView: ImageView = convertView.findViewById<View>(R.id.g5) as ImageView
        val priceView: TextView = convertView.findViewById<View>(R.id.k5) as TextView
        val minOrderView: TextView = convertView.findViewById<View>(R.id.j5) as TextView
    }

    /**
     * 处理分析结果并展示UI
     */
    private fun handleSummarizeResult(callback: SummarizeCallback?, rsp: SummarizeRsp) {
        // A missing content body gets the generic failure tip.
        if (rsp.content != null) {
            // The result code is checked against each predicate in turn and the first match wins;
            // codes that match none get the generic tip.
            if (isExtractionAnalytics(rsp.content!!.code)) {
                val extractionParam = hashMapOf<String, Any>(
                    "extractionResultId" to (rsp.content!!.summarizeId ?: ""),
                    "svrMsgId" to (rsp.content!!.svrMsgId ?: ""),
                    "timestamp" to (rsp.content!!.contactTime?.toLong() ?: 0L),
                    "code" to "6",
                )
                // With no activity there is no card view and null is passed; the non-null
                // assertion assumes the delegate always builds a view for a live activity.
                val viewTemplate = activity?.let {
                    TMMsgCardDelegate.createEmptyCardView(it)!!.apply {
                        findViewById<TextView>(R.id.WL).text = it.getString(R.string.C1)
                    }
                }
                // Records this summary id as analysed; a missing id is stored under the empty
                // string.
                BusinessOpportunityExtractionInfoManager.analyticsState[rsp.content!!.summarizeId ?: ""] = true
                callback?.onSummarizeResult(extractionParam, viewTemplate)
            } else if (isExtractionParamsError(rsp.content!!.code)) {
                showTip(activity, activity?.getString(R.string.R4) ?: "")
            } else if (isExtractionNoContentForExtraction(rsp.content!!.code)) {
                showTip(activity, activity?.getString(R.string.N4) ?: "")
            } else if (isExtractionNoEnergy(rsp.content!!.code)) {
                // Same banner as showTip, plus a visible underlined link that opens the service
                // detail page.
                activity?.let {
                    val rootView = it.findViewById<ViewGroup>(android.R.id.content)
                    // The banner is found by id under the content root and inflated only once, so
                    // repeated tips reuse a single view.
                    var tipView: View? = rootView.findViewById(R.id.mc)
                    if (tipView == null) {
                        tipView = LayoutInflater.from(it).inflate(R.layout.s0, null)
                        rootView.findContentContainer()?.addView(tipView)
                    }

                    val tv = tipView.findViewById<TextView>(R.id.YL)
                    val learnMore = tipView.findViewById<TextView>(R.id.XL)
                    tv.text = it.getString(R.string.P4)
                    learnMore.visibility = View.VISIBLE
                    learnMore.text = it.getString(R.string.b5)
                    learnMore.text = Html.fromHtml("<u>${it.getString(R.string.b5)}</u>")
                    learnMore.setOnClickListener { v ->
                        openServiceDetail(it, v)
                    }
                    // Stored so hideTipRunnable hides this banner.
                    this.tipView = tipView
                    tipView.visibility = View.VISIBLE
                    // Removing the pending hide first restarts the 3000 ms timer, so a second tip
                    // is shown for a full three seconds.
                    tipView.removeCallbacks(hideTipRunnable)
                    tipView.postDelayed(hideTipRunnable, 3000)
                }
            } else if (isExtractionMaiServiceUnavailable(rsp.content!!.code)) {
                showTip(activity, activity?.getString(R.string.S4) ?: "")
            } else if (isExtractionNoMessage(rsp.content!!.code)) {
                showTip(activity, activity?.getString(R.string.Q4) ?: "")
            } else if (isExtractionLoading(rsp.content!!.code)) {
                showTip(activity, activity?.getString(R.string.M4) ?: "")
            } else {
                showTip(activity, activity?.getString(R.string.bk) ?: "")
            }
        } else {
            showTip(activity, activity?.getString(R.string.bk) ?: "")
        }
    }

    /**
     * The clicked view is not used; the link always opens the fixed service detail URL.
     */
    private fun openServiceDetail(activity: Activity, v: View) {
        clickListener?.openUrl(activity, SERVICE_DETAIL_URL)
    }

    /**
     * 处理分析结果异常并展示UI
     */
    private fun handleSummarizeError(code: String, errorMessage: String?) {
        // A null message gives an empty banner instead of no banner.
        showTip(activity, errorMessage ?: "")
    }

    /**
     * Shows the full text, and links only the part when the clickable text appears inside it;
     * clicks go to onEmailClicked.
     */
    private fun bindLinkText(context: Context, viewHolder: MessageViewHolder) {
        val fullText = context.resources.getString(R.string.e2)
        val clickText = context.resources.getString(R.string.f2)
        viewHolder.textView.visibility = View.VISIBLE
        viewHolder.textView.text = fullText
        if (fullText.contains(clickText)) {
            val clickableLinkBuilder = LinkBuilder(clickText)
            clickableLinkBuilder.setUnderlined(true)
            clickableLinkBuilder.setTextColor(ContextCompat.getColor(context, R.color.K4))
            clickableLinkBuilder.setOnClickListener { onEmailClicked(it) }
            LinkBuilderHelper.on(viewHolder.textView)
                .addLink(clickableLinkBuilder)
                .build()
        }
    }

    private fun fillOrderTip(
        bId: String?,
        callBack: OrderCardCallback?,
        context: Context?,
        orderCard: OrderCardInfo?,
    ) {
        // Nothing reaches the callback when no order card is returned.
        orderCard?.let {
            callBack?.onOrderTip(OrderTipInfo().apply {
                setOrderBusinessId(bId)
                // Every product field comes from the first product only; an empty or null list
                // gives empty strings and a null image URL.
                setOrderDesc(orderCard.products?.getOrNull(0)?.prodName ?: "")
                setProductName(orderCard.products?.getOrNull(0)?.prodName ?: "")
                setProductNum(TMUtils.normalizeNumber(orderCard.products?.getOrNull(0)?.count ?: ""))
                setProductImgUrl(orderCard.products?.getOrNull(0)?.picUrl)
                setOrderId(orderCard.orderId)
                setProductPrice(orderCard.products?.getOrNull(0)?.let {
                    buildSkuText(
                        context,
                        it
                    )
                } ?: "")
            })
        }
    }

    private fun buildSkuText(context: Context?, item: OrderProduct): String {
        var skuPriceText = ""
        // "0", null or empty SKU items select the no-SKU template (count and packing unit); other
        // values select the SKU template. A null context returns "".
        skuPriceText = if ("0" == item.orderSkuItems || item.orderSkuItems.isNullOrEmpty()) {
            if (context == null) return skuPriceText
            // no sku
            context.getString(
                R.string.tk,
                TMUtils.normalizeNumber(item.count),
                item.pricePackingUnit ?: ""
            )
        } else {
            if (context == null) return skuPriceText
            context.getString(
                R.string.sk,
                item.orderSkuItems ?: "", item.orderCardItemsName ?: "",
                TMUtils.normalizeNumber(item.count), item.orderCardPieceName ?: ""
            )
        }
        return skuPriceText
    }

    /**
     * Without an activity nothing is shown. The banner is reused across calls, its link is hidden,
     * and it hides itself 3000 ms after the latest call.
     */
    private fun showTip(
        activity: Activity?,
        message: String
    ) {
        activity?.let {
            val rootView = it.findViewById<ViewGroup>(android.R.id.content)
            var tipView: View? = rootView.findViewById(R.id.mc)
            if (tipView == null) {
                tipView = LayoutInflater.from(it).inflate(R.layout.s0, null)
                // Attached to the container chosen by findContentContainer; if none is found, the
                // new view is not attached and so stays off screen.
                rootView.findContentContainer()?.addView(tipView)
            }

            val tv = tipView?.findViewById<TextView>(R.id.YL)
            val learnMore = tipView?.findViewById<TextView>(R.id.XL)
            tv?.text = message
            learnMore?.visibility = View.GONE
            this.tipView = tipView
            tipView?.visibility = View.VISIBLE
            tipView?.removeCallbacks(hideTipRunnable)
            tipView?.postDelayed(hideTipRunnable, 3000)
        }
    }

    /**
     * Is order payment url.
     *
     * @return true: is order payment url false: not order payment url
     */
    private fun isOrderUrl(url: String?): Boolean {
        // Null or empty input is false; otherwise the URL must start with either of the two fixed
        // order or payment prefixes.
        return url != null && url.isNotEmpty()
                && (url.startsWith("https://membercenter.trade-site.example/newtrade/order") || url.startsWith("https://membercenter.trade-site.example/newtrade/payment"))
    }

    /**
     * Walks up from this view. It returns the first CoordinatorLayout, or the FrameLayout with the
     * content id; failing both, it returns the outermost FrameLayout passed on the way, or null.
     */
    private fun View.findContentContainer(): ViewGroup? {
        var root: View? = this
        var fallback: ViewGroup? = null
        while (root != null) {
            if (root is CoordinatorLayout) return root
            if (root is FrameLayout) {
                if (root.id == android.R.id.content) return root
                fallback = root
            }
            // The walk ends when the parent is not a View, for example at the view root.
            root = root.parent as? View
        }
        return fallback
    }

    /**
     * The clicked url is ignored; the mail address comes from the company info of the current
     * friend.
     */
    private fun onEmailClicked(url: String) {
        val activity = activity ?: return
        // 只有supplier才上报点击
        if (AppEnvironment.getInstance().isSupplier()) {
            // The click is tracked only in the supplier environment; the mail is opened in any
            // environment.
            TrackingManager.getInstance().track("19013")
        }
        clickListener?.let {
            val email =
                SDKCompanyInfoManager.getInstance().getEmail(friendInfo?.domainUserId)
            it.openMail(activity, email)
        }
    }

    /**
     * Outside the buyer environment, an empty cached email returns false at once. When the check
     * passes, the result is the negation of the core connect status for tmUserId, and it is also
     * stored in friendConnected.
     */
    private fun checkFriendConnected(domainUserId: String?): Boolean {
        if (!AppEnvironment.getInstance().isMicOrBuyer()) {
            if (TextUtils.isEmpty(SDKCompanyInfoManager.getInstance().getEmail(domainUserId))) {
                friendConnected = false
                return false
            }
            friendConnected = true
        }
        friendConnected = !MTCoreData.getDefault().getFriendConnectStatus(tmUserId)
        return friendConnected
    }
}
