/*
 * Binds one sub-account's detailed statistics row: avatar, name, badge, email and the per-account
 * figures. All figures come from the first entry of the account's list. Every text field is first
 * reset to a placeholder string and then filled from that entry. When the list is null or empty,
 * only the avatar, the badge and the email visibility are set, and both rate panels are hidden.
 * The selection check and the divider are cleared on every bind.
 */
package app.joininfo

import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.britevik.suppliers.R
import com.britevik.suppliers.components.manager.ImageLoader2
import com.britevik.suppliers.module.compass.StatisticsAccount
import com.britevik.suppliers.util.DateUtil
import com.senierr.adapter.internal.ViewHolder

/**
 * 子账号详细条目
 */
internal class AccountDetailAdapter : com.senierr.adapter.internal.ViewHolderWrapper<StatisticsAccount>() {

    override fun onBindViewHolder(holder: ViewHolder, item: StatisticsAccount) {
        val ivAvatar = holder.findView<ImageView>(R.id.Ft)
        val accountName = holder.findView<TextView>(R.id.ss0)
        val tvBadge = holder.findView<TextView>(R.id.ak0)
        val email = holder.findView<TextView>(R.id.Go0)
        val loginInfo = holder.findView<TextView>(R.id.rr0)
        val selectedCheck = holder.findView<TextView>(R.id.hz0)
        val divider = holder.findView<TextView>(R.id.dn0)

        val prodInfo = holder.findView<TextView>(R.id.gz0)
        val exposureInfo = holder.findView<TextView>(R.id.gp0)
        val tmInfo = holder.findView<TextView>(R.id.Mz0)
        val newBizInfo = holder.findView<TextView>(R.id.zs0)
        val newInquiryInfo = holder.findView<TextView>(R.id.pq0)

        val optimizeInfo = holder.findView<TextView>(R.id.Us0)
        val pendingRFQ = holder.findView<TextView>(R.id.Av0)
        val tmSend = holder.findView<TextView>(R.id.Iy0)
        val tmOnlineHour = holder.findView<TextView>(R.id.Ry0)
        val sendSignToast = holder.findView<LinearLayout>(R.id.JF)
        val sendSignRate = holder.findView<TextView>(R.id.sy0)
        val averageReplyToast = holder.findView<LinearLayout>(R.id.HA)
        val averageReplyDuration = holder.findView<TextView>(R.id.Cl0)

        // The fields are reset to the placeholder first so that no text from an earlier bind of
        // this holder survives when the list turns out to be empty.
        accountName.setText(R.string.Vo)
        email.setText(R.string.Vo)
        loginInfo.setText(R.string.Vo)
        prodInfo.setText(R.string.Vo)
        exposureInfo.setText(R.string.Vo)
        tmInfo.setText(R.string.Vo)
        newBizInfo.setText(R.string.Vo)
        newInquiryInfo.setText(R.string.Vo)
        optimizeInfo.setText(R.string.Vo)

        pendingRFQ.setText(R.string.Vo)
        tmSend.setText(R.string.Vo)
        tmOnlineHour.setText(R.string.Vo)

        // With no list entries, the name and email keep the placeholder text. Email is made
        // visible even when item.email is empty.
        if (!item.list.isNullOrEmpty()) {
            // Only the first entry is read. orEmpty deals with nullability, and the check above
            // guarantees that index 0 exists.
            val safeItem = item.list.orEmpty()[0]
            ImageLoader2.loadImageUrl(item.picUrl, ivAvatar, ImageLoader2.defaultOptions())
            accountName.text = item.account
            tvBadge.bindAccountBadge(item)

            if (TextUtils.isEmpty(item.email)) {
                email.isVisible = false
            } else {
                email.isVisible = true
                email.text = item.email
            }
            // The date is parsed with the pattern from R.string.Os and re-formatted as a two-digit
            // month. It goes into the R.string.Es template together with the login count. For
            // example, a March date with 12 logins passes "03" and 12.
            val loginInfoString = loginInfo.context.getString(R.string.Es)
                .format(
                    DateUtil.formatDate(DateUtil.parseDate(safeItem.date, accountName.context.getString(R.string.Os)), "MM"),
                    safeItem.loginNum
                )
            // Fills the R.string.Js template with the total product count and the main product
            // count, in that order.
            val prodInfoString = prodInfo.context.getString(R.string.Js).format(item.prodNum, item.mainProdNum)
            loginInfo.text = loginInfoString
            prodInfo.text = prodInfoString
            exposureInfo.text = safeItem.exposureNum.toString()
            tmInfo.text = safeItem.visitNum.toString()
            // Nullable string counts fall back to "0", and numeric counts are shown through
            // toString.
            newBizInfo.text = safeItem.newBizPersonNum ?: "0"
            newInquiryInfo.text = safeItem.inquiryNum.toString()
            // Reuses the R.string.Js template, here with the optimisation time and the
            // added-product count.
            val optimizeInfoString = optimizeInfo.context.getString(R.string.Js)
                .format(
                    safeItem.optionTime,
                    safeItem.addProdNum
                )
            optimizeInfo.text = optimizeInfoString

            pendingRFQ.text = safeItem.rfqYetQuoteCnt ?: "0"
            tmSend.text = safeItem.tmSendUsers ?: "0"
            tmOnlineHour.text = safeItem.tmOnlineHour

            // Each rate panel is shown only when its value is non-null, and its text is set before
            // it is revealed.
            if (safeItem.timelyRspRate == null) {
                sendSignToast.isVisible = false
            } else {
                sendSignRate.text = safeItem.timelyRspRate
                sendSignToast.isVisible = true
            }

            if (safeItem.avgRspTime == null) {
                averageReplyToast.isVisible = false
            } else {
                averageReplyDuration.text = safeItem.avgRspTime
                averageReplyToast.isVisible = true
            }
        } else {
            ImageLoader2.loadImageUrl(item.picUrl, ivAvatar, ImageLoader2.defaultOptions())
            tvBadge.bindAccountBadge(item)
            email.isVisible = true
            sendSignToast.isVisible = false
            averageReplyToast.isVisible = false
        }
        // Both branches end here, so every bind leaves the row unselected with the divider hidden.
        selectedCheck.isSelected = false
        divider.isVisible = false
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        return ViewHolder.create(parent, R.layout.Sa)
    }
}
