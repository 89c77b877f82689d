/*
 * Sends analytics events for long-press menu exposure and clicks, plus translation events. Items
 * without buryPointSt are never reported. Split-by-role items go straight to EventTracker, others
 * to ConfigManager's track listener.
 */
package com.tm.support.mic.tmsupmicsdk.biz.chat.longpress

import android.app.Activity
import android.view.View

import com.zennoza.tm.tminner.AppConfig2
import com.zennoza.tm.tminner.util.ReportEventType
import com.zennoza.tm.tminner.util.SpHelper
import com.zennoza.tm.tminner.util.TmTrackReporter
import com.tm.support.mic.tmsupmicsdk.translate.TranslateSettings
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager
import com.tm.support.mic.tmsupmicsdk.utils.LanguageUtils

import java.util.HashMap

import kotlin.jvm.JvmStatic

import tracking.events.EventTracker

/**
 * 长按菜单埋点：按角色拆分时直接上报，否则走 TrackListener。
 */
object LongPressTracker {

    /** 长按菜单项曝光 */
    @JvmStatic
    fun trackItemExposure(
        buryPointClassName: String,
        activity: Activity,
        itemView: View,
        item: LongPressAction
    ) {
        // Split-by-role exposure also needs a module. Other items need a registered track
        // listener, and module is optional in the params map.
        val st = item.buryPointSt ?: return
        val module = item.buryPointModule

        if (item.buryPointSplitByRole) {
            if (module == null) return
            EventTracker.trackActivityClickWithClass(
                activity, itemView, module, st, buryPointClassName
            )
            return
        }

        val trackListener = ConfigManager.getInstance()?.getTrackListener() ?: return
        val params = HashMap<String, String>()
        params["st"] = st
        if (module != null) {
            params["module"] = module
        }
        trackListener.trackClick(buryPointClassName, activity, itemView, params)
    }

    /** 点击事件*/
    @JvmStatic
    fun trackItemClick(item: LongPressAction) {
        // Clicks are reported only for split-by-role items that have both module and st; other
        // items send no click event here.
        if (!item.buryPointSplitByRole) return
        val module = item.buryPointModule ?: return
        val clickSt = item.buryPointSt ?: return
        EventTracker.trackPageEvent(module, clickSt, "105", "10550")
    }

    /** 以`买家选择的语言`+`输入的文本长度`上报 */
    @JvmStatic
    fun trackReceiveTranslation(charCount: Int, ) {
        val params = HashMap<String, String>()

        /** 买家选择的语言 */
        val buyerLanguage = if (AppConfig2.isSupplier()) {
            "中文"
        } else {
            // Non-supplier builds read the receive target language from SpHelper under a per-user
            // file tag, defaulting to empty.
            val spKey = LanguageUtils.getSpFileNameTagForBuyerWithUserId()
            SpHelper.getString(spKey, "target_language_receive", "") ?: ""
        }
        params["TargetLanguage"] = buyerLanguage

        // Two separate events are sent: one with the language and one with the translated
        // character count.
        TmTrackReporter.trackEventWithMap(
            ReportEventType.ReceiveTranslationClick.name,
            params
        )

        val charCountParams = HashMap<String, String>()
        charCountParams["char_count"] = charCount.toString()

        TmTrackReporter.trackEventWithMap(
            ReportEventType.TotalTranslatedCharacters.name,
            charCountParams
        )
    }

    /**
     * 点击翻译时打点
     */
    @JvmStatic
    fun trackTranslateClick() {
        // Delegates to TranslateSettings with the fixed event code "249".
        TranslateSettings.trackTranslateEvent("249")
    }
}
