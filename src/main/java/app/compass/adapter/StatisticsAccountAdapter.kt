/*
 * Binds one expandable card per StatisticsAccount, with a header showing the account name and an
 * operation-time bar, and a grid of figures shown only for the row at currentExpandPosition. Every
 * bind first resets all texts to the placeholder Vo and all toggles to closed. It then overwrites
 * them with the first entry of the account's list, if there is one. The bar's scale is
 * maxOperateNum, which all rows share, so it has to be set before the rows bind.
 */
package app.compass.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.gridlayout.widget.GridLayout

import com.britevik.suppliers.R
import com.britevik.suppliers.module.compass.StatisticsAccount
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.senierr.adapter.internal.ViewHolder
import com.senierr.adapter.internal.ViewHolderWrapper

/**
 * A currentExpandPosition of -1 matches no layout position, so all rows start collapsed.
 */
@NBSInstrumented
class StatisticsAccountAdapter(
    var maxOperateNum: Int = 0,
    var currentExpandPosition: Int = -1
) : ViewHolderWrapper<StatisticsAccount>() {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        return ViewHolder.create(parent, R.layout.r8)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: StatisticsAccount) {
        val accountText = holder.findView<TextView>(R.id.ss0)
        val optionTimeBar = holder.findView<ProgressBar>(R.id.DO)
        val optionTimeText = holder.findView<TextView>(R.id.Vs0)
        val itemToggle = holder.findView<ImageView>(R.id.j5)
        val itemBody = holder.findView<GridLayout>(R.id.Tn)
        val loginNumText = holder.findView<TextView>(R.id.sr0)
        val prodNumText = holder.findView<TextView>(R.id.Fk0)
        val mainProdNumText = holder.findView<TextView>(R.id.Dr0)
        val exposureNumText = holder.findView<TextView>(R.id.gp0)
        val visitNumText = holder.findView<TextView>(R.id.Mz0)
        val newBizPersonText = holder.findView<TextView>(R.id.zs0)
        val inquiryNumText = holder.findView<TextView>(R.id.pq0)
        val addProdNumText = holder.findView<TextView>(R.id.qk0)
        val rfqYetQuoteText = holder.findView<TextView>(R.id.Av0)
        val tmSendUsersText = holder.findView<TextView>(R.id.Iy0)
        val tmOnlineHourText = holder.findView<TextView>(R.id.Ry0)
        val timelyRspRateLabel = holder.findView<TextView>(R.id.wy0)
        val timelyRspRateText = holder.findView<TextView>(R.id.sy0)
        val avgRspTimeLabel = holder.findView<TextView>(R.id.Gl0)
        val avgRspTimeText = holder.findView<TextView>(R.id.Cl0)
        val collapseButton1 = holder.findView<ImageButton>(R.id.U4)
        val collapseButton2 = holder.findView<ImageButton>(R.id.o5)
        val collapseInfo1 = holder.findView<TextView>(R.id.Jk0)
        val collapseInfo2 = holder.findView<TextView>(R.id.Hr0)


        // Holders are recycled, so these collapse toggles are forced closed on each bind rather
        // than keeping the state of a previous account.
        collapseButton1.isSelected = false
        collapseInfo1.visibility = View.GONE
        collapseButton2.isSelected = false
        collapseInfo2.visibility = View.GONE
        // Only the row whose layout position equals currentExpandPosition shows its grid and the
        // Fn icon; the caller changes the field and rebinds to move it.
        if (currentExpandPosition == holder.layoutPosition) {
            itemToggle.setImageResource(R.drawable.Fn)
            itemBody.visibility = View.VISIBLE
        } else {
            itemBody.visibility = View.GONE
            itemToggle.setImageResource(R.drawable.En)
        }

        // Placeholders go in first, so an account with a null or empty list never shows figures
        // left over from a recycled row; progress resets to 0 for the same reason.
        accountText.text = item.account
        optionTimeBar.progress = 0
        optionTimeText.setText(R.string.Vo)
        loginNumText.setText(R.string.Vo)
        prodNumText.setText(R.string.Vo)
        mainProdNumText.setText(R.string.Vo)
        exposureNumText.setText(R.string.Vo)
        visitNumText.setText(R.string.Vo)
        newBizPersonText.setText(R.string.Vo)
        inquiryNumText.setText(R.string.Vo)
        addProdNumText.setText(R.string.Vo)
        rfqYetQuoteText.setText(R.string.Vo)
        tmSendUsersText.setText(R.string.Vo)
        tmOnlineHourText.setText(R.string.Vo)
        timelyRspRateText.setText(R.string.Vo)
        avgRspTimeText.setText(R.string.Vo)

        // Product counts come from the account itself and show even when the list is empty.
        prodNumText.text = item.prodNum.toString()
        mainProdNumText.text = item.mainProdNum.toString()
        val listDetail = item.list ?: emptyList()
        //不为空,更新 数据
        if (listDetail.isNotEmpty()) {
            //设置总体运营数据
            optionTimeBar.max = maxOperateNum

            // Max is set before progress because ProgressBar clamps progress to max. With
            // maxOperateNum 200 and optionTime 50 the bar is a quarter full; with maxOperateNum 0
            // it stays empty.
            optionTimeBar.progress = listDetail[0].optionTime
            optionTimeText.text = listDetail[0].optionTime.toString()


            loginNumText.text = listDetail[0].loginNum.toString()
            exposureNumText.text = listDetail[0].exposureNum.toString()
            visitNumText.text = listDetail[0].visitNum.toString()
            newBizPersonText.text = listDetail[0].newBizPersonNum ?: "0"
            inquiryNumText.text = listDetail[0].inquiryNum.toString()
            addProdNumText.text = listDetail[0].addProdNum.toString()

            rfqYetQuoteText.text = listDetail[0].rfqYetQuoteCnt ?: "0"
            tmSendUsersText.text = listDetail[0].tmSendUsers ?: "0"

            tmOnlineHourText.text = listDetail[0].tmOnlineHour
            val timelyRspRate = listDetail[0].timelyRspRate
            // A null rate hides both label and value; both branches set visibility because a
            // recycled row may arrive in either state.
            if (null == timelyRspRate) {
                timelyRspRateLabel.visibility = View.GONE
                timelyRspRateText.visibility = View.GONE
            } else {
                timelyRspRateText.text = timelyRspRate
                timelyRspRateLabel.visibility = View.VISIBLE
                timelyRspRateText.visibility = View.VISIBLE
            }
            val avgRspTime = listDetail[0].avgRspTime
            if (null == avgRspTime) {
                avgRspTimeLabel.visibility = View.GONE
                avgRspTimeText.visibility = View.GONE
            } else {
                avgRspTimeText.text = avgRspTime
                avgRspTimeLabel.visibility = View.VISIBLE
                avgRspTimeText.visibility = View.VISIBLE
            }


        }

        val detailButton1 = holder.findView<ImageButton>(R.id.H5)
        val detailInfo1 = holder.findView<TextView>(R.id.Ev0)
        val detailButton2 = holder.findView<ImageButton>(R.id.U5)
        val detailInfo2 = holder.findView<TextView>(R.id.Qy0)
        // Detail toggles close on every bind, so any rebind of a row also closes a detail that was
        // open.
        detailButton1.isSelected = false
        detailInfo1.visibility = View.GONE
        detailButton2.isSelected = false
        detailInfo2.visibility = View.GONE

        //子view Detail折叠
        fun collapseDetail(collapseButton: ImageButton, collapseInfo: TextView, theOtherCollapseInfo: TextView) {
            // Opening a toggle shows its own info and hides the other one, so clicks leave at most
            // one detail open; closing hides only its own.
            collapseButton.isSelected = collapseButton.isSelected.not()
            if (collapseButton.isSelected) {
                collapseInfo.visibility = View.VISIBLE
                theOtherCollapseInfo.visibility = View.GONE
            } else {
                collapseInfo.visibility = View.GONE
            }
        }

        // Listeners are replaced on each bind and capture this bind's views.
        detailButton1.setOnClickListener { collapseDetail(detailButton1, detailInfo1, detailInfo2) }
        detailButton2.setOnClickListener { collapseDetail(detailButton2, detailInfo2, detailInfo1) }


    }

}
