/*
 * Binds a compact sub-account row: a position number, avatar, name and badge, plus the
 * new-business and inquiry counts from the first entry of the account's list. When that list is
 * null or empty, both counts show placeholder text.
 */
package app.joininfo

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.britevik.suppliers.R
import com.britevik.suppliers.components.manager.ImageLoader2
import com.britevik.suppliers.module.compass.StatisticsAccount
import com.senierr.adapter.internal.ViewHolder

/**
 * 子账号简洁条目
 */
internal class AccountItemAdapter2 : com.senierr.adapter.internal.ViewHolderWrapper<StatisticsAccount>() {

    override fun onBindViewHolder(holder: ViewHolder, item: StatisticsAccount) {
        val tvNo = holder.findView<TextView>(R.id.eq0)
        val ivAvatar = holder.findView<ImageView>(R.id.hs)
        val accountName = holder.findView<TextView>(R.id.Yj0)
        val tvBadge = holder.findView<TextView>(R.id.ak0)
        val tvNewBiz = holder.findView<TextView>(R.id.zs0)
        val tvNewInquiry = holder.findView<TextView>(R.id.pq0)

        // The number is the layout position minus one, so position 1 shows "0" and position 5
        // shows "4".
        tvNo.text = "${holder.layoutPosition - 1}"
        ImageLoader2.loadImageUrl(item.picUrl, ivAvatar, ImageLoader2.defaultOptions())
        accountName.text = item.account
        tvBadge.bindAccountBadge(item)

        // The placeholders go in first so that counts from an earlier bind do not remain when the
        // list is empty.
        tvNewBiz.setText(R.string.Vo)
        tvNewInquiry.setText(R.string.Vo)
        if (!item.list.isNullOrEmpty()) {
            tvNewBiz.text = item.list.orEmpty()[0].newBizPersonNum ?: "0"
            tvNewInquiry.text = item.list.orEmpty()[0].inquiryNum.toString()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        return ViewHolder.create(parent, R.layout.v8)
    }
}
