/*
 * Adapts a list of categories to an ExpandableListView, where each category is a group and its
 * optional member list supplies the children. Both row kinds reuse inflated views through a holder
 * stored in the view tag. The selected list is only read here, and membership is tested by
 * memberId. Selection state therefore belongs to whoever owns that list, and rows reflect a change
 * only after the adapter is notified. Group headers show how many members of that category are
 * selected, and child rows show a checked or unchecked mark.
 */
package com.britevik.suppliers.business.ask.choosemember

import android.content.Context
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView
import com.britevik.suppliers.R
import com.britevik.suppliers.components.manager.ImageLoader2
import com.britevik.suppliers.module.WebViewType
import com.britevik.suppliers.module.ask.AskMember
import com.britevik.suppliers.module.ask.CatsAskMembers
import com.britevik.suppliers.webview.WebViewActivity
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import org.jetbrains.anko.startActivity

/**
 * datas and selected are held by reference, so a caller that mutates them must call
 * notifyDataSetChanged before the rows redraw.
 */
internal class CatMembersListAdapter(var context: Context, var datas: MutableList<CatsAskMembers>, var selected: MutableList<AskMember> = mutableListOf()) : BaseExpandableListAdapter() {


    override fun getChild(groupPosition: Int, childPosition: Int): AskMember? {
        // A missing member list or an out-of-range child index returns null instead of throwing.
        return datas[groupPosition].memberList?.getOrNull(childPosition)
    }

    override fun getGroup(groupPosition: Int): CatsAskMembers {
        return datas[groupPosition]
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        // Every child and group id is 0 and hasStableIds reports false, so rows are never matched
        // by id across data changes.
        return 0
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: MemberHolder
        // A new row is inflated and its views looked up once; the holder kept in the tag lets a
        // recycled row skip findViewById.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_ask_member, null)

            holder = MemberHolder(
                    view.findViewById(R.id.iv_user_logo),
                    view.findViewById(R.id.tv_username),
                    view.findViewById(R.id.tv_company),
                    view.findViewById(R.id.tv_main_cat),
                    view.findViewById(R.id.tv_success_story),
                    view.findViewById(R.id.iv_choose)
            )
            view.tag = holder
        } else {
            view = convertView
            // The recycled row's tag is cast back to the holder stored when that row was inflated.
            holder = convertView.tag as MemberHolder
        }

        // Binding runs only for an existing member, using the same lookup as getChild.
        datas[groupPosition].memberList?.getOrNull(childPosition)?.let { member ->
            ImageLoader2.loadImageWithOptions(
                    context,
                    member.userLogo,
                    holder.logo
            )
            // The plain text is set first so the span below can be built from it, then replaced by
            // the spanned copy.
            holder.name.text = "${member.accountName} (${member.companyName})"
            // the company part is drawn in a different colour
            val span = SpannableString(holder.name.text).apply {
                val color = context.resources.getColor(R.color.ask_member_company_text)
                // The colour starts right after the account name, so it covers the space, the
                // brackets and the company; for account "Li" and company "Acme" the text "Li
                // (Acme)" is 9 long and the span runs from 2 to 9.
                setSpan(ForegroundColorSpan(color), member.accountName.length, this.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            holder.name.setText(span)
            // The main product is shown after a fixed text prefix.
            holder.mainCat.text = "主营${member.mainProduct}"

            // The story link is shown only when a URL exists; the listener is set again on each
            // bind so a reused row opens the current member's story.
            if (!TextUtils.isEmpty(member.successUrl)) {
                holder.successStory.visibility = View.VISIBLE
                holder.successStory.setOnClickListener {
                    AnalyticsHelper.logPageEvent("25037", "T0002", member.memberId, "T0007", member.successUrl)
                    context.startActivity<WebViewActivity>(
                            "targetUri" to member.successUrl,
                            "targetType" to WebViewType.getValue(WebViewType.SuccessStory),
                            "successStoryTitle" to context.getString(R.string.success_story_title, member.accountName)
                    )
                }
            } else {
                holder.successStory.visibility = View.GONE
            }

            // A member counts as chosen when any selected entry has the same memberId, so a
            // different object for the same member still matches.
            if (selected.map { it.memberId }.contains(member.memberId)) {
                holder.chooseImg.setImageResource(R.drawable.ic_member_checked)
            } else {
                holder.chooseImg.setImageResource(R.drawable.ic_member_unchecked)
            }

        }

        return view
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // A category with no member list has no children.
        return datas[groupPosition].memberList?.size ?: 0
    }

    override fun getGroupCount(): Int {
        return datas.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return 0
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: CatHolder
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_ask_member_cat, null)
            holder = CatHolder(view.findViewById(R.id.tv_cat_name), view.findViewById(R.id.iv_arrow))
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as CatHolder
        }

        // Counts the members of this category whose memberId is in the selected list; a selected
        // member listed in two categories counts in each.
        var selectedCount = 0
        datas[groupPosition].memberList?.let { list ->
            selected.map { it.memberId }.let { ids ->
                list.filter {
                    ids.contains(it.memberId)
                }
                        .size.let { count ->
                    selectedCount += count
                }
            }
        }

        // With nothing selected the header reads "name(total)"; otherwise it reads
        // "name(count/total)" with the count coloured.
        if (selectedCount > 0) {
            // highlight the selected count in "name(count/total)"
            holder.catName.text = "${datas[groupPosition].mainCatCn}($selectedCount/${datas[groupPosition].memberList?.size
                    ?: 0})".let { text ->
                SpannableString(text).apply {
                    val color = context.resources.getColor(R.color.ask_member_selected_count)
                    // The text ends with "/total)", so this span covers all digits of the count before
                    // "/". For "Cat(2/15)" the length is 9 and the total has 2 digits, so the span
                    // is 4..5, the "2". A two-digit count has both of its digits coloured.
                    setSpan(ForegroundColorSpan(color), this.length - 2 - "$selectedCount".length - "${datas[groupPosition].memberList?.size
                            ?: 0}".length, this.length - 2 - "${datas[groupPosition].memberList?.size
                            ?: 0}".length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        } else {
            holder.catName.text = "${datas[groupPosition].mainCatCn}(${datas[groupPosition].memberList?.size ?: 0})"
        }
        // The arrow is set on every bind because a recycled header may come from a group in the
        // other state.
        if (isExpanded) {
            holder.arrow.setImageResource(R.drawable.ic_arrow_expanded)
        } else {
            holder.arrow.setImageResource(R.drawable.ic_arrow_collapsed)
        }
        return view
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    class MemberHolder(var logo: ImageView, var name: TextView, var comName: TextView, var mainCat: TextView, var successStory: TextView, var chooseImg: ImageView)

    class CatHolder(var catName: TextView, var arrow: ImageView)

}
