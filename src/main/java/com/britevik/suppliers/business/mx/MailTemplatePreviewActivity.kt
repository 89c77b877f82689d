/*
 * Shows a web preview of an email template and sends it to a recipient address that the user
 * chooses. All inputs come from Intent extras that createIntent writes and that are read lazily on
 * first use, while the success callback is stored in the companion's static successCallback.
 * Tapping the recipient selector shows a loading dialog and calls RequestCenter, using the mail
 * list when one was given and otherwise the customer ids. When more than one address exists, a
 * bottom sheet backed by EmailSelectAdapter decides which address goes into the recipient text,
 * and the send reads that text.
 */
package com.britevik.suppliers.business.mx

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import account.bridge.AccountBridge
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.prirator.britevik.httpclient.model.BaseResponse
import com.prirator.britevik.webview.WebViewBuilder
import com.prirator.britevik.webview.module.WebViewProgressType
import com.britevik.future.toast.ToastUtils
import com.britevik.suppliers.R
import com.britevik.suppliers.components.view.future.MICAppBottomSheetDialog
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.util.LinearItemDecoration
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.ExpandListenerManager
import com.britevik.suppliers.widget_common.manager.LoadingDialogHelper

class MailTemplatePreviewActivity : BaseCompatActivity() {

    private val apiService by lazy { ExpandListenerManager.getListener(AccountBridge::class.java) }
    private val templateId by lazy {
        intent.getStringExtra("templateId") ?: ""
    }
    private val previewUrl by lazy {
        intent.getStringExtra("templatePreviewUrl") ?: ""
    }
    /**
     * Missing extras become empty values, and createIntent leaves out mailList and customerIds
     * when they are null or empty, so here they arrive as empty lists.
     */
    private val mailList by lazy {
        intent.getStringArrayListExtra("mailList") ?: arrayListOf()
    }
    private val customerIds by lazy {
        intent.getStringArrayListExtra("customerIds") ?: arrayListOf()
    }
    private val emails by lazy {
        intent.getStringArrayListExtra("emails") ?: arrayListOf()
    }

    private val webViewFragment by lazy { PreviewWebViewFragment() }

    private val recipientSelector by lazy { findViewById<View>(R.id.dw0) }
    private val recipientText by lazy { findViewById<TextView>(R.id.hw0) }
    private val expandButton by lazy { findViewById<TextView>(R.id.bl0) }
    private val headerImage by lazy { findViewById<ImageView>(R.id.Ab) }
    private val backLayout by lazy { findViewById<LinearLayout>(R.id.wb) }
    private val titleText by lazy { findViewById<TextView>(R.id.Kb) }

    /**
     * Holds the loading dialog of the current send so that either result handler can dismiss it;
     * it stays null if LoadingDialogHelper returns null.
     */
    private var progressDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.t2)
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The callback lives in the companion, outside this instance, so clearing it here keeps it
        // from outliving the screen.
        successCallback = null
    }

    private fun initView() {
        headerImage.setImageResource(R.drawable.yr)
        backLayout.setOnClickListener { finish() }
        titleText.text = getString(R.string.Ae0)

        webViewFragment.setWebViewBuilder(WebViewBuilder().apply {
            withTargetUrl(previewUrl)
            withProgressType(WebViewProgressType.CENTER_FULL)
        })
        supportFragmentManager.beginTransaction().add(R.id.HE0, webViewFragment)
            .commit()

        // Preselects the first address; the send later reads recipientText, so the picker and this
        // line together decide the recipient.
        if (emails.isNotEmpty()) {
            recipientText.text = emails[0]
        }

        recipientSelector.setOnClickListener {
            // The apply block runs only when the helper returns a dialog, so show() is skipped on
            // null.
            progressDialog =
                LoadingDialogHelper.showLoadingDialog(this, getString(R.string.aD))?.apply {
                    show()
                }
            // Sends to the mail list when one was passed in, otherwise to the customer ids
            if (mailList.isNotEmpty()) {
                // Ids are joined with commas, so ["a","b"] is sent as "a,b".
                RequestCenter.sendEmailToPurchaseList(mailList.joinToString(","),
                    recipientText.text.toString(),
                    templateId,
                    object : ResponseCallbackWithUnit<BaseResponse>(null, {
                        // The one-argument lambda leads to showSendSuccess and the two-argument
                        // one to showSendError, whose arguments are ignored.
                        showSendSuccess()
                    }, { _, _ ->
                        showSendError()
                    }) {})
            } else {
                // This branch is also taken when customerIds is empty, because the choice depends
                // only on mailList.
                RequestCenter.sendEmailToBuyer(customerIds.joinToString(","),
                    recipientText.text.toString(),
                    templateId,
                    object : ResponseCallbackWithUnit<BaseResponse>(null, {
                        showSendSuccess()
                    }, { _, _ ->
                        showSendError()
                    }) {})
            }
        }

        // The picker is reachable only with two or more addresses; the expand button forwards to
        // recipientText's click handler so both open the same sheet.
        if (emails.size > 1) {
            expandButton.visibility = View.VISIBLE
            recipientText.setOnClickListener {
                showRecipientSheet()
            }
            expandButton.setOnClickListener { recipientText.callOnClick() }
        } else {
            expandButton.visibility = View.GONE
        }
    }

    private fun showSendSuccess() {
        progressDialog?.dismiss()
        ToastUtils.showWithIconText(
            this@MailTemplatePreviewActivity,
            getString(R.string.SE),
            R.string.Qx
        )
        // The callback is invoked and then nulled, so it runs at most once; finish() then closes
        // the screen.
        successCallback?.invoke()
        successCallback = null
        finish()
    }

    /**
     * On failure the screen stays open and the recipient is kept, so the user can tap send again.
     */
    private fun showSendError() {
        progressDialog?.dismiss()
        ToastUtils.showWithIconText(
            this@MailTemplatePreviewActivity,
            getString(R.string.RE),
            R.string.nx
        )
    }

    private fun showRecipientSheet() {
        val contentView = LayoutInflater.from(this).inflate(R.layout.s4, null)
        // The sheet is shown before its views are looked up, because the lookups below go through
        // the built dialog.
        val chooser = MICAppBottomSheetDialog.Builder(this).setHeightPercent(0.75).setContentView(contentView).build()
        chooser.show()

        val list = chooser.findViewById<RecyclerView>(R.id.M50)
        val confirm = chooser.findViewById<TextView>(R.id.xo0)
        val cancel = chooser.findViewById<TextView>(R.id.nm0)

        // This local copy collects the picks; only confirm writes it to recipientText, and cancel
        // discards it.
        var selected = recipientText.text.toString()
        // The views may be null, so the safe calls skip setup instead of crashing.
        list?.adapter =
            EmailSelectAdapter(emails, recipientText.text.toString(), { selected = it })
        list?.layoutManager = LinearLayoutManager(this)
        list?.addItemDecoration(LinearItemDecoration(this, R.dimen.b3))

        confirm?.setOnClickListener {
            chooser.dismiss()
            recipientText.text = selected
            recipientText.requestLayout()
        }
        cancel?.setOnClickListener {
            chooser.dismiss()
        }
    }

    /**
     * Lists addresses with a mark shown only on the selected one; a tap stores the item, reports
     * it through onSelect and redraws every row so the old mark disappears.
     */
    class EmailSelectAdapter(emails: MutableList<String>, select: String, onSelect: (String) -> Unit) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.G8, emails) {

        var selected = select
        var onSelect = onSelect

        override fun convert(helper: BaseViewHolder, item: String) {
            helper.setText(R.id.Go0, item)
            // The match is by string equality, so with ["a@x","b@x"] and "b@x" selected only the
            // second row shows its mark, and duplicate addresses would both show it.
            helper.getView<View>(R.id.cv).visibility = if (item == selected) View.VISIBLE else View.GONE
            helper.itemView.setOnClickListener {
                selected = item
                onSelect(item)
                notifyDataSetChanged()
            }
        }
    }

    companion object {
        // Invoked once after a successful send, then cleared
        var successCallback: (() -> Unit)? = null

        /**
         * Builds the launch Intent and, as a side effect, stores onSuccess in successCallback at
         * once, so a later call replaces the callback of an earlier one.
         */
        fun createIntent(
            context: Context, templateId: String, templatePreviewUrl: String,
            mailList: List<String>? = null, customerIds: List<String>? = null,
            emails: MutableList<String>, onSuccess: () -> Unit
        ): Intent? {
            return Intent(context, MailTemplatePreviewActivity::class.java).apply {
                putExtra("templateId", templateId)
                putExtra("templatePreviewUrl", templatePreviewUrl)
                // Lists are copied into ArrayList because putStringArrayListExtra needs that type;
                // an omitted mailList makes the activity send by customer ids.
                if (!mailList.isNullOrEmpty()) {
                    putStringArrayListExtra("mailList", ArrayList(mailList))
                }
                if (!customerIds.isNullOrEmpty()) {
                    putStringArrayListExtra("customerIds", ArrayList(customerIds))
                }
                putStringArrayListExtra("emails", ArrayList(emails))
                successCallback = onSuccess
            }
        }
    }
}
