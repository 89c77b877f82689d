/*
 * Presenter for a tabbed question-and-reply screen. `initData()` reads the "isMember" extra to
 * pick which tab fragments, titles and icons to build. It then installs them in a
 * `CommonIconFragmentPagerAdapter` and chooses the starting tab. `start()` wires the help icon,
 * the FAB, the title view and a page-change listener that logs an event per tab and resumes that
 * tab's fragment. `setNewReplyNum` and `setMyReplyNum` change the adapter's icons or titles and
 * refresh both the adapter and the tab strip. All adapter use goes through `adapter?.`, so these
 * calls have no effect on the pager until `initData()` has run.
 */
package com.britevik.suppliers.business.ask

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.britevik.suppliers.R
import com.britevik.suppliers.business.ask.myquestion.MyQuestionsFragment
import com.britevik.suppliers.business.ask.myreply.MyReplyFragment
import com.britevik.suppliers.business.ask.needreply.NeedReplyFragment
import com.britevik.suppliers.business.ask.needreply.SearchNeedReplayActivity
import com.britevik.suppliers.module.WebViewType
import com.britevik.suppliers.webview.WebViewActivity
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.base.CommonIconFragmentPagerAdapter
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import org.jetbrains.anko.startActivity

/**
 * `view.start()` is used throughout as the host Activity: for launching screens, reading strings
 * and reading the intent.
 */
class AskBarPresenter(var view: AskBarContract.AskBarView) : AskBarContract.Presenter {

    override fun start() {
        view.getHelpIcon().setOnClickListener {
            view.start().startActivity<WebViewActivity>(
                    "targetUri" to view.getGuideUrl(),
                    "targetType" to WebViewType.getValue(WebViewType.AskBarRule)
            )
            AnalyticsHelper.logPageEvent("25002")
        }
        view.getFab().setOnClickListener {

            // The editor opens and the event is logged only when `BindTipsHelper.checkAndShowTips`
            // returns true.
            if (BindTipsHelper.checkAndShowTips(it.context)) {
                view.start().startActivity<EditActivity>("editType" to "question_edit")
                AnalyticsHelper.logPageEvent("25001")
            }
        }

        view.getViewPager().addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // The event is chosen by matching the selected page's title against the resource
                // strings used as tab titles in `initData`; any other title takes the else event.
                val pagerTitle = adapter?.getPageTitle(position)
                when (pagerTitle) {
                    view.start().getString(R.string.gy0) -> AnalyticsHelper.logPageEvent("25057")
                    view.start().getString(R.string.dL) -> AnalyticsHelper.logPageEvent("25061")
                    else -> AnalyticsHelper.logPageEvent("25059")
                }
                // Runs after logging, on every page selection, including programmatic
                // `currentItem` changes once this listener is attached.
                adapter?.resumeFragment(position)
            }
        })

        view.getTitleView().setOnClickListener {
            // Passes the lazily computed admin flag and the member mode read from the intent.
            view.start().startActivity<SearchNeedReplayActivity>("isAdmin" to askBarActivityFlag, "isMember" to memberType)
            AnalyticsHelper.logPageEvent("25074")
        }
    }

    override fun setNewReplyNum(num: Int) {
        adapter?.apply {
            // The badge always goes on the last tab; -1 means no icon, the same value `initData`
            // gives every tab. For example, num = 0 clears it, and num = 3 shows `R.drawable.A6`.
            setIconAt(icons.lastIndex,
                    if (num > 0) R.drawable.A6 else -1)
        }
        // The adapter and the tab strip are refreshed separately, because the strip draws its own
        // titles and icons.
        adapter?.notifyDataSetChanged()
        view.getTabStrip().notifyDataSetChanged()
    }

    override fun setMyReplyNum(num: Int) {
        adapter?.apply {
            // Passes the count together with the same title string used for that tab in
            // `initData`.
            appendNumberToTitles(num, view.start().getString(R.string.QK))
        }
        adapter?.notifyDataSetChanged()
        view.getTabStrip().notifyDataSetChanged()
    }

    /**
     * Null until `initData` runs.
     */
    private var adapter: CommonIconFragmentPagerAdapter? = null

    override fun initData() {
        val fragmentManager = (view.start() as BaseCompatActivity).getSupportFragmentManager();
        //初始化fragments的数据和集合
        val titles = mutableListOf<String>()
        val fragments = mutableListOf<Fragment>()
        val icons = mutableListOf<Int>()
        // `MODE_ALL` and `MODE_REPLIES` build three tabs, and `MODE_QUESTIONS` builds two. Any
        // other value leaves all three lists empty, giving an adapter with no pages.
        if (memberType == MODE_ALL) {
            titles.add(view.start().getString(R.string.gy0))
            titles.add(view.start().getString(R.string.QK))
            titles.add(view.start().getString(R.string.dL))
            fragments.add(NeedReplyFragment())
            fragments.add(createReplyFragment())
            fragments.add(createQuestionFragment())
            // One -1 per tab keeps `icons` the same length as `titles` and `fragments`.
            icons += -1
            icons += -1
            icons += -1
        } else if (memberType == MODE_QUESTIONS) {
            titles.add(view.start().getString(R.string.gy0))
            titles.add(view.start().getString(R.string.dL))
            fragments.add(createNeedReplyFragment())
            fragments.add(createQuestionFragment())
            icons += -1
            icons += -1
        } else if (memberType == MODE_REPLIES) {
            titles.add(view.start().getString(R.string.gy0))
            titles.add(view.start().getString(R.string.QK))
            titles.add(view.start().getString(R.string.dL))
            val replyFragment = createReplyFragment()
            // Only in this mode is the reply fragment switched with `setMember(false)`.
            replyFragment.setMember(false)
            fragments.add(createNeedReplyFragment())
            fragments.add(replyFragment)
            fragments.add(createQuestionFragment())
            icons += -1
            icons += -1
            icons += -1
        }
        adapter = CommonIconFragmentPagerAdapter(titles, icons, fragments, fragmentManager)
        // Two pages on each side stay alive, so with three tabs every fragment stays in memory.
        view.getViewPager().offscreenPageLimit = 2
        view.getViewPager().adapter = adapter
        view.getTabStrip().setCurrentTabTextColorResource(R.color.E5)
        view.getTabStrip().setViewPager(view.getViewPager())
        if (memberType == MODE_REPLIES) {
            // The replies mode starts on the last tab; with three fragments that is index 2.
            view.getViewPager().currentItem = (fragments.size - 1)
        } else {
            view.getViewPager().currentItem = 0
        }
        //如果当前需要跳转去其他Fragment
        if (showIndex >= 0 && showIndex < fragments.size) {
            view.getViewPager().currentItem = showIndex
        }
    }

    private fun createQuestionFragment(): MyQuestionsFragment {
        return MyQuestionsFragment()
    }

    private fun createReplyFragment(): MyReplyFragment {
        return MyReplyFragment()
    }

    private fun createNeedReplyFragment(): NeedReplyFragment {
        val fragment = NeedReplyFragment()
        fragment.setMember(false)
        return fragment
    }

    companion object {
        //"isMember" 的取值
        const val MODE_QUESTIONS = 0
        const val MODE_ALL = 1
        const val MODE_REPLIES = 2
    }

    /**
     * A missing extra yields 0, which is `MODE_QUESTIONS`.
     */
    private val memberType by lazy { view.start().intent.getIntExtra("isMember", 0) }
    private val showIndex by lazy { view.start().intent.getIntExtra("showIndex", -1) }

    //判断是否管理员
    private val askBarActivityFlag by lazy {
        // Only an `AskBarActivity` host can report admin; any other host gives false.
        if (view.start() is AskBarActivity) {
            (view.start() as AskBarActivity).isAdmin
        } else {
            false
        }
    }
}
