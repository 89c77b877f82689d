package com.britevik.suppliers.business.purchase.rfq.quotation.waitingForQuotation

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import com.britevik.suppliers.module.purchase.WaitingForQuotation

/**
 * One WaitingForQuotationFragment per quotation group, in the order the server lists the groups.
 * A page's tag is its group's unquotedState.
 */
class WaitingForQuotationPageAdapter(context: Context, fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val groups = ArrayList<WaitingForQuotation>()
    private val pages = ArrayList<WaitingForQuotationFragment>()
    private var generation = 0L

    fun setData(data: List<WaitingForQuotation?>?) {
        setQuotations(null, data)
    }

    /** host gets the pages' add-button reports when it is not their activity. */
    fun setQuotations(host: WaitingForQuotationHost?, data: List<WaitingForQuotation?>?) {
        groups.clear()
        pages.clear()
        generation++
        data?.filterNotNull()?.forEach { group ->
            groups.add(group)
            pages.add(WaitingForQuotationFragment.newInstance(group).also { page -> host?.let { page.setListener(it) } })
        }
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Fragment = pages[position]

    override fun getItemId(position: Int): Long = (generation shl 32) or position.toLong()

    override fun getItemPosition(obj: Any): Int =
        pages.indexOf(obj).takeIf { it >= 0 } ?: PagerAdapter.POSITION_NONE

    override fun getCount(): Int = pages.size

    /** 0 waiting, 1 recommended, 2 expired; -1 for no page. */
    fun getPageType(position: Int): Int = groups.getOrNull(position)?.unquotedState?.toIntOrNull() ?: -1

    /** Takes the page back to its first row. */
    fun reloadPage(position: Int) {
        pages.getOrNull(position)?.takeIf { it.view != null }?.scrollToTop()
    }

    fun getPageItemCount(position: Int): Int =
        pages.getOrNull(position)?.takeIf { it.view != null }?.itemCount ?: 0

    fun getPageTag(position: Int): String = groups.getOrNull(position)?.unquotedState.orEmpty()
}
