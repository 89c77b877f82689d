/*
 * Shows a booking form for a contact name, a mobile number and a remark, plus an address row. It
 * validates the form before handing it to BookOrderPresenter. onViewCreated binds the views and
 * attaches listeners. It then prefills the form from any ShootInfo argument through the presenter
 * and showShootDetails, and only after that starts watching the contact fields. On submit, the
 * presenter calls back into showLoading, showForm and then showSubmitSuccess or showError. The
 * hasEdited flag, set by any text change, decides whether handleExit asks for confirmation before
 * closing the activity.
 */
package com.britevik.suppliers.business.show.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnFocusChangeListener
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.common.ToastUtils
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.britevik.suppliers.R
import com.britevik.suppliers.business.show.ShowActivity
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.suppliers.widget_common.module.service.ShootInfo
import com.britevik.widget.dialog.CommonDialog
import com.britevik.widget.dialog.LoadingDialog
import com.britevik.suppliers.widget_common.util.WidgetUtils

/**
 * Desc: Book Order Fragment
 */
class BookOrderFragment : Fragment(), ShootContract.ShootView {
    /**
     * Created together with the fragment and given the fragment itself as its view, so every
     * presenter callback lands directly in this fragment's show methods.
     */
    private val presenter: ShootContract.ShootCallback = BookOrderPresenter(this)
    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var llBack: LinearLayout
    private lateinit var tvSubmit: TextView
    private lateinit var nameContainer: LinearLayout
    private lateinit var mNameTitle: TextView
    private lateinit var mName: TextInputLayout
    private lateinit var mMobileContainer: LinearLayout
    private lateinit var mMobileTitle: TextView
    private lateinit var mMobile: TextInputLayout
    private lateinit var mAddressLayout: LinearLayout
    private lateinit var mAddress: TextView
    private lateinit var mRemarkTitle: TextView
    private lateinit var mRemark: TextInputEditText

    private var hasEdited = false   // Check the user edit the content.
    private var active = false      // Check this fragment is active

    companion object {
        fun getShootInfoKey() = SHOOT_INFO_KEY

        private const val SHOOT_INFO_KEY = "shoot_info"

        /**
         * Stores the info in the arguments bundle under the shared key. A null info sends
         * onViewCreated down the no-info branch, so the contact fields start empty and are watched
         * at once.
         */
        fun newInstance(info: ShootInfo?): BookOrderFragment {
            return BookOrderFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(getShootInfoKey(), info)
                }
            }
        }
    }

    private fun trackCancelDialog() {
        AnalyticsHelper.logPageEvent("22535")
    }

    /**
     * Used as the exit dialog's confirm action: it logs the event, gives the host activity an OK
     * result with an empty intent and closes it. Both activity calls are skipped when the fragment
     * is no longer attached.
     */
    private fun finishWithResultOk() {
        AnalyticsHelper.logPageEvent("22534")
        activity?.setResult(Activity.RESULT_OK, Intent())
        activity?.finish()
    }

    private fun getRemarkView(): TextInputEditText = mRemark

    private fun setHasEdited(value: Boolean) {
        hasEdited = value
    }

    /**
     * Any change to the name or mobile text marks the form as edited, which later makes handleExit
     * ask before leaving. It must be attached only after the fields are prefilled, or the setText
     * calls in showShootDetails would count as user edits.
     */
    private fun watchContactEdits() {
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                setHasEdited(true)
            }
        }
        mName.editText?.addTextChangedListener(watcher)
        mMobile.editText?.addTextChangedListener(watcher)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.h7, container, false)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsHelper.logEvent("P0133")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Init the title view
        ivBack = view.findViewById(R.id.Ab)
        ivBack.setImageResource(R.drawable.yr)
        tvTitle = view.findViewById(R.id.Kb)
        tvTitle.setText(R.string.W6)
        llBack = view.findViewById(R.id.wb)
        llBack.setOnClickListener { onBackClick(it) }
        tvSubmit = view.findViewById(R.id.Qb)
        tvSubmit.setText(R.string.Cd0)
        tvSubmit.setTextColor(ContextCompat.getColor(context!!, R.color.E5))
        tvSubmit.visibility = View.VISIBLE
        tvSubmit.setOnClickListener { onSubmitClick(it) }

        // Init the shoot form view
        nameContainer = view.findViewById(R.id.Gc)
        mNameTitle = view.findViewById(R.id.Ec)
        mName = view.findViewById(R.id.Fc)
        mMobileContainer = view.findViewById(R.id.Bc)
        mMobileTitle = view.findViewById(R.id.zc)
        mMobile = view.findViewById(R.id.Ac)
        mAddressLayout = view.findViewById(R.id.ka0)
        mAddress = view.findViewById(R.id.ja0)
        mRemarkTitle = view.findViewById(R.id.z10)
        mRemark = view.findViewById(R.id.x10)
        // Set the remark listener
        mRemark.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Fires for any change that begins at the first character, such as the first
                // letter typed into an empty box or an edit at the start of existing text, so it
                // can log more than once.
                if (start == 0) {
                    AnalyticsHelper.logPageEvent("22532")
                }
                // Keeps hint and text apart: the hint is cleared as soon as there is text. The
                // R.string.Fa0 hint comes back only when the box is empty and no hint is set, so
                // it is not reset on every keystroke.
                if (getRemarkView().text.toString().isNotEmpty() && !getRemarkView().hint.isNullOrEmpty()) {
                    getRemarkView().hint = ""
                }

                if (getRemarkView().text.toString().isEmpty() && getRemarkView().hint.isNullOrEmpty())
                    getRemarkView().setHint(R.string.Fa0)
            }

            // Unlike the contact watcher, this one is attached at once, since the remark is never
            // prefilled.
            override fun afterTextChanged(s: Editable?) {
                setHasEdited(true)
            }
        })

        mName.editText?.onFocusChangeListener = OnFocusChangeListener { v, hasFocus ->
            onNameFocusChange(v, hasFocus)
        }
        mMobile.editText?.onFocusChangeListener = OnFocusChangeListener { v, hasFocus ->
            onMobileFocusChange(v, hasFocus)
        }
        mRemark.onFocusChangeListener = OnFocusChangeListener { v, hasFocus ->
            onRemarkFocusChange(v, hasFocus)
        }

        // Try to show the shoot info
        arguments?.getParcelable<ShootInfo>(SHOOT_INFO_KEY)?.also {
            // Because also returns its receiver, the elvis branch runs only when no info was
            // passed. Either way, watchContactEdits is attached exactly once, either here or at
            // the end of showShootDetails.
            presenter.showShootInfo(it)
        } ?: watchContactEdits()
    }

    /**
     * Click action for back button in the app bar.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun onBackClick(view: View) {
        activity!!.onBackPressed()
    }

    /**
     * Click action for submit button in the app bar.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun onSubmitClick(view: View) {
        AnalyticsHelper.logPageEvent("22536")
        submitForm()
    }

    /**
     * Update the contact name title color.
     * @param view View
     * @param hasFocus Boolean
     */
    private fun onNameFocusChange(view: View, hasFocus: Boolean) {
        // All three focus handlers follow the same pattern: the label uses R.color.u1 while its
        // field has focus and R.color.m2 otherwise. Nothing happens if the fragment has no
        // context.
        val colorId = if (hasFocus) R.color.u1 else R.color.m2
        context?.also {
            mNameTitle.setTextColor(ContextCompat.getColor(it, colorId))
        }
    }

    /**
     * Update the contact mobile title color.
     * @param view View
     * @param hasFocus Boolean
     */
    private fun onMobileFocusChange(view: View, hasFocus: Boolean) {
        val colorId = if (hasFocus) R.color.u1 else R.color.m2
        context?.also {
            mMobileTitle.setTextColor(ContextCompat.getColor(it, colorId))
        }
    }

    /**
     * Update the remark title color.
     * @param view View
     * @param hasFocus Boolean
     */
    private fun onRemarkFocusChange(view: View, hasFocus: Boolean) {
        val colorId = if (hasFocus) R.color.u1 else R.color.m2
        context?.also {
            mRemarkTitle.setTextColor(ContextCompat.getColor(it, colorId))
        }
    }


    /**
     * Try to submit the shoot request.
     * This method will auto valid the form input.
     */
    private fun submitForm() {
        // Values are trimmed, so input made only of spaces counts as empty.
        val name = mName.editText?.text.toString().trim()
        val mobile = mMobile.editText?.text.toString().trim()
        val remark = mRemark.text.toString().trim()

        // Each field is checked and marked on its own, so both errors can show at once. A valid
        // field also turns its error state off, which clears any earlier message.
        if (name.isEmpty()) {
            mName.error = getString(R.string.IL)
        } else {
            mName.error = null
            mName.isErrorEnabled = false
        }

        if (mobile.isEmpty()) {
            mMobile.error = getString(R.string.HL)
        } else {
            if (WidgetUtils.isMobileNumber(mobile)) {
                mMobile.error = null
                mMobile.isErrorEnabled = false
            } else {
                mMobile.error = getString(R.string.GL)
            }
        }

        // The request goes out only when both checks above passed. For example, a non-empty name
        // with a mobile that isMobileNumber rejects shows only the mobile error and sends nothing.
        // The remark may be empty.
        if (name.isNotEmpty() && mobile.isNotEmpty() && WidgetUtils.isMobileNumber(mobile)) {
            presenter.submitShootRequest(name, mobile, remark)
        }
    }

    /**
     * Called from outside the fragment. With no edits recorded, the activity just closes.
     * Otherwise a dialog asks first: its cancel action only logs an event, and its confirm action
     * closes with RESULT_OK.
     */
    fun handleExit() {
        if (hasEdited) {
            CommonDialog(context)
                .setContent(getString(R.string.hS))
                .setCancelText(getString(R.string.mS))
                .setCancelAction {
                    trackCancelDialog()
                }
                .setConfirmAction {
                    finishWithResultOk()
                }
                .show(getString(R.string.iS))
        } else {
            activity?.finish()
        }
    }

    /**
     * Shows the shared loading dialog while a request runs. showForm dismisses it again, and the
     * presenter calls showForm before either result callback.
     */
    override fun showLoading() {
        LoadingDialog.getInstance().show(context, getString(R.string.Zx0))
    }


    override fun showForm() {
        LoadingDialog.getInstance().dismiss()
    }


    /**
     * Reports isAdded rather than the active field, so the presenter's callbacks skip the view
     * once the fragment is detached from its activity.
     */
    override fun isActive(): Boolean {
        return isAdded
    }

    /**
     * Fills the contact fields before watchContactEdits is attached, so these setText calls do not
     * set hasEdited. An empty address hides the address row, and a non-empty one is shown in it.
     */
    override fun showShootDetails(info: ShootInfo) {
        mName.editText?.setText(info.contactName)
        mMobile.editText?.setText(info.contactMobile)
        if (TextUtils.isEmpty(info.photographAddress)) {
            mAddressLayout.visibility = View.GONE
        } else {
            mAddress.text = info.photographAddress
        }

        watchContactEdits()
    }

    override fun setActive(active: Boolean) {
        this.active = active
    }


    /**
     * Opens the booking result screen and then closes the current activity. It does nothing if the
     * fragment is detached.
     */
    override fun showSubmitSuccess() {
        activity?.also {
            ShowActivity.startBookResult(it)
            it.finish()
        }
    }


    /**
     * Shows the failure message as a short toast, only while a context is available.
     */
    override fun showError(msg: String?) {
        context?.also {
            (ToastUtils.showShort(it, msg))
        }
    }

}
