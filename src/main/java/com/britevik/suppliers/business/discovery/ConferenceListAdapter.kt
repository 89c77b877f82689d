/*
 * Binds a list of Conference records to rows of an Android list view. Each row shows name, time,
 * participants, city and a status icon, plus optional sign-in, author-code, evaluation and QR
 * check-in parts. getView inflates or reuses a row, keeps its child views in a Holder stored in
 * the row's tag, hides the optional parts, then runs four binders that switch parts back on from
 * the conference's status and flags. The evaluation button opens WebViewActivity, and the QR link
 * opens a full-screen dialog built from the author code.
 */
package com.britevik.suppliers.business.discovery

import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.britevik.suppliers.R
import com.britevik.suppliers.module.WebViewType
import com.britevik.suppliers.module.discovery.course.Conference
import com.britevik.suppliers.live.list.ShareUtils
import com.britevik.suppliers.webview.WebViewActivity
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper

import org.jetbrains.anko.windowManager

/**
 * Description: 参会列表适配器
 */
class ConferenceListAdapter(datas: List<Conference>, context: Context) : BaseAdapter() {

    /**
     * Read by getCount, getItem and getView on every call; after assigning a new list, the list
     * view redraws only once notifyDataSetChanged is called.
     */
    var conferences: List<Conference> = datas
    var context: Context = context

    /**
     * Looks up each child view once per inflated row, so recycled rows skip findViewById; the row
     * layout must contain every id used here.
     */
    class Holder(rootView: View) {

        val rootView: View = rootView

        /** 会议图标 */
        val statusIcon: ImageView = rootView.findViewById(R.id.Ps)

        /** 会议的名称 */
        val nameView: TextView = rootView.findViewById(R.id.jn0)

        /** 会议的时间 */
        val timeView: TextView = rootView.findViewById(R.id.mn0)

        /** 参与者 */
        val participatingView: TextView = rootView.findViewById(R.id.kn0)

        /** 城市 */
        val cityView: TextView = rootView.findViewById(R.id.fn0)

        /** 状态的布局 */
        val statusLayout: LinearLayout = rootView.findViewById(R.id.iF)

        /** 作者码的布局 */
        val authorLayout: LinearLayout = rootView.findViewById(R.id.jF)

        /** 签到的布局 */
        val signLayout: LinearLayout = rootView.findViewById(R.id.kF)

        /** 作者码 */
        val authorCodeView: TextView = rootView.findViewById(R.id.kx0)

        /** 签到时间 */
        val signTimeView: TextView = rootView.findViewById(R.id.lx0)

        /** 操作按钮 */
        val actionButton: Button = rootView.findViewById(R.id.J5)

        /** 二维码签到*/
        val qrCheckInView: TextView = rootView.findViewById(R.id.mx0)
    }

    override fun getCount(): Int {
        return conferences.size
    }

    override fun getItem(position: Int): Any {
        return conferences[position]
    }

    /**
     * The position doubles as the id, so ids change when items are inserted or removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val itemView: View

        val viewHolder: Holder

        // A null convertView means no row is free for reuse; otherwise the row came from this
        // adapter and already carries a Holder in its tag.
        if (convertView == null) {

            itemView = LayoutInflater.from(context).inflate(R.layout.Sc, parent, false)

            viewHolder = Holder(itemView)

            itemView.tag = viewHolder
        } else {
            itemView = convertView

            viewHolder = itemView.tag as Holder
        }

        val conference = conferences[position]

        viewHolder.nameView.text = conference.conferenceName

        viewHolder.timeView.text = conference.conferenceTime

        viewHolder.participatingView.text = conference.participatingObject

        viewHolder.cityView.text = conference.conferenceCity

        // Recycled rows keep whatever the previous conference made visible, so these parts are
        // hidden first and the binders below only switch on what this conference needs.
        viewHolder.statusLayout.visibility = View.GONE
        viewHolder.authorLayout.visibility = View.GONE
        viewHolder.signLayout.visibility = View.GONE
        viewHolder.actionButton.visibility = View.GONE

        // Rebuilt from the enum on every getView call, so any ShowStatus value counts as known
        // here.
        val statusList: List<String> = Conference.ShowStatus.values().map { showStatus -> showStatus.value }

        // The icon is cleared when status matches no ShowStatus value. Matching values not
        // listed below, such as Ended, use the else drawable.
        if (statusList.contains(conference.status)) {
            // For example, a status equal to Applied.value picks yi, while Ended.value falls to
            // the else branch and picks ti.
            val status: Int = when (conference.status) {
                Conference.ShowStatus.CanApply.value -> R.drawable.ri
                Conference.ShowStatus.Applied.value -> R.drawable.yi
                Conference.ShowStatus.Full.value -> R.drawable.vi
                Conference.ShowStatus.Process.value -> R.drawable.zi
                else -> R.drawable.ti
            }
            viewHolder.statusIcon.setImageResource(status)
        } else {
            viewHolder.statusIcon.setImageDrawable(null)
        }

        //已签到
        bindSignStatus(viewHolder, conference)

        //已报名
        bindAuthorCode(viewHolder, conference)

        //评价
        bindEvaluateButton(viewHolder, conference)

        //二维码签到
        bindQrCheckIn(viewHolder, conference)

        return itemView
    }

    /**
     * 绑定作者码和参会信息
     */
    private fun bindAuthorCode(holder: Holder, conference: Conference) {
        // Runs after bindSignStatus, so for Process both the sign line and the author code show
        // inside the shared statusLayout.
        if (conference.status == Conference.ShowStatus.Applied.value
                || conference.status == Conference.ShowStatus.Process.value) {
            holder.statusLayout.visibility = View.VISIBLE
            holder.authorLayout.visibility = View.VISIBLE

            holder.authorCodeView.text = conference.authorCode
        }
    }

    /**
     * 设置签到状态：已签到时显示签到时间；会议已结束或进行中且未签到时显示相应提示
     */
    private fun bindSignStatus(holder: Holder, conference: Conference) {
        // A signed row shows its sign time in color m2; the check below never overrides this
        // because it requires the row to be unsigned.
        if (conference.isSigned()) {
            holder.statusLayout.visibility = View.VISIBLE
            holder.signLayout.visibility = View.VISIBLE

            holder.signTimeView.setTextColor(ContextCompat.getColor(context, R.color.m2))

            holder.signTimeView.text = conference.signTime
        }
        // Ended or Process without sign-in shows the fixed string uu0 in color Z3 in place of a
        // time; other unsigned statuses leave signLayout hidden.
        if (conference.status == Conference.ShowStatus.Ended.value ||
                conference.status == Conference.ShowStatus.Process.value) {
            if (!conference.isSigned()) {

                holder.statusLayout.visibility = View.VISIBLE
                holder.signLayout.visibility = View.VISIBLE


                holder.signTimeView.setTextColor(ContextCompat.getColor(context, R.color.Z3))

                holder.signTimeView.setText(R.string.uu0)
            }
        }
    }

    /**
     * 显示评价、查看评价结果按钮
     */
    private fun bindEvaluateButton(holder: Holder, conference: Conference) {
        // Both checks can match; the second block then runs last, so its text and listener replace
        // these.
        if (conference.canEvaluate()) {
            holder.actionButton.visibility = View.VISIBLE
            holder.actionButton.setText(R.string.lk)
            holder.actionButton.setOnClickListener {
                AnalyticsHelper.logPageEvent("22004", "T0007", conference.evaluateResultPage)
                val intent = Intent()
                intent.setClass(context, WebViewActivity::class.java)
                // Opens the evaluation form page; targetType tells WebViewActivity which kind of
                // page it is showing.
                intent.putExtra("targetUri", conference.evaluatePage)
                intent.putExtra("targetType", WebViewType.getValue(WebViewType.ConferenceEvaluation))
                intent.putExtra("isFromBroadcast", true)
                context.startActivity(intent)
            }
        }
        // Shows the button for viewing a submitted evaluation, which opens evaluateResultPage
        // instead of evaluatePage.
        if (conference.haveEvaluated()) {
            holder.actionButton.visibility = View.VISIBLE
            holder.actionButton.setText(R.string.L50)
            holder.actionButton.setOnClickListener {
                AnalyticsHelper.logPageEvent("22005", "T0007", conference.evaluateResultPage)
                val intent = Intent()
                intent.setClass(context, WebViewActivity::class.java)
                intent.putExtra("targetUri", conference.evaluateResultPage)
                intent.putExtra("targetType", WebViewType.getValue(WebViewType.ConferenceEvaluationReview))
                intent.putExtra("isFromBroadcast", true)
                context.startActivity(intent)
            }
        }
    }

    /**
     * 显示二维码签到
     */
    private fun bindQrCheckIn(holder: Holder, conference: Conference) {
        // Unlike the parts reset in getView, this view is hidden here in the else branch, so
        // recycled rows still end up correct.
        if (conference.needQrCheckIn()) {
            holder.qrCheckInView.visibility = View.VISIBLE
            holder.qrCheckInView.setOnClickListener {
                // Each tap builds a new dialog; it is shown first, and setContentView then fills
                // it.
                val dialog = android.app.Dialog(context)
                dialog.show()

                val layout = LayoutInflater.from(context).inflate(R.layout.r4, null)

                val content = layout.findViewById<LinearLayout>(R.id.kE)

                val ivQRCode = layout.findViewById<ImageView>(R.id.Nu)

                val authorCodeSize = context.resources.getDimensionPixelSize(R.dimen.gi)

                // When this returns null, the image view keeps what the layout gives it and the
                // dialog still opens.
                val qrCodeView = ShareUtils.createQrCode(conference.authorCode, authorCodeSize)

                if (qrCodeView != null) {
                    ivQRCode.setImageBitmap(qrCodeView)
                }
                // Tapping the content area closes the dialog.
                content.setOnClickListener { dialog.dismiss() }

                val display = context.windowManager.defaultDisplay
                val point = Point()
                display.getSize(point)
                // Sizes the content to the full display in pixels; for example, a 1080 x 2340
                // display gives layout params of 1080 by 2340.
                val lp = ViewGroup.LayoutParams(point.x, point.y)
                dialog.setContentView(layout, lp)
            }
        } else {
            holder.qrCheckInView.visibility = View.GONE
        }
    }

}
