/*
 * Installs StrictMode thread and VM policies and turns reported violations into an on-screen
 * summary dialog. On Android 9 and up, violations arrive on a single-thread executor. They are
 * checked against per-policy keyword whitelists across the whole cause chain. Those that pass are
 * logged and handed to an EventThrottler store under a fingerprint built from app frames. Below
 * Android 9 they are only logged. Accepted records hop to the main thread, where one dialog at a
 * time is shown on the topmost live activity, guarded by dialogShowing plus weak references to the
 * dialog and its host.
 */
package com.britevik.suppliers.application

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.StrictMode
import android.os.strictmode.Violation
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import app.tracking.ViewClickTracker
import com.prirator.frame.common.manager.ActivityStackManager
import com.britevik.suppliers.widget_common.util.WidgetUtils
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import java.lang.ref.WeakReference
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

/**
 * StrictMode 观察点：
 * - 检测 ThreadPolicy 违规（磁盘、网络等）。
 * - 检测 VmPolicy 违规。
 * - 白名单过滤后汇总到弹窗。
 */
@NBSInstrumented
object StrictModeMonitor {
    private const val TAG = "StrictMode"
    /**
     * Counts throwables, not causes: the violation itself plus at most seven causes are walked,
     * which also stops a looping cause chain.
     */
    private const val MAX_CAUSE_DEPTH = 8
    /**
     * Gap between a dialog closing and the next attempt to show entries that arrived meanwhile.
     */
    private const val DISMISS_DELAY_MS = 800L
    /**
     * Both references are weak so this process-wide object never keeps a dialog or Activity alive.
     * They are written only on the main thread.
     */
    private var dialogRef: WeakReference<AlertDialog>? = null
    private var activityRef: WeakReference<Activity>? = null

    /**
     * 白名单规则：违规堆栈（含 cause 链）中任一帧的类名包含 classKeyword 即忽略该违规，
     * 只输出日志；reason 记录忽略原因，date 为规则日期。
     */
    private data class WhitelistRule(
        val classKeyword: String,
        val reason: String,
        val date: String,
    )

    /** ThreadPolicy 白名单：系统或第三方库内部不可规避的磁盘读 */
    private val threadRules = listOf(
        WhitelistRule(
            "android.app.SharedPreferencesImpl",
            "SP 首次加载不可避免的磁盘读，系统实现内部行为",
            "2026-07-26"
        ),
        WhitelistRule("com.tencent.mmkv", "MMKV mmap 初始化磁盘读，第三方库内部行为", "2026-07-26"),
        WhitelistRule(
            "android.content.res", "资源（AssetManager/Resources）加载，系统内部行为", "2026-07-26"
        ),
        WhitelistRule("Typeface", "系统字体加载", "2026-07-26"),
        WhitelistRule("dalvik.system", "ART/Dalvik 运行时内部（含类加载）", "2026-07-26"),
        WhitelistRule("ClassLoader", "类加载触发的磁盘读，无法规避", "2026-07-26"),
        WhitelistRule("loadClass", "类加载触发的磁盘读，无法规避", "2026-07-26"),
        WhitelistRule(
            "com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation",
            "听云 APM 插桩启动期磁盘读，第三方库内部行为",
            "2026-07-26"
        ),
        WhitelistRule(
            "android.widget.Editor\$TextActionModeCallback",
            "长按选词弹出的系统 ActionMode 在 addAssistMenuItem 里给智能菜单项 Icon.loadDrawable，" +
                    "内部 BitmapFactory.decodeStream 同步读盘；AOSP Editor 内部行为，" +
                    "App 侧除了关掉智能文本选择（砍功能）没有规避手段",
            "2026-08-18"
        ),
    )

    /** VmPolicy 白名单：系统或第三方 SDK 内部行为，无法从 App 侧规避 */
    private val vmRules = listOf(
        WhitelistRule(
            "com.tm.support.mic.tmsupmicsdk.utils.GlideUtil",
            "IM SDK 后台线程用 Application context 取 WindowManager 初始化 Glide；" +
                    "第三方库内部行为，无法改。IncorrectContextUse",
            "2026-07-27"
        ),
        WhitelistRule(
            "com.britevik.devtools",
            "调试模块（WebView 悬浮配置层）用 app context inflate 触发 " +
                    "LayoutInflater/ViewConfiguration IncorrectContextUse；" +
                    "仅 DEBUG/测试期加载的工具模块",
            "2026-07-27"
        ),
        WhitelistRule(
            "com.britevik.future.toast.FutureToastView",
            "自定义 Toast 用 app context inflate 触发 ViewConfiguration IncorrectContextUse；" +
                    "Toast 本就依附 application context，属固有模式",
            "2026-07-27"
        ),
        WhitelistRule(
            "com.networkbench.agent.impl.util.NBSAndroidAgentImpl",
            "听云 APM 用 app context 构建 GestureDetector；第三方 SDK 内部行为。" +
                    "IncorrectContextUse",
            "2026-07-27"
        ),
        WhitelistRule(
            "com.sensorsdata.analytics.android.sdk.util.DeviceUtils",
            "神策埋点 SDK 预置属性用 app context 取 WindowManager 读分辨率；" +
                    "第三方 SDK 内部行为，待升级观察。IncorrectContextUse",
            "2026-07-27"
        ),
        WhitelistRule(
            "android.widget.ToastPresenter",
            "系统 Toast 展示路径（ToastPresenter→ViewRootImpl）触发 ViewConfiguration 检查；" +
                    "Toast 依附 app context 是官方允许用法，Android 12 StrictMode 已知误报。" +
                    "IncorrectContextUse",
            "2026-07-27"
        ),
        WhitelistRule(
            "com.shuyu.gsyvideoplayer.video.base.GSYVideoControlView",
            "GSY 播放器库四个构造重载全部写死 new GestureDetector" +
                    "(context.getApplicationContext(), ...)（已反编译 gsyVideoPlayer-java " +
                    "v8.1.8 确认），布局 inflate 时必触发；拿错的只是手势阈值等 ViewConfiguration " +
                    "值，同设备下与 Activity 一致。第三方库内部行为，升级前无法规避。" +
                    "IncorrectContextUse",
            "2026-07-30"
        ),
        WhitelistRule(
            "com.tencent.ugc.TXVideoEditer",
            "腾讯 UGC 短视频 SDK：调用方传的是 Activity（TXVideoEditer(this)），SDK 内部换成 " +
                    "application context 去 new TextureView 建预览层。第三方 SDK 内部行为，" +
                    "预览渲染不依赖 ViewConfiguration。IncorrectContextUse",
            "2026-07-30"
        ),
        WhitelistRule(
            "com.tencent.tpns.dataacquisition",
            "信鸽推送 SDK 采集 DisplayMetrics 上报设备信息，用 app context 取的正是设备默认显示规格，" +
                    "语义正确；第三方 SDK 内部行为。注意只匹配 dataacquisition 包，" +
                    "不影响 tpns.baseapi 的其它违规。IncorrectContextUse",
            "2026-07-30"
        ),
        WhitelistRule(
            // 说明：Android 13 自动填充框架把密码管理器返回的 authentication IntentSender
            // 传出本进程时自检为 unsafe intent；堆栈中无任何 App 帧，纯系统框架行为。
            // 唯一规避手段是给登录页输入框设 importantForAutofill=no，会牺牲填充体验，不采用。
            "android.view.autofill.AutofillManager",
            "Android 13 自动填充框架把密码管理器返回的 authentication IntentSender 传出进程时" +
                    "自检为 unsafe intent；堆栈中无任何 App 帧，纯系统框架行为。" +
                    "唯一规避手段是给登录页输入框设 importantForAutofill=no，会牺牲填充体验，不采用。" +
                    "UnsafeIntentLaunch",
            "2026-07-30"
        ),
        WhitelistRule(
            "com.tencent.tpns.baseapi.base.security.Security",
            "信鸽推送注册时算 APK 签名校验值，SDK 内部 new JarFile(apk) 用完不关（ProGuard:165）——" +
                    "getEncryptAPKSignatureV2 字节码里只有内层 InputStream.close，全方法无一处 JarFile.close，" +
                    "异常表也只有 catch Throwable、没有 finally，只能等 ZipFile\$CleanableResource 被 Cleaner " +
                    "回收时由 CloseGuard 报出（故发现栈全是 FinalizerDaemon 系统帧，责任帧只在 cause 链里）。" +
                    "量级有界：TpnsSecurity.getEncryptAPKSignature 用静态字段 sApkSignature 做进程级缓存，" +
                    "非空即直接返回，因此每个进程（主进程 + :xg_service_v4）最多泄漏 1 个 JarFile，不随注册" +
                    "次数增长。整条 cause 链从 XGPushManager\$21.TRun 到 JarFile 全在 com.tencent.* 内、" +
                    "跑在 SDK 自己的 HandlerThread（TTask）上。二方库 XgPushChannel.kt:31 确有 " +
                    "XGPushManager.registerPush(context)，但该帧不在违规堆栈内——注册只是投递任务，签名计算在 " +
                    "SDK 自己 HandlerThread 的 TRun 里异步跑；且注册推送本身不可规避，也无参数能关掉签名校验，" +
                    "业务侧更拿不到这个 JarFile。" +
                    "关键字精准到 Security 一个类：退到包级 com.tencent.tpns 会连 SDK 其它真泄漏一起静默；" +
                    "两仓库 grep tpns.baseapi.base.security 零命中，不会误伤自家代码" +
                    "（二方库里信鸽相关的 XgPushChannel.kt 包名是 com.prirator.frame.pushxg，不含该关键字）。" +
                    "tpns 是本地 jar、不带 consumer 规则，但本仓库 proguard-project.txt:288 有 " +
                    "-keep class com.tencent.** {*;}，保证该类名不被 R8 改名，故可按精确类名匹配。" +
                    "待 tpns jar（当前 1.4.4.2）升级后复查本条。" +
                    "LeakedClosable",
            "2026-08-17"
        ),
        WhitelistRule(
            "com.tencent.qcloud.core.util.QCloudUtils",
            "腾讯云 COS SDK（cos-android-lite-nobeacon 5.9.+）初始化 ConnectionRepository 的 HTTPDNS " +
                    "本地缓存时，readBytesFromFile 里 new FileInputStream 读完不关（QCloudUtils.java:216）——" +
                    "流由 SDK 自开自丢（业务侧只传 Context/CosXmlServiceConfig/凭证），" +
                    "整条 cause 链跑在 SDK 自己的 ThreadPoolExecutor 上，" +
                    "ConnectionRepository 也没暴露任何 close/dispose 入口，App 侧无手段。" +
                    "责任帧只在 cause 链里（发现栈全是 FinalizerDaemon 系统帧），依赖 causeChainFrames 才能命中。" +
                    "关键字精准到 QCloudUtils 一个类：退到包级 com.tencent.qcloud 会把上传链路上业务误用引起的" +
                    "违规（如主线程调 putObject）一起静默；两仓库 grep QCloudUtils 零命中，不会误伤自家代码。" +
                    "aar 未混淆（堆栈带真实文件名行号），且 proguard-project.txt:288 有 " +
                    "-keep class com.tencent.** {*;} 兜底。" +
                    "版本号写成动态 5.9.+（libs.versions.toml:147），SDK 升级后须复查本条是否可移除。" +
                    "LeakedClosable",
            "2026-08-18"
        ),
    )

    /** ThreadPolicy 下由 java.io.File 这些方法触发的违规直接忽略 */
    private val fileMethods = setOf(
        "exists",
        "list",
        "listFiles",
        "canRead",
        "canWrite",
        "canExecute",
        "isDirectory",
        "isFile",
        "length",
        "lastModified",
        "getCanonicalPath",
        "getCanonicalFile",
    )

    /** 违规明细的记录、去重与忽略名单 */
    private val store = EventThrottler()
    /**
     * Atomic because it is read and written from main-thread callbacks that may interleave with
     * posted retries. It is true from just before a dialog is built until it is dismissed or its
     * host is destroyed.
     */
    private val dialogShowing = AtomicBoolean(false)
    /**
     * Bridges from the violation executor thread to the UI thread. Every dialog step is posted
     * through it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /** 页面可见时补弹未处理的违规；弹窗所在 Activity 销毁时关闭弹窗并复位状态 */
    private val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

        override fun onActivityStarted(activity: Activity) {}

        // Posting instead of calling directly runs the attempt as a later main-looper message,
        // after the resume callback returns. showViolationDialog still re-checks everything.
        override fun onActivityResumed(activity: Activity) {
            if (store.isCacheEmpty()) return
            mainHandler.post { showViolationDialog() }
        }

        override fun onActivityPaused(activity: Activity) {}

        override fun onActivityStopped(activity: Activity) {}

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        // Identity check: only the destruction of the Activity hosting the current dialog matters.
        override fun onActivityDestroyed(activity: Activity) {
            if (activityRef?.get() !== activity) return
            // dismiss also fires onDialogDismissed, which clears the same state and schedules a
            // retry on whatever live activity remains. The explicit resets below cover the case
            // where the dialog was not showing.
            dialogRef?.get()?.takeIf { it.isShowing }?.dismiss()
            dialogRef = null
            activityRef = null
            dialogShowing.set(false)
        }
    }

    /** Android 9 以下：违规只输出日志 */
    private fun applyLogPolicies() {
        // Pre-P path: every thread check is enabled but only logs, so nothing reaches the
        // whitelist or the dialog.
        StrictMode.setThreadPolicy(
            StrictMode.ThreadPolicy.Builder()
                .detectAll()
                .penaltyLog()
                .build()
        )

        StrictMode.setVmPolicy(
            buildVmPolicyBuilder().penaltyLog().build()
        )
    }

    // 异步监听：违规在工作线程观测
    @RequiresApi(Build.VERSION_CODES.P)
    private fun applyListenerPolicies() {
        // StrictMode 触发可在任意线程，专用单线程池串入 store，避免多线程争用。
        val executor = Executors.newSingleThreadExecutor()
        // Each thread violation is delivered on the single executor, so handleViolation calls
        // never overlap and store access is serialized.
        StrictMode.setThreadPolicy(
            StrictMode.ThreadPolicy.Builder()
                .detectAll()
                .penaltyListener(executor) { it -> onThreadViolation(it) }
                .build()
        )

        // The VM policy reuses the same executor, so thread and VM violations share one queue.
        StrictMode.setVmPolicy(
            buildVmPolicyBuilder()
                .penaltyListener(executor) { it -> onVmViolation(it) }.build()
        )
    }

    @RequiresApi(Build.VERSION_CODES.P)
    private fun onThreadViolation(violation: Violation) = handleViolation(violation, ViolationPolicy.THREAD)

    @RequiresApi(Build.VERSION_CODES.P)
    private fun onVmViolation(violation: Violation) = handleViolation(violation, ViolationPolicy.VM)

    /** 监控总开关，当前关闭 */
    private fun isEnabled(): Boolean {
        // Because this returns false, install returns before registering callbacks or setting any
        // policy.
        return false
    }

    /**
     * 在 Application 中调用。Android 9 及以上注册生命周期回调并用监听器收集违规，
     * 更低版本只输出日志。
     */
    fun install(application: Application) {
        // Must run in Application setup before any violation can be reported. Policies set here
        // replace any earlier StrictMode policies for the calling thread and VM.
        if (!isEnabled()) return
        // Only API 28+ has penaltyListener and Violation. Lifecycle callbacks are registered only
        // on this path because only it feeds the dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
            applyListenerPolicies()
        } else {
            applyLogPolicies()
        }
    }

    /** 命中白名单只打日志；否则记录到 store，需要提示时到主线程弹窗。 */
    @RequiresApi(Build.VERSION_CODES.P)
    private fun handleViolation(violation: Violation, policy: ViolationPolicy) {
        // Runs on the executor thread. A non-null result is the matched keyword or File method, so
        // whitelisted violations stop after logging.
        val whitelistReason = findWhitelistReason(violation, policy)
        if (whitelistReason != null) {
            Log.w(
                TAG,
                "StrictMode 已忽略（白名单 $whitelistReason）: ${violation.javaClass.simpleName}\n${Log.getStackTraceString(violation)}",
            )
            return
        }
        // The full stack is kept for the dialog's detail view. The fingerprint below, not this
        // text, identifies duplicates.
        val stack = Log.getStackTraceString(violation)
        Log.w(TAG, "StrictMode 违规: ${violation.javaClass.simpleName}\n$stack")
        // currentActivityName is evaluated on the executor thread, so it names whichever activity
        // is on top when the violation is processed. A dialog is requested only when tryRecord
        // returns true.
        if (store.tryRecord(
                signature = describeViolation(violation),
                type = violation.javaClass.simpleName,
                policy = policy.name,
                at = currentActivityName(),
                stack = stack,
            )
        ) {
            mainHandler.post { showDialogDeferred() }
        }
    }

    private fun showDialogDeferred() {
        showViolationDialog()
    }

    private fun formatFrame(it: StackTraceElement) = "${it.className}#${it.methodName}"

    /** 在栈顶存活的 Activity 上弹出违规汇总；已有弹窗且其 Activity 仍存活时不重复弹出。 */
    private fun showViolationDialog() {
        // Entry checks run on the main thread: nothing pending, then no live activity on the
        // stack, both end the attempt quietly.
        if (store.isCacheEmpty()) return
        val activity =
            ActivityStackManager.getActivityStack()
                .lastOrNull { it != null && !it.isFinishing && !it.isDestroyed } ?: return
        // A stale flag is recovered here: if the previous host is finishing, destroyed or
        // collected, the guard is cleared and a new dialog may be shown.
        if (dialogShowing.get()) {
            val aliveActivity = activityRef?.get()
            if (aliveActivity != null && !aliveActivity.isFinishing && !aliveActivity.isDestroyed) return
            dialogShowing.set(false)
            activityRef = null
        }
        val items = store.snapshot()
        // The flag is set only after a non-empty snapshot, so an empty store never leaves
        // dialogShowing stuck at true.
        if (items.isEmpty()) return
        dialogShowing.set(true)
        activityRef = WeakReference(activity)
        // For example, 20 items with 3 overflow gives the title "StrictMode 违规 20 条（另有 3
        // 条超出上限被丢弃）".
        val overflow = store.getOverflowCount()
        val title = buildString {
            append("StrictMode 违规 ${items.size} 条")
            if (overflow > 0) append("（另有 $overflow 条超出上限被丢弃）")
        }
        // 创建弹窗时会读盘，临时放开磁盘读检测，避免弹窗本身再触发违规
        val permit = StrictMode.allowThreadDiskReads()
        val dialog: AlertDialog
        try {
            dialog = AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(buildContentView(activity, items))
                .setCancelable(false)
                .setPositiveButton("全部已阅") { d, w -> onMarkAllRead(items, d, w) }
                .setNegativeButton("稍后") { d, w -> onDismissLater(d, w) }
                .setNeutralButton("复制全部", null)
                .setOnDismissListener { d -> onDialogDismissed(d) }
                .show()
        } finally {
            StrictMode.setThreadPolicy(permit)
        }
        // Stored after show so onActivityDestroyed can dismiss it later.
        dialogRef = WeakReference(dialog)
        // The neutral button is created with a null listener and rewired after show. AlertDialog's
        // built-in handler would dismiss the dialog, while this listener leaves it open so copying
        // does not close the summary.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL)?.setOnClickListener { v -> onCopyAllClicked(activity, items, v) }
    }

    /** 全部已阅：把当前列表中所有条目的 key 加入忽略名单。 */
    @SensorsDataInstrumented
    private fun onMarkAllRead(
        items: List<EventThrottler.Entry>,
        d: DialogInterface,
        w: Int
    ) {
        // The paired tracking calls wrap the handler body. Keys from this snapshot go to
        // store.ignoreKeys, so entries recorded after the dialog opened are not covered.
        ViewClickTracker.trackDialogClick(d, w)
        store.ignoreKeys(items.map { it.key })
        d.dismiss()
        SensorsDataAutoTrackHelper.trackDialog(d, w)
    }

    @SensorsDataInstrumented
    private fun onDismissLater(d: DialogInterface, w: Int) {
        // Dismisses without touching the store, so the retry scheduled by onDialogDismissed can
        // show the same entries again if the store still holds them.
        ViewClickTracker.trackDialogClick(d, w)
        d.dismiss()
        SensorsDataAutoTrackHelper.trackDialog(d, w)
    }

    /** 弹窗关闭后复位状态，延迟后再尝试弹出展示期间新增的违规。 */
    private fun onDialogDismissed(d: DialogInterface) {
        // Shared by every way the dialog closes: button, host destruction or dismiss call. State
        // is reset before the retry so the guard in showViolationDialog does not block it.
        dialogShowing.set(false)
        activityRef = null
        dialogRef = null
        mainHandler.postDelayed(
            { retryShowDialog() }, DISMISS_DELAY_MS
        )
    }

    private fun retryShowDialog() {
        showViolationDialog()
    }

    @SensorsDataInstrumented
    private fun onCopyAllClicked(activity: Activity, items: List<EventThrottler.Entry>, v: View) {
        ViewClickTracker.trackViewOnClick(v)
        NBSActionInstrumentation.onClickEventEnter(v)
        // Entries are joined with a blank line between them. The dialog stays open afterwards.
        WidgetUtils.copyToClipboard(activity, items.joinToString("\n\n") { formatEntry(it) })
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun formatEntry(entry: EventThrottler.Entry) = "[${entry.policy}] ${entry.type} ×${entry.hits} @${entry.at}\n${entry.stack}"

    /** VmPolicy 检测项；较新的检测项按系统版本追加。 */
    private fun buildVmPolicyBuilder() = StrictMode.VmPolicy.Builder()
        .detectLeakedSqlLiteObjects()
        .detectLeakedClosableObjects()
        .detectActivityLeaks()
        .detectLeakedRegistrationObjects()
        .detectFileUriExposure()
        .apply {
            val api = Build.VERSION.SDK_INT
            // Added on every version that reaches this builder, unlike the two groups below.
            detectContentUriWithoutPermission()
            // Q adds direct-boot and locked-storage checks; S adds unsafe intent and wrong-context
            // checks. Most VM whitelist entries target the two S detections.
            if (api >= Build.VERSION_CODES.Q) {
                detectImplicitDirectBoot()
                detectCredentialProtectedWhileLocked()
            }
            if (api >= Build.VERSION_CODES.S) {
                detectUnsafeIntentLaunch()
                detectIncorrectContextUse()
            }
        }

    // ---------------- UI & 每条文本行 ----------------

    private fun buildContentView(context: Context, items: List<EventThrottler.Entry>): View {
        // Converts dp to pixels with truncation. At density 2.75, dp(20) is 55 and dp(8) is 22.
        val dp = { px: Int -> (px * context.resources.displayMetrics.density).toInt() }
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(20), dp(8), dp(20), dp(8))
        }
        // Each entry contributes a bold header followed by a hidden monospace detail view. The
        // ScrollView lets long lists fit inside the dialog.
        items.forEachIndexed { index, entry ->
            val detailView = TextView(context).apply {
                typeface = Typeface.MONOSPACE
                textSize = 10f
                setTextIsSelectable(true)
                visibility = View.GONE   // 默认收起，点击标题展开
                setPadding(0, 0, 0, dp(8))
            }
            val header = TextView(context).apply {
                text = formatEntryTitle(index, entry, false)
                typeface = Typeface.DEFAULT_BOLD
                setPadding(0, dp(8), 0, dp(4))
                // The header's click handler receives both views plus the index, so it can toggle
                // the detail and redraw its own arrow.
                setOnClickListener { v -> onEntryToggled(detailView, entry, this, index, v) }
            }
            layout.addView(header)
            layout.addView(detailView)
        }
        return ScrollView(context).apply { addView(layout) }
    }

    @SensorsDataInstrumented
    private fun onEntryToggled(
        detailView: TextView,
        entry: EventThrottler.Entry,
        header: TextView,
        index: Int,
        v: View
    ) {
        ViewClickTracker.trackViewOnClick(v)
        NBSActionInstrumentation.onClickEventEnter(v)
        // The toggle direction comes from the current visibility: hidden means this click expands.
        val expanded = detailView.visibility != View.VISIBLE
        // The stack text is filled on first expansion only, so collapsed entries never lay out
        // their long traces.
        if (expanded && detailView.text.isNullOrEmpty()) {
            detailView.text = entry.stack
        }
        detailView.visibility = if (expanded) View.VISIBLE else View.GONE
        header.text = formatEntryTitle(index, entry, expanded)
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Called off the main thread. Any exception while reading the activity stack falls back to
     * "-", as does an empty or all-finished stack.
     */
    private fun currentActivityName() = runCatching {
        ActivityStackManager.getActivityStack()
            .lastOrNull { it != null && !it.isFinishing && !it.isDestroyed }?.javaClass?.simpleName
            ?: "-"
    }.getOrDefault("-")

    private fun formatEntryTitle(index: Int, entry: EventThrottler.Entry, expanded: Boolean) = buildString {
        append(if (expanded) "▼ " else "▶ ")
        append("${index + 1}. ${entry.type}")
        if (entry.hits > 1) append(" ×${entry.hits}")
        append(" @${entry.at}")
    }

    // ---------------- StrictMode 违规归类 ----------------

    /** 归纳违规时跳过的框架包前缀，只保留 App 自身的帧 */
    private val ignoredPackagePrefixes = listOf(
        "android.", "androidx.", "com.android.", "java.", "javax.", "jdk.", "sun.", "libcore.", "dalvik.", "kotlin.",
        "kotlinx.",
    )

    /** 违规来源：ThreadPolicy 或 VmPolicy */
    enum class ViolationPolicy { THREAD, VM }

    /** 违规指纹：违规类型 + 前 5 个 App 帧；没有 App 帧时取原始堆栈前 3 帧。 */
    fun describeViolation(violation: Throwable): String {
        // Frames cover the violation and its causes, outer frames first. Prefix matching drops
        // platform and language frames, so third-party library frames still count as app frames.
        val appFrames = collectStackFrames(violation).filter { frame ->
            ignoredPackagePrefixes.none { frame.className.startsWith(it) }
        }
        // Example: the app frames com.britevik.A#b and com.britevik.B#d give "DiskReadViolation:
        // com.britevik.A#b <- com.britevik.B#d". With no app frames, the first three raw frames of
        // the violation itself are used instead.
        val target = appFrames.take(5).ifEmpty { violation.stackTrace.take(3) }
        return "${violation.javaClass.simpleName}: ${target.joinToString(" <- ") { formatFrame(it) }}"
    }

    fun findWhitelistReason(violation: Throwable, policy: ViolationPolicy): String? {
        // Thread and VM violations are judged only against their own rule lists.
        val rules = when (policy) {
            ViolationPolicy.THREAD -> threadRules
            ViolationPolicy.VM -> vmRules
        }
        // Frames are scanned in order and rules in list order, so the first frame that matches
        // anything decides, and the returned text is the rule's keyword rather than its reason.
        // Matching is a substring test on the class name only, so a keyword such as "Typeface"
        // also matches any class whose name contains it.
        collectStackFrames(violation).forEach { frame ->
            // 帧类名包含规则关键字即命中
            rules.firstOrNull { frame.className.contains(it.classKeyword) }?.let { return it.classKeyword }
            // Only thread violations can be skipped by File method. The class must equal
            // java.io.File exactly, so a java.io.File#exists frame returns "java.io.File#exists",
            // while a subclass frame does not qualify.
            if (policy == ViolationPolicy.THREAD && frame.className == "java.io.File" && frame.methodName in fileMethods) {
                return "java.io.File#${frame.methodName}"
            }
        }
        return null
    }

    /** 收集违规及其 cause 链（最多 MAX_CAUSE_DEPTH 层）的全部栈帧 */
    fun collectStackFrames(violation: Throwable): List<StackTraceElement> {
        // Cause frames are appended after the outer frames, so whitelist matching and fingerprints
        // also see frames that appear only in the cause chain.
        val frames = mutableListOf<StackTraceElement>()
        var depth = 0
        var current: Throwable? = violation
        while (current != null && depth < MAX_CAUSE_DEPTH) {
            frames += current.stackTrace
            current = current.cause
            depth++
        }
        return frames
    }

}
