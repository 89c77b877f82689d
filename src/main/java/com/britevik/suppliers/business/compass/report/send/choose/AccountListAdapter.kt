/*
 * Binds each AccountInfo row to a list item: the account name, a selection icon chosen by the
 * item's select flag, and a logo loaded from logoUrl. The presenter changes select flags and list
 * contents itself, then asks this adapter to redraw.
 */
package com.britevik.suppliers.business.compass.report.send.choose

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britevik.suppliers.R
import com.britevik.suppliers.components.manager.ImageLoader2
import com.britevik.suppliers.module.compass.AccountInfo

class AccountListAdapter(
        var datas: List<AccountInfo>
) : BaseQuickAdapter<AccountInfo, BaseViewHolder>(R.layout.Bc, datas) {

    override fun convert(helper: BaseViewHolder, item: AccountInfo) {
        helper.setText(R.id.Cz0, item.name)
        // The icon is picked again on every bind, so redrawing a row after its select flag flips
        // is enough to show the new state.
        helper.setImageResource(R.id.Ls, if (item.select) R.drawable.Mh else R.drawable.N7)
        val logo = helper.getView<ImageView>(R.id.Ev)
        ImageLoader2.loadImageWithOptions(mContext, url = item.logoUrl, imageView = logo)
    }
}
