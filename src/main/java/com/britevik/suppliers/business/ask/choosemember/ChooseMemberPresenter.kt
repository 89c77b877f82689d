/*
 * Drives a screen where the user picks up to three members, grouped by category, and returns the
 * choice to the calling activity as its result. start must run before initData: it seeds the
 * selection from the launching intent, builds the adapter over the presenter's own two lists and
 * wires the click handlers. initData fetches the categories, and the response refills the shared
 * list and expands the groups that hold chosen members. Child taps toggle membership under the
 * three-member cap and, in re-ask mode, a rule that one member must remain. Each change is
 * followed by notifyDataSetChanged so the rows redraw.
 */
package com.britevik.suppliers.business.ask.choosemember

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ExpandableListView
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.R
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.ask.AskMember
import com.britevik.suppliers.module.ask.AskMemberListRsp
import com.britevik.suppliers.module.ask.CatsAskMembers
import com.britevik.suppliers.util.DialogHelper
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import app.common.ToastUtils

class ChooseMemberPresenter constructor(var view: ChooseMemberContract.ChooseMemberViewContract) : ChooseMemberContract.ChooseMemberPresenterContract {

    companion object {
        /**
         * Cap on selected members: with three chosen, tapping a fourth shows a toast and adds
         * nothing.
         */
        const val MAX_SELECTED = 3
    }

    /**
     * Both lists are passed to the adapter by reference, so changes made here show in the list
     * after notifyDataSetChanged.
     */
    private val catMembers: MutableList<CatsAskMembers> = mutableListOf()
    private val selectedMembers: MutableList<AskMember> = mutableListOf()
    private var adapter: CatMembersListAdapter? = null
    /**
     * Read lazily from the launching intent on first use, and false when the extra is absent.
     */
    private val isReAsk by lazy { readReAskFlag() }

    private val onSuccess: (Any?) -> Unit = { handleResponse(it) }
    private val onError: (String, String?) -> Unit = { _, errMsg -> handleError(errMsg) }

    override fun start() {
        // A missing extra leaves the selection empty.
        selectedMembers.addAll(view.getActivity().intent.getParcelableArrayListExtra("chosenMember") ?: arrayListOf())
        if (selectedMembers.isEmpty()) {
            view.showContent()
        }
        updateSelectedText()
        adapter = CatMembersListAdapter(view.getActivity(), catMembers, selectedMembers)
        view.getListView().setAdapter(adapter)
        view.getListView().setGroupIndicator(null)
        view.getListView().setOnChildClickListener { expandableListView, view, groupPosition, childPosition, id ->
            onChildClick(expandableListView, view, groupPosition, childPosition, id)
        }
        view.getStatusView2().setLinkOrRefreshOnClickListener { retryInitData(it) }
        view.getTitleView().setOnClickListener { onConfirmClick(it) }
        view.getContainerView().setOnClickListener { onClearClick(it) }
    }

    override fun initData() {
        view.showProgress()
        // The anonymous subclass receives the shared success and error lambdas, so results arrive
        // in handleResponse or handleError.
        RequestCenter.getAskMemberList(object : ResponseCallbackWithUnit<AskMemberListRsp>(null, onSuccess, onError) {})
    }

    private fun handleResponse(response: Any?) {
        // Only a response of the expected type with content replaces the list; any other result
        // just hides progress and keeps the old data.
        if (response is AskMemberListRsp && response.content != null) {
            catMembers.clear()
            catMembers.addAll(response.content ?: emptyList())
            adapter?.notifyDataSetChanged()
            // Expansion follows the refresh so the group indices it checks match the new data.
            expandGroupsOfSelected(catMembers, selectedMembers)
            view.showEmpty()
        } else {
            view.hideProgress()
        }
    }

    private fun handleError(errMsg: String?) {
        view.hideProgress()
        DialogHelper.showShortToast(errMsg)
    }

    private fun expandGroupsOfSelected(memberCatList: MutableList<CatsAskMembers>, selected: MutableList<AskMember>) {
        if (selected.isNotEmpty()) {
            // For every selected member, each group that lists its memberId is expanded; with at
            // most three selected, this is at most three passes over the groups.
            repeat(selected.size) {
                repeat(memberCatList.size) { groupIndex ->
                    val group = memberCatList[groupIndex]
                    val ids = group.memberList?.map { it.memberId } ?: emptyList()
                    if (ids.contains(selected[it].memberId)) {
                        view.getListView().expandGroup(groupIndex)
                    }
                }
            }
        }
    }

    private fun onChildClick(parent: ExpandableListView?, v: View?, groupPosition: Int, childPosition: Int, id: Long): Boolean {
        val handled = toggleMember(groupPosition, childPosition)
        updateSelectedText()
        return handled
    }

    private fun toggleMember(groupPosition: Int, childPosition: Int): Boolean {
        // repeat is inline, so the return true below exits toggleMember; returning right after
        // removeAt means the loop never reads the shifted list.
        repeat(selectedMembers.size) {
            if (selectedMembers[it].memberId == catMembers[groupPosition].memberList?.get(childPosition)?.memberId) {
                if (selectedMembers.size > 1) {//remove selected member
                    selectedMembers.removeAt(it)
                    adapter?.notifyDataSetChanged()
                } else if (selectedMembers.size == 1 && !isReAsk) {//remove selected member
                    selectedMembers.removeAt(it)
                    adapter?.notifyDataSetChanged()
                    view.showContent()
                } else if (selectedMembers.size == 1 && isReAsk) {//last item can not be removed when reAsk
                    ToastUtils.showShort(view.getActivity(), view.getActivity().getString(R.string.ask_member_at_least_one))
                }
                // A tap on an already chosen member never reaches the add branch, whichever
                // removal case applied.
                return true
            }
        }
        if (selectedMembers.size >= MAX_SELECTED) {
            ToastUtils.showShort(view.getActivity(), "最多只能指定${MAX_SELECTED}个天使用户回答问题！")
        } else {
            catMembers[groupPosition].memberList?.get(childPosition)?.let {//add selected member
                selectedMembers.add(it)
            }
            adapter?.notifyDataSetChanged()
            // Analytics are logged only when a member is added, with the category id, category
            // name and member id as parameters.
            AnalyticsHelper.logPageEvent(
                    "25008",
                    "T0011", "${catMembers[groupPosition].mainCatId}",
                    "T0012", "${catMembers[groupPosition].mainCatCn}",
                    "T0002", "${catMembers[groupPosition].memberList?.get(childPosition)?.memberId ?: ""}"
            )
        }
        view.hideLoading()
        // Returning true marks every child click as handled.
        return true
    }

    private fun updateSelectedText() {
        if (isReAsk) {
            // Names are joined with "、", so members A and B give "A、B".
            view.showToast(selectedMembers.joinToString("、") { it.accountName })
        }
    }

    /**
     * The page mode is ignored, and any retry reloads the whole list.
     */
    private fun retryInitData(mode: SupplierPageEmptyView.PageMode) {
        initData()
    }

    private fun readReAskFlag(): Boolean {
        return view.getActivity().intent.getBooleanExtra("isReAsk", false)
    }

    private fun onConfirmClick(v: View?) {
        AnalyticsHelper.logPageEvent("25036")
        // A copy of the selection is returned under "askMembers"; setResult runs before finish so
        // the caller receives it.
        Intent().apply {
            putParcelableArrayListExtra("askMembers", ArrayList(selectedMembers))
            view.getActivity().setResult(Activity.RESULT_OK, this)
        }
        view.getActivity().finish()
    }

    private fun onClearClick(v: View?) {
        // Nothing happens when the selection is already empty, so the analytics event fires only
        // when something was cleared.
        if (selectedMembers.isNotEmpty()) {
            selectedMembers.clear()
            adapter?.notifyDataSetChanged()
            view.showContent()
            AnalyticsHelper.logPageEvent("25007")
        }
    }
}
