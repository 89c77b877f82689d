/*
 * Drives a form for signing up attendees to a conference. It reads the conference id, apply id,
 * limits and any earlier sign-up from the activity intent, builds the attendee list and adapter in
 * submit(), and passes click handlers for the view to bind. Adding a member is capped by
 * memberLimit, which is set only as a side effect of reading the lazy memberCountHint. Submitting
 * validates the contact field and every attendee, then sends either a modify request or a new
 * apply request; the callbacks dismiss the progress dialog and either finish the activity or show
 * the error in a toast. Analytics events are logged only when the intent carried no earlier
 * sign-up.
 */
package com.britevik.suppliers.business.discovery.course

import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.prirator.britevik.httpclient.model.BaseResponse
import com.britevik.suppliers.R
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.discovery.course.ApplyInfoContent
import com.britevik.suppliers.module.discovery.course.ApplyUser
import com.britevik.suppliers.util.DialogHelper
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.britevik.widget.dialog.CommonDialog
import java.util.regex.Pattern

class JoinConferencePresenter(var view: ApplyUserContract.ApplyUserView) :
        ApplyUserContract.ApplyUserPresenter {

    companion object {
        /**
         * 可添加人数的默认上限
         */
        val DEFAULT_MAX_MEMBER = 8
        /**
         * Matches exactly eleven digits and nothing else; validateInput also requires the value to
         * start with 1.
         */
        val PHONE_PATTERN: Pattern = Pattern.compile("^[\\d]{11}+$")
    }

    private val conferenceId: String by lazy {
        view.getActivity().intent.getStringExtra("conferenceId") ?: ""
    }

    private val applyIdExtra: String by lazy {
        view.getActivity().intent.getStringExtra("applyId")
                ?: ""
    }

    //会议人数上限
    private val limit: String by lazy {
        view.getActivity().intent.getStringExtra("limit") ?: ""
    }

    //剩余人数上限
    private val left: String by lazy {
        view.getActivity().intent.getStringExtra("left") ?: ""
    }

    //判断是否存在报过名信息
    private val hasApplyInfo: Boolean by lazy {
        view.getActivity().intent.hasExtra("applyInfo")
    }
    //可添加人数上限
    private var memberLimit: Int = 0

    /**
     * Uses the earlier sign-up from the intent when present, falling back to an empty
     * ApplyInfoContent if the extra reads as null. Otherwise it starts a new one from the
     * logged-in company name (or its English variant when that is blank) plus the user's email.
     */
    private val applyInfo: ApplyInfoContent by lazy {
        if (view.getActivity().intent.hasExtra("applyInfo")) {
            view.getActivity().intent.getParcelableExtra("applyInfo") ?: ApplyInfoContent()
        } else {
            val companyName = LoginUserInfoManager.getInstance().getCompanyName().run {
                if (isBlank()) {
                    LoginUserInfoManager.getInstance().getCompanyNameEn()
                } else {
                    LoginUserInfoManager.getInstance().getCompanyName()
                }
            }
            ApplyInfoContent(companyName, LoginUserInfoManager.getInstance().getEmail())
        }
    }

    /**
     * Working attendee list edited through the adapter; it is rebuilt on each submit() call and
     * joined into the request strings when the form is sent.
     */
    private val members: MutableList<ApplyUser> = mutableListOf()

    //人数上限提示文字
    private val memberCountHint: String by lazy {
        val mLimit = limit.toIntOrNull() ?: 0
        val mLeft = left.toIntOrNull() ?: 0
        // Chooses the effective cap and sets memberLimit as a side effect; values that can't be
        // parsed count as 0. Examples: limit 10, left 12 gives 8, since both are above the
        // default; limit 5, left 7 gives 5; limit 10, left 3 gives 3; empty extras give 0, so no
        // member can be added.
        when {
            mLimit > DEFAULT_MAX_MEMBER && mLeft > DEFAULT_MAX_MEMBER -> {
                memberLimit = DEFAULT_MAX_MEMBER
                view.getActivity().getString(R.string.hk, DEFAULT_MAX_MEMBER.toString())
            }
            mLimit < mLeft -> {
                memberLimit = mLimit
                view.getActivity().getString(R.string.hk, limit)
            }
            else -> {
                memberLimit = mLeft
                view.getActivity().getString(R.string.ik, left)
            }
        }
    }

    //成员列表适配器
    private lateinit var adapter: ApplyUserAdapter

    //关闭编辑页面
    private var closeClickListener = { v: View -> onCloseClick(v) }

    //添加人数
    private var addMemberClickListener = { v: View -> addMember(v) }

    //点击报名
    private var submitClickListener = { v: View -> onSubmitClick(v) }

    //点击报名回调
    private var submitSuccessCallback: (Any) -> Unit = { onSubmitSuccess(it) }

    private var submitErrorCallback: (String, String?) -> Unit = { _, message -> showErrorMessage(message) }

    /**
     * Returns the member-count hint text rather than an id; addMember shows it in a toast when the
     * cap is reached.
     */
    override fun getApplyId(): String {
        return memberCountHint
    }

    override fun submit() {
        members.clear()
        // A missing, non-numeric or non-positive memberCount starts the form with one blank
        // attendee. Otherwise the earlier attendees are loaded through copy(), so edits act on
        // members, which isContentChanged compares with applyInfo.attendUsers.
        if (TextUtils.isEmpty(applyInfo.memberCount) || (applyInfo.memberCount?.toIntOrNull()
                        ?: 0) <= 0) {
            members.add(ApplyUser())
        } else {
            members.addAll(applyInfo.attendUsers?.map { it.copy() } ?: emptyList())
        }
        // 计算 memberLimit
        memberCountHint
        // memberCountHint must be read before this point, because reading it is what sets
        // memberLimit; the adapter receives the Int value at this moment.
        adapter = ApplyUserAdapter(members, view.getActivity(), view, memberLimit, hasApplyInfo)
        view.bindApply(applyInfo, adapter, closeClickListener, addMemberClickListener, submitClickListener)
    }

    private fun onCloseClick(v: View) {
        // When the form differs from the loaded info, a dialog asks before leaving. The negative
        // button only logs an event and keeps the page open; the positive button finishes the
        // activity. With no changes the page closes at once.
        if (isContentChanged(applyInfo)) {
            CommonDialog(view.getActivity())
                    .setPositiveText(view.getActivity().getString(R.string.Yo))
                    .setNegativeText(view.getActivity().getString(R.string.fl))
                    .setPositiveTextColor(view.getActivity().resources.getColor(R.color.H0))
                    .setNegativeListener { onConfirmLeave() }
                    .setPositiveListener { onCancelLeave() }.show(view.getActivity().getString(R.string.F4))
        } else {
            view.getActivity().finish()
        }
        if (!hasApplyInfo) AnalyticsHelper.logPageEvent("18013", "T0008", conferenceId)
    }

    /**
     * 点击报名
     */
    private fun onSubmitClick(v: View) {
        // validateInput returns false when every check passes, so the request is sent only in that
        // case; the progress dialog stays up until a callback dismisses it.
        if (!validateInput()) {
            DialogHelper.showProgress(view.getActivity(), view.getActivity().resources.getString(R.string.aD))
            // An earlier sign-up in the intent means editing it by applyIdExtra; otherwise a new
            // sign-up is created. Names and duties are sent as two strings joined with the default
            // comma-space separator, in the same member order.
            if (view.getActivity().intent.hasExtra("applyInfo")) {
                RequestCenter.modifyConferenceApply(conferenceId, applyIdExtra, view.getApplyTitle(),
                        members.joinToString { it.name },
                        members.joinToString { it.duty },
                        object : ResponseCallbackWithUnit<BaseResponse>(null, submitSuccessCallback,
                                submitErrorCallback) {})
            } else {
                RequestCenter.applyConference(conferenceId, view.getApplyTitle(), members.joinToString {
                    it.name
                }, members.joinToString { it.duty },
                        object : ResponseCallbackWithUnit<BaseResponse>(null, submitSuccessCallback,
                                submitErrorCallback) {})
            }
        }
        // Logged on every click, whether or not the input was valid.
        if (!hasApplyInfo) AnalyticsHelper.logPageEvent("18018")
    }

    /**
     * 添加参与人
     */
    private fun addMember(v: View) {
        // With memberLimit 3 and three members, the hint is shown in a toast and no row is added;
        // the adapter is refreshed only after a member is actually added.
        if (members.size >= memberLimit) {
            Toast.makeText(view.getActivity(), getApplyId(), Toast.LENGTH_SHORT).show()
        } else {
            members.add(ApplyUser())
            adapter.notifyDataSetChanged()
        }
        if (!hasApplyInfo) AnalyticsHelper.logPageEvent("18017")
    }

    private fun onConfirmLeave() {
        if (!hasApplyInfo) AnalyticsHelper.logPageEvent("18020", "T0008", conferenceId)
    }

    private fun onCancelLeave() {
        view.getActivity().finish()
        if (!hasApplyInfo) AnalyticsHelper.logPageEvent("18021", "T0008", conferenceId)
    }

    /**
     * 提交按钮触发回调
     */
    private fun onSubmitSuccess(it: Any) {
        // Runs when the request succeeds: it clears the progress dialog, shows a confirmation
        // toast and closes the page. The response body is not read.
        DialogHelper.dismissLoadingDialog()
        Toast.makeText(view.getActivity(), view.getActivity().getString(R.string.R4), Toast.LENGTH_SHORT)
                .show()
        view.getActivity().finish()
    }

    private fun showErrorMessage(message: String?) {
        DialogHelper.dismissLoadingDialog()
        Toast.makeText(view.getActivity(), message.toString(), Toast.LENGTH_SHORT).show()
    }

    /**
     * 输入信息不变返回false
     */
    private fun isContentChanged(content: ApplyInfoContent): Boolean {
        // True when the value from getApplyTitle differs from the stored contactPhone, or when the
        // joined names or joined duties differ from the stored attendees. A null attendee list
        // compares as empty, and order matters.
        return view.getApplyTitle() != content.contactPhone || members.joinToString { it.name } != (content.attendUsers ?: emptyList()).joinToString { it.name } || members.joinToString { it.duty } != (content.attendUsers ?: emptyList()).joinToString { it.duty }
    }


    private fun validateInput(): Boolean {
        // Checks run in this order and stop at the first failure, which shows its tip and returns
        // true: blank contact, contact that is not eleven digits starting with 1, any blank name,
        // any blank duty, and any ASCII or full-width comma in a name or duty.
        if (view.getApplyTitle().isNullOrBlank()) {
            view.showTip(R.string.Dp)
        } else {
            //校验联系方式
            if (!PHONE_PATTERN.matcher(view.getApplyTitle()).matches() || !view.getApplyTitle().startsWith(
                            "1")) {
                view.showTip(R.string.Ep)
            } else {
                //如果参加人员姓名为空
                if (members.any { it.name.isBlank() }) {
                    view.showTip(R.string.O4)
                } else {//如果参加人员职位为空
                    if (members.any { it.duty.isBlank() }) {
                        view.showTip(R.string.N4)
                    } else {
                        for (user in members) {
                            // Commas are refused because names and duties are joined with commas
                            // for the request, so a comma inside a value would blur where one
                            // attendee's entry ends.
                            if (user.name.contains(",") || user.name.contains("，") || user.duty.contains(
                                            ",") || user.duty.contains("，")) {
                                view.showTip(R.string.P4)
                                return true
                            }
                        }
                        // Reached only when every attendee has passed; returning false lets
                        // onSubmitClick send the request.
                        view.hideProgress()
                        return false
                    }
                }
            }
        }
        //return true continue not submit
        return true
    }
}
