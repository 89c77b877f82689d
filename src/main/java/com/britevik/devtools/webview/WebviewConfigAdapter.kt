/*
 * Binds WebView debugging records to list rows, choosing a layout by each record's item type.
 * Version rows show an id and content, and URL rows show content with a copy action. Bridge rows
 * show decoded content, a sender label and a time. They highlight the search text kept by
 * WebviewConfigActivity, can switch between decoded and raw text, and copy whichever text is
 * showing.
 */
package com.britevik.devtools.webview

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.view.View
import android.widget.TextView
import app.common.ToastUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britevik.devtools.R
import com.britevik.devtools.model.WebConfigInfo
import com.britevik.devtools.model.WebConfigType
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Locale

class WebviewConfigAdapter(datas: List<WebConfigInfo>) :
    BaseMultiItemQuickAdapter<WebConfigInfo, BaseViewHolder>(datas) {
    init {
        addItemType(WebConfigType.JS_BRIDGE.value, R.layout.h0)
        addItemType(WebConfigType.URL.value, R.layout.l0)
        addItemType(WebConfigType.VERSION.value, R.layout.f0)
        // UNKNOW reuses the URL layout, but convert has no branch for it, so such rows keep the
        // layout's own text.
        addItemType(WebConfigType.UNKNOW.value, R.layout.l0)
    }

    /**
     * Puts the text on the system clipboard as a plain-text clip under the given label, replacing
     * the current clip.
     */
    fun copyToClipboard(context: Context, label: String, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(label, text)
        clipboard.setPrimaryClip(clip)
    }

    // Highlights every case-insensitive occurrence of the current search keyword
    private fun highlightKeyword(view: TextView, message: String) {
        // The search text is read at each bind, so rows bound after it changes pick up the new
        // keyword. An empty keyword sets plain text and drops earlier spans.
        if(WebviewConfigActivity.searchText.isEmpty()) {
            view.text = message
        } else {
            val spannableString = SpannableString(message)
            val message1 = message.lowercase(Locale.US)
            val keyword = WebviewConfigActivity.searchText.lowercase(Locale.US)
            // Both sides are lowercased, and each search restarts at the previous end, so matches
            // never overlap. For example, "BRI" in "Bridge bridge" gives spans 0 to 3 and 7 to 10,
            // while "aa" in "aaa" gives only 0 to 2.
            var startIndex = message1.indexOf(keyword)
            while (startIndex != -1) {
                val endIndex = startIndex + WebviewConfigActivity.searchText.length
                val backgroundColor = BackgroundColorSpan(Color.YELLOW)
                spannableString.setSpan(backgroundColor, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                startIndex = message1.indexOf(keyword, endIndex)
            }
            view.text = spannableString
        }
    }

    /**
     * Formats record times as 24-hour hour, minute and second.
     */
    val dateFormat = SimpleDateFormat("HH:mm:ss", Locale.US)

    override fun convert(helper: BaseViewHolder, item: WebConfigInfo) {
        when (item.itemType) {
            WebConfigType.VERSION.value -> {
                helper.setText(R.id.X9, item.id)
                helper.setText(R.id.pa, item.content)
            }

            WebConfigType.URL.value -> {
                helper.setText(R.id.B9, item.content)
                helper.getView<TextView>(R.id.C9).setOnClickListener {
                    copyToClipboard(mContext, "label", item.content ?: "")
                    ToastUtils.showShort(mContext, "已复制")
                }
            }

            WebConfigType.JS_BRIDGE.value -> {
                // URLDecoder turns '+' into a space and throws on a malformed % sequence, which
                // then shows the raw text.
                val content = try {
                    URLDecoder.decode(item.content ?: "")
                } catch (e: IllegalArgumentException) {
                    item.content ?: ""
                }
                val contentTv = helper.getView<TextView>(R.id.x9)
                highlightKeyword(contentTv, content)
                // A null or blank id is shown as "Receive".
                helper.setText(R.id.z9, if(item.id.isNullOrBlank())"Receive" else item.id)
                helper.setText(R.id.y9, dateFormat.format(item.time))
                val textBtn = helper.getView<TextView>(R.id.ga)
                // Each bind resets the button to the z3 label with decoded text, since a recycled
                // row may still carry the other state.
                textBtn.setText(R.string.z3)
                // Switches the shown text between the decoded and the raw content
                textBtn.setOnClickListener {
                    // The y3 label means raw text is showing, so a click returns to decoded text.
                    // Any other label switches to raw.
                    if(textBtn.text.toString() == mContext.getString(R.string.y3)) {
                        highlightKeyword(contentTv, content)
                        textBtn.setText(R.string.z3)
                    } else {
                        highlightKeyword(contentTv, item.content ?: "")
                        textBtn.setText(R.string.y3)
                    }
                }
                // Both copy actions take the text now on screen, so they copy raw or decoded
                // content to match the toggle.
                contentTv.setOnClickListener {
                    copyToClipboard(mContext, "label", contentTv.text.toString())
                    ToastUtils.showShort(mContext, "已复制")
                }
                helper.getView<View>(R.id.C9).setOnClickListener {
                    copyToClipboard(mContext, "label", contentTv.text.toString())
                    ToastUtils.showShort(mContext, "已复制")
                }
            }
        }

    }
}
