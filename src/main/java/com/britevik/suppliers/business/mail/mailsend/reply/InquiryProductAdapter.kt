/*
 * Binds each InquiryProduct row in a list and lets the user change a row's language or remove the
 * row. Binding fills the image, name, price range and minimum order, then fills the language name
 * from the config that ConfigsManager supplies. Picking a language in the bottom sheet requests
 * the product in that language and writes the first returned product back into datas. Both the
 * language and removal handlers change datas, so each looks up its item with indexOf when it runs
 * rather than keeping the bound position.
 */
package com.britevik.suppliers.business.mail.mailsend.reply

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.R
import com.britevik.suppliers.components.manager.ImageLoader2
import com.britevik.suppliers.components.view.future.MICAppBottomSheetDialog
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.manager.ConfigsManager
import com.britevik.suppliers.module.message.InquiryProduct
import com.britevik.suppliers.module.message.InquiryProductRsp
import com.britevik.suppliers.widget_common.module.user.CommonConfig
import com.britevik.suppliers.widget_common.module.user.TranslateLan
import app.common.ToastUtils
import com.britevik.widget.dialog.LoadingDialog

class InquiryProductAdapter(var datas: MutableList<InquiryProduct>) : BaseQuickAdapter<InquiryProduct, BaseViewHolder>(R.layout.L8, datas) {


    override fun convert(holder: BaseViewHolder, item: InquiryProduct) {
        val llFocus = holder.getView<View>(R.id.gE)
        val clFocus = holder.getView<View>(R.id.HC)
        val ivLogo = holder.getView<ImageView>(R.id.Du)
        val tvName = holder.getView<TextView>(R.id.Tt0)
        val tvLotTitle = holder.getView<TextView>(R.id.It0)
        val tvMOQTitle = holder.getView<TextView>(R.id.Xr0)
        val tvLotValue = holder.getView<TextView>(R.id.Ft0)
        val tvMOQValue = holder.getView<TextView>(R.id.Wr0)
        val tvLanguage = holder.getView<TextView>(R.id.Rq0)
        val llSwitch = holder.getView<View>(R.id.wF)
        val flRemove = holder.getView<View>(R.id.QB)


        // The indicator view clFocus is visible only while the row container holds focus.
        llFocus.setOnFocusChangeListener { view, hasFocus ->
            updateFocusIndicator(clFocus, view, hasFocus)
        }

        ImageLoader2.loadImageUrl(item.img, ivLogo)

        tvName.text = item.prodName
        // With no price range text, the title's parent view is hidden. The else branch must make
        // it visible again because a recycled holder may have hidden it for an earlier item.
        if (item.priceRangDisplayValue.isNullOrBlank()) {
            tvLotTitle.parent.let {
                (it as View).visibility = View.GONE
            }
        } else {
            tvLotTitle.text = "${item.fobPrice}:"
            tvLotValue.text = item.priceRangDisplayValue
            tvLotTitle.parent.let {
                (it as View).visibility = View.VISIBLE
            }
        }
        tvMOQTitle.text = "${item.minOrder}:"
        tvMOQValue.text = "${item.minOrderDisplayValue}${item.packingUnit}"
        ConfigsManager.getConfig(mContext, {
            showLanguageName(item, tvLanguage, it)
        })


        llSwitch.setOnClickListener {
            showLanguageSwitchDialog(item) {
                // The index is looked up only when the translation arrives, since a removal in the
                // meantime may have shifted or dropped the item. A result for a removed item
                // (index -1) is ignored.
                val index = datas.indexOf(item)
                if (index < 0) return@showLanguageSwitchDialog
                datas[index] = it
                notifyItemChanged(index)
            }
        }
        flRemove.setOnClickListener {
            // The index is taken before removal and clamped afterwards. Removing the last of 3
            // items (index 2) leaves size 2, so focus goes to index 1.
            var index = datas.indexOf(item)
            datas.remove(item)
            notifyDataSetChanged()
            if (index >= datas.size) {
                index = datas.size - 1
            }
            // Move focus to the item that now sits at the removed position
            flRemove.post {
                // Posting delays the lookup until after this click is handled, giving the data
                // change time to be laid out.
                recyclerView.findViewHolderForAdapterPosition(index)?.itemView?.requestFocus()
            }
        }
    }

    /**
     * Shows the name of the first config language whose code equals the item's lanCode. With no
     * match or no list, the label's text is set to null.
     */
    private fun showLanguageName(item: InquiryProduct, tvLanguage: TextView, it: CommonConfig) {
        tvLanguage.text = it.lan?.firstOrNull { lan ->
            lan.code == item.lanCode
        }?.name
    }

    /**
     * The sheet marks the item's current language. An empty content list only closes the loading
     * dialog and leaves the row unchanged.
     */
    private fun showLanguageSwitchDialog(item: InquiryProduct, refresh: (InquiryProduct) -> Unit) {
        ConfigsManager.getConfig(mContext, {
            val contentView = LayoutInflater.from(mContext).inflate(R.layout.Pa, null)
            val bottomSheetDialog = MICAppBottomSheetDialog.Builder(mContext).setView(contentView).build()
            val rvLanguage = contentView.findViewById<RecyclerView>(R.id.K50)
            contentView.findViewById<View>(R.id.Nm0).setOnClickListener {
                bottomSheetDialog.dismiss()
            }
            // This local datas hides the adapter's list, so position in the click handler indexes
            // languages, not products.
            val datas = it.lan ?: emptyList()
            val adapter = LanguageAdapter(item.lanCode ?: "", datas)
            rvLanguage.adapter = adapter
            rvLanguage.layoutManager = LinearLayoutManager(mContext)
            adapter.setOnItemClickListener { _, _, position ->
                bottomSheetDialog.dismiss()
                LoadingDialog.getInstance().showLoading(mContext, mContext.getString(R.string.aD))
                RequestCenter.getInquiryProductTranslation(item.prodId ?: "", datas[position].code
                        ?: "", object : ResponseCallbackWithUnit<InquiryProductRsp>(null, {
                    LoadingDialog.getInstance().dismissLoading()
                    if (!it.content.isNullOrEmpty()) {
                        refresh(it.content!![0])
                    }
                }, { _, s1 ->
                    LoadingDialog.getInstance().dismissLoading()
                    ToastUtils.showShort(mContext, s1)
                }) {})
            }
        })
    }

    private fun updateFocusIndicator(llFocus: View, view: View, hasFocus: Boolean) {
        llFocus.visibility = if (hasFocus) View.VISIBLE else View.GONE

    }

    /**
     * The marker shows only on the row whose code equals selectLan. Clicks here never change
     * selectLan, so the mark stays on the product's language.
     */
    class LanguageAdapter(
            var selectLan: String,
            var datas: List<TranslateLan>
    ) : BaseQuickAdapter<TranslateLan, BaseViewHolder>(R.layout.Q8, datas) {

        override fun convert(holder: BaseViewHolder, lan: TranslateLan) {
            holder.setText(R.id.Rq0, lan.name)
            holder.getView<View>(R.id.cv).visibility = if (selectLan == lan.code) View.VISIBLE else View.GONE
        }
    }
}
