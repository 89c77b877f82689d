/*
 * Logs a user into the messaging core by name and password, or by fetching a token through
 * ChatRequestApi and passing it to PelmeLixManager, and answers the SDK's token requests through a
 * single shared callback. Arguments left blank are filled from MMKV-backed preferences, and
 * fetchTokenAttempt writes the company, operator and session IDs to those same keys. Both token
 * paths retry by calling themselves with a counter that is checked against the mutable retryLimit.
 * Login results reach an optional Boolean callback through an Rx chain that waits one second and
 * delivers on the main thread.
 */
package com.norlavo.tm.utils

import android.annotation.SuppressLint
import app.config2.CommonConfig2
import android.content.Context
import com.zennoza.tm.tminner.mtcore.MTSDKCore
import com.zennoza.tm.tminner.util.TokenCallback
import com.zennoza.tm.tminner.util.TokenRequestCallback
import com.prirator.frame.common.manager.MmkvStore
import com.prirator.frame.common.util.Logger2
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.norlavo.tm.manager.PelmeLixManager
import com.norlavo.tm.module.TokenResponse
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.britevik.suppliers.widget_common.manager.MmkvPrimitiveDelegate
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import com.tm.support.mic.tmsupmicsdk.inteface.OrderCardCallback
import request2.ChatRequestApi

class TMUtils {

    @SuppressLint("CheckResult")
    companion object {

        private var tokenStore: OrderCardCallback? = null
        /**
         * The keys match the ones fetchTokenAttempt writes with MmkvStore.putString, so IDs cached
         * there become fallbacks here; this class never writes the name and password keys.
         */
        private val lastLoginNamePref = MmkvPrimitiveDelegate("lastLoginName", "")
        private val lastLoginPasswordPref = MmkvPrimitiveDelegate("lastLoginPassword", "")
        private val companyIdPref = MmkvPrimitiveDelegate("companyId", "")
        private val operatorIdPref = MmkvPrimitiveDelegate("operatorId", "")
        private val sessionIdPref = MmkvPrimitiveDelegate("sessionId", "")
        /**
         * These are read-only views over the preferences above; only loginWithAccount reads them,
         * when its arguments are blank.
         */
        private val spName by lastLoginNamePref
        private val spPsw by lastLoginPasswordPref
        private val spComId by companyIdPref
        private val spOperatorId by operatorIdPref
        private val spSessionId by sessionIdPref

        /**
         * This counts extra attempts after the first: with 3, attempts 0 to 3 make up to four
         * requests. A value of 0 or below allows one request with no retry.
         */
        private var retryLimit = 3

        // 获取 token 并回调给 TM SDK，失败时最多重试 retryLimit 次，仍失败则回调空串
        private val tokenCallback = TokenRequestCallback { callback ->
            fetchTokenAttempt(callback, 0)
        }

        /**
         * attempt starts at 0. Non-null content hands the token to the SDK; null content or a
         * request error retries while attempt < retryLimit, then answers with an empty string.
         * With retryLimit 3, a fourth consecutive failure (attempt 3) ends the loop.
         */
        private fun fetchTokenAttempt(callback: TokenCallback, attempt: Int) {
            val tokenCallback = object : ResponseCallbackWithUnit<TokenResponse>(
                null,
                { tokenRsp ->
                    if (tokenRsp.content != null) {
                        callback.getTokenInfo(tokenRsp.content.token)
                    } else {
                        if (attempt < retryLimit) {
                            fetchTokenAttempt(callback, attempt + 1)
                        } else {
                            callback.getTokenInfo("")
                        }
                    }
                },
                { code, error ->
                    if (attempt < retryLimit) {
                        fetchTokenAttempt(callback, attempt + 1)
                    } else {
                        callback.getTokenInfo("")
                    }
                }
            ) {}
            // A missing user gets an immediate empty answer, with no request and no retry.
            if (!LoginUserInfoManager.getInstance().isUserMissing) {
                val compId = LoginUserInfoManager.getInstance().companyId
                val operatorId = LoginUserInfoManager.getInstance().operatorId
                val sessionId = LoginUserInfoManager.getInstance().sid
                // Caching the IDs lets a later loginWithAccount call with blank IDs fall back to
                // them.
                MmkvStore.putString("companyId", compId)
                MmkvStore.putString("operatorId", operatorId)
                MmkvStore.putString("sessionId", sessionId)
                // companyId and operatorId must be non-null here, because the !! operators throw
                // otherwise.
                ChatRequestApi.fetchLoginToken(
                    companyId = compId!!,
                    operatorId = operatorId!!,
                    sessionId = sessionId,
                    listener = tokenCallback
                )
            } else {
                callback.getTokenInfo("")
            }
        }

        fun getRetryLimit(): Int {
            return retryLimit
        }

        /**
         * Callbacks read retryLimit each time they decide whether to retry, so a change also
         * affects chains already in flight.
         */
        fun setRetryLimit(limit: Int) {
            retryLimit = limit
        }

        /**
         * The same callback instance is returned on every call.
         */
        @JvmStatic
        fun getTokenCallback(): TokenRequestCallback {
            return tokenCallback
        }

        /** The application context the SDK runs in. */
        @JvmStatic
        fun getCloudContext(): Context? = CommonConfig2.getContext()

        fun getTokenStore(): OrderCardCallback? {
            return tokenStore
        }

        fun setTokenStore(store: OrderCardCallback?) {
            tokenStore = store
        }

        /**
         * 切换账号登录
         * @param name 客户账号
         * @param psw 密码，若未传 密码，需要兼容 重新取用户之前的登录信息
         * @param comId 客商编码
         * @param operatorId 子账号ID
         * @param sessionId token
         * @param switchDefault 默认账号的切换登录
         */
        @JvmOverloads
        @JvmStatic
        fun switchAccount(
            name: String? = "",
            psw: String? = "",
            comId: String? = "",
            operatorId: String? = "",
            sessionId: String? = "",
            switchDefault: Boolean = false,
            result: ((Boolean) -> Unit)? = null
        ) {
            // Logout errors are only printed, so the new login is still attempted after a failed
            // logout.
            try {
                if (switchDefault) {
                    MTSDKCore.getDefault().asyncSwitchLoginOut()
                } else {
                    PelmeLixManager.logout()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            loginWithAccount(name, psw, comId, operatorId, sessionId, result = result)
        }

        /**
         * 客户登录
         * @param name 客户账号
         * @param psw 密码，若未传 密码，需要兼容 重新取用户之前的登录信息
         * @param comId 客商编码
         * @param operatorId 子账号ID
         * @param sessionId token
         */
        @SuppressLint("CheckResult")
        @JvmOverloads
        @JvmStatic
        fun loginWithAccount(
            name: String? = "",
            psw: String? = "",
            comId: String? = "",
            operatorId: String? = "",
            sessionId: String? = "",
            switchDefault: Boolean = false,
            result: ((Boolean) -> Unit)? = null
        ) {
            // Each pair is replaced as a whole: name "a" with a blank password loads both values
            // from preferences. The session ID is replaced whenever either ID is blank, even if it
            // was supplied.
            var loginName = name
            var loginPsw = psw
            var loginComId = comId
            var loginOperatorId = operatorId
            var loginSessionId = sessionId
            if (name.isNullOrBlank() || psw.isNullOrBlank()) {
                loginName = spName
                loginPsw = spPsw
            }
            if (comId.isNullOrBlank() || operatorId.isNullOrBlank()) {
                loginComId = spComId
                loginOperatorId = spOperatorId
                loginSessionId = spSessionId
            }
            // The password path wins when both pairs are usable. If neither pair is usable,
            // nothing runs and result is never invoked.
            if (!loginName.isNullOrBlank() && !loginPsw.isNullOrBlank()) {
                var disposable: Disposable? = null
                // observeOn comes before flatMap, so PelmeLixManager.login runs on the main thread
                // after the one-second timer.
                disposable = Observable.timer(1, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).flatMap { t: Long ->
                        PelmeLixManager.login(loginName, loginPsw)
                    }.subscribe({ account ->
                        Logger2.debug("TMManager", "Login code: ${account.code}")
                        // Only response code 0 counts as success. The subscription disposes itself
                        // after either outcome.
                        result?.invoke(account.code == 0)
                        disposable?.dispose()
                    }, { e ->
                        Logger2.debug("TMManager", "Login failed: ${e.message}")
                        result?.invoke(false)
                        disposable?.dispose()
                    })
            } else if (!loginComId.isNullOrBlank() && !loginOperatorId.isNullOrBlank()) {
                loginTmGetToken(result, loginComId, loginOperatorId, loginSessionId, 0)
            }
        }

        /**
         * This follows the same retry scheme as fetchTokenAttempt but reports false instead of an
         * empty token. Each retry requests a new token with the same IDs, up to retryLimit + 1
         * requests in all.
         */
        private fun loginTmGetToken(
            result: ((Boolean) -> Unit)? ,
            loginComId: String,
            loginOperatorId: String,
            loginSessionId: String?,
            retryCount: Int
        ) {
            val tokenListener = object : ResponseCallbackWithUnit<TokenResponse>(
                null,
                { tokenRsp ->
                    if (tokenRsp.content != null) {
                        // Once a token arrives, PelmeLixManager.loginWithToken runs after a
                        // one-second delay. A failed login is reported as false and is not
                        // retried.
                        var disposable: Disposable? = null
                        disposable = Observable.timer(1, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).flatMap { t: Long ->
                                PelmeLixManager.loginWithToken(tokenRsp.content.token)
                            }.subscribe({ account ->
                                Logger2.debug("TMManager", "Login code: ${account.code}")
                                result?.invoke(account.code == 0)
                                disposable?.dispose()
                            }, { e ->
                                Logger2.debug("TMManager", "Login failed: ${e.message}")
                                result?.invoke(false)
                                disposable?.dispose()
                            })
                    } else {
                        if (retryCount < retryLimit) {
                            loginTmGetToken(result, loginComId, loginOperatorId, loginSessionId, retryCount + 1)
                        } else {
                            println("获取token失败，重试次数用完")
                            result?.invoke(false)
                        }
                    }
                },
                { code, error ->
                    if (retryCount < retryLimit) {
                        loginTmGetToken(result, loginComId, loginOperatorId, loginSessionId, retryCount + 1)
                    } else {
                        println("获取token失败，重试次数用完")
                        result?.invoke(false)
                    }
                }
            ) {}
            ChatRequestApi.fetchLoginToken(
                loginComId,
                loginOperatorId,
                loginSessionId,
                tokenListener
            )
        }

        /**
         * The function returns an empty string for null or empty input and returns non-numeric
         * text unchanged, so "abc" stays "abc". "2.50" parses to 2.5 and yields "2.5".
         */
        fun normalizeNumber(value: String?): String {
            if (value.isNullOrEmpty()) return ""
            return try {
                val d = value.toDouble()
                // Whole numbers go through BigDecimal so that 1e10 prints as "10000000000" rather
                // than "1.0E10", and "3.0" becomes "3".
                if (d % 1.0 == 0.0) d.toBigDecimal().toBigInteger().toString()
                else d.toString().trimEnd('0').trimEnd('.')
            } catch (e: NumberFormatException) {
                value // 非数字保持原样
            }
        }

    }
}
