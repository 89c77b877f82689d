/*
 * Turns each supplier-side action into one HTTP request. A method starts from createCommonParams,
 * or from createCommonMultipartParams for uploads, adds its own keys, takes a
 * SupplierRequestInterface or MobRequestInterface call from getClient, and hands it to
 * FMFHttpClientExecutor with the Moshi executor type so the result reaches a BaseResponseCallback.
 * Null String arguments are sent as empty strings and Any? arguments go through fieldValue, so
 * every key a method writes is present in the request. Request objects are flattened into the form
 * map by putFields through Gson, and the SNS account methods wrap the call in a Flow that yields a
 * response object on failure as well as on success. A few methods use execute or
 * executeAndSyncHandleData, or return an unstarted Call, instead of enqueue, and several public
 * names only delegate to another method.
 */
package com.britevik.suppliers.http

import app.App
import app.common.CrashLogger
import com.prirator.frame.common.util.NetworkUtils2
import com.britevik.pay.module.PayPageDetailRsp
import com.britevik.pay.module.PayResultRsp
import com.britevik.pay.module.PaymentInfoRsp
import com.britevik.pay.module.SubmitPayOrderRsp
import com.britevik.suppliers.module.PswResetRsp
import com.britevik.suppliers.module.account.BindingListRsp
import com.britevik.suppliers.module.account.UnBindAccountRsp
import com.britevik.suppliers.module.account.UserLogoUploadRsp
import com.britevik.suppliers.module.ai.ReqAiReply
import com.britevik.suppliers.module.ai.ResAiReply
import com.britevik.suppliers.module.ai.UserAiInfoResp
import com.britevik.suppliers.module.ask.AskMemberListRsp
import com.britevik.suppliers.module.ask.EditUpdateRsp
import com.britevik.suppliers.module.ask.MemberContributeRsp
import com.britevik.suppliers.module.ask.MyQuestionsRsp
import com.britevik.suppliers.module.ask.MyReplysRsp
import com.britevik.suppliers.module.ask.NeedReplyQuestionsRsp
import com.britevik.suppliers.module.ask.QuestionDetailRsp
import com.britevik.suppliers.module.ask.QuestionOrAnswerRsp
import com.britevik.suppliers.module.broadCast.BroadCastDeleteModule
import com.britevik.suppliers.module.broadCast.SupplierBroadCastRsp
import com.britevik.suppliers.module.calendar.CalendarDataRsp
import com.britevik.suppliers.module.calendar.RecentCalendarRsp
import com.britevik.suppliers.module.chat.ChatInfoRsp
import com.britevik.suppliers.module.compass.AccountListResponse
import com.britevik.suppliers.module.compass.FlowDataResponse
import com.britevik.suppliers.module.compass.HomeCompassResp
import com.britevik.suppliers.module.compass.OverViewResponse
import com.britevik.suppliers.module.compass.StatisticsBaseResponse
import com.britevik.suppliers.module.contract.ContractOrderRsp
import com.britevik.suppliers.module.contract.ContractTipRsp
import com.britevik.suppliers.module.contract.OrderPdfInfoRsp
import com.britevik.suppliers.module.customer.CustomersRsp
import com.britevik.suppliers.module.customer.ShieldCustomerRsp
import com.britevik.suppliers.module.customer.communication.CommunicationRecordResp
import com.britevik.suppliers.module.customer.detail.CustomerDetailRsp
import com.britevik.suppliers.module.customer.detail.LastLoginRegionRsp
import com.britevik.suppliers.module.customer.filter.CustomerFilterOptionRsp
import com.britevik.suppliers.module.customer.filter.ShieldCustomerFilterOptionRsp
import com.britevik.suppliers.module.customer.label.DeleteLabelRsp
import com.britevik.suppliers.module.customer.label.LabelsRsp
import com.britevik.suppliers.module.discovery.HotEventListResponse
import com.britevik.suppliers.module.discovery.IndustryAnalysisHomeResponse
import com.britevik.suppliers.module.discovery.IndustryReportListResponse
import com.britevik.suppliers.module.discovery.PolicyListResponse
import com.britevik.suppliers.module.discovery.course.ApplyInfoRsp
import com.britevik.suppliers.module.discovery.course.CityListRsp
import com.britevik.suppliers.module.discovery.course.ConferenceDetailRsp
import com.britevik.suppliers.module.discovery.course.ConferernceListRsp
import com.britevik.suppliers.module.discovery.course.SuccessStoryListRsp
import com.britevik.suppliers.module.download.AttachmentListRsp
import com.britevik.suppliers.module.download.AttachmentUrlRsp
import com.britevik.suppliers.module.gadget.CountryInfoRsp
import com.britevik.suppliers.module.gadget.ExchangeRateRsp
import com.britevik.suppliers.module.message.AssignResultResp
import com.britevik.suppliers.module.message.InquiryProductRsp
import com.britevik.suppliers.module.message.InquiryTrendRsp
import com.britevik.suppliers.module.message.MailListRsp
import com.britevik.suppliers.module.message.MailRemarkRsp
import com.britevik.suppliers.module.message.MessageBehaviorRecordHistoryBehaviour
import com.britevik.suppliers.module.message.MessageDetailSendLocalTime
import com.britevik.suppliers.module.message.MessageDetailUpLoadFile
import com.britevik.suppliers.module.message.MessageDetails
import com.britevik.suppliers.module.message.MessageSalesmans
import com.britevik.suppliers.module.message.Messages
import com.britevik.suppliers.module.message.filter.MessageConditionsRsp
import com.britevik.suppliers.module.message.fm.ArchiveDetailRsp
import com.britevik.suppliers.module.message.fm.ArchiveRsp
import com.britevik.suppliers.module.message.fm.MailTemplateListRsp
import com.britevik.suppliers.module.message.fm.MxEmailBindRsp
import com.britevik.suppliers.module.message.fm.SenderEmailsRsp
import com.britevik.suppliers.module.message.fm.SocialMediaRsp
import com.britevik.suppliers.module.message.fm.TemplatePreviewRsp
import com.britevik.suppliers.module.message.reply.ReplyMailRsp
import com.britevik.suppliers.module.message.reply.ReplyRouteRsp
import com.britevik.suppliers.module.message.signature.GetSignatureRsp
import com.britevik.suppliers.module.message.signature.SetSignatureRsp
import com.britevik.suppliers.module.message.template.TemplateListRsp
import com.britevik.suppliers.module.myactivity.MyActivityMessage
import com.britevik.suppliers.module.pay.CreateOrderRequest
import com.britevik.suppliers.module.pay.PaymentRequest
import com.britevik.suppliers.module.product.ProductDetails
import com.britevik.suppliers.module.product.ProductInfoResponse
import com.britevik.suppliers.module.promotion.NewRecentNewsRsp
import com.britevik.suppliers.module.promotion.RecentNews
import com.britevik.suppliers.module.promotion.SystemPromotion
import com.britevik.suppliers.module.purchase.CategoryContent
import com.britevik.suppliers.module.purchase.DeparturePort
import com.britevik.suppliers.module.purchase.ExpressRfqRsp
import com.britevik.suppliers.module.purchase.NormalQuotationInfos
import com.britevik.suppliers.module.purchase.PurchaseContent
import com.britevik.suppliers.module.purchase.QuotationAllContent
import com.britevik.suppliers.module.purchase.QuotationList
import com.britevik.suppliers.module.purchase.RecommendQuotationContent
import com.britevik.suppliers.module.purchase.RfqDetailRsp
import com.britevik.suppliers.module.purchase.SearchResultContent
import com.britevik.suppliers.module.purchase.ProductContent
import com.britevik.suppliers.module.purchase.WaitingForQuotations
import com.britevik.suppliers.module.purchase.WaitingForSingleQuotation
import com.britevik.suppliers.module.quotesquarterly.BusinessOpportunitiesResp
import com.britevik.suppliers.module.register.RegisterCheckRsp
import com.britevik.suppliers.module.register.RegisterParams
import com.britevik.suppliers.module.replyrate.NotReply24HRsp
import com.britevik.suppliers.module.replyrate.ReplyInfoRsp
import com.britevik.suppliers.module.report.IntelligentReportRsp
import com.britevik.suppliers.module.report.IntelligentReportUrlRsp
import com.britevik.suppliers.module.service.ApplyAuthenticRsp
import com.britevik.suppliers.module.service.CancelUploadReportRsp
import com.britevik.suppliers.module.service.CitiesListRsp
import com.britevik.suppliers.module.service.EvaluationInfoRsp
import com.britevik.suppliers.module.service.JoinAdvancedSupplierRsp
import com.britevik.suppliers.module.service.ProvinceListRsp
import com.britevik.suppliers.module.service.ServiceOrderInfoRsp
import com.britevik.suppliers.module.service.mobile.MobileServiceRsp
import com.britevik.suppliers.module.service.mobile.SubAccountListRsp
import com.britevik.suppliers.module.setting.SettingInfoResponse
import com.britevik.suppliers.module.setting.UploadNoticeCheck
import com.britevik.suppliers.module.sns.SNSFeaturePostsRsp
import com.britevik.suppliers.module.sns.SNSProductListRsp
import com.britevik.suppliers.module.sns.SignUpListRsp
import com.britevik.suppliers.module.sns.SnsMedalWallRes
import com.britevik.suppliers.module.sns.SnsShareResp
import com.britevik.suppliers.module.sns.TabPageRsp
import com.britevik.suppliers.module.sns.account.AccountListRsp
import com.britevik.suppliers.module.sns.account.AutoShareRequest
import com.britevik.suppliers.module.sns.account.AutoShareRsp
import com.britevik.suppliers.module.sns.account.BindCheckRsp
import com.britevik.suppliers.module.sns.account.SNSBindConfigRsp
import com.britevik.suppliers.module.sns.account.ShareAccountListRsp
import com.britevik.suppliers.module.sns.account.UnbindRequest
import com.britevik.suppliers.module.sns.featuredvideo.SnsFeaturedVideoChildLiveRes
import com.britevik.suppliers.module.sns.featuredvideo.SnsFeaturedVideoChildRes
import com.britevik.suppliers.module.sns.featuredvideo.SnsFeaturedVideoLiveProductRes
import com.britevik.suppliers.module.sns.sharerecord.ShareRecordProductRequest
import com.britevik.suppliers.module.sns.sharerecord.ShareRecordVideoRequest
import com.britevik.suppliers.module.sns.sharerecord.ShareRecordVideoRsp
import com.britevik.suppliers.module.sns.sharerecord.SnsShareRecordResp
import com.britevik.suppliers.module.sns.sharerecord.filter.ShareRecordFilterResp
import com.britevik.suppliers.module.supervision.OrderDetailRsp
import com.britevik.suppliers.module.supervision.SupervisionOrderListRsp
import com.britevik.suppliers.module.supervision.SupervisionUploadRsp
import com.britevik.suppliers.module.supervision.UploadConfirmRsp
import com.britevik.suppliers.module.tax.TariffContentRsp
import com.britevik.suppliers.module.tax.TariffCountryRsp
import com.britevik.suppliers.module.tax.TariffShowContentRsp
import com.britevik.suppliers.module.tax.TaxRefunContentRsp
import com.britevik.suppliers.module.translation.CheckCloseResponse
import com.britevik.suppliers.module.translation.TranslationResponse
import com.britevik.suppliers.module.upload.FileUploadConfigRsp
import com.britevik.suppliers.module.upload.FileUploadType
import com.britevik.suppliers.module.upload.MediaCapacityRsp
import com.britevik.suppliers.push.http.PushReceiptRequest
import com.britevik.suppliers.widget_common.http.CommonRequestCenter
import com.britevik.suppliers.widget_common.module.service.AdvancedServiceRsp
import com.britevik.suppliers.widget_common.module.user.CommonConfigResponse
import com.britevik.suppliers.widget_common.module.user.User
import com.google.gson.Gson
import com.prirator.britevik.business.http.MobRequestInterface
import com.prirator.britevik.business.module.BroadCastSignReadRsp
import com.prirator.britevik.httpclient.callback.BaseResponseCallback
import com.prirator.britevik.httpclient.model.BaseResponse
import com.prirator.frame.httpclient.FMFHttpClientExecutor
import com.prirator.frame.httpclient.module.FMFExecutorType
import com.prirator.frame.httpclient.upload.UploadRequestHelper
import java.io.File
import java.util.HashMap
import kotlinx.coroutines.flow.Flow
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Part

/**
 * 供应商业务请求中心：每个方法组装参数，经 [SupplierRequestInterface] 发起请求，结果交给回调。
 */
object RequestCenter : CommonRequestCenter() {

    /**
     * Same object for Kotlin callers that go through instance.
     */
    @JvmStatic
    val instance: RequestCenter
        get() = this

    /**
     * 沟通入口：询盘进入 TM 会话
     */
    @JvmField
    val chatApi = ChatApi()

    /**
     * Holds no state. getChatInfo builds its map from RequestCenter.createCommonParams and its
     * call from RequestCenter.getClient, the same path the object's own methods take.
     */
    class ChatApi {
        // Null mailId or action becomes an empty string. callback may be null, as in the
        // fire-and-forget calls below, in which case the chatNow4Biz result is not read.
        fun getChatInfo(mailId: String?, action: String?, callback: BaseResponseCallback<ChatInfoRsp>?) {
            val params = RequestCenter.createCommonParams()
            params["mailId"] = mailId ?: ""
            params["action"] = action ?: ""
            FMFHttpClientExecutor.enqueue(RequestCenter.getClient<SupplierRequestInterface>().chatNow4Biz(params), callback, FMFExecutorType.MOSHI)
        }
    }

    /**
     * 绑定/解绑当前设备与登录账号，isBind 为 false 时解绑
     */
    @JvmStatic
    fun updateDeviceBinding(callback: BaseResponseCallback<BaseResponse>?, isBind: Boolean) {
        // Unlike most methods here, this goes to MobRequestInterface.boundAccountOrNot. The flag
        // is sent as "1" or "0"; for example, isBind false gives isBind=0.
        val params = createCommonParams()
        params["isBind"] = if (isBind) "1" else "0"
        FMFHttpClientExecutor.enqueue(getClient<MobRequestInterface>().boundAccountOrNot(params), callback, FMFExecutorType.MOSHI)
    }

    /**
     * Delegates unchanged to updateDeviceBinding and sends the same boundAccountOrNot request with
     * the same flag.
     */
    @JvmStatic
    fun syncPushSetting(callback: BaseResponseCallback<BaseResponse>?, isBind: Boolean) {
        updateDeviceBinding(callback, isBind)
    }

    /**
     * Another name for updateDeviceBinding, with identical parameters and the identical request.
     */
    @JvmStatic
    fun updatePushRegistration(callback: BaseResponseCallback<BaseResponse>?, isBind: Boolean) {
        updateDeviceBinding(callback, isBind)
    }

    /**
     * A third delegate of updateDeviceBinding. Changing the flag encoding there changes all of
     * these names at once.
     */
    @JvmStatic
    fun updatePushSettings(callback: BaseResponseCallback<BaseResponse>?, isBind: Boolean) {
        updateDeviceBinding(callback, isBind)
    }

    /**
     * 唤醒日志，结果不回调
     */
    @JvmStatic
    fun reportWakeUp() {
        // Sends the same loginLog request as refreshLoginData, carrying only the common params,
        // which are built at the moment this runs.
        refreshLoginData(null)
    }

    /**
     * Identical to reportWakeUp: a loginLog request with a null callback.
     */
    @JvmStatic
    fun refreshAfterLogin() {
        refreshLoginData(null)
    }

    /**
     * 标记广播消息已读，结果不回调
     */
    @JvmStatic
    fun readMessage(messageId: String?) {
        // messageId is sent under the key broadCastId through markBroadCastRead, which uses
        // MobRequestInterface.updateMessageStatus rather than the supplier interface.
        markBroadCastRead(messageId, null)
    }

    /**
     * Same request as readMessage: markBroadCastRead with a null callback, so success or failure
     * goes unread.
     */
    @JvmStatic
    fun markMessageRead(messageId: String?) {
        markBroadCastRead(messageId, null)
    }

    /**
     * 上报推送消息的点击
     */
    @JvmStatic
    fun reportPushClick(messageId: String?) {
        // This object adds no params here. The receipt is built entirely by
        // PushReceiptRequest.sendReceipt, which is given a null listener.
        PushReceiptRequest.sendReceipt(messageId, null)
    }

    /**
     * Uses the same snsShare endpoint as shareProduct, but sends publishId where shareProduct
     * sends publishPicId. Null arguments become empty strings.
     */
    @JvmStatic
    fun reportPostShare(prodId: String?, publishId: String?, shareType: String?, callback: BaseResponseCallback<SnsShareResp>?) {
        val params = createCommonParams()
        params["prodId"] = prodId ?: ""
        params["publishId"] = publishId ?: ""
        params["shareType"] = shareType ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().snsShare(params), callback, FMFExecutorType.MOSHI)
    }

    /**
     * 询价附件，结果不回调
     */
    @JvmStatic
    fun requestRfqAttachments(inquiryId: String?) {
        // Reuses getAttachmentList with box null, which is sent as an empty box value, and a null
        // callback, so the fetched list is not read here.
        getAttachmentList(inquiryId, null, null)
    }

    /**
     * Delegates to getProfile, so the profile call carries only the common params.
     */
    @JvmStatic
    fun getUserInfo(callback: BaseResponseCallback<User>?) {
        getProfile(callback)
    }

    /**
     * Same profile endpoint as getProfile, with companyId and operatorNo added. A null in either
     * is sent as an empty string rather than being left out.
     */
    @JvmStatic
    fun getUserInfo(companyId: String?, operatorNo: String?, callback: BaseResponseCallback<User>?) {
        val params = createCommonParams()
        params["companyId"] = companyId ?: ""
        params["operatorNo"] = operatorNo ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().profile(params), callback, FMFExecutorType.MOSHI)
    }

    /**
     * Delegates to sendPasswordResetEmail. The five-argument resetPassword overload further down
     * is a different request, to the resetPassword endpoint.
     */
    @JvmStatic
    fun resetPassword(email: String?, callback: BaseResponseCallback<PswResetRsp>?) {
        sendPasswordResetEmail(email, callback)
    }

    /**
     * Delegates to cancelShieldCustomer. The String customerId passes through fieldValue there
     * unchanged, and null becomes an empty string.
     */
    @JvmStatic
    fun unblockCustomer(customerId: String?, inquiryId: String?, callback: BaseResponseCallback<BaseResponse>?) {
        cancelShieldCustomer(customerId, inquiryId, callback)
    }

    /**
     * mailId is the only extra key. Null is sent as an empty string.
     */
    @JvmStatic
    fun getReplyRoute(mailId: String?, callback: BaseResponseCallback<ReplyRouteRsp>?) {
        val params = createCommonParams()
        params["mailId"] = mailId ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getInquiryReplyRoute(params), callback, FMFExecutorType.MOSHI)
    }

    /**
     * No keys beyond the common params. The map is built inline for the getContribute call.
     */
    @JvmStatic
    fun getMemberContribution(callback: BaseResponseCallback<MemberContributeRsp>?) {
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getContribute(createCommonParams()), callback, FMFExecutorType.MOSHI)
    }

    /**
     * 合同文件下载，由调用方同步执行
     */
    @JvmStatic
    fun downloadContractFile(orderId: String?): Call<ResponseBody>? {
        // Nothing is sent here. The caller gets the unstarted Retrofit Call, must execute it once,
        // and must close the ResponseBody it yields.
        val params = createCommonParams()
        params["orderId"] = orderId ?: ""
        return getClient<SupplierRequestInterface>().downloadContractFile(params)
    }

    /**
     * photoIds is sent exactly as given. Unlike fieldValue, nothing is joined here, so a caller
     * with several ids passes them already joined.
     */
    @JvmStatic
    fun confirmSupervisionUpload(orderId: String?, photoIds: String?, callback: BaseResponseCallback<UploadConfirmRsp>?) {
        val params = createCommonParams()
        params["orderId"] = orderId ?: ""
        params["photoIds"] = photoIds ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().uploadConfirm(params), callback, FMFExecutorType.MOSHI)
    }

    /**
     * Multipart request: orderId goes as a part created by UploadRequestHelper.create, and the
     * file goes under form field "file" with its own name. okhttp's asRequestBody reads the file
     * only when the body is written, so the file must still exist then.
     */
    @JvmStatic
    fun uploadSupervisionPicture(orderId: String?, file: File, callback: BaseResponseCallback<SupervisionUploadRsp>?) {
        val params = createCommonMultipartParams()
        params["orderId"] = UploadRequestHelper.create(orderId ?: "")
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().uploadPictureToSupervision(params, filePart(file, file.name)), callback, FMFExecutorType.MOSHI)
    }

    /**
     * id, name and fileType go as parts made by UploadRequestHelper.create; null becomes an empty
     * value. A null path gives File(""), whose name is empty, so the file part is named "" as
     * well.
     */
    @JvmStatic
    fun uploadMediaPicture(id: String?, name: String?, path: String?, fileType: String?, callback: BaseResponseCallback<BaseResponse>?) {
        val params = createCommonMultipartParams()
        params["id"] = UploadRequestHelper.create(id ?: "")
        params["name"] = UploadRequestHelper.create(name ?: "")
        params["fileType"] = UploadRequestHelper.create(fileType ?: "")
        val file = File(path ?: "")
        // Blocking: UploadFileService calls it on its IO loop and reads the pending photos again once it returns
        FMFHttpClientExecutor.execute(getClient<SupplierRequestInterface>().uploadPictureToMedia(params, filePart(file, file.name)), callback, FMFExecutorType.MOSHI)
    }

    /**
     * 上传附件；isCacheFile 为 true 时文件来自图片缓存，没有扩展名，按 jpg 上传
     */
    @JvmStatic
    fun uploadFile(callback: BaseResponseCallback<MessageDetailUpLoadFile>?, filePath: String?, fileName: String?, scene: String?, isCacheFile: Boolean): Boolean {
        // Offline nothing is sent; false lets the caller show its network error.
        if (!NetworkUtils2.isNetworkAvailable(App.getAppContext())) return false
        // This line is reached only with a network available. The true result means the request
        // was handed to enqueue, not that the upload succeeded; the outcome still arrives through
        // callback.
        enqueueFileUpload(callback, filePath, fileName, scene, isCacheFile)
        return true
    }

    /**
     * Shared by uploadFile and uploadMessageAttachment, so both build the same multipart request:
     * a scene part plus the file part.
     */
    private fun enqueueFileUpload(callback: BaseResponseCallback<MessageDetailUpLoadFile>?, filePath: String?, fileName: String?, scene: String?, isCacheFile: Boolean) {
        val params = createCommonMultipartParams()
        params["scene"] = UploadRequestHelper.create(scene ?: "")
        val file = File(filePath ?: "")
        // An explicit non-empty fileName always wins. Otherwise a cache file gets ".jpg" appended.
        // For example, path "/cache/a1b2" with fileName null and isCacheFile true gives
        // "a1b2.jpg"; with isCacheFile false it stays "a1b2"; fileName "doc.pdf" gives "doc.pdf"
        // either way.
        val name = if (!fileName.isNullOrEmpty()) fileName else if (isCacheFile) file.name + ".jpg" else file.name
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().uploadFile(params, filePart(file, name)), callback, FMFExecutorType.MOSHI)
    }

    /**
     * Same request as uploadFile, without the connectivity check and without a Boolean result.
     */
    @JvmStatic
    fun uploadMessageAttachment(callback: BaseResponseCallback<MessageDetailUpLoadFile>?, filePath: String?, fileName: String?, scene: String?, isCacheFile: Boolean) {
        // Offline too the request goes out, so the callback receives the network failure.
        enqueueFileUpload(callback, filePath, fileName, scene, isCacheFile)
    }

    @JvmStatic
    fun uploadUserLogo(filePath: String?, callback: BaseResponseCallback<UserLogoUploadRsp>?) {
        // A null path gives File(""), so the part name is empty. No params are added beyond the
        // common multipart ones and the file part.
        val file = File(filePath ?: "")
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().uploadLogo(createCommonMultipartParams(), filePart(file, file.name)), callback, FMFExecutorType.MOSHI)
    }

    /**
     * Every upload here uses form field "file" and the generic application/octet-stream type
     * whatever the extension, so only the part's filename carries the file kind.
     */
    private fun filePart(file: File, name: String): MultipartBody.Part {
        return MultipartBody.Part.createFormData("file", name, file.asRequestBody("application/octet-stream".toMediaTypeOrNull()))
    }

    /**
     * 上传通知权限检查结果，结果不回调
     */
    @JvmStatic
    fun uploadNoticeCheck(item: UploadNoticeCheck) {
        // The item object itself is the body, not a form map, so this method adds no common
        // params. The null is cast so Kotlin can infer the callback's type argument.
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().uploadNoticeCheck(item), null as BaseResponseCallback<BaseResponse>?, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun confirmPayment(orderId: String?, paymentAmount: String?, callback: BaseResponseCallback<PayResultRsp>?) {
        // The timestamp is read once and used both in the signature and in the request. Reading
        // the clock twice could sign a different value than the one sent.
        val timestamp = System.currentTimeMillis().toString()
        // orderId is signed under the key contractId and paymentAmount under payAmount. Nulls are
        // signed as empty strings, the same values the request carries.
        val sign = signParams(mapOf("contractId" to (orderId ?: ""), "payAmount" to (paymentAmount ?: ""), "timestamp" to timestamp))
        // The arguments are positional: sign, amount, timestamp, then orderId. Swapping two of
        // these Strings still compiles but puts values in the wrong fields.
        val request = PaymentRequest(sign, paymentAmount ?: "", timestamp, orderId ?: "")
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().confirmPayment(request), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun reqContractPayId(paymentAmount: String?, payChannel: String?, callback: BaseResponseCallback<SubmitPayOrderRsp>?) {
        // The body holds only the amount and the channel, with nulls as empty strings. Unlike
        // submitPayOrder, this carries no orderId and no common form params.
        val request = CreateOrderRequest(paymentAmount ?: "", payChannel ?: "")
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().reqContractPayId(request), callback, FMFExecutorType.MOSHI)
    }

    /**
     * 上传配置，按文件类型取
     */
    @JvmStatic
    fun getUploadConfig(type: FileUploadType, callback: BaseResponseCallback<FileUploadConfigRsp>?) {
        val params = createCommonParams()
        // type.value is sent as is. getFileUploadConfig reaches the same getUploadInfo call with
        // an untyped value passed through fieldValue.
        params["type"] = type.value
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getUploadInfo(params), callback, FMFExecutorType.MOSHI)
    }

    /**
     * 视频上传完成后，把视频与所选产品关联
     */
    @JvmStatic
    fun relateVideoProducts(fileName: String?, videoType: String?, key: String?, title: String?, size: Long, prodIds: String?,
                            storageType: String?, region: String?, bucket: String?, callback: BaseResponseCallback<BaseResponse>?) {
        // size is sent as its decimal string; for example, 1048576 becomes "1048576". prodIds is
        // one string that is not joined here. Every other null argument becomes an empty string.
        val params = createCommonParams()
        params["fileName"] = fileName ?: ""
        params["videoType"] = videoType ?: ""
        params["key"] = key ?: ""
        params["title"] = title ?: ""
        params["size"] = size.toString()
        params["prodIds"] = prodIds ?: ""
        params["storageType"] = storageType ?: ""
        params["region"] = region ?: ""
        params["bucket"] = bucket ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().createVideoAndProdsRelations(params), callback, FMFExecutorType.MOSHI)
    }

    /**
     * Used only on a freshly built empty response in the Flow failure paths. It overwrites code
     * and err and returns the same object, so collectors read the failure from those two fields.
     */
    private fun <T : BaseResponse> T.withError(code: String, msg: String?): T {
        this.code = code
        this.err = msg
        return this
    }

    /**
     * SNS 账号列表
     */
    @JvmStatic
    fun getSnsAccountList(page: String?, pageSize: String?): Flow<AccountListRsp> {
        // Inside buildFlow, the success lambda emits the server's response. The failure lambda
        // emits an empty AccountListRsp carrying the failure code and message, so collectors check
        // code instead of catching an error.
        return buildFlow {
            val params = createCommonParams()
            params["page"] = page ?: ""
            params["pageSize"] = pageSize ?: ""
            FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getSnsAccountList(params),
                AccountListCallback({ emitAndClose(it) }, { code, msg -> emitAndClose(AccountListRsp().withError(code, msg)) }), FMFExecutorType.MOSHI)
        }
    }

    @JvmStatic
    fun getShareAccountList(): Flow<ShareAccountListRsp> {
        // Same Flow pattern as getSnsAccountList: ShareAccountListRsp on success, or an empty
        // ShareAccountListRsp carrying code and err on failure. Only the common params are sent.
        return buildFlow {
            FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getSnsShareAccountList(createCommonParams()),
                ShareAccountListCallback({ emitAndClose(it) }, { code, msg -> emitAndClose(ShareAccountListRsp().withError(code, msg)) }), FMFExecutorType.MOSHI)
        }
    }

    @JvmStatic
    fun autoShare(request: AutoShareRequest): Flow<AutoShareRsp> {
        return buildFlow {
            val params = createCommonParams()
            // These request fields are put without a null fallback, unlike the nullable arguments
            // elsewhere in this object.
            params["url"] = request.url
            params["content"] = request.content
            params["shareType"] = request.shareType
            params["sharedItemId"] = request.sharedItemId
            // The ids are joined with commas and no spaces. For example, ids 11 and 12 give
            // "11,12", and an empty list gives "".
            params["accountIdList"] = request.accountIdList.joinToString(",")
            FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().snsAutoShare(params),
                AutoShareCallback({ emitAndClose(it) }, { code, msg -> emitAndClose(AutoShareRsp().withError(code, msg)) }), FMFExecutorType.MOSHI)
        }
    }

    /**
     * Shared by bindAccount, checkBindStatus and unbindAccount, so all three send platform,
     * accountId and accessToken. Null values are sent as empty strings.
     */
    private fun unbindParams(request: UnbindRequest): HashMap<String, String> {
        val params = createCommonParams()
        params["platform"] = request.platform ?: ""
        params["accountId"] = request.accountId ?: ""
        params["accessToken"] = request.accessToken ?: ""
        return params
    }

    /**
     * 绑定 SNS 账号
     */
    @JvmStatic
    fun bindAccount(request: UnbindRequest): Flow<AutoShareRsp> {
        // The failure path emits an empty AutoShareRsp carrying code and err. Bind and unbind both
        // report through that same type.
        return buildFlow {
            FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().snsBind(unbindParams(request)),
                BindAccountCallback({ emitAndClose(it) }, { code, msg -> emitAndClose(AutoShareRsp().withError(code, msg)) }), FMFExecutorType.MOSHI)
        }
    }

    /**
     * 检查 SNS 账号的绑定状态
     */
    @JvmStatic
    fun checkBindStatus(request: UnbindRequest): Flow<BindCheckRsp> {
        // Same keys as bindAccount, sent to checkSnsStatus. The result or the failure arrives as a
        // BindCheckRsp.
        return buildFlow {
            FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().checkSnsStatus(unbindParams(request)),
                BindCheckCallback({ emitAndClose(it) }, { code, msg -> emitAndClose(BindCheckRsp().withError(code, msg)) }), FMFExecutorType.MOSHI)
        }
    }

    /**
     * SNS 绑定配置
     */
    @JvmStatic
    fun getBindConfig(): Flow<SNSBindConfigRsp> {
        // Only the common params are sent. On failure the Flow yields an empty SNSBindConfigRsp
        // carrying the code and message.
        return buildFlow {
            FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().snsBindConfig(createCommonParams()),
                BindConfigCallback({ emitAndClose(it) }, { code, msg -> emitAndClose(SNSBindConfigRsp().withError(code, msg)) }), FMFExecutorType.MOSHI)
        }
    }

    @JvmStatic
    fun unbindAccount(request: UnbindRequest): Flow<AutoShareRsp> {
        // Same keys as bindAccount, sent to snsUnBind. The failure comes back as an AutoShareRsp
        // with code and err set.
        return buildFlow {
            FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().snsUnBind(unbindParams(request)),
                UnBindCallback({ emitAndClose(it) }, { code, msg -> emitAndClose(AutoShareRsp().withError(code, msg)) }), FMFExecutorType.MOSHI)
        }
    }

    @JvmStatic
    fun getRfqDetail(uuid: String?, inquiryId: String?, opcFlag: String?, callback: BaseResponseCallback<RfqDetailRsp>?) {
        // uuid, inquiryId and opcFlag are always present, as empty strings when null.
        val params = createCommonParams()
        params["uuid"] = uuid ?: ""
        params["inquiryId"] = inquiryId ?: ""
        params["opcFlag"] = opcFlag ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getRfqDetail(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun addCustomerFavorite(customerId: Any?, inquiryId: String?, callback: BaseResponseCallback<BaseResponse>?) {
        // customerId goes through fieldValue, so a number or a String both work; 42 becomes "42".
        // addFavorite reaches the same addCustomerFavorite call with a String id.
        val params = createCommonParams()
        params["customerId"] = fieldValue(customerId)
        params["inquiryId"] = inquiryId ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().addCustomerFavorite(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun cancelUploadReport(callback: BaseResponseCallback<CancelUploadReportRsp>?, sgsReportId: String?) {
        // The callback comes first in this signature. Null sgsReportId is sent as an empty string.
        val params = createCommonParams()
        params["sgsReportId"] = sgsReportId ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().cancelUploadReport(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getRfqNeedQuoteGroup(pageSize: Int, callback: BaseResponseCallback<WaitingForQuotations>?) {
        // Only pageSize is added, as a decimal string. Paging within a group uses
        // getRfqNeedQuoteQueue.
        val params = createCommonParams()
        params["pageSize"] = pageSize.toString()
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getRfqNeedQuoteGroup(params), callback, FMFExecutorType.MOSHI)
    }

    /** One page of the RFQs of the waiting-for-quotation group unquotedState. */
    @JvmStatic
    fun getRfqNeedQuoteQueue(unquotedState: String?, page: Int, pageSize: Int, callback: BaseResponseCallback<WaitingForSingleQuotation>?) {
        // page and pageSize are sent as decimal strings. A null unquotedState is sent as an empty
        // string.
        val params = createCommonParams()
        params["unquotedState"] = unquotedState ?: ""
        params["page"] = page.toString()
        params["pageSize"] = pageSize.toString()
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getRfqNeedQuoteQueue(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun loginByMobile(mobile: String?, code: String?, areaCode: String?, callback: BaseResponseCallback<User>?) {
        // Sends mobile, areaCode and code. The argument order differs from the map order, which
        // has no effect on a HashMap.
        val params = createCommonParams()
        params["mobile"] = mobile ?: ""
        params["areaCode"] = areaCode ?: ""
        params["code"] = code ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().mobileLogin(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getSubAccountSafetyService(subUserId: Any?, callback: BaseResponseCallback<MobileServiceRsp>?) {
        val params = createCommonParams()
        params["subUserId"] = fieldValue(subUserId)
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getSafetyService(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getDataOverview(startDate: String?, endDate: String?, dateType: String?, accountType: Int, callback: BaseResponseCallback<OverViewResponse>?) {
        // Dates and dateType are sent as given, with no formatting here. accountType is an Int
        // sent as its decimal string.
        val params = createCommonParams()
        params["startDate"] = startDate ?: ""
        params["endDate"] = endDate ?: ""
        params["dateType"] = dateType ?: ""
        params["accountType"] = accountType.toString()
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getDataOverview(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun markBroadCastRead(broadCastId: String?, callback: BaseResponseCallback<BroadCastSignReadRsp>?) {
        // Goes to MobRequestInterface.updateMessageStatus. readMessage and markMessageRead both
        // call this with a null callback.
        val params = createCommonParams()
        params["broadCastId"] = broadCastId ?: ""
        FMFHttpClientExecutor.enqueue(getClient<MobRequestInterface>().updateMessageStatus(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun checkPictureCode(captcha: String?, callback: BaseResponseCallback<BaseResponse>?) {
        // The login screen's picture-code check: the typed code goes with the common params, whose
        // userPkId is the device that loaded the picture.
        val params = createCommonParams()
        params["captcha"] = captcha ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().codePicCheck(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun updateNotDisturbSetting(notDisturbStatus: Any?, callback: BaseResponseCallback<BaseResponse>?) {
        // Goes through MobRequestInterface. The value goes through fieldValue, so true becomes
        // "true" and 1 becomes "1". updateNotDisturbStatus sends the identical request.
        val params = createCommonParams()
        params["notDisturbStatus"] = fieldValue(notDisturbStatus)
        FMFHttpClientExecutor.enqueue(getClient<MobRequestInterface>().updateNotDisturbSetting(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getRecentNews(callback: BaseResponseCallback<RecentNews>?) {
        // Only the common params are sent, to getDynamicNews. getNewRecentNews uses a different
        // call and adds channel and pLang.
        val params = createCommonParams()
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getDynamicNews(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun sendOrderReminder(orderId: Any?, callback: BaseResponseCallback<BaseResponse>?) {
        val params = createCommonParams()
        // orderId goes through fieldValue, so a number is sent as its string and null as an empty
        // string.
        params["orderId"] = fieldValue(orderId)
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().reminder(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun setPushStatus(type: String?, toStatus: String?, callback: BaseResponseCallback<BaseResponse>?) {
        // Goes through MobRequestInterface.updatePushSetting. updatePushStatus sends the identical
        // type and toStatus request.
        val params = createCommonParams()
        params["type"] = type ?: ""
        params["toStatus"] = toStatus ?: ""
        FMFHttpClientExecutor.enqueue(getClient<MobRequestInterface>().updatePushSetting(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getSignature(callback: BaseResponseCallback<GetSignatureRsp>?) {
        // Reads the signature with the common params only. setSignature writes it through a
        // separate call.
        val params = createCommonParams()
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getSignature(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getIndustryReportList(callback: BaseResponseCallback<IndustryReportListResponse>?, pageNumber: Int, pageSize: Any?, industryIds: Any?, keyword: String?, isList: Boolean) {
        // pageNumber is an Int. pageSize and industryIds go through fieldValue, so a list of ids
        // [3, 7] is sent as "3,7". isList is sent as "true" or "false".
        val params = createCommonParams()
        params["pageNumber"] = pageNumber.toString()
        params["pageSize"] = fieldValue(pageSize)
        params["industryIds"] = fieldValue(industryIds)
        params["keyword"] = keyword ?: ""
        params["isList"] = isList.toString()
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getIndustryReportList(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun requestMailRemarks(mailId: Any?, callback: BaseResponseCallback<MailRemarkRsp>?) {
        val params = createCommonParams()
        // Same reqMailRemarks call as getMailRemarks, except that mailId is untyped and passes
        // through fieldValue.
        params["mailId"] = fieldValue(mailId)
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().reqMailRemarks(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getSuperiorProductList(callback: BaseResponseCallback<SNSProductListRsp>?) {
        // Only the common params are sent. getHotProductList fetches the other SNS product list
        // through getHotProducts.
        val params = createCommonParams()
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getSuperiorProducts(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getSupervisionOrderDetail(orderId: String?, callback: BaseResponseCallback<OrderDetailRsp>?) {
        val params = createCommonParams()
        // Null orderId is sent as an empty string, not left out.
        params["orderId"] = orderId ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getSupervisionOrderDetail(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getSupervisionOrderList(uploadStatus: String?, pageIndex: Int, pageSize: Int, callback: BaseResponseCallback<SupervisionOrderListRsp>?) {
        val params = createCommonParams()
        // This list pages with pageIndex, not page. Both numbers are sent as decimal strings.
        params["uploadStatus"] = uploadStatus ?: ""
        params["pageIndex"] = pageIndex.toString()
        params["pageSize"] = pageSize.toString()
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getSupervisionOrderList(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun requestAccountStatistics(startDate: String?, endDate: String?, accountType: Int, callback: BaseResponseCallback<StatisticsBaseResponse>?) {
        // Same getAccountStatistics request as getAccountStatistics, under another name.
        val params = createCommonParams()
        params["startDate"] = startDate ?: ""
        params["endDate"] = endDate ?: ""
        params["accountType"] = accountType.toString()
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getAccountStatistics(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun requestMessageDetail(callback: BaseResponseCallback<MessageDetails>?, mailId: Any?, mailType: Any?) {
        // Sends mailId and mailType to getMessageDetail. getMessageDetail, the method, hits the
        // same call with mailId and action instead.
        val params = createCommonParams()
        params["mailId"] = fieldValue(mailId)
        params["mailType"] = fieldValue(mailType)
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getMessageDetail(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun acceptReply(replyId: Any?, questionId: Any?, callback: BaseResponseCallback<BaseResponse>?) {
        // Both ids go through fieldValue. The call is named acceptReplay.
        val params = createCommonParams()
        params["replyId"] = fieldValue(replyId)
        params["questionId"] = fieldValue(questionId)
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().acceptReplay(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun addFavorite(customerId: String?, inquiryId: String?, callback: BaseResponseCallback<BaseResponse>?) {
        // String-id twin of addCustomerFavorite, with the same addCustomerFavorite call and keys.
        val params = createCommonParams()
        params["customerId"] = customerId ?: ""
        params["inquiryId"] = inquiryId ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().addCustomerFavorite(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun addMailRemark(mailId: String?, remark: String?, callback: BaseResponseCallback<BaseResponse>?) {
        // Adds a new remark. updateMailRemark and chooseMailRemark change an existing one through
        // reqUpdateRemark.
        val params = createCommonParams()
        params["mailId"] = mailId ?: ""
        params["remark"] = remark ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().reqAddRemarks(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun allocateInquiry(callback: BaseResponseCallback<BaseResponse>?, operatorId: Any?, messageId: Any?, isAutoFollowUp: Boolean) {
        // The flag is sent as "true" or "false", not as "1" or "0" like updateDeviceBinding.
        val params = createCommonParams()
        params["operatorId"] = fieldValue(operatorId)
        params["messageId"] = fieldValue(messageId)
        params["isAutoFollowUp"] = isAutoFollowUp.toString()
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().assign4Tm(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun allocateMail(callback: BaseResponseCallback<BaseResponse>?, operatorId: Any?, mailId: String?, needNotify: Boolean) {
        // Goes to assignSalesman. needNotify is sent as "true" or "false"; operatorId goes through
        // fieldValue.
        val params = createCommonParams()
        params["operatorId"] = fieldValue(operatorId)
        params["mailId"] = mailId ?: ""
        params["needNotify"] = needNotify.toString()
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().assignSalesman(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun applyConference(conferenceId: String?, applyTitle: Any?, names: String?, duties: String?, callback: BaseResponseCallback<BaseResponse>?) {
        // Only applyTitle goes through fieldValue. names and duties are sent as single strings, so
        // the caller joins several entries itself.
        val params = createCommonParams()
        params["conferenceId"] = conferenceId ?: ""
        params["applyTitle"] = fieldValue(applyTitle)
        params["names"] = names ?: ""
        params["duties"] = duties ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().applyConference(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun archiveFirstList(ids: String?, callback: BaseResponseCallback<ArchiveRsp>?) {
        val params = createCommonParams()
        params["ids"] = ids ?: ""
        // Uses executeAndSyncHandleData rather than the enqueue used by most methods here. ids is
        // one string, not joined here.
        FMFHttpClientExecutor.executeAndSyncHandleData(getClient<SupplierRequestInterface>().archiveInquiries(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun archiveSecondList(ids: String?, callback: BaseResponseCallback<ArchiveRsp>?) {
        val params = createCommonParams()
        params["ids"] = ids ?: ""
        // Same shape as archiveFirstList, but for archiveCustomers. It also runs through
        // executeAndSyncHandleData.
        FMFHttpClientExecutor.executeAndSyncHandleData(getClient<SupplierRequestInterface>().archiveCustomers(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun assignMessage(callback: BaseResponseCallback<AssignResultResp>?, fromDomainUserId: String?, loginUserName: String?, operatorId: Any?, reason: String?, syncAssign: Any?, syncEmail: Any?) {
        // fromDomainUserId, loginUserName and reason are Strings with an empty fallback.
        // operatorId, syncAssign and syncEmail go through fieldValue, so Booleans are sent as
        // "true" or "false".
        val params = createCommonParams()
        params["fromDomainUserId"] = fromDomainUserId ?: ""
        params["loginUserName"] = loginUserName ?: ""
        params["operatorId"] = fieldValue(operatorId)
        params["reason"] = reason ?: ""
        params["syncAssign"] = fieldValue(syncAssign)
        params["syncEmail"] = fieldValue(syncEmail)
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().assignNewTmMsg(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun bindMobile(mobile: String?, code: String?, subUserId: String?, areaCode: String?, callback: BaseResponseCallback<BaseResponse>?) {
        // Same four keys as changeMobile, but sent to bindMobile instead of modifyMobile.
        val params = createCommonParams()
        params["mobile"] = mobile ?: ""
        params["code"] = code ?: ""
        params["subUserId"] = subUserId ?: ""
        params["areaCode"] = areaCode ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().bindMobile(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun bindMxEmail(callback: BaseResponseCallback<MxEmailBindRsp>?) {
        // Only the common params are sent, to getEmailHasBingMx. The result arrives as
        // MxEmailBindRsp.
        val params = createCommonParams()
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getEmailHasBingMx(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun blockCustomer(customerId: Any?, inquiryId: String?, reason: Any?, source: Any?, callback: BaseResponseCallback<BaseResponse>?) {
        // customerId, reason and source go through fieldValue. cancelShieldCustomer and
        // unblockCustomer call cancelCustomerBlock with the customerId and inquiryId keys.
        val params = createCommonParams()
        params["customerId"] = fieldValue(customerId)
        params["inquiryId"] = inquiryId ?: ""
        params["reason"] = fieldValue(reason)
        params["source"] = fieldValue(source)
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().addCustomerBlock(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun cancelConferenceApply(conferenceId: String?, applyId: String?, callback: BaseResponseCallback<BaseResponse>?) {
        // Both ids are sent, as empty strings when null.
        val params = createCommonParams()
        params["conferenceId"] = conferenceId ?: ""
        params["applyId"] = applyId ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().cancelApply(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun cancelFavorite(customerId: String?, inquiryId: String?, callback: BaseResponseCallback<BaseResponse>?) {
        // String-id twin of cancelCustomerFavorite, using the same cancelCustomerFavorite call.
        val params = createCommonParams()
        params["customerId"] = customerId ?: ""
        params["inquiryId"] = inquiryId ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().cancelCustomerFavorite(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun cancelShieldCustomer(customerId: Any?, inquiryId: String?, callback: BaseResponseCallback<BaseResponse>?) {
        // customerId goes through fieldValue, so the String id passed in by unblockCustomer is
        // sent unchanged.
        val params = createCommonParams()
        params["customerId"] = fieldValue(customerId)
        params["inquiryId"] = inquiryId ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().cancelCustomerBlock(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun changeMobile(mobile: String?, code: String?, subUserId: String?, areaCode: String?, callback: BaseResponseCallback<BaseResponse>?) {
        // Sends mobile, code, subUserId and areaCode to modifyMobile.
        val params = createCommonParams()
        params["mobile"] = mobile ?: ""
        params["code"] = code ?: ""
        params["subUserId"] = subUserId ?: ""
        params["areaCode"] = areaCode ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().modifyMobile(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun checkAssignStatus(callback: BaseResponseCallback<AssignResultResp>?, assignId: String?) {
        // assignId is the only extra key. The result type is the same AssignResultResp that
        // assignMessage returns.
        val params = createCommonParams()
        params["assignId"] = assignId ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().checkAssignStatus(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun checkChangeMobileStep(typeCode: String?, code: String?, callback: BaseResponseCallback<BaseResponse>?) {
        // Uses verifyActiveCode with only typeCode and code. verifyLoginCode adds userId,
        // verifyMobileCode adds subUserId, mobile and areaCode, and verifyResetPasswordCode adds
        // comId.
        val params = createCommonParams()
        params["typeCode"] = typeCode ?: ""
        params["code"] = code ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().verifyActiveCode(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun checkPhoneUsage(mobile: String?, areaCode: Any?, callback: BaseResponseCallback<BaseResponse>?) {
        // areaCode goes through fieldValue, so a numeric code such as 86 is sent as "86".
        val params = createCommonParams()
        params["mobile"] = mobile ?: ""
        params["areaCode"] = fieldValue(areaCode)
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().checkPhoneUsage(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun checkRegisterParams(email: Any?, password: Any?, name: Any?, comNameEn: Any?, comNameCn: Any?, areaCode: Any?, mobile: Any?, captcha: String?, callback: BaseResponseCallback<RegisterCheckRsp>?) {
        // Every field except captcha goes through fieldValue, so a null becomes an empty string.
        // The call runs through executeAndSyncHandleData.
        val params = createCommonParams()
        params["email"] = fieldValue(email)
        params["password"] = fieldValue(password)
        params["name"] = fieldValue(name)
        params["comNameEn"] = fieldValue(comNameEn)
        params["comNameCn"] = fieldValue(comNameCn)
        params["areaCode"] = fieldValue(areaCode)
        params["mobile"] = fieldValue(mobile)
        params["captcha"] = captcha ?: ""
        FMFHttpClientExecutor.executeAndSyncHandleData(getClient<SupplierRequestInterface>().checkRegister(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun checkSensitiveWords(title: Any?, content: Any?, callback: BaseResponseCallback<EditUpdateRsp>?) {
        // title and content go through fieldValue. The result arrives as EditUpdateRsp.
        val params = createCommonParams()
        params["title"] = fieldValue(title)
        params["content"] = fieldValue(content)
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().checkWord(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun checkTranslateClose(mailSite: String?, sourceLangCode: String?, checkAction: String?, callback: BaseResponseCallback<CheckCloseResponse>?) {
        // Uses the checkClose call with mailSite, sourceLangCode and checkAction. checkTranslation
        // uses it with mailId, languageCode and action.
        val params = createCommonParams()
        params["mailSite"] = mailSite ?: ""
        params["sourceLangCode"] = sourceLangCode ?: ""
        params["checkAction"] = checkAction ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().checkClose(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun checkTranslation(mailId: String?, languageCode: String?, action: String?, callback: BaseResponseCallback<CheckCloseResponse>?) {
        val params = createCommonParams()
        params["mailId"] = mailId ?: ""
        params["languageCode"] = languageCode ?: ""
        params["action"] = action ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().checkClose(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun chooseMailRemark(mailId: String?, remarkId: Any?, callback: BaseResponseCallback<BaseResponse>?) {
        // Sends only remarkId, through fieldValue, to reqUpdateRemark. updateMailRemark also sends
        // the remark text.
        val params = createCommonParams()
        params["mailId"] = mailId ?: ""
        params["remarkId"] = fieldValue(remarkId)
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().reqUpdateRemark(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun confirmShootOrder(orderId: String?, callback: BaseResponseCallback<BaseResponse>?) {
        // Uses confirmShootFinish with only orderId. submitShootOrder books through bookOrder.
        val params = createCommonParams()
        params["orderId"] = orderId ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().confirmShootFinish(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun deleteInquiry(callback: BaseResponseCallback<BaseResponse>?, mailId: Any?, action: String?) {
        // Same deleteMessage call and keys as deleteMail. The callback comes first.
        val params = createCommonParams()
        params["mailId"] = fieldValue(mailId)
        params["action"] = action ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().deleteMessage(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun deleteMail(callback: BaseResponseCallback<BaseResponse>?, mailId: Any?, action: String?) {
        // Identical request to deleteInquiry: mailId through fieldValue, plus action.
        val params = createCommonParams()
        params["mailId"] = fieldValue(mailId)
        params["action"] = action ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().deleteMessage(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun deleteLabel(tagId: Any?, callback: BaseResponseCallback<DeleteLabelRsp>?) {
        // tagId goes through fieldValue, so a numeric id is sent as its string.
        val params = createCommonParams()
        params["tagId"] = fieldValue(tagId)
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().deleteCustomLabel(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun editLabel(tagId: Any?, tagName: String?, callback: BaseResponseCallback<LabelsRsp>?) {
        val params = createCommonParams()
        // Sends tagId and the new name to the addCustomLabel call. The result is the LabelsRsp
        // type that getLabels also returns.
        params["tagId"] = fieldValue(tagId)
        params["tagName"] = tagName ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().addCustomLabel(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun fetchReportUrl(reportId: String?, callback: BaseResponseCallback<IntelligentReportUrlRsp>?) {
        val params = createCommonParams()
        // reportId is the only extra key. fetchReports lists the reports with the common params
        // only.
        params["reportId"] = reportId ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getReportUrl(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun fetchReports(callback: BaseResponseCallback<IntelligentReportRsp>?) {
        val params = createCommonParams()
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getReportList(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun sendPhoneCode(mobile: String?, captcha: String?, areaCode: String?, callback: BaseResponseCallback<BaseResponse>?) {
        // Uses the sendCode call. getLoginPhoneCode and sendLoginPhoneCode send mobile and
        // areaCode without captcha; getRegisterCode also adds typeCode.
        val params = createCommonParams()
        params["mobile"] = mobile ?: ""
        params["captcha"] = captcha ?: ""
        params["areaCode"] = areaCode ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().sendCode(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getAccountList(callback: BaseResponseCallback<AccountListResponse>?) {
        val params = createCommonParams()
        // Only the common params are sent, to getValidAccounts.
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getValidAccounts(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getAccountStatistics(startDate: String?, endDate: String?, accountType: Int, callback: BaseResponseCallback<StatisticsBaseResponse>?) {
        // Dates are passed through unformatted. accountType is sent as a decimal string.
        val params = createCommonParams()
        params["startDate"] = startDate ?: ""
        params["endDate"] = endDate ?: ""
        params["accountType"] = accountType.toString()
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getAccountStatistics(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getAllQuotations(page: Any?, pageSize: Int, callback: BaseResponseCallback<QuotationAllContent>?) {
        val params = createCommonParams()
        // page goes through fieldValue while pageSize is an Int. Both end up as plain strings.
        params["page"] = fieldValue(page)
        params["pageSize"] = pageSize.toString()
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getAllQuotations(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getApplyInfo(conferenceId: String?, applyId: String?, callback: BaseResponseCallback<ApplyInfoRsp>?) {
        // conferenceId and applyId are both sent, as empty strings when null.
        val params = createCommonParams()
        params["conferenceId"] = conferenceId ?: ""
        params["applyId"] = applyId ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getApplyInfo(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getArchiveDetailForCustomer(customerName: Any?, callback: BaseResponseCallback<ArchiveDetailRsp>?) {
        val params = createCommonParams()
        // Looks up by customerName, sent to getCustomerArchiveDetail.
        params["customerName"] = fieldValue(customerName)
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getCustomerArchiveDetail(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getArchiveDetailForDomain(domain: Any?, callback: BaseResponseCallback<ArchiveDetailRsp>?) {
        val params = createCommonParams()
        // Looks up by domain, sent to getInquiryArchiveDetail.
        params["domain"] = fieldValue(domain)
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getInquiryArchiveDetail(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getAskMemberList(callback: BaseResponseCallback<AskMemberListRsp>?) {
        val params = createCommonParams()
        // Only the common params are sent.
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getAskMembers(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getAttachmentDecryptUrl(senderMsgId: String?, box: String?, serviceId: String?, senderComId: String?, callback: BaseResponseCallback<AttachmentUrlRsp>?) {
        val params = createCommonParams()
        // All four keys are always present, as empty strings when null.
        params["senderMsgId"] = senderMsgId ?: ""
        params["box"] = box ?: ""
        params["serviceId"] = serviceId ?: ""
        params["senderComId"] = senderComId ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getAttachmentUrl(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getAttachmentList(inquiryId: String?, box: String?, callback: BaseResponseCallback<AttachmentListRsp>?) {
        val params = createCommonParams()
        // requestRfqAttachments calls this with a null box and a null callback, so both an empty
        // box and a missing listener are valid here.
        params["inquiryId"] = inquiryId ?: ""
        params["box"] = box ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getAttachmentsList(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getBindingList(callback: BaseResponseCallback<BindingListRsp>?) {
        // Only the common params are sent.
        val params = createCommonParams()
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getBindingAccountList(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getBroadCastList(page: String?, pageSize: String?, readFlag: String?, callback: BaseResponseCallback<SupplierBroadCastRsp>?) {
        // Uses getAllMessages with page, pageSize and readFlag. getBroadCastListByType uses the
        // same call with fromType, pageNo and pageSize.
        val params = createCommonParams()
        params["page"] = page ?: ""
        params["pageSize"] = pageSize ?: ""
        params["readFlag"] = readFlag ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getAllMessages(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getBusinessOpportunities(page: Int, pageSize: Int, callback: BaseResponseCallback<BusinessOpportunitiesResp>?) {
        // Ints are sent as decimal strings. requestBusinessOpportunities uses the same call with
        // the keys page and num.
        val params = createCommonParams()
        params["page"] = page.toString()
        params["pageSize"] = pageSize.toString()
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getBusinessOpportunities(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getCalendar(callback: BaseResponseCallback<RecentCalendarRsp>?) {
        // Only the common params are sent. getCalendarData adds a start and end range through
        // getCalendarData.
        val params = createCommonParams()
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getCalendar(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getCompass(callback: BaseResponseCallback<HomeCompassResp>?) {
        // Uses the homeOverviewAndFlow call with the common params only.
        val params = createCommonParams()
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().homeOverviewAndFlow(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getConferenceDetail(conferenceId: String?, applyId: String?, callback: BaseResponseCallback<ConferenceDetailRsp>?) {
        val params = createCommonParams()
        // Sends conferenceId and applyId, as empty strings when null.
        params["conferenceId"] = conferenceId ?: ""
        params["applyId"] = applyId ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getConferernceDetail(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getConferenceList(callback: BaseResponseCallback<ConferernceListRsp>?) {
        // All conferences, with the common params only. getAppliedConferenceList uses
        // listAppliedConferernce.
        val params = createCommonParams()
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().listConferernce(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getAppliedConferenceList(callback: BaseResponseCallback<ConferernceListRsp>?) {
        val params = createCommonParams()
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().listAppliedConferernce(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getCountryList(keyword: String?, currentPage: Int, pageSize: Int, callback: BaseResponseCallback<CountryInfoRsp>?) {
        val params = createCommonParams()
        // This list pages with currentPage. keyword null is sent as an empty string.
        params["keyword"] = keyword ?: ""
        params["currentPage"] = currentPage.toString()
        params["pageSize"] = pageSize.toString()
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().listCountriesTimeZone(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getCustomerDetailForCustomer(searchKey: Any?, callback: BaseResponseCallback<CustomerDetailRsp>?) {
        // Each of the three customer-detail lookups sets exactly one key: searchKey here,
        // customerName or domainUserId in the other two.
        val params = createCommonParams()
        params["searchKey"] = fieldValue(searchKey)
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getCustomerDetail(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getCustomerDetailForEmail(customerName: Any?, callback: BaseResponseCallback<CustomerDetailRsp>?) {
        // Same getCustomerDetail call, keyed by customerName.
        val params = createCommonParams()
        params["customerName"] = fieldValue(customerName)
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getCustomerDetail(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getCustomerDetailForTM(domainUserId: Any?, callback: BaseResponseCallback<CustomerDetailRsp>?) {
        // Same getCustomerDetail call, keyed by domainUserId.
        val params = createCommonParams()
        params["domainUserId"] = fieldValue(domainUserId)
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getCustomerDetail(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getCustomerFilterOption(callback: BaseResponseCallback<CustomerFilterOptionRsp>?) {
        // Only the common params are sent.
        val params = createCommonParams()
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getCustomerFilterOption(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getCustomerList(page: String?, starStatus: Any?, countryKey: Any?, recentBehaviorTime: Any?, recentContactTime: Any?, handlerNo: Any?, labelKey: Any?, keyword: Any?, sourceKey: Any?, archiveStatus: Any?, callback: BaseResponseCallback<CustomersRsp>?) {
        // All ten filter keys are always sent. The Any? filters go through fieldValue, so a list
        // of country keys [1, 2] becomes "1,2" and null becomes an empty string.
        val params = createCommonParams()
        params["page"] = page ?: ""
        params["starStatus"] = fieldValue(starStatus)
        params["countryKey"] = fieldValue(countryKey)
        params["recentBehaviorTime"] = fieldValue(recentBehaviorTime)
        params["recentContactTime"] = fieldValue(recentContactTime)
        params["handlerNo"] = fieldValue(handlerNo)
        params["labelKey"] = fieldValue(labelKey)
        params["keyword"] = fieldValue(keyword)
        params["sourceKey"] = fieldValue(sourceKey)
        params["archiveStatus"] = fieldValue(archiveStatus)
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getCustomers(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getDeparturePorts(timestamp: Any?, callback: BaseResponseCallback<DeparturePort>?) {
        val params = createCommonParams()
        // timestamp goes through fieldValue, so a Long is sent as its decimal string.
        params["timestamp"] = fieldValue(timestamp)
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getDeparturePort(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getExchangeRateList(callback: BaseResponseCallback<ExchangeRateRsp>?) {
        // Same listExchangeRate call as requestExchangeRates.
        val params = createCommonParams()
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().listExchangeRate(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getExpressRfqs(showAll: Boolean, pageNo: Int, pageSize: Int, callback: BaseResponseCallback<ExpressRfqRsp>?) {
        // showAll is sent as "true" or "false". This list pages with pageNo.
        val params = createCommonParams()
        params["showAll"] = showAll.toString()
        params["pageNo"] = pageNo.toString()
        params["pageSize"] = pageSize.toString()
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().expressRFQ(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getFeaturePosts(prefix: Any?, callback: BaseResponseCallback<SNSFeaturePostsRsp>?) {
        val params = createCommonParams()
        // prefix goes through fieldValue.
        params["prefix"] = fieldValue(prefix)
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getSpecialPosts(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getFeaturedLiveList(page: Int, pageSize: Int, callback: BaseResponseCallback<SnsFeaturedVideoChildLiveRes>?) {
        // Ints are sent as decimal strings.
        val params = createCommonParams()
        params["page"] = page.toString()
        params["pageSize"] = pageSize.toString()
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getSnsFeaturedVideoLive(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getFeaturedVideoList(pageType: Int, page: Int, pageSize: Int, callback: BaseResponseCallback<SnsFeaturedVideoChildRes>?) {
        // pageType, page and pageSize are all sent as decimal strings.
        val params = createCommonParams()
        params["pageType"] = pageType.toString()
        params["page"] = page.toString()
        params["pageSize"] = pageSize.toString()
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getSnsFeaturedVideo(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getFeaturedVideoLiveProducts(liveId: String?, page: Int, pageSize: Int, callback: BaseResponseCallback<SnsFeaturedVideoLiveProductRes>?) {
        // A null liveId is sent as an empty string.
        val params = createCommonParams()
        params["liveId"] = liveId ?: ""
        params["page"] = page.toString()
        params["pageSize"] = pageSize.toString()
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getSnsFeaturedVideoLiveProduct(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getFileUploadConfig(type: Any?, callback: BaseResponseCallback<FileUploadConfigRsp>?) {
        // Same getUploadInfo call as getUploadConfig, but type goes through fieldValue instead of
        // FileUploadType.value.
        val params = createCommonParams()
        params["type"] = fieldValue(type)
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getUploadInfo(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getFilterConditions(callback: BaseResponseCallback<MessageConditionsRsp>?) {
        // Only the common params are sent.
        val params = createCommonParams()
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().listQueryConditions(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getFlowDataDays(cateCode: String?, callback: BaseResponseCallback<FlowDataResponse>?) {
        val params = createCommonParams()
        // cateCode is the only extra key. Null is sent as an empty string.
        params["cateCode"] = cateCode ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getDataFlow(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getFlowDataMonths(cateCode: String?, callback: BaseResponseCallback<FlowDataResponse>?) {
        val params = createCommonParams()
        params["cateCode"] = cateCode ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getDataFlow(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getHotProductList(callback: BaseResponseCallback<SNSProductListRsp>?) {
        // Only the common params are sent.
        val params = createCommonParams()
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getHotProducts(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getInboxList(callback: BaseResponseCallback<MailListRsp>?, pageIndex: String?, pageSize: String?, action: String?, assignStatus: String?, readStatus: String?, replyStatus: String?, waitStatus: String?, keyword: String?, labelKey: String?, sourceKey: String?, handlerNo: String?, countryKey: String?, archiveFlag: String?) {
        // All thirteen filter keys are always sent, each as an empty string when null. The
        // callback is the first argument.
        val params = createCommonParams()
        params["pageIndex"] = pageIndex ?: ""
        params["pageSize"] = pageSize ?: ""
        params["action"] = action ?: ""
        params["assignStatus"] = assignStatus ?: ""
        params["readStatus"] = readStatus ?: ""
        params["replyStatus"] = replyStatus ?: ""
        params["waitStatus"] = waitStatus ?: ""
        params["keyword"] = keyword ?: ""
        params["labelKey"] = labelKey ?: ""
        params["sourceKey"] = sourceKey ?: ""
        params["handlerNo"] = handlerNo ?: ""
        params["countryKey"] = countryKey ?: ""
        params["archiveFlag"] = archiveFlag ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().listInquiries(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getIndustryAnalysisHome(callback: BaseResponseCallback<IndustryAnalysisHomeResponse>?) {
        // Only the common params are sent.
        val params = createCommonParams()
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getIndustryAnalysisHomeData(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getInquiryProductTranslation(productIds: Any?, translateCode: Any?, callback: BaseResponseCallback<InquiryProductRsp>?) {
        // Both values go through fieldValue, so a list of product ids becomes a comma-joined
        // string. getInquiryProducts sends already-formed Strings to the same call.
        val params = createCommonParams()
        params["productIds"] = fieldValue(productIds)
        params["translateCode"] = fieldValue(translateCode)
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getInquiryProductInfo(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getInquiryProducts(productIds: String?, translateCode: String?, callback: BaseResponseCallback<InquiryProductRsp>?) {
        // String twin of getInquiryProductTranslation, using the same getInquiryProductInfo call.
        val params = createCommonParams()
        params["productIds"] = productIds ?: ""
        params["translateCode"] = translateCode ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getInquiryProductInfo(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getInquiryTrends(mailId: String?, callback: BaseResponseCallback<InquiryTrendRsp>?) {
        val params = createCommonParams()
        // Uses the reqInquiries call with mailId only.
        params["mailId"] = mailId ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().reqInquiries(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getLabels(callback: BaseResponseCallback<LabelsRsp>?) {
        // Only the common params are sent, to getCustomerLabels.
        val params = createCommonParams()
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getCustomerLabels(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getLastLoginRegion(domainUserId: Any?, callback: BaseResponseCallback<LastLoginRegionRsp>?) {
        val params = createCommonParams()
        // domainUserId goes through fieldValue.
        params["domainUserId"] = fieldValue(domainUserId)
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getCustomerLastLogin(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getLoginCode(typeCode: String?, userId: String?, callback: BaseResponseCallback<BaseResponse>?) {
        val params = createCommonParams()
        // Identical request to sendLoginProtectCode: getActiveCode with typeCode and userId.
        params["typeCode"] = typeCode ?: ""
        params["userId"] = userId ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getActiveCode(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getLoginPhoneCode(mobile: String?, areaCode: String?, callback: BaseResponseCallback<BaseResponse>?) {
        val params = createCommonParams()
        // Sends mobile and areaCode, with no captcha, to sendCode.
        params["mobile"] = mobile ?: ""
        params["areaCode"] = areaCode ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().sendCode(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getMailList(callback: BaseResponseCallback<Messages>?, pageIndex: String?, pageSize: String?, action: String?, allocateStatus: String?, readStatus: String?, lastDate: String?) {
        val params = createCommonParams()
        // Six keys, each an empty string when null. lastDate is sent as given.
        params["pageIndex"] = pageIndex ?: ""
        params["pageSize"] = pageSize ?: ""
        params["action"] = action ?: ""
        params["allocateStatus"] = allocateStatus ?: ""
        params["readStatus"] = readStatus ?: ""
        params["lastDate"] = lastDate ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getMessageList(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getMailRemarks(mailId: String?, callback: BaseResponseCallback<MailRemarkRsp>?) {
        val params = createCommonParams()
        // String-id twin of requestMailRemarks.
        params["mailId"] = mailId ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().reqMailRemarks(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getMediaCapacity(userType: String?, callback: BaseResponseCallback<MediaCapacityRsp>?) {
        val params = createCommonParams()
        // Same getLeftMediaCapacity request as requestMediaCapacity.
        params["userType"] = userType ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getLeftMediaCapacity(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getMessageDetail(callback: BaseResponseCallback<MessageDetails>?, mailId: String?, action: String?) {
        val params = createCommonParams()
        // Sends mailId and action to getMessageDetail. requestMessageDetail sends mailType instead
        // of action.
        params["mailId"] = mailId ?: ""
        params["action"] = action ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getMessageDetail(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getMessageSalesmans(callback: BaseResponseCallback<MessageSalesmans>?, fromDomainUserId: String?) {
        val params = createCommonParams()
        // Salesmen for one fromDomainUserId, through getSubSalesman. getSalesmen lists all
        // salesmen through getSalesman.
        params["fromDomainUserId"] = fromDomainUserId ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getSubSalesman(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getMobileCode(typeCode: String?, subUserId: String?, mobile: String?, areaCode: String?, callback: BaseResponseCallback<BaseResponse>?) {
        val params = createCommonParams()
        // Uses getActiveCode with typeCode, subUserId, mobile and areaCode. sendMobileVerifyCode
        // uses sendMobileConfirmCode instead.
        params["typeCode"] = typeCode ?: ""
        params["subUserId"] = subUserId ?: ""
        params["mobile"] = mobile ?: ""
        params["areaCode"] = areaCode ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getActiveCode(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getMobileServiceInfo(subUserId: String?, callback: BaseResponseCallback<MobileServiceRsp>?) {
        val params = createCommonParams()
        // Same getSafetyService call as getSafetyService and getSubAccountSafetyService.
        params["subUserId"] = subUserId ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getSafetyService(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getMyQuestions(page: Int, pageSize: Int, callback: BaseResponseCallback<MyQuestionsRsp>?) {
        val params = createCommonParams()
        // Pages with page and pageSize.
        params["page"] = page.toString()
        params["pageSize"] = pageSize.toString()
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getMyQuestions(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getMyReplyList(page: Int, pageSize: Int, callback: BaseResponseCallback<MyReplysRsp>?) {
        val params = createCommonParams()
        // Pages with page and pageSize, sent to getMyReplys.
        params["page"] = page.toString()
        params["pageSize"] = pageSize.toString()
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getMyReplys(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getNeedReplyQuestions(pageNum: Int, pageSize: Int, callback: BaseResponseCallback<NeedReplyQuestionsRsp>?) {
        val params = createCommonParams()
        // This list pages with pageNum, not page. searchNeedReplyQuestions adds a keyword.
        params["pageNum"] = pageNum.toString()
        params["pageSize"] = pageSize.toString()
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getNeedReplys(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getNotReply24HInfo(callback: BaseResponseCallback<NotReply24HRsp>?) {
        val params = createCommonParams()
        // Only the common params are sent.
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getNotReplyData(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getOrderList(callback: BaseResponseCallback<ContractOrderRsp>?) {
        val params = createCommonParams()
        // Contract orders, with the common params only.
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getContractOrder(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getPayPageDetail(orderId: String?, callback: BaseResponseCallback<PayPageDetailRsp>?) {
        val params = createCommonParams()
        // orderId is the only extra key.
        params["orderId"] = orderId ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getPayPageDetail(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getPayResult(contractPayId: String?, callback: BaseResponseCallback<PayResultRsp>?) {
        val params = createCommonParams()
        // contractPayId is sent to getPayResult. paymentResult sends the same key to the
        // paymentResult call.
        params["contractPayId"] = contractPayId ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getPayResult(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getPolicyList(callback: BaseResponseCallback<PolicyListResponse>?, page: Int, pageSize: Any?) {
        val params = createCommonParams()
        // pageSize goes through fieldValue while page is an Int. The callback is the first
        // argument.
        params["page"] = page.toString()
        params["pageSize"] = fieldValue(pageSize)
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getPolicyList(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getProductDetail(callback: BaseResponseCallback<ProductDetails>?, productId: String?) {
        val params = createCommonParams()
        // productId is the only extra key.
        params["productId"] = productId ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getProductDetail(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getProductInfo(callback: BaseResponseCallback<ProductInfoResponse>?, productInfoUrl: String?, productId: String?) {
        val params = createCommonParams()
        // Both productInfoUrl and productId are sent, as empty strings when null.
        params["productInfoUrl"] = productInfoUrl ?: ""
        params["productId"] = productId ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getProductInfoByUrl(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getProductShareRecords(productRequest: ShareRecordProductRequest, callback: BaseResponseCallback<SnsShareRecordResp>?) {
        val params = createCommonParams()
        // The request object's fields are flattened by putFields after the common params, so a
        // field sharing a common key's name replaces it.
        putFields(params, productRequest)
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().snsShareRecord(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getProfile(callback: BaseResponseCallback<User>?) {
        val params = createCommonParams()
        // Only the common params are sent. Both getUserInfo overloads reach the same profile call.
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().profile(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getPurchaseCategories(callback: BaseResponseCallback<CategoryContent>?) {
        val params = createCommonParams()
        // Only the common params are sent.
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getCategoryList(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getQuestionDetail(questionId: String?, callback: BaseResponseCallback<QuestionDetailRsp>?) {
        val params = createCommonParams()
        // questionId only. getQuestionDetailPage pages the replies through getQuestionReplies.
        params["questionId"] = questionId ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getQuestionDetail(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getQuestionDetailPage(questionId: String?, pageIndex: String?, pageSize: String?, callback: BaseResponseCallback<QuestionDetailRsp>?) {
        val params = createCommonParams()
        // pageIndex and pageSize are Strings here, sent as given.
        params["questionId"] = questionId ?: ""
        params["pageIndex"] = pageIndex ?: ""
        params["pageSize"] = pageSize ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getQuestionReplies(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getRecommendQuotationContent(quotationId: String?, callback: BaseResponseCallback<RecommendQuotationContent>?) {
        val params = createCommonParams()
        // quotationId is the only extra key.
        params["quotationId"] = quotationId ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getRecommendQuotationDetail(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getRegisterCode(typeCode: String?, mobile: String?, captcha: String?, areaCode: String?, callback: BaseResponseCallback<BaseResponse>?) {
        val params = createCommonParams()
        // Sends typeCode, mobile, captcha and areaCode to sendCode.
        params["typeCode"] = typeCode ?: ""
        params["mobile"] = mobile ?: ""
        params["captcha"] = captcha ?: ""
        params["areaCode"] = areaCode ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().sendCode(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getResetPasswordCode(typeCode: String?, comId: String?, callback: BaseResponseCallback<BaseResponse>?) {
        // Identical request to sendResetPasswordCode: getActiveCode with typeCode and comId.
        val params = createCommonParams()
        params["typeCode"] = typeCode ?: ""
        params["comId"] = comId ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getActiveCode(params), callback, FMFExecutorType.MOSHI)
    }

    /** One page of the company's products; filters maps facet fields (groupId, operatorId, prodStar, prodType) to the chosen values. */
    @JvmStatic
    fun getProductList(page: Int, pageSize: Int, keyword: String?, filters: Map<String, String>, callback: BaseResponseCallback<ProductContent>?) {
        val params = createCommonParams()
        params["page"] = page.toString()
        params["pageSize"] = pageSize.toString()
        params["keyword"] = keyword ?: ""
        // The filters are added last, so any filter key equal to page, pageSize, keyword or a
        // common key overrides it. For example, a filter groupId=7 adds one key, and an empty map
        // adds nothing.
        params.putAll(filters)
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getProductList(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getRfqList(currentTab: Int, page: Int, pageSize: Int, callback: BaseResponseCallback<PurchaseContent>?) {
        val params = createCommonParams()
        // currentTab, page and pageSize are sent as decimal strings.
        params["currentTab"] = currentTab.toString()
        params["page"] = page.toString()
        params["pageSize"] = pageSize.toString()
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getRfqList(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getSafetyService(subUserId: String?, callback: BaseResponseCallback<MobileServiceRsp>?) {
        val params = createCommonParams()
        // Same getSafetyService call as getMobileServiceInfo.
        params["subUserId"] = subUserId ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getSafetyService(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getSalesmen(callback: BaseResponseCallback<MessageSalesmans>?) {
        val params = createCommonParams()
        // All salesmen, with the common params only.
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getSalesman(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getSenderEmails(callback: BaseResponseCallback<SenderEmailsRsp>?) {
        val params = createCommonParams()
        // Only the common params are sent.
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getSenderEmails(params), callback, FMFExecutorType.MOSHI)
    }

    /**
     * The marketing-mail templates, one page at a time, filtered by keyword (MxServiceManager).
     */
    @JvmStatic
    fun getMailTemplateList(page: Int, keyword: String?, callback: BaseResponseCallback<MailTemplateListRsp>?) {
        val params = createCommonParams()
        params["page"] = page.toString()
        // keyword goes through fieldValue, so null is sent as an empty string. page is an Int.
        params["keyword"] = fieldValue(keyword)
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getMailTemplateList(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getSenderLocalTime(callback: BaseResponseCallback<MessageDetailSendLocalTime>?, country: Any?) {
        val params = createCommonParams()
        // country goes through fieldValue.
        params["country"] = fieldValue(country)
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getMessageDetailSendLocalTime(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getServiceEvaluation(orderId: String?, callback: BaseResponseCallback<EvaluationInfoRsp>?) {
        val params = createCommonParams()
        // orderId is the only extra key, sent to viewEvaluation. submitEvaluation writes through
        // evaluateService.
        params["orderId"] = orderId ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().viewEvaluation(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getServiceOrderInfo(orderId: Any?, callback: BaseResponseCallback<ServiceOrderInfoRsp>?) {
        val params = createCommonParams()
        // orderId goes through fieldValue, sent to viewOrder.
        params["orderId"] = fieldValue(orderId)
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().viewOrder(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getShareRecordFilters(pageType: Int, callback: BaseResponseCallback<ShareRecordFilterResp>?) {
        val params = createCommonParams()
        // pageType is sent as a decimal string.
        params["pageType"] = pageType.toString()
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getSnsShareRecordFilter(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getShieldCustomerFilterOption(callback: BaseResponseCallback<ShieldCustomerFilterOptionRsp>?) {
        val params = createCommonParams()
        // Only the common params are sent.
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getShieldCustomerFilterOption(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getShieldCustomerList(page: String?, countryKey: Any?, handlerNo: Any?, reason: Any?, keyword: String?, source: Any?, callback: BaseResponseCallback<ShieldCustomerRsp>?) {
        val params = createCommonParams()
        // Six keys: page and keyword as Strings, the rest through fieldValue.
        params["page"] = page ?: ""
        params["countryKey"] = fieldValue(countryKey)
        params["handlerNo"] = fieldValue(handlerNo)
        params["reason"] = fieldValue(reason)
        params["keyword"] = keyword ?: ""
        params["source"] = fieldValue(source)
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getShieldCustomers(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getSignUpList(prodId: String?, callback: BaseResponseCallback<SignUpListRsp>?) {
        val params = createCommonParams()
        // prodId only. submitSignUp adds snsCampaignIds through signUp.
        params["prodId"] = prodId ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().signUpList(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getSnsMedalWall(callback: BaseResponseCallback<SnsMedalWallRes>?) {
        val params = createCommonParams()
        // Only the common params are sent.
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getSnsMedalWall(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getSnsTabPage(callback: BaseResponseCallback<TabPageRsp>?) {
        val params = createCommonParams()
        // Only the common params are sent, to tabPage.
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().tabPage(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getSocialMediaInfo(type: String?, customerName: Any?, callback: BaseResponseCallback<SocialMediaRsp>?) {
        val params = createCommonParams()
        // type is a String, while customerName goes through fieldValue.
        params["type"] = type ?: ""
        params["customerName"] = fieldValue(customerName)
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getSocialMediaInfo(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getSysPromotion(callback: BaseResponseCallback<SystemPromotion>?) {
        val params = createCommonParams()
        // Only the common params are sent.
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getSystemPromotion(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getTariffCountryList(callback: BaseResponseCallback<TariffCountryRsp>?) {
        val params = createCommonParams()
        // Only the common params are sent.
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getTariffCountryList(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getTariffInfoList(asiaRegionCode: String?, importCountryCode: String?, hsCode: String?, callback: BaseResponseCallback<TariffContentRsp>?) {
        val params = createCommonParams()
        // All three codes are always sent, as empty strings when null.
        params["asiaRegionCode"] = asiaRegionCode ?: ""
        params["importCountryCode"] = importCountryCode ?: ""
        params["hsCode"] = hsCode ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getTariffInfoList(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getTariffShowContent(callback: BaseResponseCallback<TariffShowContentRsp>?) {
        val params = createCommonParams()
        // Uses the getHelpToolsVisible call with the common params only.
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getHelpToolsVisible(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getTaxRefundList(keyword: String?, queryDate: String?, pageNumber: Int, callback: BaseResponseCallback<TaxRefunContentRsp>?) {
        val params = createCommonParams()
        // keyword and queryDate are sent as given. pageNumber is sent as a decimal string.
        params["keyword"] = keyword ?: ""
        params["queryDate"] = queryDate ?: ""
        params["pageNumber"] = pageNumber.toString()
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getTaxRefundList(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getTemplateList(page: Any?, themeType: Any?, sceneType: Any?, callback: BaseResponseCallback<TemplateListRsp>?) {
        val params = createCommonParams()
        // All three values go through fieldValue.
        params["page"] = fieldValue(page)
        params["themeType"] = fieldValue(themeType)
        params["sceneType"] = fieldValue(sceneType)
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().listTemplateList(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getTemplatePreview(templateId: Any?, callback: BaseResponseCallback<TemplatePreviewRsp>?) {
        val params = createCommonParams()
        params["templateId"] = fieldValue(templateId)
        // Runs through executeAndSyncHandleData rather than enqueue.
        FMFHttpClientExecutor.executeAndSyncHandleData(getClient<SupplierRequestInterface>().getTemplatePreview(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getTips(callback: BaseResponseCallback<ContractTipRsp>?) {
        val params = createCommonParams()
        // Identical request to getContractOrderTip.
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getContarctOrderTip(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getTranslation(mailId: String?, sourceLanguage: Any?, targetLanguage: Any?, sourceContent: String?, type: String?, action: String?, callback: BaseResponseCallback<TranslationResponse>?) {
        val params = createCommonParams()
        // Language codes go through fieldValue. mailId, sourceContent, type and action are Strings
        // with an empty fallback.
        params["mailId"] = mailId ?: ""
        params["sourceLanguage"] = fieldValue(sourceLanguage)
        params["targetLanguage"] = fieldValue(targetLanguage)
        params["sourceContent"] = sourceContent ?: ""
        params["type"] = type ?: ""
        params["action"] = action ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().translate(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getUserAiInfo(callback: BaseResponseCallback<UserAiInfoResp>?) {
        val params = createCommonParams()
        // Uses the isOpenAiMic call with the common params only.
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().isOpenAiMic(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getVideoShareRecords(videoRequest: ShareRecordVideoRequest, callback: BaseResponseCallback<ShareRecordVideoRsp>?) {
        val params = createCommonParams()
        // Flattened by putFields. A nested object or list field is sent as JSON text, not
        // comma-joined as fieldValue would do.
        putFields(params, videoRequest)
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getSnsShareRecordVideo(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getNewRecentNews(channel: Int, pLang: Int, callback: BaseResponseCallback<NewRecentNewsRsp>?) {
        val params = createCommonParams()
        // channel and pLang are Ints sent as decimal strings.
        params["channel"] = channel.toString()
        params["pLang"] = pLang.toString()
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getNewDynamicNews(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getOrderPdfInfo(orderId: String?, callback: BaseResponseCallback<OrderPdfInfoRsp>?) {
        val params = createCommonParams()
        // orderId is the only extra key.
        params["orderId"] = orderId ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getOrderPdfInfo(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun sendPasswordResetEmail(email: String?, callback: BaseResponseCallback<PswResetRsp>?) {
        val params = createCommonParams()
        // email is the only extra key. resetPassword with one email delegates here.
        params["email"] = email ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().sendPwdReset(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun cancelCustomerFavorite(customerId: Any?, inquiryId: String?, callback: BaseResponseCallback<BaseResponse>?) {
        val params = createCommonParams()
        // customerId goes through fieldValue. cancelFavorite is the String-id twin.
        params["customerId"] = fieldValue(customerId)
        params["inquiryId"] = inquiryId ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().cancelCustomerFavorite(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun applyAuthentication(callback: BaseResponseCallback<ApplyAuthenticRsp>?) {
        val params = createCommonParams()
        // Only the common params are sent.
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().applyAuthentic(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getSubAccountCode(typeCode: String?, subUserId: Any?, callback: BaseResponseCallback<BaseResponse>?) {
        val params = createCommonParams()
        // subUserId goes through fieldValue.
        params["typeCode"] = typeCode ?: ""
        params["subUserId"] = fieldValue(subUserId)
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getActiveCode(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun likeReply(replyId: String?, callback: BaseResponseCallback<BaseResponse>?) {
        val params = createCommonParams()
        // replyId is the only extra key.
        params["replyId"] = replyId ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().likeQuestionAns(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun login(email: Any?, password: Any?, callback: BaseResponseCallback<User>?) {
        val params = createCommonParams()
        // email and password go through fieldValue and are sent as given.
        params["email"] = fieldValue(email)
        params["password"] = fieldValue(password)
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().login(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getBroadCastListByType(fromType: String?, pageNo: String?, pageSize: String?, callback: BaseResponseCallback<SupplierBroadCastRsp>?) {
        val params = createCommonParams()
        // Uses getAllMessages with fromType and pageNo, unlike getBroadCastList's page and
        // readFlag.
        params["fromType"] = fromType ?: ""
        params["pageNo"] = pageNo ?: ""
        params["pageSize"] = pageSize ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getAllMessages(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun sendSignIn(activityId: String?, callback: BaseResponseCallback<BaseResponse>?) {
        val params = createCommonParams()
        // activityId is the only extra key.
        params["activityId"] = activityId ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().sendSignIn(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun markMailPending(mailId: String?, callback: BaseResponseCallback<BaseResponse>?) {
        val params = createCommonParams()
        // Uses the reqSetNoNeedReply call with mailId only.
        params["mailId"] = mailId ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().reqSetNoNeedReply(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun markMailReplied(mailId: String?, callback: BaseResponseCallback<BaseResponse>?) {
        val params = createCommonParams()
        // Uses the reqSetReplied call with mailId only.
        params["mailId"] = mailId ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().reqSetReplied(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun modifyConferenceApply(conferenceId: String?, applyId: String?, applyTitle: Any?, names: String?, duties: String?, callback: BaseResponseCallback<BaseResponse>?) {
        // Same keys as applyConference plus applyId, sent to updateApplyInfo.
        val params = createCommonParams()
        params["conferenceId"] = conferenceId ?: ""
        params["applyId"] = applyId ?: ""
        params["applyTitle"] = fieldValue(applyTitle)
        params["names"] = names ?: ""
        params["duties"] = duties ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().updateApplyInfo(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun joinAdvancedSupplier(callback: BaseResponseCallback<JoinAdvancedSupplierRsp>?, name: String?, contact: String?, email: String?, phone: Any?, province: Any?, city: Any?, remark: String?) {
        // phone, province and city go through fieldValue. The other fields are Strings with an
        // empty fallback.
        val params = createCommonParams()
        params["name"] = name ?: ""
        params["contact"] = contact ?: ""
        params["email"] = email ?: ""
        params["phone"] = fieldValue(phone)
        params["province"] = fieldValue(province)
        params["city"] = fieldValue(city)
        params["remark"] = remark ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().joinAdvancedSupplier(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun setSubAccountSafetyService(hasLogOnService: Any?, switchFlag: Any?, subUserId: Any?, callback: BaseResponseCallback<BaseResponse>?) {
        // All three values go through fieldValue. setSafetyService sends String values to
        // setSafetyService.
        val params = createCommonParams()
        params["hasLogOnService"] = fieldValue(hasLogOnService)
        params["switchFlag"] = fieldValue(switchFlag)
        params["subUserId"] = fieldValue(subUserId)
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().setSubAccountSafetyService(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun setSignature(signature: String?, callback: BaseResponseCallback<SetSignatureRsp>?) {
        // signature is sent as one String, as an empty string when null.
        val params = createCommonParams()
        params["signature"] = signature ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().setSignature(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getAdvancedServiceList(callback: BaseResponseCallback<AdvancedServiceRsp>?) {
        // Only the common params are sent.
        val params = createCommonParams()
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().listAdvancedServices(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun setConferenceCity(cityKeys: Any?, callback: BaseResponseCallback<BaseResponse>?) {
        val params = createCommonParams()
        // cityKeys goes through fieldValue, so a list [10, 12] is sent as "10,12".
        params["cityKeys"] = fieldValue(cityKeys)
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().setConferenceCity(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun paymentResult(contractPayId: String?, callback: BaseResponseCallback<PayResultRsp>?) {
        val params = createCommonParams()
        // Same key as getPayResult, sent to the paymentResult call.
        params["contractPayId"] = contractPayId ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().paymentResult(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun publishAnswer(questionId: Any?, content: Any?, picId: Any?, callback: BaseResponseCallback<QuestionOrAnswerRsp>?) {
        val params = createCommonParams()
        // All three values go through fieldValue. A null picId is sent as an empty string.
        params["questionId"] = fieldValue(questionId)
        params["content"] = fieldValue(content)
        params["picId"] = fieldValue(picId)
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().replyQuestion(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun publishQuestion(title: Any?, content: Any?, picId: Any?, memberId: Any?, callback: BaseResponseCallback<QuestionOrAnswerRsp>?) {
        val params = createCommonParams()
        // Same as publishAnswer but uses askQuestion and adds title and memberId.
        params["title"] = fieldValue(title)
        params["content"] = fieldValue(content)
        params["picId"] = fieldValue(picId)
        params["memberId"] = fieldValue(memberId)
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().askQuestion(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getCalendarData(start: String?, end: String?, callback: BaseResponseCallback<CalendarDataRsp>?) {
        val params = createCommonParams()
        // start and end are sent as given, with no formatting.
        params["start"] = start ?: ""
        params["end"] = end ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getCalendarData(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun queryHistoryBehaviour(reqMap: Map<String, String>?, dateForQueryCondition: Any?, callback: BaseResponseCallback<MessageBehaviorRecordHistoryBehaviour>?) {
        val params = createCommonParams()
        // reqMap is merged before dateForQueryCondition, so that key always ends up with this
        // method's value. A null reqMap adds nothing.
        reqMap?.let { params.putAll(it) }
        params["dateForQueryCondition"] = fieldValue(dateForQueryCondition)
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getBuyerHistoryBehavior(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getCityList(key: Any?, callback: BaseResponseCallback<CitiesListRsp>?) {
        val params = createCommonParams()
        // key goes through fieldValue.
        params["key"] = fieldValue(key)
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().listCities(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun refreshLoginData(callback: BaseResponseCallback<BaseResponse>?) {
        val params = createCommonParams()
        // Only the common params are sent. reportWakeUp and refreshAfterLogin call this with a
        // null callback.
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().loginLog(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun register(registerParams: RegisterParams?, code: String?, callback: BaseResponseCallback<User>?) {
        val params = createCommonParams()
        // The encrypted password must be written after putFields, because putFields would
        // otherwise put the plain value back. With registerParams null, only the common params and
        // code are sent.
        registerParams?.let { putFields(params, it); params["password"] = CrashLogger.encrypt(it.password) }
        params["code"] = code ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().register(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun replyMail(callback: BaseResponseCallback<ReplyMailRsp>?, mailId: Any?, summary: Any?, content: Any?, agreementId: Any?, source: Any?, productIds: Any?, action: Any?, syncToInquiry: Boolean, selectedProducts: Any?, files: Any?, attachments: Any?) {
        val params = createCommonParams()
        // Eleven values go through fieldValue, so list arguments such as productIds are
        // comma-joined. syncToInquiry is sent as "true" or "false".
        params["mailId"] = fieldValue(mailId)
        params["summary"] = fieldValue(summary)
        params["content"] = fieldValue(content)
        params["agreementId"] = fieldValue(agreementId)
        params["source"] = fieldValue(source)
        params["productIds"] = fieldValue(productIds)
        params["action"] = fieldValue(action)
        params["syncToInquiry"] = syncToInquiry.toString()
        params["selectedProducts"] = fieldValue(selectedProducts)
        params["files"] = fieldValue(files)
        params["attachments"] = fieldValue(attachments)
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().replyMessage(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun reportMail(mailId: String?, reason: Int, remark: String?, hasEvidence: Boolean, attachmentIds: Any?, blockContact: Boolean, callback: BaseResponseCallback<BaseResponse>?) {
        val params = createCommonParams()
        // reason is an Int sent as a decimal string. The two flags are sent as "true" or "false",
        // and attachmentIds goes through fieldValue.
        params["mailId"] = mailId ?: ""
        params["reason"] = reason.toString()
        params["remark"] = remark ?: ""
        params["hasEvidence"] = hasEvidence.toString()
        params["attachmentIds"] = fieldValue(attachmentIds)
        params["blockContact"] = blockContact.toString()
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().reqReportEmail(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun reqPayInfo(orderId: String?, callback: BaseResponseCallback<PaymentInfoRsp>?) {
        val params = createCommonParams()
        // orderId is the only extra key.
        params["orderId"] = orderId ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().reqPayInfo(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun requestAiReply(req: ReqAiReply, callback: BaseResponseCallback<ResAiReply>?) {
        val params = createCommonParams()
        // ReqAiReply is flattened by putFields, so its field names become the form keys.
        putFields(params, req)
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().reqAiReply(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun requestAiTranslate(language: String?, tone: String?, content: String?, callback: BaseResponseCallback<ResAiReply>?) {
        val params = createCommonParams()
        // language, tone and content are always sent, as empty strings when null.
        params["language"] = language ?: ""
        params["tone"] = tone ?: ""
        params["content"] = content ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().reqAiTranslate(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun requestBusinessOpportunities(page: Any?, num: Any?, callback: BaseResponseCallback<BusinessOpportunitiesResp>?) {
        val params = createCommonParams()
        // Uses the keys page and num, where getBusinessOpportunities uses page and pageSize for
        // the same call.
        params["page"] = fieldValue(page)
        params["num"] = fieldValue(num)
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getBusinessOpportunities(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun requestCommonConfig(action: String?, callback: BaseResponseCallback<CommonConfigResponse>?) {
        val params = createCommonParams()
        // action is the only extra key, sent to configs.
        params["action"] = action ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().configs(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun requestCommunicationRecords(pageNo: String?, operatorNo: String?, consumerId: String?, order: String?, callback: BaseResponseCallback<CommunicationRecordResp>?) {
        val params = createCommonParams()
        // pageNo, operatorNo, consumerId and order are sent as given.
        params["pageNo"] = pageNo ?: ""
        params["operatorNo"] = operatorNo ?: ""
        params["consumerId"] = consumerId ?: ""
        params["order"] = order ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().opportunityHistory(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun requestHotEvents(callback: BaseResponseCallback<HotEventListResponse>?) {
        val params = createCommonParams()
        // Only the common params are sent.
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getHotEventList(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun requestMediaCapacity(userType: String?, callback: BaseResponseCallback<MediaCapacityRsp>?) {
        val params = createCommonParams()
        // Same getLeftMediaCapacity request as getMediaCapacity.
        params["userType"] = userType ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getLeftMediaCapacity(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun requestMyActivities(callback: BaseResponseCallback<MyActivityMessage>?) {
        val params = createCommonParams()
        // Only the common params are sent, to getActivityList.
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getActivityList(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun requestReplyInfo(callback: BaseResponseCallback<ReplyInfoRsp>?) {
        val params = createCommonParams()
        // Only the common params are sent, to getReplyRate.
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getReplyRate(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun requestSettingInfo(pushWayType: Any?, callback: BaseResponseCallback<SettingInfoResponse>?) {
        val params = createCommonParams()
        // pushWayType goes through fieldValue.
        params["pushWayType"] = fieldValue(pushWayType)
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().reqSettingConfige(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun requestUnBindAccounts(callback: BaseResponseCallback<UnBindAccountRsp>?) {
        val params = createCommonParams()
        // Only the common params are sent.
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getLastRelateUnbindAccountName(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun resetPassword(tempKey: Any?, comId: Any?, newTempPsw: Any?, newTempPsw2: Any?, callback: BaseResponseCallback<BaseResponse>?) {
        val params = createCommonParams()
        // All four values go through fieldValue. newTempPsw and newTempPsw2 are both sent as
        // given.
        params["tempKey"] = fieldValue(tempKey)
        params["comId"] = fieldValue(comId)
        params["newTempPsw"] = fieldValue(newTempPsw)
        params["newTempPsw2"] = fieldValue(newTempPsw2)
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().resetPassword(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getConferenceCityList(callback: BaseResponseCallback<CityListRsp>?) {
        // Only the common params are sent.
        val params = createCommonParams()
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getConferernceCityList(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun searchNeedReplyQuestions(pageNum: Int, pageSize: Int, keyword: Any?, callback: BaseResponseCallback<NeedReplyQuestionsRsp>?) {
        val params = createCommonParams()
        // pageNum and pageSize are Ints, while keyword goes through fieldValue.
        params["pageNum"] = pageNum.toString()
        params["pageSize"] = pageSize.toString()
        params["keyword"] = fieldValue(keyword)
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().searchNeedReply(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun searchPurchase(category: Any?, country: Any?, keyword: Any?, sort: Any?, page: Int, pageSize: Int, callback: BaseResponseCallback<SearchResultContent>?) {
        val params = createCommonParams()
        // Filters go through fieldValue, so null is sent as an empty string. page and pageSize are
        // Ints.
        params["category"] = fieldValue(category)
        params["country"] = fieldValue(country)
        params["keyword"] = fieldValue(keyword)
        params["sort"] = fieldValue(sort)
        params["page"] = page.toString()
        params["pageSize"] = pageSize.toString()
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().searchRfq(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun sendCompassReport(startTime: String?, endTime: String?, accounts: String?, tags: Any?, callback: BaseResponseCallback<BaseResponse>?) {
        val params = createCommonParams()
        // accounts is one String, while tags goes through fieldValue, so a tag list is
        // comma-joined.
        params["startTime"] = startTime ?: ""
        params["endTime"] = endTime ?: ""
        params["accounts"] = accounts ?: ""
        params["tags"] = fieldValue(tags)
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().sendReport(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun sendEmailToBuyer(customerIds: String?, recipient: String?, templateId: String?, callback: BaseResponseCallback<BaseResponse>?) {
        val params = createCommonParams()
        // customerIds is one String, not joined here.
        params["customerIds"] = customerIds ?: ""
        params["recipient"] = recipient ?: ""
        params["templateId"] = templateId ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().marketingCustomers(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun sendEmailToPurchaseList(mailIds: String?, recipient: String?, templateId: String?, callback: BaseResponseCallback<BaseResponse>?) {
        val params = createCommonParams()
        // Same shape as sendEmailToBuyer, with mailIds and marketingInquiries.
        params["mailIds"] = mailIds ?: ""
        params["recipient"] = recipient ?: ""
        params["templateId"] = templateId ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().marketingInquiries(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun sendLoginPhoneCode(mobile: String?, areaCode: Any?, callback: BaseResponseCallback<BaseResponse>?) {
        val params = createCommonParams()
        // Sends mobile and areaCode, through fieldValue, to sendCode.
        params["mobile"] = mobile ?: ""
        params["areaCode"] = fieldValue(areaCode)
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().sendCode(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun sendLoginProtectCode(typeCode: String?, userId: String?, callback: BaseResponseCallback<BaseResponse>?) {
        // Identical request to getLoginCode.
        val params = createCommonParams()
        params["typeCode"] = typeCode ?: ""
        params["userId"] = userId ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getActiveCode(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun sendMobileVerifyCode(typeCode: String?, subUserId: String?, mobile: String?, areaCode: Any?, callback: BaseResponseCallback<BaseResponse>?) {
        // Same keys as getMobileCode, but sent to sendMobileConfirmCode.
        val params = createCommonParams()
        params["typeCode"] = typeCode ?: ""
        params["subUserId"] = subUserId ?: ""
        params["mobile"] = mobile ?: ""
        params["areaCode"] = fieldValue(areaCode)
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().sendMobileConfirmCode(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun sendNormalQuotation(quotations: String?, rfqId: Any?, quoteSource: String?, quotationId: String?, callback: BaseResponseCallback<BaseResponse>?) {
        val params = createCommonParams()
        // quotations is one String, while rfqId goes through fieldValue.
        params["quotations"] = quotations ?: ""
        params["rfqId"] = fieldValue(rfqId)
        params["quoteSource"] = quoteSource ?: ""
        params["quotationId"] = quotationId ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().sendQuotation(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun sendResetPasswordCode(typeCode: String?, comId: String?, callback: BaseResponseCallback<BaseResponse>?) {
        // Identical request to getResetPasswordCode.
        val params = createCommonParams()
        params["typeCode"] = typeCode ?: ""
        params["comId"] = comId ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getActiveCode(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun setLoginPhone(code: String?, mobile: String?, areaCode: String?, callback: BaseResponseCallback<BaseResponse>?) {
        // Sends code, mobile and areaCode to mobileConfirm.
        val params = createCommonParams()
        params["code"] = code ?: ""
        params["mobile"] = mobile ?: ""
        params["areaCode"] = areaCode ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().mobileConfirm(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun setSafetyService(hasLogOnService: String?, switchFlag: String?, subUserId: String?, callback: BaseResponseCallback<BaseResponse>?) {
        // String twin of setSubAccountSafetyService, sent to a different call: setSafetyService.
        val params = createCommonParams()
        params["hasLogOnService"] = hasLogOnService ?: ""
        params["switchFlag"] = switchFlag ?: ""
        params["subUserId"] = subUserId ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().setSafetyService(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun shareItem(shareItemId: Any?, itemType: String?, shareType: String?, callback: BaseResponseCallback<BaseResponse>?) {
        val params = createCommonParams()
        // shareItemId goes through fieldValue. The call is snsShareVideo.
        params["shareItemId"] = fieldValue(shareItemId)
        params["itemType"] = itemType ?: ""
        params["shareType"] = shareType ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().snsShareVideo(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun shareProduct(prodId: Any?, publishPicId: Any?, shareType: String?, callback: BaseResponseCallback<SnsShareResp>?) {
        // Uses the same snsShare call as reportPostShare, but with publishPicId.
        val params = createCommonParams()
        params["prodId"] = fieldValue(prodId)
        params["publishPicId"] = fieldValue(publishPicId)
        params["shareType"] = shareType ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().snsShare(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun signOut(companyId: Any?, operatorNo: Any?, callback: BaseResponseCallback<BaseResponse>?) {
        // Sends companyId and operatorNo through fieldValue to the unbindAccount call.
        val params = createCommonParams()
        params["companyId"] = fieldValue(companyId)
        params["operatorNo"] = fieldValue(operatorNo)
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().unbindAccount(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun submitCannotQuoteReason(quotationId: String?, reasonType: String?, reasonContent: String?, callback: BaseResponseCallback<BaseResponse>?) {
        // All three values are always sent, as empty strings when null.
        val params = createCommonParams()
        params["quotationId"] = quotationId ?: ""
        params["reasonType"] = reasonType ?: ""
        params["reasonContent"] = reasonContent ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().handleUnableQuote(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun submitEntrustQuotation(quotation: Any, callback: BaseResponseCallback<BaseResponse>?) {
        // The quotation object is flattened by putFields. A request that Gson does not turn into a
        // JSON object adds no keys.
        val params = createCommonParams()
        putFields(params, quotation)
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().sendRecommendQuotation(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun submitEvaluation(orderId: String?, evaluation: Any, callback: BaseResponseCallback<BaseResponse>?) {
        val params = createCommonParams()
        // orderId is written first, so an evaluation field also named orderId replaces it.
        params["orderId"] = orderId ?: ""
        putFields(params, evaluation)
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().evaluateService(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun submitPayOrder(orderId: String?, paymentAmount: String?, payChannel: String?, callback: BaseResponseCallback<SubmitPayOrderRsp>?) {
        // Sends orderId, paymentAmount and payChannel as form params, unlike reqContractPayId's
        // request body.
        val params = createCommonParams()
        params["orderId"] = orderId ?: ""
        params["paymentAmount"] = paymentAmount ?: ""
        params["payChannel"] = payChannel ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().submitPayOrder(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun submitShootOrder(contact: String?, mobile: String?, content: String?, callback: BaseResponseCallback<BaseResponse>?) {
        // contact, mobile and content are sent as given.
        val params = createCommonParams()
        params["contact"] = contact ?: ""
        params["mobile"] = mobile ?: ""
        params["content"] = content ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().bookOrder(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun submitSignUp(prodId: String?, snsCampaignIds: Any?, callback: BaseResponseCallback<BaseResponse>?) {
        val params = createCommonParams()
        // snsCampaignIds goes through fieldValue, so a list is comma-joined.
        params["prodId"] = prodId ?: ""
        params["snsCampaignIds"] = fieldValue(snsCampaignIds)
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().signUp(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun switchAccount(companyId: String?, operatorNo: String?, callback: BaseResponseCallback<BaseResponse>?) {
        // companyId and operatorNo are sent as given.
        val params = createCommonParams()
        params["companyId"] = companyId ?: ""
        params["operatorNo"] = operatorNo ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().switchAccount(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getQuotationDetail(quotationId: String?, callback: BaseResponseCallback<NormalQuotationInfos>?) {
        // quotationId is the only extra key.
        val params = createCommonParams()
        params["quotationId"] = quotationId ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getQuotationDetail(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun deleteBroadCast(broadCastId: String?, callback: BaseResponseCallback<BroadCastDeleteModule>?) {
        // A single broadCastId is sent to batchDelete.
        val params = createCommonParams()
        params["broadCastId"] = broadCastId ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().batchDelete(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun requestExchangeRates(callback: BaseResponseCallback<ExchangeRateRsp>?) {
        // Same listExchangeRate request as getExchangeRateList.
        val params = createCommonParams()
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().listExchangeRate(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun updateCustomerLabels(customerId: String?, tagIds: Any?, callback: BaseResponseCallback<BaseResponse>?) {
        val params = createCommonParams()
        // tagIds goes through fieldValue, so a list [1, 4] is sent as "1,4".
        params["customerId"] = customerId ?: ""
        params["tagIds"] = fieldValue(tagIds)
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().bindCustomerLabel(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun updateDepartment(department: String?, callback: BaseResponseCallback<BaseResponse>?) {
        val params = createCommonParams()
        // department is the only extra key, sent to editUserDept.
        params["department"] = department ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().editUserDept(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun updateMailRemark(mailId: String?, remarkId: String?, remark: String?, callback: BaseResponseCallback<BaseResponse>?) {
        val params = createCommonParams()
        // Sends remarkId and the remark text to reqUpdateRemark.
        params["mailId"] = mailId ?: ""
        params["remarkId"] = remarkId ?: ""
        params["remark"] = remark ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().reqUpdateRemark(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun updateName(name: String?, callback: BaseResponseCallback<BaseResponse>?) {
        val params = createCommonParams()
        // name is the only extra key, sent to editUserInfo.
        params["name"] = name ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().editUserInfo(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun updateNotDisturbStatus(notDisturbStatus: Any?, callback: BaseResponseCallback<BaseResponse>?) {
        val params = createCommonParams()
        // Identical request to updateNotDisturbSetting, through MobRequestInterface.
        params["notDisturbStatus"] = fieldValue(notDisturbStatus)
        FMFHttpClientExecutor.enqueue(getClient<MobRequestInterface>().updateNotDisturbSetting(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun updatePosition(position: String?, callback: BaseResponseCallback<BaseResponse>?) {
        val params = createCommonParams()
        // position is the only extra key, sent to editUserDuty.
        params["position"] = position ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().editUserDuty(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun updatePushStatus(type: String?, toStatus: String?, callback: BaseResponseCallback<BaseResponse>?) {
        val params = createCommonParams()
        // Identical request to setPushStatus, through MobRequestInterface.
        params["type"] = type ?: ""
        params["toStatus"] = toStatus ?: ""
        FMFHttpClientExecutor.enqueue(getClient<MobRequestInterface>().updatePushSetting(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun verifyLoginCode(typeCode: String?, userId: String?, code: String?, callback: BaseResponseCallback<BaseResponse>?) {
        // Uses verifyActiveCode with typeCode, userId and code.
        val params = createCommonParams()
        params["typeCode"] = typeCode ?: ""
        params["userId"] = userId ?: ""
        params["code"] = code ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().verifyActiveCode(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun verifyMobileCode(typeCode: String?, subUserId: String?, mobile: String?, code: String?, areaCode: String?, callback: BaseResponseCallback<BaseResponse>?) {
        // Uses verifyActiveCode with five keys, each an empty string when null.
        val params = createCommonParams()
        params["typeCode"] = typeCode ?: ""
        params["subUserId"] = subUserId ?: ""
        params["mobile"] = mobile ?: ""
        params["code"] = code ?: ""
        params["areaCode"] = areaCode ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().verifyActiveCode(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun verifyResetPasswordCode(typeCode: String?, comId: String?, code: String?, callback: BaseResponseCallback<BaseResponse>?) {
        // Uses verifyActiveCode with typeCode, comId and code.
        val params = createCommonParams()
        params["typeCode"] = typeCode ?: ""
        params["comId"] = comId ?: ""
        params["code"] = code ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().verifyActiveCode(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getContractOrderTip(callback: BaseResponseCallback<ContractTipRsp>?) {
        // Identical request to getTips.
        val params = createCommonParams()
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getContarctOrderTip(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getProvinceList(callback: BaseResponseCallback<ProvinceListRsp>?) {
        // Only the common params are sent.
        val params = createCommonParams()
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().listProvinces(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getRelatedQuotations(rfqId: String?, isRecommend: String?, callback: BaseResponseCallback<QuotationList>?) {
        // isRecommend is a String, sent as given.
        val params = createCommonParams()
        params["rfqId"] = rfqId ?: ""
        params["isRecommend"] = isRecommend ?: ""
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().getRelatedQuotations(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getSubAccountList(callback: BaseResponseCallback<SubAccountListRsp>?) {
        // Only the common params are sent.
        val params = createCommonParams()
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().listSubAccountSafetyMobile(params), callback, FMFExecutorType.MOSHI)
    }

    @JvmStatic
    fun getSuccessStoryList(provinceKey: String?, industryKey: String?, page: Int, callback: BaseResponseCallback<SuccessStoryListRsp>?) {
        // page is an Int, while the two keys are Strings with an empty fallback.
        val params = createCommonParams()
        params["provinceKey"] = provinceKey ?: ""
        params["industryKey"] = industryKey ?: ""
        params["page"] = page.toString()
        FMFHttpClientExecutor.enqueue(getClient<SupplierRequestInterface>().listStory(params), callback, FMFExecutorType.MOSHI)
    }

    /**
     * A form value: null as "", a collection joined with ",", anything else as its string.
     */
    private fun fieldValue(value: Any?): String {
        // Examples: null gives "", listOf(3, 5) gives "3,5", an empty list gives "", 42 gives "42"
        // and true gives "true". A Map or an array is not a Collection, so it gets its toString.
        return when (value) {
            null -> ""
            is Collection<*> -> value.joinToString(",")
            else -> value.toString()
        }
    }

    /**
     * Puts the fields of a request object into the form map, each as fieldValue gives it.
     */
    private fun putFields(params: HashMap<String, String>, request: Any) {
        // A new default Gson is used each call. Keys follow Gson's field naming, including
        // @SerializedName, and a default Gson leaves null fields out, so they add no key.
        val json = Gson().toJsonTree(request)
        // A request that is not a JSON object, such as a string or a list, adds nothing to params.
        if (!json.isJsonObject) return
        for ((key, value) in json.asJsonObject.entrySet()) {
            // Existing keys are overwritten. Primitives use asString, so 3 gives "3" and 2.5 gives
            // "2.5". A nested object or array is sent as JSON text, for example [1,2], not
            // comma-joined as fieldValue does.
            params[key] = if (value.isJsonNull) "" else if (value.isJsonPrimitive) value.asString else value.toString()
        }
    }
}
