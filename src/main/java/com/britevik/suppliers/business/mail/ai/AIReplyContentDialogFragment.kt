/*
 * Shows a bottom-anchored dialog with the AI reply stored for the current inquiry, and lets the
 * user copy it, request a translation, clear it or use it. Views are looked up in onViewCreated.
 * Once the clear button has been laid out, the scroll area's maximum height is computed, and only
 * then are the texts and click handlers bound. All data comes from AiMakeReplyHelper: the saved
 * record is read when binding, translation is requested through it, and the use and clear outcomes
 * are reported back through its callback fields. Closing, using and confirming a clear each
 * dismiss with state loss allowed.
 */
package com.britevik.suppliers.business.mail.ai

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.britevik.suppliers.util.DensityUtil
import com.prirator.frame.common.util.FMFStatusBarUtil
import com.britevik.future.skeleton.helper.SkeletonHelper
import com.britevik.future.toast.ToastUtils
import com.britevik.future.toast.model.FutureToastIconType
import com.britevik.suppliers.R
import com.britevik.suppliers.widget_common.util.WidgetUtils
import com.britevik.widget.dialog.CommonDialog

/**
 * View references are nullable because they are assigned only in initViews, so every access uses
 * safe calls and does nothing before that point.
 */
class AIReplyContentDialogFragment : DialogFragment() {
    private var closeButton: ImageView? = null
    private var headerLayout: FrameLayout? = null
    private var scrollView: NestedScrollView? = null
    private var contentText: TextView? = null
    private var copyButton: FrameLayout? = null
    private var translateButton: FrameLayout? = null
    private var translatedText: TextView? = null    //点击翻译展示的翻译文本
    private var loadingLayout: LinearLayout? = null  //自己层级的加载状态布局
    private var clearButton: TextView? = null
    private var useButton: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.b6)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.f4, container, false)
    }

    /**
     * The dialog window only exists once the dialog is created, so it is sized here: full screen
     * width, height fitted to content, pinned to the bottom, with its own animation style.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            val params = window.attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            params.gravity = Gravity.BOTTOM
            params.windowAnimations = R.style.N4
            window.attributes = params
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    fun initViews(view: View) {
        closeButton = view.findViewById(R.id.Os)
        headerLayout = view.findViewById(R.id.hl)
        scrollView = view.findViewById(R.id.VL)
        contentText = view.findViewById(R.id.fv0)
        copyButton = view.findViewById(R.id.Ik)
        translateButton = view.findViewById(R.id.il)
        translatedText = view.findViewById(R.id.qz0)
        loadingLayout = view.findViewById(R.id.RF)
        clearButton = view.findViewById(R.id.Xu0)
        useButton = view.findViewById(R.id.Bz0)

        // Posting waits until after the first layout pass, when the button and header heights are
        // measured and non-zero. bindData is reached only through adjustContentHeight, so nothing
        // is bound if the activity or clear button is missing at that point.
        clearButton?.post {
            adjustContentHeight()
        }
    }

    /**
     * 动态调整 ScrollView 的最大高度
     */
    private fun adjustContentHeight() {
        activity ?: return
        val button = clearButton ?: return
        // The height budget is 90% of screen height minus the status bar, the button row, 40dp of
        // padding and the header. Example: a 2000px screen gives 1800; subtracting 60 status, 120
        // button, 120 padding and 150 header leaves 1350px. toInt truncates any fraction.
        val phoneHeight = DensityUtil.getScreenHeight() * 0.9
        val statusHeight = FMFStatusBarUtil.getStatusBarHeight(activity!!)
        val buttonHeight = button.height
        val horizontalPadding = DensityUtil.dp2Px(40)
        val maxScrollHeight = (phoneHeight - statusHeight - buttonHeight - horizontalPadding -
                (headerLayout?.height ?: 0)).toInt()

        // 设置 ScrollView 的 maxHeight
        val params = scrollView?.layoutParams as? ConstraintLayout.LayoutParams
        // If the scroll view's parent is not a ConstraintLayout, the cast yields null and no limit
        // is applied.
        params?.apply {
            matchConstraintMaxHeight = maxScrollHeight
        }
        //重新设置一下布局参数
        scrollView?.layoutParams = params

        bindData()
    }

    /**
     * 绑定数据和事件
     */
    private fun bindData() {
        closeButton?.setOnClickListener { dismissAllowingStateLoss() }
        //绑定文本
        val record = AiMakeReplyHelper.currentRecord()
        // The record is looked up by the helper's busiId. With no record, both texts stay empty
        // and the translate button is shown.
        contentText?.text = record?.aiRespond
        // A translation already saved in the record is shown straight away instead of offering the
        // translate button.
        if (TextUtils.isEmpty(record?.aiRespondTrans)) {
            //展示翻译按钮
            translateButton?.visibility = View.VISIBLE
        } else {
            //隐藏翻译按钮
            translateButton?.visibility = View.GONE
            translatedText?.text = record?.aiRespondTrans
        }

        copyButton?.setOnClickListener {
            //复制到粘贴板
            WidgetUtils.copyToClipboard(requireContext(), AiMakeReplyHelper.aiRespond)
            ToastUtils.showWithIconType(
                requireContext(),
                requireContext().getString(R.string.vl),
                FutureToastIconType.SUCCESS
            )
        }

        translateButton?.setOnClickListener {
            //translateButton点击后，申请翻译数据
            requestTranslation()
        }

        clearButton?.setOnClickListener {
            showClearDialog()
        }

        useButton?.setOnClickListener {
            //点击使用时候，回调使用方法
            AiMakeReplyHelper.useCallback?.invoke()
            dismissAllowingStateLoss()
        }
    }

    /**
     * 弹框确认清空数据
     */
    private fun showClearDialog() {
        CommonDialog(requireContext()).apply {
            setTitle(getString(R.string.Ag))
                .setMessage(getString(R.string.tk))
                .setCancelListener {
                    dismiss()
                }
                .setConfirmListener {
                    // Confirming clears the in-memory translation, deletes the stored record for
                    // busiId and notifies the owner, then closes this dialog. Cancelling closes
                    // only the confirmation.
                    dismiss()
                    //这里清除一下发表AI回复回显的数据
                    AiMakeReplyHelper.clearTranslation()
                    AiMakeReplyHelper.deleteRespond()
                    AiMakeReplyHelper.clearCallback?.invoke()
                    dismissAllowingStateLoss()
                }.setConfirmText(getString(R.string.lA))
            show()
        }
    }

    /**
     * 点击翻译申请翻译结果
     */
    private fun requestTranslation() {
        // The skeleton overlay is attached to the loading layout with a 3000 ms delay and is
        // hidden again on both success and failure.
        loadingLayout?.visibility = View.VISIBLE
        val skeleton = SkeletonHelper
            .attach(loadingLayout)
            .setLayout(R.layout.gb)
            .setDelay(3000)
            .create()
        //请求过程中滚动到底部
        scrollToBottomDelayed()
        AiMakeReplyHelper.reqAiTranslate({
            // The response can arrive after the fragment is detached; isAdded skips the UI updates
            // then, since requireContext would throw.
            if (isAdded) {
                skeleton.hide()
                // After a successful translation the button is hidden, and the text is already
                // saved by the helper.
                translateButton?.visibility = View.GONE
                translatedText?.text = it
            }
        },
            { _, msg ->
                if (isAdded) {
                    skeleton.hide()
                    ToastUtils.showWithIconType(requireContext(), msg, FutureToastIconType.FAIL)
                }
            })
    }

    /**
     * 延迟滚动滚动视图到底部
     * @param delay 延迟时间（毫秒）
     */
    private fun scrollToBottomDelayed(delay: Long = 0L) {
        // postDelayed runs the scroll on the UI thread after the given number of milliseconds.
        scrollView?.postDelayed({ scrollToBottom() }, delay)
    }

    /**
     * 滚动滚动视图到底部
     */
    private fun scrollToBottom() {
        scrollView?.fullScroll(View.FOCUS_DOWN)
    }

    /**
     * 状态已保存时不显示弹窗
     */
    override fun show(manager: FragmentManager, tag: String?) {
        // Committing a show after the manager's state is saved would throw, so the dialog is
        // silently skipped then. Any other exception from super.show is printed and swallowed.
        if (!manager.isStateSaved) {
            try {
                super.show(manager, tag)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
