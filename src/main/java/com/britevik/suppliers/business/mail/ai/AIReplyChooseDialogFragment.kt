/*
 * Shows a bottom-anchored dialog where the user picks a tone, a language value, a length choice
 * and optional extra text, then asks AiMakeReplyHelper to generate a reply. Every choice is read
 * from and written straight back to fields on AiMakeReplyHelper, so the settings outlive the
 * dialog, while the fragment itself only holds view references. onViewCreated binds the views and
 * then wires the listeners. Tapping generate switches to a loading state and calls reqAiReply;
 * success fires the helper's cancelCallback and closes the dialog, and failure restores the
 * controls and shows a toast. The helper's isRequesting flag lets onResume put a recreated dialog
 * back into the loading state.
 */
package com.britevik.suppliers.business.mail.ai

import android.content.res.TypedArray
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.britevik.suppliers.util.DensityUtil
import com.prirator.frame.common.util.FMFStatusBarUtil
import com.britevik.future.checkview.model.FutureCheckDrawableType
import com.britevik.future.checkview.view.labelview.v2.FutureLabelView
import com.britevik.future.selectdialog.model.FutureSelectDialogItemBean
import com.britevik.future.selectdialog.view.FutureSelectDialog
import com.britevik.future.toast.ToastUtils
import com.britevik.future.toast.model.FutureToastIconType
import com.britevik.suppliers.R

class AIReplyChooseDialogFragment:DialogFragment() {
    /**
     * All view fields stay null until initViews runs, so every use goes through a safe call.
     */
    private var closeButton: ImageView? = null
    private var toneLayout: LinearLayout? = null
    private var toneText: TextView? = null
    private var lengthLayout: LinearLayout? = null
    private var lengthText: TextView? = null
    private var choiceGroup: LinearLayout? = null
    private var inputContainer: ConstraintLayout? = null
    private var replyInput: EditText? = null
    private var counterText: TextView? = null
    private var generateButton: LinearLayout? = null
    private var progressBar: ProgressBar? = null
    private var statusText: TextView? = null
    private var resultText: TextView? = null
    private var resultImage: ImageView? = null
    private var contentLayout: LinearLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate because it must be in place before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.b6)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.e4, container, false)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Committing a fragment transaction after state is saved throws, so show is skipped in
        // that case; any other exception is printed and swallowed, meaning show can finish without
        // displaying anything.
        if (!manager.isStateSaved) {
            try {
                super.show(manager, tag)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Window attributes are applied in onStart, once the dialog's window exists: full width,
        // height wrapping the content, pinned to the bottom with a custom animation.
        dialog?.window?.let { window ->
            val params = window.attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            params.gravity = Gravity.BOTTOM
            params.windowAnimations = R.style.N4
            window.attributes = params
        }
    }

    override fun onResume() {
        super.onResume()
        // A request still running when the view is rebuilt is shown again as loading, so controls
        // stay locked.
        if (AiMakeReplyHelper.isRequesting) {
            showLoading()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        setupListeners()
    }

    fun initViews(v: View) {
        closeButton = v.findViewById(R.id.Os)
        contentLayout = v.findViewById(R.id.JE)
        toneLayout = v.findViewById(R.id.aD)
        toneText = v.findViewById(R.id.Rq0)
        lengthLayout = v.findViewById(R.id.OF)
        lengthText = v.findViewById(R.id.az0)
        choiceGroup = v.findViewById(R.id.dD)
        inputContainer = v.findViewById(R.id.A9)
        replyInput = v.findViewById(R.id.Xg)
        counterText = v.findViewById(R.id.gq0)
        generateButton = v.findViewById(R.id.wA)
        progressBar = v.findViewById(R.id.tQ)
        statusText = v.findViewById(R.id.em0)
        resultText = v.findViewById(R.id.rn0)
        resultImage = v.findViewById(R.id.mt)
        // Posting defers the height calculation until after layout; before that,
        // contentLayout.height is still 0.
        contentLayout?.post {
            adjustInputHeight()
        }
    }

    /**
     * Caps the input's height so the dialog fits in 90% of the screen; for example, a 2000 px
     * screen gives 1800, and subtracting an 80 px status bar and 1000 px of content leaves a
     * maximum of 720 px.
     */
    private fun adjustInputHeight() {
        if (activity == null) return
        val contentMain = contentLayout ?: return
        val input = replyInput ?: return
        val totalHeightPx = 0.9 * DensityUtil.getScreenHeight()
        val statusBarHeight = FMFStatusBarUtil.getStatusBarHeight(activity)
        val contentHeight = contentMain.height
        val inputMaxHeight = (totalHeightPx - statusBarHeight - contentHeight).toInt()
        val params = input.layoutParams as? ConstraintLayout.LayoutParams
        params?.matchConstraintMaxHeight = inputMaxHeight
        input.layoutParams = params
    }

    private fun setupListeners() {
        val tones = resources.getStringArray(R.array.U)
        toneText?.text = AiMakeReplyHelper.tone
        toneLayout?.setOnClickListener {
            val tone = ArrayList<FutureSelectDialogItemBean>(tones.size)
            for (index in tones.indices) {
                val bean = FutureSelectDialogItemBean()
                bean.content = tones[index]
                // An entry is marked as selected only when its text exactly equals the stored
                // tone.
                bean.isSelected = AiMakeReplyHelper.tone == tones[index]
                tone.add(bean)
            }
            showSelectDialog(tone) {
                // The select dialog passes null when nothing is picked, and the stored tone is
                // then left unchanged; with single choice, the first list entry is the picked
                // item, and missing content is stored as an empty string.
                if (it != null) {
                    AiMakeReplyHelper.tone = it[0].content ?: ""
                    toneText?.text = AiMakeReplyHelper.tone
                }
            }
        }

        val lengths = resources.getStringArray(R.array.a)
        // This row shows and edits AiMakeReplyHelper.language, using the entries of R.array.a.
        lengthText?.text = AiMakeReplyHelper.language
        lengthLayout?.setOnClickListener {

            val length = ArrayList<FutureSelectDialogItemBean>(lengths.size)
            for (index in lengths.indices) {
                val bean = FutureSelectDialogItemBean()
                bean.content = lengths[index]
                bean.isSelected = AiMakeReplyHelper.language == lengths[index]
                length.add(bean)
            }
            showSelectDialog(length) {
                if (it != null) {
                    AiMakeReplyHelper.language = it[0].content ?: ""
                    lengthText?.text = AiMakeReplyHelper.language
                }
            }
        }

        choiceGroup?.children?.forEachIndexed { index, view ->
            val labelView = view as? FutureLabelView
            // lengthType holds a 1-based child index as a string, so "2" preselects the second
            // child of choiceGroup.
            if (index == AiMakeReplyHelper.lengthType.toInt() - 1) {
                labelView?.isSelected = true
            }
            labelView?.setOnClickListener {
                // The clicked child's position plus one is stored; for example, the third child
                // gives "3". Only FutureLabelView children get a listener, but every child is
                // deselected before the clicked one is selected.
                AiMakeReplyHelper.lengthType = "${choiceGroup?.indexOfChild(it)?.plus(1)}"
                choiceGroup?.children?.forEach {
                    it.isSelected = false
                }
                labelView.isSelected = true
            }
        }

        closeButton?.setOnClickListener {
            // Dismissing with state loss allowed avoids a crash when the click lands after state
            // is saved.
            dismissAllowingStateLoss()
        }

        generateButton?.setOnClickListener {
            showLoading()
            // The reply can arrive after the dialog is gone, so both callbacks check isAdded
            // first; requireContext would throw on a detached fragment.
            AiMakeReplyHelper.reqAiReply({ // success
                if (isAdded) {
                    hideLoading()
                    // cancelCallback is nullable and runs before the dialog closes.
                    AiMakeReplyHelper.cancelCallback?.invoke()
                    dismissAllowingStateLoss()
                }
            }) { code, msg ->
                // failure
                if (isAdded) {
                    hideLoading()
                    ToastUtils.showWithIconType(requireContext(), msg, FutureToastIconType.FAIL)
                }
            }
        }

        // The saved text is restored before the watcher is attached, so this initial fill does not
        // run the watcher.
        replyInput?.setText(AiMakeReplyHelper.complement)
        // The counter shows the current length against 200; nothing in this code limits the input
        // to that length.
        counterText?.text = "${AiMakeReplyHelper.complement.length}/200"
        replyInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun afterTextChanged(p0: Editable?) {
                // Every edit is copied into the helper at once, so the text survives closing and
                // reopening the dialog.
                AiMakeReplyHelper.complement = "$p0"
                counterText?.text = "${p0.toString().length}/200"
            }

        })
    }

    private fun showSelectDialog(
        data: List<FutureSelectDialogItemBean>,
        listener: (List<FutureSelectDialogItemBean>?) -> Unit
    ) {
        // If the fragment is no longer attached to a context, no dialog is shown and the listener
        // is never called.
        val context = context ?: return
        val selectDialog =
            FutureSelectDialog.Builder(context).setItems(data)
                .setCheckDrawableType2(FutureCheckDrawableType.SELECT_ARROW)
                .setMultiChoose2(false).setSelectResultListener2(listener).show()
                .selectListView
        // Fading is turned off and the fade duration set to 0, so the select list's scrollbar
        // stays visible instead of appearing only while scrolling.
        selectDialog?.isVerticalScrollBarEnabled = true
        selectDialog?.isScrollbarFadingEnabled = false
        selectDialog?.scrollBarFadeDuration = 0
        // Calls the hidden View.initializeScrollbars so the scrollbar is drawn; failures are ignored
        try {
            val method = View::class.java.getDeclaredMethod(
                "initializeScrollbars",
                TypedArray::class.java
            )
            method.isAccessible = true
            method.invoke(selectDialog, null as Any?)
        } catch (e:Exception){

        }
    }

    /**
     * Marks the request as running, shows the progress state, hides the result views and disables
     * and greys every input; hideLoading reverses each of these steps.
     */
    private fun showLoading() {
        AiMakeReplyHelper.isRequesting = true
        progressBar?.visibility = View.VISIBLE
        statusText?.setText(R.string.HE)
        resultText?.visibility = View.GONE
        resultImage?.visibility = View.GONE
        choiceGroup?.children?.forEach {
            it.isEnabled = false
        }
        toneLayout?.isEnabled = false
        lengthLayout?.isEnabled = false
        replyInput?.isEnabled = false
        // requireContext throws if this runs while the fragment is detached; the generate click
        // and onResume both run while it is attached.
        replyInput?.setTextColor(ContextCompat.getColor(requireContext(), R.color.m2))
        inputContainer?.background =
            ColorDrawable(ContextCompat.getColor(requireContext(), R.color.hb))
        generateButton?.isEnabled = false
        toneText?.setTextColor(ContextCompat.getColor(requireContext(), R.color.m2))
        lengthText?.setTextColor(ContextCompat.getColor(requireContext(), R.color.m2))
    }

    /**
     * Runs after both success and failure, showing the result views and re-enabling the controls;
     * it restores the input's drawable background in place of the flat colour set by showLoading.
     */
    private fun hideLoading() {
        progressBar?.visibility = View.GONE
        statusText?.setText(R.string.GE)
        resultText?.visibility = View.VISIBLE
        resultImage?.visibility = View.VISIBLE
        choiceGroup?.children?.forEach {
            it.isEnabled = true
        }
        toneLayout?.isEnabled = true
        lengthLayout?.isEnabled = true
        replyInput?.isEnabled = true
        replyInput?.setTextColor(ContextCompat.getColor(requireContext(), R.color.o1))
        inputContainer?.background = ContextCompat.getDrawable(requireContext(), R.drawable.E4)
        generateButton?.isEnabled = true
        toneText?.setTextColor(ContextCompat.getColor(requireContext(), R.color.o1))
        lengthText?.setTextColor(ContextCompat.getColor(requireContext(), R.color.o1))
    }
}
