/*
 * Shows a confirmation dialog with the chosen forward targets as wrapping tags (avatar and name)
 * and a preview line of the source message. newInstance stores the targets and source in the
 * arguments bundle, and onViewCreated reads them back to build the views. The confirm callback
 * lives only in a field set through setOnConfirmListener, so it is not kept in the arguments;
 * without it, the send button just tracks and dismisses. onStart sets the window size once the
 * dialog window exists.
 */
package com.tm.support.mic.tmsupmicsdk.biz.forward.view

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.android.flexbox.FlexboxLayout
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.bean.forward.ForwardContactModel
import com.tm.support.mic.tmsupmicsdk.bean.forward.ForwardSourceMessage
import com.tm.support.mic.tmsupmicsdk.utils.ChatImageLoader
import tracking.events.EventTracker

/**
 * 确认转发弹窗
 */
class ForwardConfirmDialog : DialogFragment() {

    companion object {
        const val TAG = "ForwardConfirmDialog"
        private const val ARG_LIST = "arg_list"
        private const val ARG_SOURCE = "arg_source"

        fun newInstance(list: List<ForwardContactModel>, source: ForwardSourceMessage): ForwardConfirmDialog {
            return ForwardConfirmDialog().apply {
                arguments = Bundle().apply {
                    // Copying into an ArrayList gives putSerializable a Serializable value, and
                    // onViewCreated casts the value back to ArrayList.
                    putSerializable(ARG_LIST, ArrayList(list))
                    putSerializable(ARG_SOURCE, source)
                }
            }
        }
    }

    private var onConfirmListener: (() -> Unit)? = null

    /**
     * Returns this so the call can be chained right after newInstance.
     */
    fun setOnConfirmListener(block: () -> Unit): ForwardConfirmDialog {
        onConfirmListener = block
        return this
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): android.app.Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The title feature has to be requested before the dialog content is set, which
        // DialogFragment does later.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // 设置透明背景
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.X4, container, false)
    }

    override fun onStart() {
        super.onStart()
        // 宽度取固定宽度与屏幕相对宽度中的较小值，避免在大屏上占满全屏
        val metrics = resources.displayMetrics
        // For example, at density 3 this gives 300*3+0.5 = 900 px, and a 1080 px wide screen gives
        // a max of 972, so 900 is used. A 720 px screen caps the width at 648.
        val width = (300 * metrics.density + 0.5f).toInt() // 默认固定宽度 300dp
        val maxWidth = (metrics.widthPixels * 0.9f).toInt() // 最大 90%
        
        dialog?.window?.setLayout(minOf(width, maxWidth), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val flexTargets = view.findViewById<FlexboxLayout>(R.id.P9)
        val tvSourceMessage = view.findViewById<TextView>(R.id.Q9)
        val btnCancel = view.findViewById<TextView>(R.id.N9)
        val btnSend = view.findViewById<TextView>(R.id.O9)

        // 设置发送按钮样式
        applyButtonStyle(btnSend)

        // If the arguments are missing or hold the wrong type, the targets fall back to an empty
        // list and no tags are added. A null source leaves the preview empty.
        val targets = arguments?.getSerializable(ARG_LIST) as? ArrayList<ForwardContactModel> ?: arrayListOf()
        val source = arguments?.getSerializable(ARG_SOURCE) as? ForwardSourceMessage

        tvSourceMessage.text = source?.previewText ?: ""

        val inflater = LayoutInflater.from(view.context)
        // Each tag is inflated against flexTargets only to resolve its layout, then added
        // explicitly after its Flexbox params are set.
        targets.forEach { target ->
            val itemView = inflater.inflate(R.layout.X5, flexTargets, false)
            itemView.findViewById<TextView>(R.id.M9).text = target.displayName
            itemView.findViewById<ImageView>(R.id.K9).apply {
                ChatImageLoader.displayImage(view.context, target.avatarUrl, this)
            }
            
            // Fresh Flexbox params replace the inflated ones so every tag gets a 4dp right and
            // bottom gap in the wrapped rows.
            val params = FlexboxLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // 标签间距
                rightMargin = view.dpToPx(4f)
                bottomMargin = view.dpToPx(4f)
            }
            itemView.layoutParams = params

            flexTargets.addView(itemView)
        }

        // Registers click tracking on the send button, with the string codes passed through
        // unchanged.
        EventTracker.trackFragmentClick(this, btnSend, "transfer_list", "182")

        // 取消
        btnCancel.setOnClickListener {
            // dismissAllowingStateLoss avoids an exception if the tap lands after the host state
            // has been saved.
            dismissAllowingStateLoss()
        }

        // 确定
        btnSend.setOnClickListener {
            // The event is tracked and the listener runs before dismissing, so the callback still
            // sees an attached fragment.
            EventTracker.trackPageEvent("transfer_list", "182", "105", "10550")
            onConfirmListener?.invoke()
            dismissAllowingStateLoss()
        }
    }

    private fun applyButtonStyle(textView: TextView) {
        setBuyerOrSupplierBackground(
            textView,
            com.tm.support.mic.tmsupmicsdk.R.drawable.Gd,
            com.tm.support.mic.tmsupmicsdk.R.drawable.Hd
        )
    }

    /**
     * Rounds to the nearest pixel: 4dp at density 2.75 is 11.0, plus 0.5 truncates to 11.
     */
    private fun View.dpToPx(dp: Float): Int {
        return (dp * resources.displayMetrics.density + 0.5f).toInt()
    }
}
