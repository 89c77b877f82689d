/*
 * Shows a full-screen, frameless, transparent dialog that cuts holes over two anchor rectangles
 * and places a tip view above each. Callers check shouldShowGuide and pass the anchor bounds with
 * setAnchorRects before showGuide, because onViewCreated reads them once after layout. As soon as
 * the view is created, the shown flag is written to MmkvStore under a key ending with the current
 * user key, so shouldShowGuide then returns false for that user. A tap anywhere on the root
 * dismisses the dialog.
 */
package com.britevik.suppliers.business.mail.guide

import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.prirator.frame.common.manager.MmkvStore
import com.britevik.suppliers.R
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

/**
 * 邮件页面回复操作按钮引导蒙层
 * 展示回复按钮和更多按钮的引导提示浮层，每用户仅展示一次
 */
@NBSInstrumented
class MailReplyGuideDialog : DialogFragment() {

    /**
     * Bounds are used unchanged as hole and tip positions, so they must be in the dialog root's
     * coordinates. The empty defaults give zero-size holes.
     */
    private var replyViewRect: Rect = Rect()
    private var moreViewRect: Rect = Rect()

    /**
     * Stores the given Rect references, not copies. The values are read in the posted block after
     * the view is created.
     */
    fun setAnchorRects(replyViewRect: Rect, moreViewRect: Rect) {
        this.replyViewRect = replyViewRect
        this.moreViewRect = moreViewRect
    }

    fun showGuide(manager: FragmentManager) {
        // show commits a fragment transaction. That throws IllegalStateException once state is
        // saved; here the exception is swallowed and the guide simply does not appear.
        try {
            show(manager, TAG)
        } catch (e: IllegalStateException) {
            // Ignore
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The translucent, frameless style removes the dialog chrome, so only this layout is
        // drawn.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.z4, container, false)
        return view
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            val params = window.attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            // No window dimming, because GuideHighlightView draws its own dim layer.
            params.dimAmount = 0f
            // This flag lets the window extend beyond the normal screen limits instead of being
            // inset.
            params.flags = params.flags or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            window.attributes = params
            window.setBackgroundDrawable(ColorDrawable(0x00000000))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val root = view.findViewById<FrameLayout>(R.id.Mk)
        val highlightView = view.findViewById<GuideHighlightView>(R.id.cp)
        val replyOption = view.findViewById<View>(R.id.Bs)
        val moreOption = view.findViewById<View>(R.id.As)

        // 使用post确保root已完成layout
        root.post {
            val density = resources.displayMetrics.density

            // 设置回复按钮高亮区域
            val replyRectF = RectF(
                replyViewRect.left.toFloat(),
                replyViewRect.top.toFloat(),
                replyViewRect.right.toFloat(),
                replyViewRect.bottom.toFloat()
            )
            highlightView.addHighlight(replyRectF)

            // 设置更多按钮高亮区域
            val moreRectF = RectF(
                moreViewRect.left.toFloat(),
                moreViewRect.top.toFloat(),
                moreViewRect.right.toFloat(),
                moreViewRect.bottom.toFloat()
            )
            highlightView.addHighlight(moreRectF)

            // 动态测量视图尺寸
            val maxWidth = root.width
            // AT_MOST with the root width caps each tip at that width while letting it wrap its
            // content. Height is unbounded.
            val widthSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST)
            val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)

            // 定位"回复邮件"提示 — 与锚点左对齐，底部刚好在锚点上方
            replyOption.measure(widthSpec, heightSpec)
            val replyOptionWidth = replyOption.measuredWidth
            val replyOptionHeight = replyOption.measuredHeight
            val replyLeft = replyViewRect.left
            // The tip's bottom sits on the anchor's top, for example anchor top 1800 and tip
            // height 120 give y 1680.
            val replyTop = replyViewRect.top - replyOptionHeight
            replyOption.x = replyLeft.toFloat()
            replyOption.y = replyTop.toFloat()
            replyOption.visibility = View.VISIBLE

            // 定位"更多操作"提示 — 右对齐，底部刚好在更多按钮上方
            moreOption.measure(widthSpec, heightSpec)
            val moreOptionWidth = moreOption.measuredWidth
            val moreOptionHeight = moreOption.measuredHeight
            val moreTop = moreViewRect.top - moreOptionHeight
            // The tip is right-aligned to the root width, for example root 1080 and tip 400 give x
            // 680. The more anchor's horizontal position is not used.
            moreOption.x = (maxWidth - moreOptionWidth).toFloat()
            moreOption.y = moreTop.toFloat()
            moreOption.visibility = View.VISIBLE
        }

        // 点击任意位置关闭
        root.setOnClickListener {
            dismiss()
        }

        // 标记已展示
        MmkvStore.putBoolean(buildShownKey(), true)
    }

    companion object {
        private const val SHOWN_PREF_KEY = "mail_reply_guide_shown"
        private const val TAG = "MailReplyGuideDialog"

        private fun buildShownKey(): String {
            // A null userKey becomes an empty suffix, so all users without a key share one flag.
            val userKey = LoginUserInfoManager.getInstance().userKey ?: ""
            return "${SHOWN_PREF_KEY}_$userKey"
        }

        fun shouldShowGuide(): Boolean {
            val key = buildShownKey()
            // The default of false means the guide stays due until onViewCreated writes the flag.
            return !MmkvStore.getBoolean(key, false)
        }
    }
}
