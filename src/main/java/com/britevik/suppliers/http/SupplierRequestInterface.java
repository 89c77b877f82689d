/*
 * Maps server operations to Retrofit HTTP calls, one abstract method per endpoint, so
 * Retrofit.create can build a proxy that turns each call into a Call object. No request is sent
 * until the caller runs execute or enqueue on that Call. Each method takes a string map sent as
 * form fields or query parameters, a part map with one file part, or a single request object
 * serialized as the body. Paths without a leading slash resolve under the base URL's path, while
 * those starting with a slash resolve from the host root. The interface keeps no state beyond one
 * string constant.
 */
package com.britevik.suppliers.http;

import com.prirator.britevik.httpclient.model.BaseResponse;
import com.britevik.pay.module.PayPageDetailRsp;
import com.britevik.pay.module.PayResultRsp;
import com.britevik.pay.module.PaymentInfoRsp;
import com.britevik.pay.module.SubmitPayOrderRsp;
import com.britevik.suppliers.module.PswResetRsp;
import com.britevik.suppliers.module.account.BindingListRsp;
import com.britevik.suppliers.module.account.UnBindAccountRsp;
import com.britevik.suppliers.module.account.UserLogoUploadRsp;
import com.britevik.suppliers.module.ai.ResAiReply;
import com.britevik.suppliers.module.ai.UserAiInfoResp;
import com.britevik.suppliers.module.ask.AskMemberListRsp;
import com.britevik.suppliers.module.ask.AskProfileRsp;
import com.britevik.suppliers.module.ask.EditUpdateRsp;
import com.britevik.suppliers.module.ask.EvaluateRsp;
import com.britevik.suppliers.module.ask.MemberContributeRsp;
import com.britevik.suppliers.module.ask.MyQuestionsRsp;
import com.britevik.suppliers.module.ask.MyReplysRsp;
import com.britevik.suppliers.module.ask.NeedReplyQuestionsRsp;
import com.britevik.suppliers.module.ask.QuestionDetailRsp;
import com.britevik.suppliers.module.ask.QuestionOrAnswerRsp;
import com.britevik.suppliers.module.broadCast.BroadCastDeleteModule;
import com.britevik.suppliers.module.broadCast.SupplierBroadCastRsp;
import com.britevik.suppliers.module.calendar.CalendarDataRsp;
import com.britevik.suppliers.module.calendar.RecentCalendarRsp;
import com.britevik.suppliers.module.chat.ChatInfoRsp;
import com.britevik.suppliers.module.compass.AccountListResponse;
import com.britevik.suppliers.module.compass.FlowDataResponse;
import com.britevik.suppliers.module.compass.HomeCompassResp;
import com.britevik.suppliers.module.compass.OverViewResponse;
import com.britevik.suppliers.module.compass.StatisticsBaseResponse;
import com.britevik.suppliers.module.contract.ContractOrderRsp;
import com.britevik.suppliers.module.contract.ContractTipRsp;
import com.britevik.suppliers.module.contract.OrderPdfInfoRsp;
import com.britevik.suppliers.module.customer.CustomersRsp;
import com.britevik.suppliers.module.customer.ShieldCustomerRsp;
import com.britevik.suppliers.module.customer.communication.CommunicationRecordResp;
import com.britevik.suppliers.module.customer.detail.CustomerDetailRsp;
import com.britevik.suppliers.module.customer.detail.LastLoginRegionRsp;
import com.britevik.suppliers.module.customer.filter.CustomerFilterOptionRsp;
import com.britevik.suppliers.module.customer.filter.ShieldCustomerFilterOptionRsp;
import com.britevik.suppliers.module.customer.label.DeleteLabelRsp;
import com.britevik.suppliers.module.customer.label.LabelsRsp;
import com.britevik.suppliers.module.discovery.HotEventListResponse;
import com.britevik.suppliers.module.discovery.IndustryAnalysisHomeResponse;
import com.britevik.suppliers.module.discovery.IndustryReportListResponse;
import com.britevik.suppliers.module.discovery.PolicyListResponse;
import com.britevik.suppliers.module.discovery.course.ApplyInfoRsp;
import com.britevik.suppliers.module.discovery.course.CityListRsp;
import com.britevik.suppliers.module.discovery.course.ConferenceDetailRsp;
import com.britevik.suppliers.module.discovery.course.ConferernceListRsp;
import com.britevik.suppliers.module.discovery.course.SuccessStoryListRsp;
import com.britevik.suppliers.module.download.AttachmentListRsp;
import com.britevik.suppliers.module.download.AttachmentUrlRsp;
import com.britevik.suppliers.module.gadget.CountryInfoRsp;
import com.britevik.suppliers.module.gadget.ExchangeRateRsp;
import com.britevik.suppliers.module.message.AssignResultResp;
import com.britevik.suppliers.module.message.InquiryProductRsp;
import com.britevik.suppliers.module.message.InquiryTrendRsp;
import com.britevik.suppliers.module.message.MailListRsp;
import com.britevik.suppliers.module.message.MailRemarkRsp;
import com.britevik.suppliers.module.message.MessageBehaviorRecordHistoryBehaviour;
import com.britevik.suppliers.module.message.MessageDetailSendLocalTime;
import com.britevik.suppliers.module.message.MessageDetailUpLoadFile;
import com.britevik.suppliers.module.message.MessageDetails;
import com.britevik.suppliers.module.message.MessageSalesmans;
import com.britevik.suppliers.module.message.Messages;
import com.britevik.suppliers.module.message.filter.MessageConditionsRsp;
import com.britevik.suppliers.module.message.fm.ArchiveDetailRsp;
import com.britevik.suppliers.module.message.fm.ArchiveRsp;
import com.britevik.suppliers.module.message.fm.MailTemplateListRsp;
import com.britevik.suppliers.module.message.fm.MxEmailBindRsp;
import com.britevik.suppliers.module.message.fm.SenderEmailsRsp;
import com.britevik.suppliers.module.message.fm.SocialMediaRsp;
import com.britevik.suppliers.module.message.fm.TemplatePreviewRsp;
import com.britevik.suppliers.module.message.reply.ReplyMailRsp;
import com.britevik.suppliers.module.message.signature.GetSignatureRsp;
import com.britevik.suppliers.module.message.signature.SetSignatureRsp;
import com.britevik.suppliers.module.message.template.TemplateListRsp;
import com.britevik.suppliers.module.myactivity.MyActivityMessage;
import com.britevik.suppliers.module.pay.CreateOrderRequest;
import com.britevik.suppliers.module.pay.PaymentRequest;
import com.britevik.suppliers.module.product.ProductDetails;
import com.britevik.suppliers.module.product.ProductInfoResponse;
import com.britevik.suppliers.module.promotion.NewRecentNewsRsp;
import com.britevik.suppliers.module.promotion.RecentNews;
import com.britevik.suppliers.module.promotion.SystemPromotion;
import com.britevik.suppliers.module.purchase.CategoryContent;
import com.britevik.suppliers.module.purchase.DeparturePort;
import com.britevik.suppliers.module.purchase.ExpressRfqRsp;
import com.britevik.suppliers.module.purchase.NormalQuotationInfos;
import com.britevik.suppliers.module.purchase.ProductContent;
import com.britevik.suppliers.module.purchase.PurchaseContent;
import com.britevik.suppliers.module.purchase.PurchaseUnits;
import com.britevik.suppliers.module.purchase.QuotationAllContent;
import com.britevik.suppliers.module.purchase.QuotationDetailContent;
import com.britevik.suppliers.module.purchase.QuotationList;
import com.britevik.suppliers.module.purchase.RecommendQuotationContent;
import com.britevik.suppliers.module.purchase.RfqDetailRsp;
import com.britevik.suppliers.module.purchase.SearchResultContent;
import com.britevik.suppliers.module.purchase.WaitingForQuotations;
import com.britevik.suppliers.module.purchase.WaitingForSingleQuotation;
import com.britevik.suppliers.module.quotesquarterly.BusinessOpportunitiesResp;
import com.britevik.suppliers.module.quotesquarterly.QuotesQuarterlyResp;
import com.britevik.suppliers.module.register.RegisterCheckRsp;
import com.britevik.suppliers.module.replyrate.NotReply24HRsp;
import com.britevik.suppliers.module.replyrate.ReplyInfoRsp;
import com.britevik.suppliers.module.report.IntelligentReportRsp;
import com.britevik.suppliers.module.report.IntelligentReportUrlRsp;
import com.britevik.suppliers.module.service.ApplyAuthenticRsp;
import com.britevik.suppliers.module.service.CancelUploadReportRsp;
import com.britevik.suppliers.module.service.CitiesListRsp;
import com.britevik.suppliers.module.service.EvaluationInfoRsp;
import com.britevik.suppliers.module.service.JoinAdvancedSupplierRsp;
import com.britevik.suppliers.module.service.ProvinceListRsp;
import com.britevik.suppliers.module.service.ServiceOrderInfoRsp;
import com.britevik.suppliers.module.service.mobile.MobileServiceRsp;
import com.britevik.suppliers.module.service.mobile.SubAccountListRsp;
import com.britevik.suppliers.module.setting.SettingInfoResponse;
import com.britevik.suppliers.module.setting.UploadNoticeCheck;
import com.britevik.suppliers.module.sns.SNSFeaturePostsRsp;
import com.britevik.suppliers.module.sns.SNSProductListRsp;
import com.britevik.suppliers.module.sns.SignUpListRsp;
import com.britevik.suppliers.module.sns.SnsMedalWallRes;
import com.britevik.suppliers.module.sns.SnsSharePicRsp;
import com.britevik.suppliers.module.sns.SnsShareResp;
import com.britevik.suppliers.module.sns.TabPageRsp;
import com.britevik.suppliers.module.sns.account.AccountListRsp;
import com.britevik.suppliers.module.sns.account.AutoShareRsp;
import com.britevik.suppliers.module.sns.account.BindCheckRsp;
import com.britevik.suppliers.module.sns.account.SNSBindConfigRsp;
import com.britevik.suppliers.module.sns.account.ShareAccountListRsp;
import com.britevik.suppliers.module.sns.featuredvideo.SnsFeaturedVideoChildLiveRes;
import com.britevik.suppliers.module.sns.featuredvideo.SnsFeaturedVideoChildRes;
import com.britevik.suppliers.module.sns.featuredvideo.SnsFeaturedVideoLiveProductRes;
import com.britevik.suppliers.module.sns.sharerecord.ShareRecordVideoRsp;
import com.britevik.suppliers.module.sns.sharerecord.SnsShareRecordResp;
import com.britevik.suppliers.module.sns.sharerecord.filter.ShareRecordFilterResp;
import com.britevik.suppliers.module.supervision.OrderDetailRsp;
import com.britevik.suppliers.module.supervision.SupervisionOrderListRsp;
import com.britevik.suppliers.module.supervision.SupervisionUploadRsp;
import com.britevik.suppliers.module.supervision.UploadConfirmRsp;
import com.britevik.suppliers.module.tax.TariffContentRsp;
import com.britevik.suppliers.module.tax.TariffCountryRsp;
import com.britevik.suppliers.module.tax.TariffShowContentRsp;
import com.britevik.suppliers.module.tax.TaxRefunContentRsp;
import com.britevik.suppliers.module.translation.CheckCloseResponse;
import com.britevik.suppliers.module.translation.TranslationResponse;
import com.britevik.suppliers.module.upload.FileUploadConfigRsp;
import com.britevik.suppliers.module.upload.MediaCapacityRsp;
import com.britevik.suppliers.module.upload.VideoUploadTypeRsp;
import com.britevik.suppliers.module.widget.BusinessUnreadNumRsp;
import com.britevik.suppliers.module.widget.TMUnreadRsp;
import com.britevik.suppliers.widget_common.module.service.AdvancedServiceRsp;
import com.britevik.suppliers.widget_common.module.user.CommonConfigResponse;
import com.britevik.suppliers.widget_common.module.user.User;

import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;

/**
 * 供应商通用请求接口
 */

public interface SupplierRequestInterface {
    /**
     * Interface fields are implicitly public static final, so this is a compile-time constant
     * visible to every caller. The annotations below write their paths as full literals, so
     * changing this value moves no endpoint.
     */
    String basePath = "supplier/";

    @FormUrlEncoded
    @POST("supplier/loginManager/resetPassword")
    Call<BaseResponse> resetPassword(@FieldMap HashMap<String, String> params);

    /**
     * Parses into RegisterCheckRsp rather than the BaseResponse that resetPassword uses, so the
     * converter needs that model's fields to match the server's reply.
     */
    @FormUrlEncoded
    @POST("supplier/loginManager/registerPreCheck")
    Call<RegisterCheckRsp> checkRegister(@FieldMap HashMap<String, String> params);

    /**
     * Parses the reply into User, the same type that login, mobileLogin and profile return, so
     * code that handles a User can take the result of any of them.
     */
    @FormUrlEncoded
    @POST("supplier/loginManager/register")
    Call<User> register(@FieldMap HashMap<String, String> params);

    /**
     * The "ssl/" prefix is part of the relative path. Retrofit appends it to the base URL's path,
     * so these calls still go to the same host as the "supplier/" calls.
     */
    @FormUrlEncoded
    @POST("ssl/supplier/login/verify/codePicCheck")
    Call<BaseResponse> codePicCheck(@FieldMap HashMap<String, String> params);

    /**
     * Relative paths resolve against the Retrofit base URL. That URL must end in a slash, or its
     * last path segment is dropped when this path is joined to it.
     */
    @FormUrlEncoded
    @POST("ssl/supplier/loginManager/login")
    Call<User> login(@FieldMap HashMap<String, String> params);

    /**
     * Goes to a different endpoint from login but parses into the same User model, so both login
     * routes give callers the same kind of result.
     */
    @FormUrlEncoded
    @POST("ssl/supplier/loginManager/mobileLogin")
    Call<User> mobileLogin(@FieldMap HashMap<String, String> params);

    /**
     * sendCode and sendMobileConfirmCode hit two different paths under the same manager. Both
     * return only BaseResponse, so any detail beyond the base fields is lost unless that model
     * carries it.
     */
    @FormUrlEncoded
    @POST("ssl/supplier/loginManager/verify/sendCode")
    Call<BaseResponse> sendCode(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("ssl/supplier/loginManager/sendMobileConfirmCode")
    Call<BaseResponse> sendMobileConfirmCode(@FieldMap HashMap<String, String> params);

    /**
     * Form-encoded like the other calls in this group. A failed confirmation appears only in the
     * BaseResponse fields, because the type holds nothing specific to this call.
     */
    @FormUrlEncoded
    @POST("ssl/supplier/loginManager/mobileConfirm")
    Call<BaseResponse> mobileConfirm(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("ssl/supplier/loginManager/checkPhoneUsage")
    Call<BaseResponse> checkPhoneUsage(@FieldMap HashMap<String, String> params);

    /**
     * Sent as a POST with form fields even though it reads data. Retrofit puts the map in the
     * body, so none of the parameters appear in the URL.
     */
    @FormUrlEncoded
    @POST("ssl/supplier/loginManager/profile")
    Call<User> profile(@FieldMap HashMap<String, String> params);

    /**
     * The endpoint path is "supplier/configures". CommonConfigResponse comes from the
     * widget_common module rather than the suppliers module, so changing its fields affects every
     * user of that shared model.
     */
    @FormUrlEncoded
    @POST("supplier/configures")
    Call<CommonConfigResponse> configs(@FieldMap HashMap<String, String> params);

    /**
     * Posts to the "wakeUp" endpoint. Anyone tracing server logs for this call should search for
     * that path rather than the method name.
     */
    @FormUrlEncoded
    @POST("supplier/loginManager/wakeUp")
    Call<BaseResponse> loginLog(@FieldMap HashMap<String, String> params);

    /**
     * getMessageList and listInquiries are two separate list endpoints under inquiryManager, and
     * they parse into different models, Messages and MailListRsp.
     */
    @FormUrlEncoded
    @POST("supplier/inquiryManager/getInquiryList")
    Call<Messages> getMessageList(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/inquiryManager/listInquiries")
    Call<MailListRsp> listInquiries(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/inquiryManager/listQueryInquiryConditions")
    Call<MessageConditionsRsp> listQueryConditions(@FieldMap HashMap<String, String> params);

    /**
     * getSalesman and getSubSalesman post to the same path and parse into the same
     * MessageSalesmans type. Only the map contents callers pass can make their requests differ.
     */
    @FormUrlEncoded
    @POST("supplier/accountManager/getSalesman")
    Call<MessageSalesmans> getSalesman(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/accountManager/getSalesman")
    Call<MessageSalesmans> getSubSalesman(@FieldMap HashMap<String, String> params);

    /**
     * Returns only BaseResponse, so success or failure of the assignment must be read from that
     * model's base fields.
     */
    @FormUrlEncoded
    @POST("supplier/accountManager/assignSalesman")
    Call<BaseResponse> assignSalesman(@FieldMap HashMap<String, String> params);

    /**
     * Lives under tmManager rather than inquiryManager, though it returns a message-detail model.
     * It is the only call here that parses into MessageDetailSendLocalTime.
     */
    @FormUrlEncoded
    @POST("supplier/tmManager/getLocalTime")
    Call<MessageDetailSendLocalTime> getMessageDetailSendLocalTime(@FieldMap HashMap<String, String> params);

    /**
     * reqSetNoNeedReply and reqSetReplied post to different inquiryManager paths and both return
     * BaseResponse. Each map entry becomes a form field.
     */
    @FormUrlEncoded
    @POST("supplier/inquiryManager/noNeedReply")
    Call<BaseResponse> reqSetNoNeedReply(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/inquiryManager/offlineReply")
    Call<BaseResponse> reqSetReplied(@FieldMap HashMap<String, String> params);

    /**
     * Returns MessageDetails, which differs from the list types that getMessageList and
     * listInquiries return.
     */
    @FormUrlEncoded
    @POST("supplier/inquiryManager/getInquiryDetail")
    Call<MessageDetails> getMessageDetail(@FieldMap HashMap<String, String> params);

    @GET("supplier/inquiry/product")
    Call<InquiryProductRsp> getInquiryProductInfo(@QueryMap HashMap<String, String> params);

    /**
     * Starts with "common/" instead of "supplier/". It is still relative, so it resolves under the
     * same base URL path as the supplier calls.
     */
    @GET("common/file/inquiry/attachment/list")
    Call<AttachmentListRsp> getAttachmentsList(@QueryMap HashMap<String, String> params);

    /**
     * A GET that returns AttachmentUrlRsp, a parsed model holding the result, not the raw file
     * content; downloadContractFile is the call that streams raw bytes.
     */
    @GET("common/file/inquiry/attachment/download")
    Call<AttachmentUrlRsp> getAttachmentUrl(@QueryMap HashMap<String, String> params);

    @Multipart
    @POST("supplier/system/uploadFile")
    Call<MessageDetailUpLoadFile> uploadFile(@PartMap HashMap<String, RequestBody> params,
            @Part MultipartBody.Part part);

    /**
     * getSignature and setSignature use separate paths and separate response models,
     * GetSignatureRsp and SetSignatureRsp, so a change to one model doesn't touch the other.
     */
    @FormUrlEncoded
    @POST("supplier/inquiryManager/getSignature")
    Call<GetSignatureRsp> getSignature(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/inquiryManager/setSignature")
    Call<SetSignatureRsp> setSignature(@FieldMap HashMap<String, String> params);

    /**
     * Posts to "sendInquiry" and parses into ReplyMailRsp. The whole reply is sent as form fields,
     * so large text is percent-encoded in the body.
     */
    @FormUrlEncoded
    @POST("supplier/inquiryManager/sendInquiry")
    Call<ReplyMailRsp> replyMessage(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/inquiryManager/deleteInquiry")
    Call<BaseResponse> deleteMessage(@FieldMap HashMap<String, String> params);

    /**
     * Posts to "listPayTemplate" and parses into TemplateListRsp.
     */
    @FormUrlEncoded
    @POST("supplier/inquiryManager/listPayTemplate")
    Call<TemplateListRsp> listTemplateList(@FieldMap HashMap<String, String> params);

    /**
     * Posts to the "spam" path under inquiryManager and returns only BaseResponse.
     */
    @FormUrlEncoded
    @POST("supplier/inquiryManager/spam")
    Call<BaseResponse> reqReportEmail(@FieldMap HashMap<String, String> params);

    /**
     * sendPwdReset posts to "getPassword" and parses into PswResetRsp, while resetPassword posts
     * to "resetPassword" and returns BaseResponse. The two are separate endpoints.
     */
    @FormUrlEncoded
    @POST("supplier/loginManager/getPassword")
    Call<PswResetRsp> sendPwdReset(@FieldMap HashMap<String, String> params);

    /**
     * AdvancedServiceRsp is also imported from widget_common, so it is shared with code outside
     * this module.
     */
    @FormUrlEncoded
    @POST("supplier/loginManager/listAdvancedServices")
    Call<AdvancedServiceRsp> listAdvancedServices(@FieldMap HashMap<String, String> params);

    /**
     * Has the same multipart shape as uploadFile: text parts from the map plus one self-named file
     * part. It parses into UserLogoUploadRsp instead.
     */
    @Multipart
    @POST("supplier/loginManager/uploadLogo")
    Call<UserLogoUploadRsp> uploadLogo(@PartMap HashMap<String, RequestBody> params,
            @Part MultipartBody.Part part);

    /**
     * editUserInfo, editUserDuty and editUserDept post to three sibling paths and each returns
     * BaseResponse. They differ only by path and by the fields callers put in the map.
     */
    @FormUrlEncoded
    @POST("supplier/loginManager/editUserInfo")
    Call<BaseResponse> editUserInfo(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/loginManager/editUserDuty")
    Call<BaseResponse> editUserDuty(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/loginManager/editUserDept")
    Call<BaseResponse> editUserDept(@FieldMap HashMap<String, String> params);

    /**
     * Parses into AccountListResponse from the compass package, not the account package that the
     * multiAccount calls use.
     */
    @FormUrlEncoded
    @POST("supplier/loginManager/listValidAccounts")
    Call<AccountListResponse> getValidAccounts(@FieldMap HashMap<String, String> params);

    /**
     * Parses into QuotationDetailContent, while getQuotationDetail parses into
     * NormalQuotationInfos; the names of the two response types do not follow their paths.
     */
    @FormUrlEncoded
    @POST("supplier/quotationManager/getQuotations")
    Call<QuotationDetailContent> getQuotations(@FieldMap HashMap<String, String> params);

    /**
     * Returns BaseResponse only.
     */
    @FormUrlEncoded
    @POST("supplier/quotationManager/handleUnableQuote")
    Call<BaseResponse> handleUnableQuote(@FieldMap HashMap<String, String> params);

    /**
     * Parses into QuotationList.
     */
    @FormUrlEncoded
    @POST("supplier/quotationManager/getRelatedQuotations")
    Call<QuotationList> getRelatedQuotations(@FieldMap HashMap<String, String> params);

    /**
     * Served under "supplier/system", the same path group as uploadFile, rather than under
     * quotationManager.
     */
    @FormUrlEncoded
    @POST("supplier/system/getCategoryList")
    Call<CategoryContent> getCategoryList(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/quotationManager/getUnit")
    Call<PurchaseUnits> getUnit(@FieldMap HashMap<String, String> params);

    /**
     * sendQuotation and sendRecommendQuotation post to different paths and both return
     * BaseResponse.
     */
    @FormUrlEncoded
    @POST("supplier/quotationManager/sendQuotation")
    Call<BaseResponse> sendQuotation(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/quotationManager/getQuotationDetail")
    Call<NormalQuotationInfos> getQuotationDetail(@FieldMap HashMap<String, String> params);

    /**
     * Parses into QuotationAllContent.
     */
    @FormUrlEncoded
    @POST("supplier/quotationManager/getAllQuotations")
    Call<QuotationAllContent> getAllQuotations(@FieldMap HashMap<String, String> params);

    /**
     * Parses into RecommendQuotationContent, a separate model from the one getQuotationDetail
     * returns.
     */
    @FormUrlEncoded
    @POST("supplier/quotationManager/getRecommendQuotationDetail")
    Call<RecommendQuotationContent> getRecommendQuotationDetail(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/quotationManager/sendRecommendQuotation")
    Call<BaseResponse> sendRecommendQuotation(@FieldMap HashMap<String, String> params);

    /**
     * The path segment "exsitUnTreated" is spelled this way here, and Retrofit sends it exactly as
     * written, so it must match the server character for character.
     */
    @FormUrlEncoded
    @POST("supplier/contract/exsitUnTreated")
    Call<ContractTipRsp> getContarctOrderTip(@FieldMap HashMap<String, String> params);

    /**
     * Parses into ContractOrderRsp.
     */
    @FormUrlEncoded
    @POST("supplier/contract/list")
    Call<ContractOrderRsp> getContractOrder(@FieldMap HashMap<String, String> params);

    /**
     * getSystemPromotion and getDynamicNews sit under "supplier/news", while getNewDynamicNews
     * posts to "supplier/infomation/latestnews" and parses into a different model,
     * NewRecentNewsRsp.
     */
    @FormUrlEncoded
    @POST("supplier/news/getSystemPromotion")
    Call<SystemPromotion> getSystemPromotion(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/infomation/latestnews")
    Call<NewRecentNewsRsp> getNewDynamicNews(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/news/getDynamicNews")
    Call<RecentNews> getDynamicNews(@FieldMap HashMap<String, String> params);

    /**
     * The "fie/photo" group covers the list, the detail, the upload and the confirm calls. Each
     * returns its own model from the supervision package.
     */
    @FormUrlEncoded
    @POST("fie/photo/list")
    Call<SupervisionOrderListRsp> getSupervisionOrderList(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("fie/photo/detail")
    Call<OrderDetailRsp> getSupervisionOrderDetail(@FieldMap HashMap<String, String> params);

    /**
     * getCalendar and getCalendarData sit under "activity/calendar" and parse into
     * RecentCalendarRsp and CalendarDataRsp.
     */
    @FormUrlEncoded
    @POST("activity/calendar/latest")
    Call<RecentCalendarRsp> getCalendar(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("activity/calendar/period")
    Call<CalendarDataRsp> getCalendarData(@FieldMap HashMap<String, String> params);

    /**
     * Same multipart shape as uploadFile, but it returns only BaseResponse, so no upload details
     * are parsed.
     */
    @Multipart
    @POST("supplier/videoCapture/uploadPicToMedia")
    Call<BaseResponse> uploadPictureToMedia(@PartMap HashMap<String, RequestBody> params,
            @Part MultipartBody.Part part);
    /**
     * Multipart like uploadPictureToMedia, but it goes to the "fie/photo" group and parses into
     * SupervisionUploadRsp.
     */
    @Multipart
    @POST("fie/photo/upload")
    Call<SupervisionUploadRsp> uploadPictureToSupervision(@PartMap HashMap<String, RequestBody> params,
            @Part MultipartBody.Part part);
    /**
     * A plain form POST that takes no file part.
     */
    @FormUrlEncoded
    @POST("fie/photo/confirm")
    Call<UploadConfirmRsp> uploadConfirm(@FieldMap HashMap<String, String> params);

    /**
     * getPayResult, paymentResult and confirmPayment all parse into PayResultRsp, so one handler
     * can read the result of any of them.
     */
    @FormUrlEncoded
    @POST("supplier/contract/getPayResult")
    Call<PayResultRsp> getPayResult(@FieldMap HashMap<String, String> params);

    /**
     * Parses into PayPageDetailRsp.
     */
    @FormUrlEncoded
    @POST("supplier/contract/payPageDetail")
    Call<PayPageDetailRsp> getPayPageDetail(@FieldMap HashMap<String, String> params);

    /**
     * The leading slash makes Retrofit resolve this from the host root, discarding any path on the
     * base URL. reqContractPayId uses "fund/recharge/submit" without a slash, so the two resolve
     * differently whenever the base URL has a path.
     */
    @GET("/fund/recharge/result")
    Call<PayResultRsp> paymentResult(@QueryMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/contract/download")
    Call<ResponseBody> downloadContractFile(@FieldMap HashMap<String, String> params);

    /**
     * getLeftMediaCapacity and getPreUploadInfo sit under videoCapture and parse into
     * MediaCapacityRsp and VideoUploadTypeRsp.
     */
    @FormUrlEncoded
    @POST("supplier/videoCapture/getLeftMediaCapacity")
    Call<MediaCapacityRsp> getLeftMediaCapacity(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/videoCapture/getPreUploadInfo")
    Call<VideoUploadTypeRsp> getPreUploadInfo(@FieldMap HashMap<String, String> params);

    /**
     * Parses into ProductContent.
     */
    @FormUrlEncoded
    @POST("supplier/productManager/getProductList")
    Call<ProductContent> getProductList(@FieldMap HashMap<String, String> params);

    /**
     * Posts form fields to "uploadVideo" and carries no file part. The multipart variant below
     * posts to a different path.
     */
    @FormUrlEncoded
    @POST("supplier/videoCapture/uploadVideo")
    Call<BaseResponse> createVideoAndProdsRelations(@FieldMap HashMap<String, String> params);

    /**
     * Multipart variant that posts to "uploadVideoToFFS". Its map values are RequestBody parts
     * rather than strings, and the file goes in the self-named part.
     */
    @Multipart
    @POST("supplier/videoCapture/uploadVideoToFFS")
    Call<BaseResponse> createVideoAndProdsRelationsByFFS(@PartMap HashMap<String, RequestBody> params,
                                                      @Part MultipartBody.Part part);

    /**
     * The rfqManager calls return separate models: PurchaseContent, RfqDetailRsp,
     * WaitingForQuotations, WaitingForSingleQuotation and SearchResultContent.
     */
    @FormUrlEncoded
    @POST("supplier/rfqManager/getRfqList")
    Call<PurchaseContent> getRfqList(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/rfqManager/rfqDetail")
    Call<RfqDetailRsp> getRfqDetail(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/rfqManager/getRfqNeedQuoteGroup")
    Call<WaitingForQuotations> getRfqNeedQuoteGroup(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/rfqManager/getRfqNeedQuoteQueue")
    Call<WaitingForSingleQuotation> getRfqNeedQuoteQueue(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/rfqManager/search")
    Call<SearchResultContent> searchRfq(@FieldMap HashMap<String, String> params);

    /**
     * Parses into PaymentInfoRsp.
     */
    @FormUrlEncoded
    @POST("supplier/contract/payment/info")
    Call<PaymentInfoRsp> reqPayInfo(@FieldMap HashMap<String, String> params);

    /**
     * The "supplier/ask" group starts here. Every call in it is a form POST except uploadPhoto,
     * which is multipart.
     */
    @FormUrlEncoded
    @POST("supplier/ask/profile")
    Call<AskProfileRsp> getAskProfile(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/ask/myQuestion")
    Call<MyQuestionsRsp> getMyQuestions(@FieldMap HashMap<String, String> params);

    /**
     * getNeedReplys and searchNeedReply post to different paths but both parse into
     * NeedReplyQuestionsRsp.
     */
    @FormUrlEncoded
    @POST("supplier/ask/needReply")
    Call<NeedReplyQuestionsRsp> getNeedReplys(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/ask/myReply")
    Call<MyReplysRsp> getMyReplys(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/ask/searchNeedReply")
    Call<NeedReplyQuestionsRsp> searchNeedReply(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/ask/member")
    Call<AskMemberListRsp> getAskMembers(@FieldMap HashMap<String, String> params);

    /**
     * getQuestionDetail and getQuestionReplies both parse into QuestionDetailRsp. They differ only
     * by path and by the map each caller sends.
     */
    @FormUrlEncoded
    @POST("supplier/ask/questionDetail")
    Call<QuestionDetailRsp> getQuestionDetail(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/ask/questionReplies")
    Call<QuestionDetailRsp> getQuestionReplies(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/ask/thumbLike")
    Call<BaseResponse> likeQuestionAns(@FieldMap HashMap<String, String> params);

    /**
     * askQuestion and replyQuestion both parse into QuestionOrAnswerRsp.
     */
    @FormUrlEncoded
    @POST("supplier/ask/addQuestion")
    Call<QuestionOrAnswerRsp> askQuestion(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/ask/reply")
    Call<QuestionOrAnswerRsp> replyQuestion(@FieldMap HashMap<String, String> params);

    /**
     * Same multipart shape and response type as uploadFile, MessageDetailUpLoadFile, but posts to
     * "supplier/ask/uploadFile".
     */
    @Multipart
    @POST("supplier/ask/uploadFile")
    Call<MessageDetailUpLoadFile> uploadPhoto(@PartMap HashMap<String, RequestBody> params,
            @Part MultipartBody.Part part);

    @FormUrlEncoded
    @POST("supplier/ask/contribute")
    Call<MemberContributeRsp> getContribute(@FieldMap HashMap<String, String> params);

    /**
     * Parses into EditUpdateRsp.
     */
    @FormUrlEncoded
    @POST("supplier/ask/checkWord")
    Call<EditUpdateRsp> checkWord(@FieldMap HashMap<String, String> params);

    /**
     * Parses into EvaluateRsp. acceptReplay below returns only BaseResponse.
     */
    @FormUrlEncoded
    @POST("supplier/ask/evaluate")
    Call<EvaluateRsp> evaluateQuestion(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/ask/acceptReply")
    Call<BaseResponse> acceptReplay(@FieldMap HashMap<String, String> params);

    /**
     * Another tmManager call. It parses into MessageBehaviorRecordHistoryBehaviour.
     */
    @FormUrlEncoded
    @POST("supplier/tmManager/getBuyerHistoryBehavior")
    Call<MessageBehaviorRecordHistoryBehaviour> getBuyerHistoryBehavior(@FieldMap HashMap<String, String> params);

    /**
     * The displayUpgrade group. viewEvaluation and viewOrder return their own models, while
     * confirmShootFinish, evaluateService, bookOrder and reminder return BaseResponse.
     */
    @FormUrlEncoded
    @POST("supplier/displayUpgrade/photographConfirm")
    Call<BaseResponse> confirmShootFinish(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/displayUpgrade/orderEvaluateView")
    Call<EvaluationInfoRsp> viewEvaluation(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/displayUpgrade/orderEvaluate")
    Call<BaseResponse> evaluateService(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/displayUpgrade/orderView")
    Call<ServiceOrderInfoRsp> viewOrder(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/displayUpgrade/booking")
    Call<BaseResponse> bookOrder(@FieldMap HashMap<String, String> params);

    /**
     * Posts to "orderUrge".
     */
    @FormUrlEncoded
    @POST("supplier/displayUpgrade/orderUrge")
    Call<BaseResponse> reminder(@FieldMap HashMap<String, String> params);

    /**
     * getDataFlow, getDataOverview and getAccountStatistics post to separate "supplier/data"
     * paths. homeOverviewAndFlow further down posts to "supplier/data/homeDataCompass" and parses
     * into HomeCompassResp.
     */
    @FormUrlEncoded
    @POST("supplier/data/flow")
    Call<FlowDataResponse> getDataFlow(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/data/overview")
    Call<OverViewResponse> getDataOverview(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/data/account")
    Call<StatisticsBaseResponse> getAccountStatistics(@FieldMap HashMap<String, String> params);

    /**
     * A leading slash again resolves from the host root. The "/mx" paths therefore skip any path
     * prefix carried by the base URL.
     */
    @FormUrlEncoded
    @POST("/mx/marketing/customers")
    Call<BaseResponse> marketingCustomers(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("/mx/marketing/inquiries")
    Call<BaseResponse> marketingInquiries(@FieldMap HashMap<String, String> params);

    /**
     * archiveCustomers and archiveInquiries both parse into ArchiveRsp.
     */
    @FormUrlEncoded
    @POST("/mx/archive/customers")
    Call<ArchiveRsp> archiveCustomers(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("/mx/archive/inquiries")
    Call<ArchiveRsp> archiveInquiries(@FieldMap HashMap<String, String> params);

    /**
     * A GET with query parameters under the root-relative "/mx" tree.
     */
    @GET("/mx/message/email/bound")
    Call<MxEmailBindRsp> getEmailHasBingMx(@QueryMap HashMap<String, String> params);

    /**
     * The "supplier/sns" group starts here. It mixes form POSTs and GETs, so check which
     * annotation a method carries before changing how its map is sent.
     */
    @FormUrlEncoded
    @POST("supplier/sns/tabPage")
    Call<TabPageRsp> tabPage(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/sns/signUp")
    Call<BaseResponse> signUp(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/sns/signUp/list")
    Call<SignUpListRsp> signUpList(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/sns/medal/wall")
    Call<SnsMedalWallRes> getSnsMedalWall(@FieldMap HashMap<String, String> params);

    /**
     * snsAutoShare, snsBind and snsUnBind all parse into AutoShareRsp.
     */
    @FormUrlEncoded
    @POST("supplier/sns/auto-share")
    Call<AutoShareRsp> snsAutoShare(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/sns/shareRecords")
    Call<SnsShareRecordResp> snsShareRecord(@FieldMap HashMap<String, String> params);

    /**
     * getSuperiorProducts and getHotProducts both parse into SNSProductListRsp and differ only by
     * path.
     */
    @FormUrlEncoded
    @POST("supplier/sns/product/superior")
    Call<SNSProductListRsp> getSuperiorProducts(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/sns/product/hot")
    Call<SNSProductListRsp> getHotProducts(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/sns/specialPosts")
    Call<SNSFeaturePostsRsp> getSpecialPosts(@FieldMap HashMap<String, String> params);

    /**
     * One call that returns HomeCompassResp, separate from getDataFlow and getDataOverview, which
     * each return their own type.
     */
    @FormUrlEncoded
    @POST("supplier/data/homeDataCompass")
    Call<HomeCompassResp> homeOverviewAndFlow(@FieldMap HashMap<String, String> params);

    /**
     * checkClose and translate sit under "inquiryManager/translation" and parse into
     * CheckCloseResponse and TranslationResponse.
     */
    @FormUrlEncoded
    @POST("supplier/inquiryManager/translation/checkClose")
    Call<CheckCloseResponse> checkClose(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/inquiryManager/translation/translate")
    Call<TranslationResponse> translate(@FieldMap HashMap<String, String> params);

    /**
     * The multiAccount group reads with GET and query parameters, while bindAccount, unbindAccount
     * and switchAccount write with form POSTs.
     */
    @GET("supplier/multiAccount/listInfo")
    Call<BindingListRsp> getBindingAccountList(@QueryMap HashMap<String, String> params);

    @GET("supplier/multiAccount/listLastRelateUnbindAccountName")
    Call<UnBindAccountRsp> getLastRelateUnbindAccountName(@QueryMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/multiAccount/bind")
    Call<BaseResponse> bindAccount(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/multiAccount/unbind")
    Call<BaseResponse> unbindAccount(@FieldMap HashMap<String, String> params);

    /**
     * Returns only BaseResponse, so it carries no new account data.
     */
    @FormUrlEncoded
    @POST("supplier/multiAccount/switchAccount")
    Call<BaseResponse> switchAccount(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/infomation/business-opportunities")
    Call<BusinessOpportunitiesResp> getBusinessOpportunities(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/infomation/businessreport")
    Call<QuotesQuarterlyResp> getQuotesQuarterly(@FieldMap HashMap<String, String> params);

    /**
     * Lives under "base/pushManager". batchDelete, further down, is the other call on this path
     * group.
     */
    @FormUrlEncoded
    @POST("base/pushManager/getAllMessages")
    Call<SupplierBroadCastRsp> getAllMessages(@FieldMap HashMap<String, String> params);

    /**
     * messageNum and tmMsgNum both end in "messageNum" but sit under "supplier/profile" and
     * "supplier/tmManager", and parse into BusinessUnreadNumRsp and TMUnreadRsp.
     */
    @FormUrlEncoded
    @POST("supplier/profile/messageNum")
    Call<BusinessUnreadNumRsp> messageNum(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/tmManager/messageNum")
    Call<TMUnreadRsp> tmMsgNum(@FieldMap HashMap<String, String> params);


    /**
     * The featured-video calls post to "sns/list/video", "sns/list/live" and
     * "sns/list/live/product", each with its own model in the featuredvideo package.
     */
    @FormUrlEncoded
    @POST("supplier/sns/list/video")
    Call<SnsFeaturedVideoChildRes> getSnsFeaturedVideo(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/sns/list/live")
    Call<SnsFeaturedVideoChildLiveRes> getSnsFeaturedVideoLive(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/sns/list/live/product")
    Call<SnsFeaturedVideoLiveProductRes> getSnsFeaturedVideoLiveProduct(@FieldMap HashMap<String, String> params);

    /**
     * Parses into ShareRecordVideoRsp, while snsShareRecord parses into SnsShareRecordResp; the
     * video and general share-record calls use separate paths.
     */
    @FormUrlEncoded
    @POST("supplier/sns/video/shareRecords")
    Call<ShareRecordVideoRsp> getSnsShareRecordVideo(@FieldMap HashMap<String, String> params);

    /**
     * getSnsAccountList and getSnsShareAccountList are GETs and send their map as query
     * parameters, not as body fields.
     */
    @GET("supplier/sns/account/list")
    Call<AccountListRsp> getSnsAccountList(@QueryMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/sns/share/option")
    Call<ShareRecordFilterResp> getSnsShareRecordFilter(@FieldMap HashMap<String, String> params);

    @GET("supplier/sns/share/account/list")
    Call<ShareAccountListRsp> getSnsShareAccountList(@QueryMap HashMap<String, String> params);

    /**
     * Parses into SnsShareResp. snsShareVideo further down posts to "sns/video/share" and returns
     * only BaseResponse.
     */
    @FormUrlEncoded
    @POST("supplier/sns/share")
    Call<SnsShareResp> snsShare(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/sns/account/bind")
    Call<AutoShareRsp> snsBind(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/sns/account/unbind")
    Call<AutoShareRsp> snsUnBind(@FieldMap HashMap<String, String> params);

    /**
     * checkSnsStatus and snsBindConfig are GETs under "sns/account/bind".
     */
    @GET("supplier/sns/account/bind/status")
    Call<BindCheckRsp> checkSnsStatus(@QueryMap HashMap<String, String> params);

    /**
     * Parses into SnsSharePicRsp.
     */
    @FormUrlEncoded
    @POST("supplier/sns/combinedPic")
    Call<SnsSharePicRsp> snsCombinedPic(@FieldMap HashMap<String, String> params);

    @GET("supplier/sns/account/bind/config")
    Call<SNSBindConfigRsp> snsBindConfig(@QueryMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/sns/video/share")
    Call<BaseResponse> snsShareVideo(@FieldMap HashMap<String, String> params);

    /**
     * Returns a raw ResponseBody, like downloadContractFile, so no converter runs. The caller
     * reads and closes the body itself.
     */
    @GET("supplier/inquiry/reply/route")
    Call<ResponseBody> getInquiryReplyRoute(@QueryMap HashMap<String, String> params);

    /**
     * getNotReplyData and getReplyRate are GETs under "supplier/inquiry/reply" and parse into
     * NotReply24HRsp and ReplyInfoRsp.
     */
    @GET("supplier/inquiry/reply/data")
    Call<NotReply24HRsp> getNotReplyData(@QueryMap HashMap<String, String> params);

    @GET("supplier/inquiry/reply/rate")
    Call<ReplyInfoRsp> getReplyRate(@QueryMap HashMap<String, String> params);

    /**
     * The safetyMobile group. Only getSafetyService and listSubAccountSafetyMobile parse their own
     * models, and the rest return BaseResponse.
     */
    @FormUrlEncoded
    @POST("supplier/safetyMobile/getSafetyService")
    Call<MobileServiceRsp> getSafetyService(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/safetyMobile/setSafetyService")
    Call<BaseResponse> setSafetyService(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/safetyMobile/listSubAccountSafetyMobile")
    Call<SubAccountListRsp> listSubAccountSafetyMobile(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/safetyMobile/setSubAccountSafetyService")
    Call<BaseResponse> setSubAccountSafetyService(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/safetyMobile/bindMobile")
    Call<BaseResponse> bindMobile(@FieldMap HashMap<String, String> params);

    /**
     * bindSubAccountMobile and modifySubAccountMobile are the sub-account forms of bindMobile and
     * modifyMobile, each with its own path.
     */
    @FormUrlEncoded
    @POST("supplier/safetyMobile/bindSubAccountMobile")
    Call<BaseResponse> bindSubAccountMobile(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/safetyMobile/modifyMobile")
    Call<BaseResponse> modifyMobile(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/safetyMobile/modifySubAccountMobile")
    Call<BaseResponse> modifySubAccountMobile(@FieldMap HashMap<String, String> params);

    /**
     * getActiveCode, verifyActiveCode and isCreditEnvir sit under "base/message" and return
     * BaseResponse.
     */
    @FormUrlEncoded
    @POST("base/message/getActiveCode")
    Call<BaseResponse> getActiveCode(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("base/message/verifyActiveCode")
    Call<BaseResponse> verifyActiveCode(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("base/message/isCreditEnvir")
    Call<BaseResponse> isCreditEnvir(@FieldMap HashMap<String, String> params);

    /**
     * "scanCode/sign" has no "supplier/" prefix but is still relative to the base URL.
     */
    @FormUrlEncoded
    @POST("scanCode/sign")
    Call<BaseResponse> sendSignIn(@FieldMap HashMap<String, String> params);

    /**
     * reqAiReply and reqAiTranslate use root-relative "/ai" paths and both parse into ResAiReply.
     */
    @FormUrlEncoded
    @POST("/ai/inquiry/write")
    Call<ResAiReply> reqAiReply(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("/ai/translate")
    Call<ResAiReply> reqAiTranslate(@FieldMap HashMap<String, String> params);

    /**
     * The remark calls. Add, update and delete return BaseResponse, while reqMailRemarks parses
     * into MailRemarkRsp.
     */
    @FormUrlEncoded
    @POST("supplier/inquiryManager/addRemark")
    Call<BaseResponse> reqAddRemarks(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/inquiryManager/updateRemark")
    Call<BaseResponse> reqUpdateRemark(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/inquiryManager/deleteRemark")
    Call<BaseResponse> reqDeleteRemark(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/inquiryManager/listRemark")
    Call<MailRemarkRsp> reqMailRemarks(@FieldMap HashMap<String, String> params);

    /**
     * Posts to "listActivityByMsgId" and parses into InquiryTrendRsp.
     */
    @FormUrlEncoded
    @POST("supplier/inquiryManager/listActivityByMsgId")
    Call<InquiryTrendRsp> reqInquiries(@FieldMap HashMap<String, String> params);

    /**
     * Parses into HotEventListResponse.
     */
    @FormUrlEncoded
    @POST("supplier/news/getHotActivities")
    Call<HotEventListResponse> getHotEventList(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/data/sendReport")
    Call<BaseResponse> sendReport(@FieldMap HashMap<String, String> params);

    @POST("fund/recharge/submit")
    Call<SubmitPayOrderRsp> reqContractPayId(@Body CreateOrderRequest createOrderRequest);

    @POST("supplier/contract/payment/submit")
    Call<PayResultRsp> confirmPayment(@Body PaymentRequest paymentRequest);

    /**
     * listConferernce and listAppliedConferernce post to "listToBegin" and "listApplied" and both
     * parse into ConferernceListRsp.
     */
    @FormUrlEncoded
    @POST("supplier/conference/listToBegin")
    Call<ConferernceListRsp> listConferernce(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/story/list")
    Call<SuccessStoryListRsp> listStory(@FieldMap HashMap<String, String> params);

    /**
     * setConferenceCity and getConferernceCityList sit under "conference/city".
     */
    @FormUrlEncoded
    @POST("supplier/conference/city/setAttention")
    Call<BaseResponse> setConferenceCity(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/conference/city/list")
    Call<CityListRsp> getConferernceCityList(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/conference/listApplied")
    Call<ConferernceListRsp> listAppliedConferernce(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/conference/detail")
    Call<ConferenceDetailRsp> getConferernceDetail(@FieldMap HashMap<String, String> params);

    /**
     * The conference apply calls cover submit, update and giveUp, which return BaseResponse, and
     * info, which parses into ApplyInfoRsp.
     */
    @FormUrlEncoded
    @POST("supplier/conference/apply/submit")
    Call<BaseResponse> applyConference(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/conference/apply/info")
    Call<ApplyInfoRsp> getApplyInfo(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/conference/apply/update")
    Call<BaseResponse> updateApplyInfo(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/conference/apply/giveUp")
    Call<BaseResponse> cancelApply(@FieldMap HashMap<String, String> params);

    /**
     * Parses into BroadCastDeleteModule.
     */
    @FormUrlEncoded
    @POST("base/pushManager/batchDelete")
    Call<BroadCastDeleteModule> batchDelete(@FieldMap HashMap<String, String> params);

    /**
     * A GET on the root-relative "/ai/times" path that parses into UserAiInfoResp.
     */
    @GET("/ai/times")
    Call<UserAiInfoResp> isOpenAiMic(@QueryMap HashMap<String, String> params);

    /**
     * The "common/" calls resolve under the base URL like the "supplier/" ones.
     */
    @FormUrlEncoded
    @POST("common/applyAuthentic")
    Call<ApplyAuthenticRsp> applyAuthentic(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("common/listWinActions")
    Call<MyActivityMessage> getActivityList(@FieldMap HashMap<String, String> params);

    /**
     * reqSettingConfige sends form fields to "/common/setting/guidance", while uploadNoticeCheck
     * sends a serialized UploadNoticeCheck body to "/common/setting/send". Both are root-relative.
     */
    @FormUrlEncoded
    @POST("/common/setting/guidance")
    Call<SettingInfoResponse> reqSettingConfige(@FieldMap HashMap<String, String> params);

    @POST("/common/setting/send")
    Call<BaseResponse> uploadNoticeCheck(@Body UploadNoticeCheck noticeCheck);

    /**
     * getCustomerArchiveDetail and getInquiryArchiveDetail are GETs that both parse into
     * ArchiveDetailRsp.
     */
    @GET("/mx/archive/customer/detail")
    Call<ArchiveDetailRsp> getCustomerArchiveDetail(@QueryMap HashMap<String,String> map);

    @GET("/mx/archive/inquiry/detail")
    Call<ArchiveDetailRsp> getInquiryArchiveDetail(@QueryMap HashMap<String,String> map);

    /**
     * getSenderEmails, getMailTemplateList and getTemplatePreview are GETs under
     * "/mx/marketing/email".
     */
    @GET("/mx/marketing/email/list")
    Call<SenderEmailsRsp> getSenderEmails(@QueryMap HashMap<String, String> map);

    @GET("/mx/marketing/email/template/list")
    Call<MailTemplateListRsp> getMailTemplateList(@QueryMap HashMap<String, String> map);

    @GET("/mx/marketing/email/template/preview")
    Call<TemplatePreviewRsp> getTemplatePreview(@QueryMap HashMap<String, String> map);

    @GET("/mx/bi/personal/info")
    Call<SocialMediaRsp> getSocialMediaInfo(@QueryMap HashMap<String, String> map);

    /**
     * The "supplier/customer" group. The list and filter-option calls come in pairs for normal and
     * blocked customers.
     */
    @FormUrlEncoded
    @POST("supplier/customer/list")
    Call<CustomersRsp> getCustomers(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/customer/list/option")
    Call<CustomerFilterOptionRsp> getCustomerFilterOption(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("supplier/customer/blocked/list")
    Call<ShieldCustomerRsp> getShieldCustomers(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/customer/blocked/option")
    Call<ShieldCustomerFilterOptionRsp> getShieldCustomerFilterOption(@FieldMap HashMap<String, String> map);

    /**
     * The favorite and blocked add or cancel calls return BaseResponse and differ only by path.
     */
    @FormUrlEncoded
    @POST("supplier/customer/favorite/add")
    Call<BaseResponse> addCustomerFavorite(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/customer/favorite/cancel")
    Call<BaseResponse> cancelCustomerFavorite(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/customer/blocked/add")
    Call<BaseResponse> addCustomerBlock(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/customer/blocked/cancel")
    Call<BaseResponse> cancelCustomerBlock(@FieldMap HashMap<String, String> params);

    /**
     * Parses into CommunicationRecordResp.
     */
    @FormUrlEncoded
    @POST("supplier/customer/opportunity/history")
    Call<CommunicationRecordResp> opportunityHistory(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/customer/detail")
    Call<CustomerDetailRsp> getCustomerDetail(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("supplier/customer/lastLogon")
    Call<LastLoginRegionRsp> getCustomerLastLogin(@FieldMap HashMap<String, String> map);

    /**
     * addCustomLabel and getCustomerLabels both parse into LabelsRsp. deleteCustomLabel parses
     * into DeleteLabelRsp, and bindCustomerLabel returns BaseResponse.
     */
    @FormUrlEncoded
    @POST("supplier/customer/tag/add")
    Call<LabelsRsp> addCustomLabel(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/customer/tag/delete")
    Call<DeleteLabelRsp> deleteCustomLabel(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/customer/tag/list")
    Call<LabelsRsp> getCustomerLabels(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("supplier/customer/tag/bind")
    Call<BaseResponse> bindCustomerLabel(@FieldMap HashMap<String, String> map);

    /**
     * Posts to inquiryManager and returns BaseResponse.
     */
    @FormUrlEncoded
    @POST("supplier/inquiryManager/assign4Tm")
    Call<BaseResponse> assign4Tm(@FieldMap HashMap<String, String> params);

    /**
     * assignNewTmMsg and checkAssignStatus share the "openapi_mic/merge" path and the
     * AssignResultResp type. One posts form fields and the other sends query parameters with GET.
     */
    @FormUrlEncoded
    @POST("openapi_mic/merge/assign")
    Call<AssignResultResp> assignNewTmMsg(@FieldMap HashMap<String, String> params);

    @GET("openapi_mic/merge/getAssignStatus")
    Call<AssignResultResp> checkAssignStatus(@QueryMap HashMap<String, String> params);

    /**
     * Form-encoded, yet it parses into SubmitPayOrderRsp, the same type reqContractPayId returns
     * from its JSON-style body.
     */
    @FormUrlEncoded
    @POST("supplier/contract/addPayment")
    Call<SubmitPayOrderRsp> submitPayOrder(@FieldMap HashMap<String, String> params);

    /**
     * The path segment "attachement" is spelled this way here, and Retrofit sends it exactly as
     * written.
     */
    @FormUrlEncoded
    @POST("supplier/contract/attachement")
    Call<OrderPdfInfoRsp> getOrderPdfInfo(@FieldMap HashMap<String, String> map);

    /**
     * A GET that parses into FileUploadConfigRsp.
     */
    @GET("common/file/upload/info")
    Call<FileUploadConfigRsp> getUploadInfo(@QueryMap HashMap<String, String> params);

    /**
     * The marketAnalysisManager calls getDefaultList, getReportList and getPolicyList each return
     * their own discovery model.
     */
    @FormUrlEncoded
    @POST("supplier/marketAnalysisManager/getDefaultList")
    Call<IndustryAnalysisHomeResponse> getIndustryAnalysisHomeData(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/marketAnalysisManager/getReportList")
    Call<IndustryReportListResponse> getIndustryReportList(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/marketAnalysisManager/getPolicyList")
    Call<PolicyListResponse> getPolicyList(@FieldMap HashMap<String, String> params);

    /**
     * getReportList and getReportUrl post to "supplier/report/list" and "supplier/report".
     */
    @FormUrlEncoded
    @POST("supplier/report/list")
    Call<IntelligentReportRsp> getReportList(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/report")
    Call<IntelligentReportUrlRsp> getReportUrl(@FieldMap HashMap<String, String> params);

    /**
     * listCities, listCountriesTimeZone and listProvinces are form POSTs under "common/".
     */
    @FormUrlEncoded
    @POST("common/city/forProvince")
    Call<CitiesListRsp> listCities(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("common/listCountriesTimeZone")
    Call<CountryInfoRsp> listCountriesTimeZone(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("common/listProvinces")
    Call<ProvinceListRsp> listProvinces(@FieldMap HashMap<String, String> params);

    /**
     * joinAdvancedSupplier and cancelUploadReport each parse into their own model from the service
     * package.
     */
    @FormUrlEncoded
    @POST("common/joinAdvancedSupplier")
    Call<JoinAdvancedSupplierRsp> joinAdvancedSupplier(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("common/cancelUploadReport")
    Call<CancelUploadReportRsp> cancelUploadReport(@FieldMap HashMap<String, String> params);

    /**
     * Uses the "openapi_mic" prefix and parses into ChatInfoRsp.
     */
    @FormUrlEncoded
    @POST("openapi_mic/contact/chatnow4Biz")
    Call<ChatInfoRsp> chatNow4Biz(@FieldMap HashMap<String, String> params);

    /**
     * getProductInfoByUrl posts to "common/product" and parses into ProductInfoResponse, while
     * getProductDetail posts to productManager and parses into ProductDetails.
     */
    @FormUrlEncoded
    @POST("common/product/infoByUrl")
    Call<ProductInfoResponse> getProductInfoByUrl(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("supplier/productManager/getProductDetail")
    Call<ProductDetails> getProductDetail(@FieldMap HashMap<String, String> params);

    /**
     * Parses into ExpressRfqRsp.
     */
    @FormUrlEncoded
    @POST("supplier/rfqManager/expressRFQ")
    Call<ExpressRfqRsp> expressRFQ(@FieldMap HashMap<String, String> params);

    /**
     * The tariff and tax-refund calls are GETs under "common/" and send their map as query
     * parameters.
     */
    @GET("common/favorable-tariff-info")
    Call<TariffContentRsp> getTariffInfoList(@QueryMap HashMap<String, String> params);

    @GET("common/tax-refund-rate/list")
    Call<TaxRefunContentRsp> getTaxRefundList(@QueryMap HashMap<String, String> params);

    @GET("common/trade-country-info/list")
    Call<TariffCountryRsp> getTariffCountryList(@QueryMap HashMap<String, String> params);

    @GET("common/tariff-function/status")
    Call<TariffShowContentRsp> getHelpToolsVisible(@QueryMap HashMap<String, String> params);

    /**
     * A GET under "base/logistic" that parses into DeparturePort.
     */
    @GET("base/logistic/ports")
    Call<DeparturePort> getDeparturePort(@QueryMap HashMap<String, String> params);

    /**
     * A form POST under "common/" that parses into ExchangeRateRsp.
     */
    @FormUrlEncoded
    @POST("common/listExchangeRate")
    Call<ExchangeRateRsp> listExchangeRate(@FieldMap HashMap<String, String> params);


}
