/*
 * Drives the translation settings bottom sheet and holds the shared send and receive translation
 * state for the chat screens. showSettingsDialog inflates the sheet and hands it to
 * bindSettingsView, which binds the receive panel for every user and adds the send panel for
 * suppliers; both panels read and write the same preference keys that the public getters later
 * read. Switch and language changes are written to preferences first, then forwarded to the single
 * static send or receive listener and to tracking. translateRecentMessages and translateHistory
 * run on a coroutine scope when the per-chat send target is AUTO.
 */
package com.tm.support.mic.tmsupmicsdk.translate

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckedTextView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zennoza.tm.tminner.AppConfig2
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.zennoza.tm.tminner.greendao.DBHelper
import com.zennoza.tm.tminner.greendao.dbImpl.AutoTranslateService
import com.zennoza.tm.tminner.greendao.dbImpl.TranslateMsgService
import com.zennoza.tm.tminner.mtcore.MTCoreData
import com.zennoza.tm.tminner.sdkstorage.MTDtManager
import com.zennoza.tm.tminner.util.AppTypeChecker
import com.zennoza.tm.tminner.util.PrefsCompat
import com.zennoza.tm.tminner.util.SpHelper
import com.zennoza.tm.tminner.util.TmTrackReporter
import com.zennoza.tm.tminner.util.TrackEventName
import com.britevik.future.checkview.view.checkview.FutureCheckView
import com.britevik.future.dialog.view.FutureCustomBottomSheetDialog
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.bean.LanguageType
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager
import com.tm.support.mic.tmsupmicsdk.utils.LanguageUtils
import com.tm.support.mic.tmsupmicsdk.utils.LocaleUtils
import com.tm.support.mic.tmsupmicsdk.utils.MessageDataWatcher
import com.tm.support.mic.tmsupmicsdk.utils.SharedPrefsWrapper
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils
import com.tm.support.mic.tmsupmicsdk.view.TMIconFontTextView

import commonutil.StringUtils2

import greendao.gen.AutoTranslateInfo
import greendao.gen.PersonMessage

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * 发送 / 接收翻译设置入口。
 *
 * 负责打开翻译设置底部弹窗，统一管理发送消息翻译、接收消息翻译、
 * 默认目标语言、语言选择面板、历史消息翻译、以及翻译开关变化后的上报与回调联动。
 */
class TranslateSettings {

    /**
     * 发送翻译变化监听：统一通知“发送是否开启”和“发送目标语言是否变化”。
     */
    interface SendTranslateListener {

        /**
         * Raised by the send switch handler right after onSendTargetChanged, with the new switch
         * state only.
         */
        fun onSendEnabledChanged(isSendEnabled: Boolean)

        /**
         * Raised both when the send switch flips and when a send language is picked; in the second
         * case isSendEnabled is read back from preferences, so it reflects the stored switch
         * rather than a change.
         */
        fun onSendTargetChanged(isSendEnabled: Boolean, sendTargetLanguageCode: String?)
    }

    /**
     * 接收翻译变化监听：统一通知“接收翻译是否开启”。
     */
    interface ReceiveTranslateListener {

        /**
         * Raised only from handleReceiveSwitchChanged; picking a receive language updates
         * preferences and the label but does not call this.
         */
        fun onReceiveEnabledChanged(isReceiveEnabled: Boolean)
    }

    /**
     * 对外提供翻译设置底部弹窗，以及发送/接收翻译状态相关 API（Singleton 持有 SDK 共享状态）。
     */
    @NBSInstrumented
    companion object TranslateSettingsHelper {

        // ==================== 接收翻译配置常量 ====================
        const val RECEIVE_MSG_LONG_TRANSLATE: String = "receive_msg_long_translate"
        /**
         * Used as a key prefix with the current user id appended, so each user has a separate
         * one-time init flag.
         */
        const val RECEIVE_TRANSLATION_DEFAULT_INITED: String = "receive_translation_default_inited"
        /**
         * Key for the receive switch; for non-suppliers it lives in the buyer preferences file,
         * and for suppliers in the file the send settings also use.
         */
        const val AUTO_TRANSLATE_RECEIVE: String = "auto_translate_receive"
        /**
         * Key for the receive target language code, written by the receive language picker and by
         * initReceiveTranslationDefault.
         */
        const val TARGET_LANGUAGE_RECEIVE: String = "target_language_receive"

        // ==================== 发送翻译配置常量 ====================
        const val AUTO_TRANSLATE_SEND: String = "auto_translate_send"
        /**
         * Prefix for the send target key; getSendTargetKey appends "_" plus the chat uid, so each
         * chat keeps its own send target.
         */
        const val TARGET_LANGUAGE_SEND: String = "target_language_send"
        /**
         * Key read from the "Personal_LanguageType_Buyer" file as the first choice for a
         * non-supplier's default receive language.
         */
        const val ACCEPT_TARGET_LANGUAGE: String = "accept_target_language"
        /**
         * Key read from the per-chat "Personal_LanguageType" file when working out a default send
         * or target language.
         */
        const val LANGUAGE_TO: String = "Language_to"

        // ==================== 通用常量 ====================
        const val TRANS_SETTING: String = "TransSetting"
        /**
         * Sentinel stored as the send target; getSendTargetLanguage resolves it through the
         * per-chat auto translate record unless showFlag is true.
         */
        const val AUTO_LANGUAGE: String = "AUTO"
        /**
         * Fallback code returned when no per-chat language or auto translate record exists.
         */
        const val DEFAULT_LANGUAGE_CODE: String = "en"
        /**
         * Default receive language returned for supplier users by getReceiveDefaultLanguage.
         */
        const val CHINESE_LANGUAGE_CODE: String = "zh"
        const val CLOSE_STATE: String = "isClose"
        /**
         * Legacy TransSetting value that migrateLegacySendSetting treats as send translation
         * enabled.
         */
        const val OPEN_STATE: String = "isOpen"
        /**
         * Label shown when formatLanguageLabel gets null, that is, when the saved code matched no
         * entry in the panel's language list.
         */
        const val ENGLISH_LABEL = "英语 (EN)"

        /**
         * 发送翻译共享状态监听。
         */
        @SuppressLint("StaticFieldLeak")
        private var sendListener: SendTranslateListener? = null

        /**
         * 接收翻译共享状态监听。
         */
        @SuppressLint("StaticFieldLeak")
        private var receiveListener: ReceiveTranslateListener? = null

        /** 底部弹窗 */
        @SuppressLint("StaticFieldLeak")
        private var settingsDialog: FutureCustomBottomSheetDialog? = null
        /**
         * Holds only the latest language picker; it is cleared when an item is clicked, and
         * showLanguageDialog replaces it without dismissing a previous one.
         */
        private var languageDialog: FutureCustomBottomSheetDialog? = null

        /** 用于历史消息翻译的协程作用域 */
        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

        // ==================== 统一入口方法 ====================

        /**
         * 设置接收翻译监听，翻译面板接收开关变化后回调给当前持有方。
         */
        @JvmStatic
        @JvmName("setReceiveListener")
        fun setReceiveListener(listener: ReceiveTranslateListener?) {
            receiveListener = listener
        }

        /**
         * 设置发送翻译监听。
         */
        @JvmStatic
        @JvmName("setSendListener")
        fun setSendListener(listener: SendTranslateListener?) {
            sendListener = listener
        }

        /**
         * 当前聊天页释放接收翻译监听时，仅在监听实例仍是自己时清理，
         * 避免后进入页面已注册的监听被旧页面销毁时误清空。
         */
        @JvmStatic
        @JvmName("removeReceiveListenerIfSame")
        fun removeReceiveListenerIfSame(listener: ReceiveTranslateListener?) {
            if (listener != null && receiveListener === listener) {
                receiveListener = null
            }
        }

        /**
         * 当前聊天页释放发送翻译监听时，仅在监听实例仍是自己时清理，
         * 避免后进入页面已注册的监听被旧页面销毁时误清空。
         */
        @JvmStatic
        @JvmName("removeSendListenerIfSame")
        fun removeSendListenerIfSame(listener: SendTranslateListener?) {
            if (listener != null && sendListener === listener) {
                sendListener = null
            }
        }

        /**
         * 展示翻译设置底部弹窗。
         *
         * 根据身份展示“收到翻译”及“发送翻译”设置。
         */
        fun showSettingsDialog(context: Context) {
            // The bottom sheet needs a live Activity window, so an application context or a
            // finishing Activity makes the call a no-op.
            if (context !is Activity || context.isFinishing) {
                return
            }

            // Dismissing the previous sheet before replacing the reference keeps only one settings
            // sheet on screen and tracked by settingsDialog.
            settingsDialog?.dismiss()

            // Inflated without a parent because the view is handed to the dialog builder, which
            // attaches it.
            val customView = LayoutInflater.from(context).inflate(R.layout.b5, null)
            bindSettingsView(context, customView)

            // The views are bound before the dialog is built, so switch states and labels are
            // already set when the sheet first shows.
            settingsDialog = FutureCustomBottomSheetDialog.CustomBuilder(context)
                .setCustomView(customView)
                .setHeightRatio(0.7) // 70% 屏幕高度
                .build()
            settingsDialog?.show()
        }

        // ==================== UI 绑定方法 ====================

        /**
         * 根据身份绑定不同的翻译设置区域：
         * - 买家 / 非供应商：仅显示接收翻译
         * - 供应商：显示发送 + 接收翻译
         */
        private fun bindSettingsView(context: Context, customView: View) {
            // The close button dismisses and clears the shared reference; the two instrumentation
            // calls bracket the click and have no effect on the dialog.
            val tvClose = customView.findViewById<TMIconFontTextView>(R.id.F2)
            tvClose?.setOnClickListener { v: View? ->
                NBSActionInstrumentation.onClickEventEnter(v)
                settingsDialog?.dismiss()
                settingsDialog = null
                NBSActionInstrumentation.onClickEventExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            val rlYourServiceEnabled = customView.findViewById<RelativeLayout>(R.id.xu)
            val tvYourServiceEnabledDesc = customView.findViewById<TextView>(R.id.Uy)
            //默认显示客服翻译服务提示
            if (!MTCoreData.getDefault().autoTranslateSwitch) {
                // The service hint row and its description are visible by default and hidden only
                // while the service-side auto translate switch is off.
                rlYourServiceEnabled.visibility = View.GONE
                tvYourServiceEnabledDesc.visibility = View.GONE
            }
            // Role decides which preferences file is used: non-suppliers get only the receive
            // panel backed by the buyer file, and suppliers get both panels backed by one shared
            // file.
            if (AppTypeChecker.isNotSupplier()) {
                //非供应商展示 Translation to
                bindReceiveSettings(context, customView)
            } else {
                //供应商展示 Send translation 和 Receive translation
                bindTranslateSettings(context, customView)
            }
        }


        /**
         * 绑定 Translation to 设置。
         */
        private fun bindReceiveSettings(context: Context, customView: View) {
            val llAutoTranslate = customView.findViewById<LinearLayout?>(R.id.Cg)
            // Cg wraps the send translation block, so hiding it here leaves buyers with only the
            // receive controls.
            llAutoTranslate?.visibility = View.GONE

            val checkSwipe = customView.findViewById<FutureCheckView>(R.id.wu)
            val tvToLanguage = customView.findViewById<TextView>(R.id.rB)
            val rlTranslateTo = customView.findViewById<RelativeLayout>(R.id.jp)

            // The buyer-specific file name must match the one used by
            // isReceiveAutoTranslateEnabled and getReceiveTargetLanguage for non-suppliers, or the
            // panel and the getters would disagree.
            val receiveSpFileName = LanguageUtils.getSpFileNameTagForBuyerWithUserId()
            val allLanguages = LanguageUtils.allLanguagesEnglishNames()

            bindTranslatePanel(
                context,
                checkSwipe,
                tvToLanguage,
                rlTranslateTo,
                receiveSpFileName,
                allLanguages,
                AUTO_TRANSLATE_RECEIVE,
                TARGET_LANGUAGE_RECEIVE
            )

        }

        /**
         *  供应商 Send translation和 Receive translation
         */

        private fun bindTranslateSettings(context: Context, customView: View) {
            val llAutoTranslate = customView.findViewById<LinearLayout?>(R.id.Cg)
            // Set to visible explicitly because the same layout hides this block on the buyer
            // path.
            llAutoTranslate?.visibility = View.VISIBLE

            // Suppliers keep both the send and the receive keys in this one file.
            val spFileName = LanguageUtils.getSpFileNameTagWithUserId()
            val receiveLanguages = LanguageUtils.basicLanguages()
            // The send list comes from languagesWithAutoDetect, presumably so AUTO can be matched
            // and shown in the label; the receive list does not use it.
            val sendLanguages = LanguageUtils.languagesWithAutoDetect()

            //发送相关
            val sendSwitch = customView.findViewById<FutureCheckView>(R.id.yu)
            val tvSendToLanguage = customView.findViewById<TextView>(R.id.sB)
            val rlSendTranslateTo = customView.findViewById<RelativeLayout>(R.id.kp)

            // The send target key includes the current chat uid, so picking a send language here
            // changes it only for the open chat.
            bindTranslateSetting(
                context,
                sendSwitch,
                tvSendToLanguage,
                rlSendTranslateTo,
                spFileName,
                sendLanguages,
                AUTO_TRANSLATE_SEND,
                getSendTargetKey(MTCoreData.getDefault().chatUid)
            )

            //接收相关
            val checkSwipe = customView.findViewById<FutureCheckView>(R.id.wu)
            val tvToLanguage = customView.findViewById<TextView>(R.id.rB)
            val rlTranslateTo = customView.findViewById<RelativeLayout>(R.id.jp)

            bindTranslatePanel(
                context,
                checkSwipe,
                tvToLanguage,
                rlTranslateTo,
                spFileName,
                receiveLanguages,
                AUTO_TRANSLATE_RECEIVE,
                TARGET_LANGUAGE_RECEIVE
            )
        }

        /**
         * 绑定“发送翻译”区域：
         * 开关状态、目标语言、语言选择弹窗都在这里统一处理。
         */
        private fun bindTranslateSetting(
            context: Context,
            checkSwipe: FutureCheckView?,
            tvToLanguage: TextView?,
            rlTranslateTo: RelativeLayout?,
            spFileName: String,
            allLanguageCodes: List<LanguageType>,
            autoTranslateSendKey: String,
            targetLangKey: String
        ) {
            // Preferences are read at bind time; the switch and the label show the stored state,
            // not a value passed in by the caller.
            val autoTranslateEnabled = SharedPrefsWrapper.getBoolean(context, spFileName, autoTranslateSendKey)
            var savedTargetLang = SharedPrefsWrapper.getString(context, spFileName, targetLangKey)
            // Default send language is the per-chat Language_to value, or AUTO when none is
            // stored; it fills in when the per-chat target is empty.
            val defaultTargetLang = getDefaultSendLanguage()
            if (StringUtils2.isEmpty(savedTargetLang)) {
                savedTargetLang = defaultTargetLang
            }

            // The state is applied before the change listener is attached, so setting the initial
            // value does not run the persistence and notify handler.
            checkSwipe?.setChecked(autoTranslateEnabled)
            rlTranslateTo?.visibility = if (autoTranslateEnabled) View.VISIBLE else View.GONE

            // savedTargetLang is captured once here and only used when the handler finds no stored
            // target; later picks are read from preferences inside the handler.
            checkSwipe?.setOnCheckedChangeListener { checkedTextView, isChecked ->
                onSendSwitchChanged(
                    context,
                    spFileName,
                    autoTranslateSendKey,
                    spFileName,
                    targetLangKey,
                    savedTargetLang,
                    rlTranslateTo,
                    defaultTargetLang,
                    checkedTextView,
                    isChecked
                )
            }

            // First entry whose code equals the saved target; with no match selectedLanguage stays
            // null and the label falls back to ENGLISH_LABEL.
            var selectedLanguage: LanguageType? = null
            for (language in allLanguageCodes) {
                if (language.languageCode == savedTargetLang) {
                    selectedLanguage = language
                    break
                }
            }
            tvToLanguage?.setText(formatLanguageLabel(selectedLanguage))

            // The row is clickable even while hidden, but it is shown only when the switch is on.
            rlTranslateTo?.setOnClickListener(View.OnClickListener { v: View? ->
                onSendLanguageClick(
                    context,
                    spFileName,
                    targetLangKey,
                    defaultTargetLang,
                    allLanguageCodes,
                    tvToLanguage,
                    spFileName,
                    autoTranslateSendKey,
                    v
                )
            })
        }

        @SensorsDataInstrumented
        private fun onSendLanguageClick(
            context: Context,
            spFileName: String,
            targetLangKey: String,
            defaultTargetLang: String,
            allLanguageCodes: List<LanguageType>,
            tvToLanguage: TextView?,
            spFileName1: String,
            autoTranslateSendKey: String?,
            v: View?
        ) {
            NBSActionInstrumentation.onClickEventEnter(v)
            // Re-reads the stored target at click time so the picker marks the language chosen
            // most recently, not the one seen at bind time.
            val savedTargetLang2 = SharedPrefsWrapper.getString(context, spFileName, targetLangKey)
            val currentLang = if (StringUtils2.isEmpty(savedTargetLang2)) defaultTargetLang else savedTargetLang2

            // The picker callback runs only for a clicked item; dismissing the sheet without a
            // choice leaves preferences untouched.
            showLanguageDialog(
                context,
                allLanguageCodes,
                currentLang
            ) { selected ->
                onSendLanguageSelected(
                    context,
                    spFileName,
                    targetLangKey,
                    tvToLanguage,
                    spFileName1,
                    autoTranslateSendKey,
                    selected
                )
            }
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

        private fun onSendLanguageSelected(
            context: Context,
            spFileName: String,
            targetLangKey: String,
            tvToLanguage: TextView?,
            spFileName2: String,
            autoTranslateSendKey: String?,
            selected: LanguageType
        ) {
            // Written before notifying, so a listener that reads getSendTargetLanguage already
            // sees the new code.
            SharedPrefsWrapper.putString(context, spFileName, targetLangKey, selected.languageCode)
            tvToLanguage?.setText(formatLanguageLabel(selected))

            // The second file name is the same file on the supplier path; the stored switch state
            // travels with the new target to the listener.
            val autoEnabled = SharedPrefsWrapper.getBoolean(context, spFileName2, autoTranslateSendKey)
            sendListener?.onSendTargetChanged(autoEnabled, selected.languageCode)
        }

        /**
         * 发送翻译开关变更后统一处理：
         * 1. 持久化开关和目标语言
         * 2. 切换目标语言入口的显示
         * 3. 通知发送监听并上报
         */
        private fun onSendSwitchChanged(
            context: Context,
            switchSpName: String,
            switchKey: String,
            targetSpName: String,
            targetLangKey: String,
            initialTargetLang: String,
            rlTranslateTo: RelativeLayout?,
            defaultTargetLang: String,
            checkedTextView: CheckedTextView?,
            isChecked: Boolean
        ) {
            // Wrapper only; all persistence, visibility, notification and tracking happen in
            // handleSendSwitchChanged.
            handleSendSwitchChanged(
                context, switchSpName, switchKey, targetSpName, targetLangKey,
                initialTargetLang, rlTranslateTo, defaultTargetLang,
                checkedTextView, isChecked
            )
        }

        /**
         * 绑定“接收翻译”区域：
         * 开关、目标语言、变化后的全局状态同步都在这里统一处理。
         */
        private fun bindTranslatePanel(
            context: Context,
            checkSwipe: FutureCheckView?,
            tvToLanguage: TextView?,
            rlTranslateTo: RelativeLayout?,
            spFileName: String,
            allLanguageCodes: List<LanguageType>,
            autoTranslateReceiveKey: String,
            targetLangKey: String
        ) {
            // Same read-then-bind pattern as the send panel, but with the receive default language
            // and no per-chat key.
            val autoTranslateEnabled = SharedPrefsWrapper.getBoolean(context, spFileName, autoTranslateReceiveKey)

            var savedTargetLang = SharedPrefsWrapper.getString(context, spFileName, targetLangKey)
            // Non-suppliers fall back to cached or login locale language, suppliers to Chinese;
            // only used when no target is stored.
            val defaultTargetLang = getReceiveDefaultLanguage()

            if (StringUtils2.isEmpty(savedTargetLang)) {
                savedTargetLang = defaultTargetLang
            }

            if (checkSwipe != null) {
                checkSwipe.setChecked(autoTranslateEnabled)
                if (autoTranslateEnabled) {
                    // A view event is sent at bind time too, "412" when the switch is on and "411"
                    // when off; trackSwitchEvent drops it for suppliers.
                    trackSwitchEvent(context, checkSwipe, "412")
                } else {
                    trackSwitchEvent(context, checkSwipe, "411")
                }
                // Attached after setChecked so the initial state does not write preferences or
                // reach the receive listener.
                checkSwipe.setOnCheckedChangeListener { checkedTextView, isChecked ->
                    handleReceiveSwitchChanged(
                        context, spFileName, autoTranslateReceiveKey,
                        checkSwipe, checkedTextView, isChecked
                    )
                }
            }

            // Linear search over the panel's list; a code missing from that list, such as an
            // unsupported stored value, shows the English fallback label.
            var selectedLanguage: LanguageType? = null
            for (language in allLanguageCodes) {
                if (language.languageCode == savedTargetLang) {
                    selectedLanguage = language
                    break
                }
            }
            tvToLanguage?.setText(formatLanguageLabel(selectedLanguage))

            rlTranslateTo?.setOnClickListener(View.OnClickListener { v: View? ->
                onReceiveLanguageClick(
                    context,
                    spFileName,
                    targetLangKey,
                    defaultTargetLang,
                    allLanguageCodes,
                    tvToLanguage,
                    v
                )
            })
        }

        /**
         * 接收翻译开关变更后写入偏好、通知接收监听并上报。
         */
        private fun handleReceiveSwitchChanged(
            context: Context,
            spName: String,
            switchKey: String,
            checkSwipe: FutureCheckView?,
            checkedTextView: CheckedTextView?,
            isChecked: Boolean
        ) {
            // Preferences are written before the listener is told, so listeners reading
            // isReceiveAutoTranslateEnabled see the new state.
            SharedPrefsWrapper.putBoolean(context, spName, switchKey, isChecked)
            receiveListener?.onReceiveEnabledChanged(isChecked)
            // Switch on sends "412" to the view tracker and "411" to the supplier tracker, switch
            // off the reverse; because of the role guards in each helper, only one of the two
            // events is sent for any user.
            if (isChecked) {
                trackSwitchEvent(context, checkSwipe, "412")
                trackAutoTranslateEvent("411")
            } else {
                trackSwitchEvent(context, checkSwipe, "411")
                trackAutoTranslateEvent("412")
            }
        }

        private fun trackSwitchEvent(context: Context, switchView: View?, st: String) {
            // View events are sent for non-suppliers only; the supplier counterpart is
            // trackAutoTranslateEvent.
            if (AppTypeChecker.isSupplier()) return
            val trackListener = ConfigManager.getInstance().trackListener
            // Needs an Activity for the tracker call; other contexts skip the event silently.
            val activity = context as? Activity ?: return
            trackListener.trackViewEvent(
                TranslateSettings::class.java.name,
                activity,
                switchView,
                mapOf(
                    "module" to "tm_trans",
                    "st" to st,
                )
            )
        }

        /**
         * 供应商自动翻译开关上报，上报失败不影响设置流程。
         */
        private fun trackAutoTranslateEvent(st: String) {
            // Supplier-only; the try around the report keeps a reporting exception from
            // interrupting the switch handlers that call this.
            if (!AppTypeChecker.isSupplier()) return
            try {
                TmTrackReporter.trackEventWithMap(
                    TrackEventName.tmAutoTrans.eventName,
                    object : HashMap<String, String>() {
                        init {
                            put("module_name", "tm_trans")
                            put("ele_st", st)
                        }
                    }
                )
            } catch (e: Exception) {
            }
        }

        /**
         * 供应商翻译操作上报。
         */
        fun trackTranslateEvent(st: String) {
            if (!AppTypeChecker.isSupplier()) return
            // Unlike trackAutoTranslateEvent this call is not wrapped in try, so any exception
            // from the reporter reaches the caller.
            TmTrackReporter.trackEventWithMap(
                TrackEventName.tmTrans.eventName,
                object : HashMap<String, String>() {
                    init {
                        put("module_name", "tm_trans")
                        put("ele_st", st)
                    }
                }
            )
        }

        /**
         * 接收翻译语言选择弹框。
         */
        @SensorsDataInstrumented
        private fun onReceiveLanguageClick(
            context: Context,
            spFileName: String,
            targetLangKey: String,
            defaultTargetLang: String,
            allLanguageCodes: List<LanguageType>,
            tvToLanguage: TextView?,
            v: View?
        ) {
            NBSActionInstrumentation.onClickEventEnter(v)
            // Re-reads the stored receive target on each click, falling back to the default
            // computed at bind time.
            val savedTargetLang2 = SharedPrefsWrapper.getString(context, spFileName, targetLangKey)
            val currentLang = if (StringUtils2.isEmpty(savedTargetLang2)) defaultTargetLang else savedTargetLang2

            showLanguageDialog(
                context,
                allLanguageCodes,
                currentLang
            ) { selected ->
                onReceiveLanguageSelected(
                    context,
                    spFileName,
                    targetLangKey,
                    tvToLanguage,
                    selected
                )
            }
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

        private fun onReceiveLanguageSelected(
            context: Context,
            spFileName: String,
            targetLangKey: String,
            tvToLanguage: TextView?,
            selected: LanguageType
        ) {
            // Only preferences and the label are updated; no listener is notified for a receive
            // language change.
            SharedPrefsWrapper.putString(context, spFileName, targetLangKey, selected.languageCode)
            tvToLanguage?.setText(formatLanguageLabel(selected))
        }

        // ==================== 主要业务逻辑方法 ====================

        private fun handleSendSwitchChanged(
            context: Context,
            switchSpName: String,
            switchKey: String,
            targetSpName: String?,
            targetLangKey: String,
            initialTargetLang: String?,
            rlTranslateTo: RelativeLayout?,
            defaultTargetLang: String?,
            checkedTextView: CheckedTextView?,
            isChecked: Boolean
        ) {
            // The switch is saved first and the target afterwards, so the stored target exists by
            // the time listeners run.
            SharedPrefsWrapper.putBoolean(context, switchSpName, switchKey, isChecked)
            val storedTargetLang = SharedPrefsWrapper.getString(context, targetSpName, targetLangKey)
            // Keeps an existing target; if none is stored it saves the value captured at bind
            // time. Example: nothing stored and bind-time value AUTO means AUTO is written, even
            // when switching off.
            SharedPrefsWrapper.putString(
                context, targetSpName, targetLangKey,
                if (StringUtils2.isEmpty(storedTargetLang)) initialTargetLang else storedTargetLang
            )

            // The target row is shown only while send translation is on.
            rlTranslateTo?.visibility = if (isChecked) View.VISIBLE else View.GONE

            // Read back after the write; effectiveTargetLang uses defaultTargetLang only if
            // preferences still return an empty value.
            val currentTargetLang = SharedPrefsWrapper.getString(context, targetSpName, targetLangKey)
            val effectiveTargetLang =
                if (StringUtils2.isEmpty(currentTargetLang)) defaultTargetLang else currentTargetLang

            // Order matters for listeners: target first, then enabled, both with the same
            // isChecked.
            sendListener?.onSendTargetChanged(isChecked, effectiveTargetLang)
            sendListener?.onSendEnabledChanged(isChecked)
            // Supplier report: "413" when turned on, "414" when turned off.
            if (isChecked) {
                trackAutoTranslateEvent("413")
            } else {
                trackAutoTranslateEvent("414")
            }
        }

        /**
         * 构建语言选择弹窗并返回用户点击的语言项。
         */
        private fun showLanguageDialog(
            context: Context,
            languageList: List<LanguageType>,
            selectedLanguageCode: String,
            onLanguageSelected: (LanguageType) -> Unit
        ) {
            // Same guard as the settings sheet; without a live Activity no picker is shown and the
            // callback never runs.
            if (context !is Activity || context.isFinishing) {
                return
            }

            // Inflated without a parent; the bottom sheet builder attaches it.
            val languageDialogView = LayoutInflater.from(context).inflate(R.layout.Z4, null)
            val rvLanguages = languageDialogView.findViewById<RecyclerView>(R.id.Ux)
            rvLanguages.layoutManager = LinearLayoutManager(context)

            // 初始化适配器
            val adapter = LanguageListAdapter(languageList, selectedLanguageCode)
            // Items are type-checked before the callback; the sheet is dismissed and the reference
            // cleared on any click, matched or not.
            adapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter1: BaseQuickAdapter<*, *>?, view: View, position: Int ->
                val selected = adapter1?.getItem(position)
                if (selected is LanguageType) {
                    onLanguageSelected(selected)
                }
                languageDialog?.dismiss()
                languageDialog = null
            })
            rvLanguages.adapter = adapter

            // 添加分割线
            val divider = ContextCompat.getDrawable(context, R.drawable.bd)
            // The divider is added only if the drawable resolves; otherwise the list shows no
            // separators.
            if (divider != null) {
                val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
                dividerItemDecoration.setDrawable(divider)
                rvLanguages.addItemDecoration(dividerItemDecoration)
            }

            // 滚动到选中项
            val selectedPosition = languageList.indexOfFirst { it.languageCode == selectedLanguageCode }

            // A selectedPosition of -1, meaning the current code is not in the list, is still
            // passed on and skipped later.
            languageDialog = FutureCustomBottomSheetDialog.CustomBuilder(context)
                .setCustomView(languageDialogView)
                .setHeightRatio(0.7)
                .build()
            // Shown before the delayed scroll is posted so the list is laid out when scrolling
            // starts.
            languageDialog?.show()

            // 延迟滚动，确保弹窗已显示
            rvLanguages.postDelayed({ scrollToSelected(selectedPosition, rvLanguages) }, 300)
    
        }

        private fun scrollToSelected(selectedPosition: Int, rvLanguages: RecyclerView) {
            // Guards the -1 result of indexOfFirst; with no match the list stays at the top.
            if (selectedPosition >= 0) {
                rvLanguages.smoothScrollToPosition(selectedPosition)
            }
        }

        /**
         * The list is copied into a mutable list for the adapter, and the selected code is fixed
         * when the picker opens.
         */
        private class LanguageListAdapter(
            dataList: List<LanguageType>,
            private val selectedLanguageCode: String
        ) : BaseQuickAdapter<LanguageType, BaseViewHolder>(R.layout.a5, dataList.toMutableList()) {
    
            override fun convert(helper: BaseViewHolder, item: LanguageType) {
                // Label format matches formatLanguageLabel, e.g. name "French" and code "fr" give
                // "French (FR)".
                helper.setText(R.id.ce, "${item.languageName} (${item.languageCode.uppercase(Locale.ROOT)})")
                // Exactly one row is checked when its code equals the code passed in at
                // construction; none when there is no match.
                helper.setChecked(R.id.de, selectedLanguageCode == item.languageCode)
    
            }
        }

        /**
         * 根据当前会话最近的消息确定自动翻译的目标语言，
         * 检查目标语言和消息时间决定是否需要重新翻译最近一条文本消息。
         */
        private suspend fun translateHistory(
            context: Context,
            userId: String,
            chatUid: String,
            messages: List<PersonMessage>,
            autoTranslateService: AutoTranslateService
        ) {
            // One MessageInfo is reused: it is filled from the first text message here and
            // refilled from matchingMsg in the dedup step.
            val messageInfo = MessageInfo()
            // Takes the first text message in the list from this chat; list order is whatever
            // getMessagesByTime returned.
            val targetTag = messages.firstOrNull { info ->
                info.friendUid == chatUid && info.msgType == MTMessageType.TEXT.value()
            }
            if (targetTag != null) {
                // Parses the message so the translation meta can be read; the existing comment
                // below covers missing meta.
                messageInfo.parseFrom(targetTag)

                // A missing msgMeta or customMeta skips only this check; the stored-record check
                // and the fallback translation below still run.
                val msgMeta = messageInfo.msgMeta
                val customMeta = msgMeta?.customMeta
                // translatedOpen must be exactly true; null counts as not translated.
                val isTranslated = customMeta != null && customMeta.translatedOpen == true
                if (isTranslated && customMeta != null && !customMeta.sendTranslatedLan.isNullOrBlank()) {
                    val translateMsgService: TranslateMsgService? = DBHelper.getDefault()?.translateMsgService
                    // Lookup key is user, server message id (empty if null) and the language the
                    // message was sent in.
                    val translateMsg = translateMsgService?.query(
                        userId,
                        messageInfo.svrMsgId ?: "",
                        customMeta.sendTranslatedLan
                    )
                    // A stored translation with a source language becomes the chat's auto target;
                    // without one the flow falls through to the dedup and translate steps.
                    if (translateMsg != null && translateMsg.sourceLan != null) {
                        // Records the peer's source language with the current time, which later
                        // acts as the activation time in the dedup step.
                        autoTranslateService.insertOrUpdate(
                            AutoTranslateInfo(
                                userId,
                                chatUid,
                                translateMsg.sourceLan,
                                System.currentTimeMillis()
                            )
                        )
                        // Returning here skips both the dedup check and any new translation.
                        return
                    }

                }

            }
            // Existing auto translate record for the chat, if any; used only when it has a
            // non-blank target.
            val lastTranslateInfo = autoTranslateService.query(chatUid)

            // Dedup step, e.g. a record with target "fr" at time 1000: a first message at 900
            // returns; at 1200 with sendTranslatedLan "fr" returns; at 1200 with "de" deletes the
            // record and continues.
            if (lastTranslateInfo != null && lastTranslateInfo.targetLan.isNotBlank()) {
                // 判断当前最后的消息是否满足去重条件

                val matchingMsg = messages.firstOrNull { info ->
                    info.friendUid == chatUid
                }
                // matchingMsg is the first message from the chat of any type, not only text.
                if (matchingMsg != null) {
                    val msgTime = matchingMsg.timestamp
                    // A null record timestamp counts as 0, so any message passes the time check.
                    val activationTime = lastTranslateInfo.timestamp ?: 0L

                    // 必须是激活时间之后的消息
                    if (msgTime < activationTime) return
                    messageInfo.parseFrom(matchingMsg)
                    // Blank or missing sendTranslatedLan becomes null, so it never equals the
                    // record's non-blank target and leads to deletion.
                    val tr = messageInfo.msgMeta?.customMeta?.sendTranslatedLan.let { lan ->
                        if (lan.isNullOrBlank()) {
                            null
                        } else {
                            lan
                        }
                    }
                    // Same language as recorded means nothing changed and no translation is
                    // needed.
                    if (tr == lastTranslateInfo.targetLan) return
                    // 切换了语言，删除旧记录
                    autoTranslateService.delete(chatUid)
                }

            }
            // Finds the first text message from the chat that is not filtered by
            // shouldSkipTranslation and is not blank; null msg is tested as an empty string.
            var textMsg: PersonMessage? = null
            for (item in messages) {
                if (item.friendUid == chatUid && item.msgType == MTMessageType.TEXT.value()) {
                    if (shouldSkipTranslation(item.msg ?: "")) continue
                    if (!item.msg.isNullOrBlank()) {
                        textMsg = item
                        break
                    }
                }
            }

            // 执行后台翻译
            val sourceText = textMsg?.msg
            // With no usable text nothing is translated and any deleted record stays deleted.
            if (sourceText != null) {
                // Hands off to TranslateManager with the user and chat, which translates the text
                // and stores the result.
                TranslateManager.translateAndSave(
                    context,
                    sourceText,
                    userId,
                    chatUid
                )
            }

        }

        @JvmStatic
        fun translateRecentMessages(context: Context) {
            // Each guard returns quietly; work only happens for suppliers with send translation on
            // and the current chat's target set to AUTO.
            if (AppTypeChecker.isNotSupplier()) {
                return
            }
            if (!isSendAutoTranslateEnabled(context)) return

            val sendTargetKey = getSendTargetKey(MTCoreData.getDefault().chatUid)
            // Only the AUTO sentinel enables history translation; a concrete language code or an
            // empty value returns.
            if (SharedPrefsWrapper.getString(context, LanguageUtils.getSpFileNameTagWithUserId(), sendTargetKey) != AUTO_LANGUAGE) {
                return
            }
            // The value is asserted non-null, and a blank id returns without querying.
            val userId = MessageDataWatcher.getInstance().currentUserId!!
            if (userId.isBlank()) return

            val chatUid = MTCoreData.getDefault().chatUid
            if (chatUid.isNullOrBlank()) return

            // Both services come from the DB helper; if either is missing nothing is read.
            val personMessageService = DBHelper.getDefault()?.personMessagService ?: return
            val autoTranslateService = DBHelper.getDefault()?.autoTranslateService ?: return
            // 20 is the limit passed to getMessagesByTime; an empty-handed service or a null result ends
            // the call.
            val messages = personMessageService.getMessagesByTime(userId, chatUid, 0, 20) ?: return
            // Launched on the SupervisorJob scope, so a failure in one run does not cancel later
            // launches.
            scope.launch(Dispatchers.Main) {
                translateHistory(context, userId, chatUid, messages, autoTranslateService)
            }
        }

        /**
         * 过滤后为空、纯数字或包含链接的文本不做翻译。
         */
        fun shouldSkipTranslation(text: String): Boolean {
            // Bracket tags are stripped first; if nothing is left the text is skipped.
            val content: CharSequence = LanguageUtils.removeBracketTags(text)!!
            if (content.length == 0) {
                return true
            }
            // Checked on the original text, not the stripped content, e.g. "12345" is skipped
            // while "[tag]12345" is not all digits.
            val isAllDigits = text.all { Character.isDigit(it) }
            val containsUrl = Regex("(https?://|www\\.)\\S+").containsMatchIn(text)
            return isAllDigits || containsUrl
        }

        /**
         * 客服翻译服务未开启时关闭接收翻译。
         */
        @JvmStatic
        fun closeReceiveTranslateIfDisabled() {
            // Does nothing while the service switch is on; it only ever turns receive translation
            // off.
            if (MTCoreData.getDefault().autoTranslateSwitch) {
                return
            }
            // Same role-based file choice as isReceiveAutoTranslateEnabled, so the forced off
            // state is what that getter then reads.
            val spFileName = if (AppTypeChecker.isNotSupplier()) {
                LanguageUtils.getSpFileNameTagForBuyerWithUserId()
            } else {
                LanguageUtils.getSpFileNameTagWithUserId()
            }
            SpHelper.putBoolean(spFileName!!, AUTO_TRANSLATE_RECEIVE, false)
        }

        /**
         * 每个用户仅初始化一次接收翻译的默认开关与目标语言。
         */
        @JvmStatic
        fun initReceiveTranslationDefault() {
            val userId = MessageDataWatcher.getInstance().currentUserId ?: return
            // The user id is appended to the key, so the one-time defaults are tracked per user.
            if (SpHelper.getBoolean(RECEIVE_TRANSLATION_DEFAULT_INITED + userId, false)) {
                return
            }
            // Without a user config the call returns before the init flag or the closing step, so
            // it is retried on the next call.
            val micConfig = ConfigManager.getInstance().userConfig ?: return
            // Only buyer-client, non-supplier users get receive translation turned on, with the
            // target taken from the configured locale, and only once the service switch is on.
            if (AppConfig2.isBuyerClient() && !ChatListUtils.isSupplierUser() && MTCoreData.getDefault().autoTranslateSwitch) {
                val targetLang = LocaleUtils.normalizeLanguage(micConfig.locale.language)
                SpHelper.putBoolean(LanguageUtils.getSpFileNameTagForBuyerWithUserId(), AUTO_TRANSLATE_RECEIVE, true)
                SpHelper.putString(LanguageUtils.getSpFileNameTagForBuyerWithUserId(), TARGET_LANGUAGE_RECEIVE, targetLang)
            }
            // The flag is saved only while the service switch is on, so the defaults are applied
            // on the first call that finds it on; until then the buyer's choices are left alone.
            if (MTCoreData.getDefault().autoTranslateSwitch) {
                SpHelper.putBoolean(RECEIVE_TRANSLATION_DEFAULT_INITED + userId, true)
            }
            // Runs on every call that gets past the early returns, so a disabled service switch
            // always leaves receive translation off.
            closeReceiveTranslateIfDisabled()
        }

        @JvmStatic
        fun isReceiveAutoTranslateEnabled(context: Context): Boolean {
            // Reads the buyer file for non-suppliers and the shared supplier file otherwise,
            // matching where each panel writes.
            return SharedPrefsWrapper.getBoolean(
                context,
                if (AppTypeChecker.isNotSupplier()) LanguageUtils.getSpFileNameTagForBuyerWithUserId() else LanguageUtils.getSpFileNameTagWithUserId(),
                AUTO_TRANSLATE_RECEIVE
            )
        }

        @JvmStatic
        fun isSendAutoTranslateEnabled(context: Context): Boolean {
            // Send translation exists only for suppliers; everyone else always gets false.
            if (AppTypeChecker.isNotSupplier()) {
                return false
            }
            return SharedPrefsWrapper.getBoolean(context, LanguageUtils.getSpFileNameTagWithUserId(), AUTO_TRANSLATE_SEND)
        }

        /**
         * 旧版发送翻译开关迁移：开启时改为自动发送翻译，目标语言为 AUTO。
         */
        @JvmStatic
        fun migrateLegacySendSetting(context: Context) {
            if (AppTypeChecker.isNotSupplier()) {
                return
            }
            // Runs only when the legacy value equals the open state; clearing it right away makes
            // the migration happen at most once.
            if (PrefsCompat.getString(context, TRANS_SETTING) == OPEN_STATE) {
                PrefsCompat.putString(context, TRANS_SETTING, "")
                // Enables send translation and sets the current chat's send target to AUTO; other
                // chats keep their own keys.
                SpHelper.putBoolean(LanguageUtils.getSpFileNameTagWithUserId(), AUTO_TRANSLATE_SEND, true)
                val chatUid = MTCoreData.getDefault().chatUid
                SpHelper.putString(LanguageUtils.getSpFileNameTagWithUserId(), getSendTargetKey(chatUid), AUTO_LANGUAGE)
            }
        }

        /**
         * 获取接收翻译目标语言，未设置时使用默认语言。
         */
        @JvmStatic
        fun getReceiveTargetLanguage(context: Context): String {
            // Same role-based file as the receive panel, so this returns what the user last picked
            // there.
            val savedTargetLang = SharedPrefsWrapper.getString(
                context,
                if (AppTypeChecker.isNotSupplier()) LanguageUtils.getSpFileNameTagForBuyerWithUserId() else LanguageUtils.getSpFileNameTagWithUserId(),
                TARGET_LANGUAGE_RECEIVE
            )
            // Empty or missing values fall back to getReceiveDefaultLanguage; otherwise the stored
            // code is returned as is.
            return if (StringUtils2.isEmpty(savedTargetLang)) {
                getReceiveDefaultLanguage()
            } else {
                savedTargetLang!!
            }
        }

        /**
         * 获取当前会话的发送翻译目标语言。
         * 为 AUTO 且 showFlag 为 false 时返回当前会话已记录的目标语言，缺失时回退英语。
         */
        @JvmStatic
        fun getSendTargetLanguage(context: Context, showFlag: Boolean = false): String? {
            // Non-suppliers get null rather than a language code.
            if (AppTypeChecker.isNotSupplier()) {
                return null
            }
            val spFileName = LanguageUtils.getSpFileNameTagWithUserId()
            val chatUid = MTCoreData.getDefault().chatUid
            // Keyed per chat, so the same user can have different send targets in different chats.
            val savedTargetLang = SharedPrefsWrapper.getString(context, spFileName, getSendTargetKey(chatUid))
            // AUTO with showFlag false resolves to a real code: the chat's auto translate record
            // target if non-blank, otherwise "en"; showFlag true returns "AUTO" itself for
            // display.
            if (savedTargetLang == AUTO_LANGUAGE && !showFlag) {
                var targetLang: String = DEFAULT_LANGUAGE_CODE
                val autoTranslateService = DBHelper.getDefault()?.autoTranslateService
                if (autoTranslateService != null) {
                    // A missing chat uid returns "en" directly.
                    val currentChatUid = MTCoreData.getDefault().chatUid ?: return DEFAULT_LANGUAGE_CODE
                    val info = autoTranslateService.query(currentChatUid)
                    if (info != null && info.targetLan.isNotBlank()) {
                        targetLang = info.targetLan
                    }
                }
                return targetLang
            }
            // An empty per-chat target is initialised to AUTO and AUTO is returned, even when
            // showFlag is false.
            if (StringUtils2.isEmpty(savedTargetLang)) {
                SharedPrefsWrapper.putString(context, spFileName, getSendTargetKey(chatUid), AUTO_LANGUAGE)
                return AUTO_LANGUAGE
            }
            // Any other stored code, e.g. "fr", is returned unchanged.
            return savedTargetLang
        }

        /**
         * 发送目标语言按会话保存，无会话时使用通用 key。
         */
        private fun getSendTargetKey(chatUid: String?): String {
            // Example: "abc" gives "target_language_send_abc"; null or "  " gives the shared
            // "target_language_send" key.
            return if (chatUid != null && !chatUid.isBlank()) {
                TARGET_LANGUAGE_SEND + "_" + chatUid
            } else {
                TARGET_LANGUAGE_SEND
            }
        }

        /**
         * 格式化语言标签。
         * 默认语言固定显示为英语。
         */
        private fun formatLanguageLabel(language: LanguageType?): String {
            val targetLanguage = language ?: return ENGLISH_LABEL
            // Example: languageName "German" with code "de" gives "German (DE)"; uppercase uses
            // Locale.ROOT so device locale does not alter the code.
            return "${targetLanguage.languageName} (${targetLanguage.languageCode.uppercase(Locale.ROOT)})"
        }

        /**
         * 获取当前会话设置的语言，未设置时回退英语。
         */
        private fun getDefaultTargetLanguage(): String {
            // Reads the current chat's Language_to value and falls back to "en"; same source as
            // getDefaultSendLanguage, which falls back to AUTO instead.
            return SpHelper.getString(
                "Personal_LanguageType" + MTCoreData.getDefault().chatUid,
                LANGUAGE_TO,
                ""
            ).let {
                if (StringUtils2.isEmpty(it) || it == null) {
                    DEFAULT_LANGUAGE_CODE
                } else {
                    it
                }
            }
        }

        /**
         * 获取发送默认语言。
         */
        private fun getDefaultSendLanguage(): String {
            // An empty per-chat Language_to makes AUTO the send default, so the send panel starts
            // on automatic detection.
            return SpHelper.getString(
                "Personal_LanguageType" + MTCoreData.getDefault().chatUid,
                LANGUAGE_TO,
                ""
            ).let {
                if (StringUtils2.isEmpty(it) || it == null) {
                    AUTO_LANGUAGE
                } else {
                    it
                }
            }
        }

        /**
         * 获取接收默认语言。
         * 非供应商优先使用缓存的接收目标语言，缺失时回退到登录语言。
         */
        private fun getReceiveDefaultLanguage(): String {
            if (AppTypeChecker.isNotSupplier()) {
                // The buyer cache is tried first; an empty value falls to the SDK locale, a null
                // value that passes the empty check falls to "en".
                return SpHelper.getString("Personal_LanguageType_Buyer", ACCEPT_TARGET_LANGUAGE, "").let {
                    if (StringUtils2.isEmpty(it)) {
                        // The SDK config locale language is normalised by LocaleUtils before use
                        // as the receive default.
                        val sdkConfig = MTDtManager.getDefault().sdkConfig
                        LocaleUtils.normalizeLanguage(sdkConfig.locale.language)
                    } else {
                        it ?: DEFAULT_LANGUAGE_CODE
                    }
                }
            } else {
                //商家默认简体中文
                return CHINESE_LANGUAGE_CODE
            }
        }


    }
}
