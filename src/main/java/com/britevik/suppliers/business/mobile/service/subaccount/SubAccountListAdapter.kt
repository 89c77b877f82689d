/*
 * Binds a list of sub-accounts to reusable list rows showing each account's name, status and bound
 * safety mobile, plus two actions. Rows are recycled through a Holder kept in the view tag, so
 * getView only rebinds text, visibility and click listeners. Tapping the first action on a bound
 * account opens SubAccountServiceActivity. On an unbound account, or when tapping "change", the
 * adapter shows a progress dialog and asks RequestCenter for a sub-account code. Each callback
 * then dismisses the dialog and opens VerifyBeforeActivity at the step that callback picks. Every
 * click also logs an analytics event.
 */
package com.britevik.suppliers.business.mobile.service.subaccount

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.prirator.britevik.httpclient.model.BaseResponse
import com.britevik.suppliers.R
import com.britevik.suppliers.business.mobile.PhoneVerifyStep
import com.britevik.suppliers.business.mobile.VerifyBeforeActivity
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.service.mobile.SubAccount
import com.britevik.suppliers.util.DialogHelper
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper

import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity

/**
 * Row positions map straight to indices of subAccounts, so every lookup below assumes the list
 * still has the same size and order as when the row was bound.
 */
class SubAccountListAdapter(
    var context: Context,
    private val subAccounts: List<SubAccount>
) : BaseAdapter() {
    override fun getCount(): Int = subAccounts.size

    override fun getItem(position: Int): Any = subAccounts[position]

    /**
     * The id is just the position, so ids do not stay stable if the list contents shift.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: Holder
        if (convertView == null) {
            // Inflating with attachToRoot false lets the parent list attach the row itself; the
            // Holder caches the five lookups so recycled rows skip find.
            view = LayoutInflater.from(context).inflate(R.layout.item_sub_account, parent, false)
            holder = Holder(
                view.find<TextView>(R.id.name),
                view.find<TextView>(R.id.txtSetting),
                view.find<TextView>(R.id.status),
                view.find<TextView>(R.id.safeMobile),
                view.find<TextView>(R.id.txtChange)
            )
            view.tag = holder
        } else {
            view = convertView
            // This cast relies on every recycled view having been inflated by the branch above
            // with a Holder tag.
            holder = view.tag as Holder
        }
        val sub = subAccounts[position]
        holder.name.text = sub.userName
        // Unbound accounts get the bind-mobile label; bound ones get the service-setting label.
        // The click handler uses the same hasBind test to pick its branch.
        holder.bindOrSet.text =
            context.getString(if (!sub.hasBind()) R.string.bind_mobile else R.string.service_setting)
        holder.status.text =
            context.getString(R.string.sub_account_status, sub.statusMessage)
        // Bound rows format area code and mobile into one string; unbound rows join the prefix and
        // the not-bound text.
        holder.safeMobile.text =
            if (sub.hasBind()) context.getString(
                R.string.safe_mobile_format,
                sub.areaCode,
                sub.safetyMobile
            ) else context.getString(
                R.string.safe_mobile_prefix
            ) + context.getString(R.string.mobile_not_bound)
        // The change action is hidden for unbound rows, so changeClick is only reachable when a
        // mobile is bound. Both listeners are reassigned on every bind so a recycled view never
        // keeps the previous row's handler.
        holder.change.visibility =
            if (sub.hasBind()) View.VISIBLE else View.GONE
        // 绑定手机/查看挂靠服务项
        holder.bindOrSet.setOnClickListener(bindOrShowServiceClick(position))
        // 更改手机
        holder.change.setOnClickListener(changeClick(position))
        return view
    }

    /**
     * Only the position is captured; the sub-account is read again from the list when the click
     * happens.
     */
    private fun bindOrShowServiceClick(position: Int): (View) -> Unit = { _ ->
        val sub = subAccounts[position]
        if (sub.hasBind()) {
            // 挂靠服务项
            context.startActivity<SubAccountServiceActivity>(
                "subUserId" to sub.eSubUserId,
                "subAccount" to subAccounts[position]
            )

            AnalyticsHelper.logPageEvent("26523", "T0002", sub.eSubUserId)
        } else {
            // 绑定安全手机(需先验证登陆账号安全手机)
            DialogHelper.showProgress(context, context.resources.getString(R.string.loading))
            // The step is sent as the string form of the enum's code.
            RequestCenter.getSubAccountCode(
                PhoneVerifyStep.BIND_SUB_STEP1.code.toString(),
                sub.eSubUserId,
                object : ResponseCallbackWithUnit<BaseResponse>(null, {
                    // This callback skips the login-account check and goes straight to
                    // BIND_SUB_STEP2.
                    DialogHelper.dismissLoadingDialog()
                    context.startActivity<VerifyBeforeActivity>(
                        "type" to PhoneVerifyStep.BIND_SUB_STEP2,
                        "subUserId" to sub.eSubUserId
                    )
                }, { _, _ ->
                    // 先验证
                    DialogHelper.dismissLoadingDialog()
                    // This callback opens BIND_SUB_STEP1 with the logged-in user's own safety
                    // mobile and area code, so that account is verified first.
                    context.startActivity<VerifyBeforeActivity>(
                        "subUserId" to sub.eSubUserId,
                        "type" to PhoneVerifyStep.BIND_SUB_STEP1,
                        "mobile" to LoginUserInfoManager.getInstance().safetyMobile,
                        "areaCode" to LoginUserInfoManager.getInstance().areaCode
                    )
                }) {}
            )

            AnalyticsHelper.logPageEvent("26522", "T0002", sub.eSubUserId)
        }
    }

    /**
     * Mirrors the unbound branch above with the CHANGE_SUB steps, and also passes the current
     * bound mobile as lastMobile. The analytics event is logged right after the request is sent,
     * whatever its outcome.
     */
    private fun changeClick(position: Int): (View) -> Unit = { _ ->
        DialogHelper.showProgress(context, context.resources.getString(R.string.loading))
        val sub = subAccounts[position]
        RequestCenter.getSubAccountCode(
            PhoneVerifyStep.CHANGE_SUB_STEP1.code.toString(),
            sub.eSubUserId,
            object : ResponseCallbackWithUnit<BaseResponse>(null, {
                DialogHelper.dismissLoadingDialog()
                context.startActivity<VerifyBeforeActivity>(
                    "subUserId" to sub.eSubUserId,
                    "lastMobile" to sub.safetyMobile,
                    "type" to PhoneVerifyStep.CHANGE_SUB_STEP2
                )
            }, { _, _ ->
                // 先验证
                DialogHelper.dismissLoadingDialog()
                context.startActivity<VerifyBeforeActivity>(
                    "subUserId" to sub.eSubUserId,
                    "lastMobile" to sub.safetyMobile,
                    "type" to PhoneVerifyStep.CHANGE_SUB_STEP1,
                    "mobile" to LoginUserInfoManager.getInstance().safetyMobile,
                    "areaCode" to LoginUserInfoManager.getInstance().areaCode
                )
            }) {}
        )
        AnalyticsHelper.logPageEvent("26525", "T0002", sub.eSubUserId)
    }

    class Holder(
        var name: TextView,
        var bindOrSet: TextView,
        var status: TextView,
        var safeMobile: TextView,
        var change: TextView
    )
}
