/*
 * Builds each components request from ComponentsRequestInterface, using a client from createClient
 * and common params from createCommonParams, and queues it with FMFHttpClientExecutor under the
 * MOSHI executor type. getContactStatus wraps the callback in a Flow that emits a
 * ContactStatusRsp, turning both callback failures and thrown exceptions into an error-filled
 * response. The other methods hand results to the caller's callback, and push registration is
 * delegated to MobRequestCenter.
 */
package com.britevik.suppliers.components.http

import com.prirator.frame.httpclient.FMFHttpClientExecutor
import com.prirator.frame.httpclient.module.FMFExecutorType
import com.prirator.britevik.business.http.MobRequestCenter
import com.prirator.britevik.httpclient.BaseRequestCenter
import com.prirator.britevik.httpclient.callback.BaseResponseCallback
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.prirator.britevik.httpclient.model.BaseResponse
import com.prirator.britevik.httpclient.model.HttpResponseCodeDefine
import com.britevik.suppliers.components.model.MyIpRsp
import com.britevik.suppliers.components.model.contact.ContactStatusRsp
import com.britevik.suppliers.widget_common.http.CommonRequestCenter
import com.britevik.suppliers.widget_common.module.notify.NotifyType
import com.britevik.suppliers.widget_common.module.user.ProfileUserInfoResp
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch

/**
 * 与 [com.britevik.suppliers.components.http.ComponentsRequestInterface] 配套的请求 object。
 */
object ComponentsRequestCenter : CommonRequestCenter() {

    /**
     * 获取联系状态
     */
    @JvmStatic
    fun getContactStatus(
        inquiryId: String?,
        inquiryType: String?,
        domainUserIds: String?,
    ): Flow<ContactStatusRsp> {
        // The block's receiver is saved as collector so the callbacks, which run later, can reach
        // it; each callback branch calls emitAndClose once with a response.
        return buildFlow<ContactStatusRsp> {
            val collector = this
            val map: HashMap<String, String> = createCommonParams()
            // Null arguments become empty strings, so all three form fields are always sent; for
            // example, a null inquiryType posts inquiryType with an empty value.
            map["inquiryId"] = inquiryId ?: ""
            map["inquiryType"] = inquiryType ?: ""
            map["domainUserIds"] = domainUserIds ?: ""
            val cri = createClient().create(ComponentsRequestInterface::class.java)
            val call = cri?.getContactStatus(map)
            FMFHttpClientExecutor.enqueue(
                call,
                object: ResponseCallbackWithUnit<ContactStatusRsp>(
                    null,
                    success = { rsp ->
                        collector.emitAndClose(rsp)
                    },
                    fail = {code, error ->
                        val t = ContactStatusRsp().apply {
                            // Failures are reported as data: a fresh ContactStatusRsp carries the
                            // failure code and error text and reaches the collector the same way a
                            // success does.
                            this.code = code
                            this.err = error
                        }
                        collector.emitAndClose(t)
                    }
                ){},
                FMFExecutorType.MOSHI
            )
        }.catch {
            // catch only sees exceptions thrown upstream, such as while building or enqueueing the
            // call; they are logged and then replaced by a synthetic response.
            it.printStackTrace()
            // 通过无参构造反射创建错误响应
            val t: ContactStatusRsp? = try {
                ContactStatusRsp::class.java.getDeclaredConstructor().newInstance()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            t!!.apply {
                // Thrown exceptions get the UNKNOWN code and the exception's toString as err, so
                // collectors see the same response shape as for a server failure.
                this.code = HttpResponseCodeDefine.UNKNOWN.toString()
                this.err = it.toString()
                this.syncErrorFields()
            }
            emit(t)
        }
    }

    /**
     * 获取 IP 地址
     */
    @JvmStatic
    fun getMyIp(listener: BaseResponseCallback<MyIpRsp>) {
        val cri = createClient().create(ComponentsRequestInterface::class.java)
        val call = cri?.getMyIp(createCommonParams())
        FMFHttpClientExecutor.enqueue(
            call,
            listener,
            executorType = FMFExecutorType.MOSHI
        )
    }

    /**
     * 注册当前设备
     * @param pushPermission 推送权限
     */
    @JvmStatic
    fun registerPushPermission(pushPermission: String?, listener: BaseResponseCallback<BaseResponse>?) {
        // Registers with the push type from NotifyType and no credentials; pushPermission travels
        // as an extra parameter and becomes an empty string when null.
        MobRequestCenter.register(
            NotifyType.getPushType(),
            userName = null,
            password = null,
            extraParams = mapOf("pushPermission" to (pushPermission ?: "")),
            listener
        )
    }

    /**
     * 用户个人信息
     */
    fun getProfileUserInfo(
        callback: BaseResponseCallback<ProfileUserInfoResp>
    ) {
        // Without @JvmStatic, Java callers must go through ComponentsRequestCenter.INSTANCE,
        // unlike the other three methods.
        val cri = createClient().create(ComponentsRequestInterface::class.java)
        val call = cri?.getProfileUserInfo(createCommonParams())
        FMFHttpClientExecutor.enqueue(call, callback, FMFExecutorType.MOSHI)
    }
}
