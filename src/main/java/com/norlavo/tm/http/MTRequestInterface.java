/*
 * Declares Retrofit HTTP endpoints, each returning a Call that the caller must execute or enqueue
 * to send the request. Paths are relative to the Retrofit base URL, some built from the prefix
 * constants below. Methods marked @FormUrlEncoded POST their map entries as form fields, while
 * @GET methods put their entries in the query string, except updateIp, which sends only a userId
 * query. productInfoByIds combines a field map with a productIds array, which Retrofit sends as
 * one productIds field per array element.
 */
package com.norlavo.tm.http;

import com.prirator.britevik.httpclient.model.BaseResponse;
import com.norlavo.tm.module.FriendInfoResponse;
import com.norlavo.tm.module.InquiryCardInfoRsp;
import com.norlavo.tm.module.OrderCardInfoRsp;
import com.norlavo.tm.module.OrderListInfoRsp;
import com.norlavo.tm.module.OrderUrlCardInfoRsp;
import com.norlavo.tm.module.ProductInfoRsp;
import com.norlavo.tm.module.ProductListRsp;
import com.norlavo.tm.module.SummarizeResultRsp;
import com.norlavo.tm.module.SummarizeRsp;
import com.norlavo.tm.module.TokenResponse;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Interface fields are implicitly public static final, so the prefixes are compile-time constants
 * usable inside annotation values.
 */
public interface MTRequestInterface {
      /**
       * Each prefix ends with a slash, so it can be joined directly to a path, e.g. COMMON_PATH
       * plus "supplier/info" gives "common/supplier/info".
       */
      String COMMON_PATH = "common/";

      /**
       * Prefixes getOrderList, getOrderInfo and getOrderInfoByUrl, giving e.g.
       * "tm/trade/order/list"; updateIp writes "tm/" literally.
       */
      String TM_PATH = "tm/";

      String SUPPLIER_PATH = "supplier/";

      /**
       * Prefixes getLoginToken and getProductInfoById, e.g. "buyer/getToken".
       */
      String BUYER_PATH = "buyer/";

      // 获取供应商详情信息
      @FormUrlEncoded

      @POST(COMMON_PATH +"supplier/info")
      Call<FriendInfoResponse> getInfos(@FieldMap Map<String, String> params);

      /**
       * 更新ip接口
       */
      @GET("tm/login/updateIP.json")
      Call<ResponseBody> updateIp(@Query("userId") String userId);


      /**
       * 获取用户token
       */
      @FormUrlEncoded
      @POST(BUYER_PATH + "getToken")
      Call<TokenResponse> getLoginToken(@FieldMap Map<String, String> params);


      /**
       * 询盘卡片回复已读
       */
      @FormUrlEncoded
      @POST("openapi_mic/inquiryCard/batchMarkRead")
      Call<BaseResponse> batchMarkRead(@FieldMap Map<String, String> params);

      /**
       * 查询采购订单列表
       */
      @FormUrlEncoded
      @POST(TM_PATH + "trade/order/list")
      Call<OrderListInfoRsp> getOrderList(@FieldMap Map<String, String> params);

      /**
       * 查询采购订单卡片信息
       */
      @FormUrlEncoded
      @POST(TM_PATH + "trade/order/card")
      Call<OrderCardInfoRsp> getOrderInfo(@FieldMap Map<String, String> params);

      /**
       *  获取tm的询盘信息
       */
      @FormUrlEncoded
      @POST("openapi_mic/getInquiryAbstract")
      Call<InquiryCardInfoRsp> getInquiryCardInfo(@FieldMap Map<String, String> params);


      /**
       * 通过链接查询订单卡片信息
       */
      @FormUrlEncoded
      @POST(TM_PATH + "trade/url/toCard")
      Call<OrderUrlCardInfoRsp> getOrderInfoByUrl(@FieldMap Map<String, String> params);

      /**
       * 查看商品详情
       */
      @GET(BUYER_PATH + "new-products/tmcard/info")
      Call<ProductInfoRsp> getProductInfoById(@QueryMap HashMap<String, String> params);


      /**
       * 提交AI总结
       *
       * @return SummarizeRsp
       */
      @FormUrlEncoded
      @POST("ai/summarize/submit")
      Call<SummarizeRsp> summarize(@FieldMap Map<String, String> params);

      /**
       * 总结AI结果查询
       *
       * @return SummarizeResultRsp
       */
      @GET("ai/summarize/result")
      Call<SummarizeResultRsp> summarizeResult(@QueryMap Map<String, String> params);

      /**
       *  按ID批量查询商品信息
       */
      @FormUrlEncoded
      @POST(COMMON_PATH +"product/infoByIds")
      Call<ProductListRsp> productInfoByIds(@FieldMap Map<String, String> params,
              @Field("productIds") String[] productIds);
}
