/*
 * Loads the home screen's data from several network requests and hands each result to
 * caller-supplied callbacks on the main thread. initHome and refreshHome each start one
 * GlobalScope coroutine that runs the system promotion fetch first, then starts the other fetches
 * in parallel with async on Dispatchers.Default and awaits them. Each fetch helper issues a
 * callback-based request, then polls a local flag every 100 ms until the success or failure
 * callback has set it, and returns that flag. Results and error toasts are posted to
 * Dispatchers.Main and dropped when onAttach() is false at that moment; initHome passes { true },
 * so its results are never dropped.
 */
package com.britevik.suppliers.business.home

import android.content.Context
import app.tracking2.EventReporter
import com.prirator.frame.common.util.Logger2
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.manager.ConfigsManager
import com.britevik.suppliers.module.calendar.RecentCalendarRsp
import com.britevik.suppliers.module.compass.HomeCompassResp
import com.britevik.suppliers.module.contract.ContractTipRsp
import com.britevik.suppliers.module.latestnews.LatestNewsMutiItem
import com.britevik.suppliers.module.promotion.SystemPromotion
import com.britevik.suppliers.module.quotesquarterly.QuotesQuarterlyMutiItem
import com.britevik.suppliers.widget_common.module.user.User
import kotlin.jvm.JvmStatic
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 类说明：首页数据刷新管理
 */
object HomeRefreshManager {

    /**
     * Returns at once without keeping the launched Job, so callers have no handle to cancel it.
     * The helpers' Boolean results are awaited only for sequencing and then discarded, and no
     * completion callback follows.
     */
    @JvmStatic
    fun initHome(
        context: Context,
        initCallback: InitCallback
    ) {
        GlobalScope.launch {
            initCallback.run {
                // With both callbacks null the promotion response would reach no callback, so the
                // request is skipped. When it runs, it finishes before the three parallel fetches
                // start.
                if (sysPromotionSuccess != null || getLatestNewsSuccess != null) {
                    fetchSysPromotion(
                        { true },
                        context,
                        sysPromotionSuccess,
                        getLatestNewsSuccess
                    )
                }

                // The ?.invoke wrappers turn the nullable InitCallback fields into the non-null
                // lambdas the helpers take, so an unset field just means that result is ignored.
                val compass = async(Dispatchers.Default) {
                    fetchCompass({ true }, context) { overViewSuccess?.invoke(it) }
                }

                val recentCalendar = async(Dispatchers.Default) {
                    fetchCalendar({ true }, context) { calendarSuccess?.invoke(it) }
                }

                val module = async(Dispatchers.Default) {
                    fetchQuotesQuarterly({ true }, context) { getQuotesQuarterlySuccess?.invoke(it) }
                }
                // The order of these awaits does not matter because all three fetches are already
                // running. The launch ends only once every fetch has seen its callback.
                recentCalendar.await()
                compass.await()
                module.await()
            }
        }
    }

    /**
     * onAttach is checked each time a result is delivered on Main, not once up front. A screen
     * that detaches mid-refresh stops receiving results, though the network requests still finish.
     */
    @JvmStatic
    fun refreshHome(
        context: Context,
        refreshCallback: RefreshCallback,
        onAttach: () -> Boolean
    ) {
        GlobalScope.launch {

            // Unlike initHome, the promotion request always runs here, and its Boolean result is
            // ignored. The five fetches below begin only after it has completed.
            fetchSysPromotion(
                onAttach,
                context,
                refreshCallback.sysPromotionSuccess,
                refreshCallback.getLatestNewsSuccess
            )

            // All five requests run at the same time, and the awaits below only gate
            // refreshComplete. For example, if profile takes 1 s and tips take 3 s, completion
            // waits about 3 s, not 4.
            val nonPre = async(Dispatchers.Default) {
                refreshCallback.run {
                    fetchProfile(onAttach, context, profileSuccess)
                }
            }

            val compass = async(Dispatchers.Default) {
                refreshCallback.run {
                    fetchCompass(onAttach, context) { overViewSuccess?.invoke(it) }
                }
            }

            val recentCalendar = async(Dispatchers.Default) {
                refreshCallback.run {
                    fetchCalendar(onAttach, context) { calendarSuccess?.invoke(it) }
                }
            }

            val tip = async(Dispatchers.Default) {
                refreshCallback.run {
                    fetchTips(onAttach, context, tipSuccess)
                }
            }

            val module = async(Dispatchers.Default) {
                refreshCallback.run {
                    fetchQuotesQuarterly(onAttach, context) { getQuotesQuarterlySuccess?.invoke(it) }
                }
            }

            // Returning here skips refreshComplete. Fetches that are still running keep delivering
            // their own results, because nothing here cancels them.
            if (!nonPre.await()) return@launch
            if (!compass.await()) return@launch
            if (!recentCalendar.await()) return@launch
            if (!tip.await()) return@launch

            // Only the quarterly quotes fetch can report false here, through
            // QuotesQuarterlyLoader. If it does, refreshComplete is skipped.
            if (module.await()) {
                // refreshComplete runs on Main, and onAttach is evaluated there too, so the check
                // and the call happen on the same thread.
                withContext(Dispatchers.Main) {
                    refreshCallback.run {
                        if (onAttach()) {
                            refreshComplete()
                        }
                    }
                }
            }
        }
    }

    /**
     * Requests the compass data and suspends until RequestCenter reports success or failure. On
     * failure it reports a homeEventNet event with the code and message (an empty string when the
     * message is null), and shows the refresh toast if still attached. finish is only ever set to
     * true, so the function returns true whenever it returns.
     */
    internal suspend fun fetchCompass(
        onAttach: () -> Boolean,
        context: Context,
        overViewSuccess: (HomeCompassResp) -> Unit
    ): Boolean {
        // null means the request is still pending. The callback may run on another thread while
        // this coroutine polls.
        var finish: Boolean? = null
        RequestCenter.getCompass(CompassCallback(success = {
            finish = true
            GlobalScope.launch(Dispatchers.Main) {
                if (onAttach()) {
                    overViewSuccess(it)
                }
            }
        }, fail = { code, msg ->
            val event = EventReporter
            event.reportEvent(
                event.homeEventNet, "获取数据罗盘失败", code,
                mapOf("errorMsg" to msg.orEmpty())
            )
            GlobalScope.launch(Dispatchers.Main) {
                if (onAttach()) {
                    refreshToastDisplay({ true }, context)
                }
            }
            finish = true
        }))
        // The poll checks every 100 ms. A callback arriving 250 ms after the request is seen at
        // the fourth check, at about 300 ms. The loop relies on RequestCenter calling one of the
        // two callbacks; if neither is called, it never exits.
        while (finish == null) {
            delay(100L)
        }
        // Logged after either outcome, once the flag has been set.
        Logger2.info("HomeRefreshManager", "getCompass success")
        return finish!!
    }

    /**
     * Follows the same request-then-poll pattern as fetchCompass, but uses a non-null Boolean that
     * starts as false, so it returns true once either callback has run. On success, the attach
     * check happens on Main before promotionNewsRefresh is handed the response together with both
     * the promotion and latest-news callbacks.
     */
    private suspend fun fetchSysPromotion(
        onAttach: () -> Boolean,
        context: Context,
        sysPromotionSuccess: ((SystemPromotion) -> Unit)?,
        getLatestNewsSuccess: ((List<LatestNewsMutiItem>) -> Unit)?
    ): Boolean {
        var isDone = false
        RequestCenter.getSysPromotion(
            SystemPromotionCallback(
                {
                    isDone = true
                    GlobalScope.launch(Dispatchers.Main) {
                        if (onAttach()) {
                            promotionNewsRefresh({ true }, sysPromotionSuccess, it, getLatestNewsSuccess)
                        }
                    }
                },
                { code, msg ->
                    val event = EventReporter
                    event.reportEvent(
                        event.homeEventNet, "获取系统推广失败", code,
                        mapOf("errorMsg" to msg.orEmpty())
                    )
                    GlobalScope.launch(Dispatchers.Main) {
                        if (onAttach()) {
                            refreshToastDisplay({ true }, context)
                        }
                    }
                    isDone = true
                }
            )
        )
        while (!isDone) {
            delay(100L)
        }
        Logger2.info("HomeRefreshManager", "getSysPromotion success")
        return isDone
    }

    /**
     * Differs from the other helpers in two ways. The request is a config lookup followed by a
     * QuotesQuarterlyLoader started on Main, and the result can be false, which is what lets
     * refreshHome skip refreshComplete.
     */
    internal suspend fun fetchQuotesQuarterly(
        onAttach: () -> Boolean,
        context: Context,
        getQuotesQuarterlySuccess: (List<QuotesQuarterlyMutiItem>) -> Unit
    ): Boolean {
        // A Ref.ObjectRef is used instead of a local var so that the same mutable holder can be
        // passed into QuotesQuarterlyLoader, which writes its outcome into element. element stays
        // null until one side sets it.
        val finish = Ref.ObjectRef<Boolean>()
        // A config failure counts as finished (true). On success, the result is whatever
        // QuotesQuarterlyLoader reports through its second argument, and that request is
        // started on Main.
        ConfigsManager.getConfig(
            context,
            {
                GlobalScope.launch(Dispatchers.Main) {
                    QuotesQuarterlyLoader(
                        getQuotesQuarterlySuccess,
                        finish,
                        it,
                        { onAttach() }
                    ).load()
                }
            },
            { _, _ -> finish.element = true }
        )
        // Uses the same 100 ms poll as the other helpers, but waits on the holder's element rather
        // than on a captured local.
        while (finish.element == null) {
            delay(100L)
        }
        Logger2.info("HomeRefreshManager", "getLatestNews success")
        return finish.element!!
    }

    /**
     * Follows the same pattern as fetchCompass for the recent-calendar request: on failure it
     * reports the event and shows the toast, on success it delivers the result on Main, and finish
     * is only ever set to true.
     */
    internal suspend fun fetchCalendar(
        onAttach: () -> Boolean,
        context: Context,
        calendarSuccess: (RecentCalendarRsp) -> Unit
    ): Boolean {
        var finish: Boolean? = null
        RequestCenter.getCalendar(CalendarCallback(success = {
            finish = true
            GlobalScope.launch(Dispatchers.Main) {
                if (onAttach()) {
                    calendarSuccess(it)
                }
            }
        }, fail = { code, msg ->
            val event = EventReporter
            event.reportEvent(
                event.homeEventNet, "获取活动日历失败", code,
                mapOf("errorMsg" to msg.orEmpty())
            )
            GlobalScope.launch(Dispatchers.Main) {
                if (onAttach()) {
                    refreshToastDisplay({ true }, context)
                }
            }
            finish = true
        }))
        while (finish == null) {
            delay(100L)
        }
        Logger2.info("HomeRefreshManager", "getCalendar success")
        return finish!!
    }

    /**
     * Follows the same pattern, but a failure only sets finish, with no event report and no toast.
     * A result is forwarded only when tipSuccess is non-null.
     */
    internal suspend fun fetchTips(
        onAttach: () -> Boolean,
        context: Context,
        tipSuccess: ((ContractTipRsp) -> Unit)?
    ): Boolean {
        var finish: Boolean? = null
        RequestCenter.getTips(
                ContractTipCallback(
                    {
                        finish = true
                        GlobalScope.launch(Dispatchers.Main) {
                            if (onAttach()) {
                                tipSuccess?.invoke(it)
                            }
                        }
                    },
                    { _, _ ->
                        finish = true
                    }
                )
            )
        while (finish == null) {
            delay(100L)
        }
        Logger2.info("HomeRefreshManager", "getTips success")
        return finish!!
    }

    /**
     * Follows the same pattern as fetchCompass for the user profile. A null success callback means
     * the profile is fetched but not delivered.
     */
    internal suspend fun fetchProfile(
        onAttach: () -> Boolean,
        context: Context,
        success: ((User) -> Unit)?
    ): Boolean {
        var finish: Boolean? = null
        RequestCenter.getProfile(ProfileCallback(success = {
                finish = true
                GlobalScope.launch(Dispatchers.Main) {
                    if (onAttach()) {
                        success?.invoke(it)
                    }
                }
            }, fail = { code, msg ->
            val event = EventReporter
                event.reportEvent(
                    event.homeEventNet, "获取用户信息失败", code,
                    mapOf("errorMsg" to msg.orEmpty())
                )
                GlobalScope.launch(Dispatchers.Main) {
                    if (onAttach()) {
                        refreshToastDisplay({ true }, context)
                    }
                }
                finish = true
            }))
        while (finish == null) {
            delay(100L)
        }
        Logger2.info("HomeRefreshManager", "getProfile success")
        return finish!!
    }


    /**
     * Holds the callbacks for initHome. Every field defaults to null, and a null field means that
     * result is discarded. There is no completion field, because initHome never signals
     * completion.
     */
    class InitCallback(
            var sysPromotionSuccess: ((SystemPromotion) -> Unit)? = null,
            var overViewSuccess: ((HomeCompassResp) -> Unit)? = null,
            var calendarSuccess: ((RecentCalendarRsp) -> Unit)? = null,
            var getLatestNewsSuccess: ((List<LatestNewsMutiItem>) -> Unit)? = null,
            var getQuotesQuarterlySuccess: ((List<QuotesQuarterlyMutiItem>) -> Unit)? = null
    )


    /**
     * Holds the callbacks for refreshHome. refreshComplete has no default and must be supplied. It
     * runs on Main only after all five parallel fetches return true and onAttach() still holds.
     */
    class RefreshCallback(
        var profileSuccess: ((User) -> Unit)? = null,
        var sysPromotionSuccess: ((SystemPromotion) -> Unit)? = null,
        var overViewSuccess: ((HomeCompassResp) -> Unit)? = null,
        var calendarSuccess: ((RecentCalendarRsp) -> Unit)? = null,
        var tipSuccess: ((ContractTipRsp) -> Unit)? = null,
        var getLatestNewsSuccess: ((List<LatestNewsMutiItem>) -> Unit)? = null,
        var getQuotesQuarterlySuccess: ((List<QuotesQuarterlyMutiItem>) -> Unit)? = null,
        var refreshComplete: () -> Unit
    )
}
