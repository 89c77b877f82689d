/*
 * Hosts a customer list and a blacklist list in one container and lets the user swap between them
 * from a drop-down menu anchored on the right title button, whose text also records which list is
 * showing. Both list fragments are added once under fixed tags and then only shown or hidden, so
 * switchList, refreshLists, enterSelectMode and restoreListView look them up by tag instead of
 * holding references. enterSelectMode covers both lists with a selection fragment and sets
 * inSelectMode, and restoreListView, reached from the manage button or the back key, reverses that
 * once the selection view's exit animation ends.
 */
package com.britevik.suppliers.business.customer

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.britevik.suppliers.util.DensityUtil
import com.britevik.suppliers.R
import com.britevik.suppliers.business.customer.fmselect.CustomerSelectFragment
import com.britevik.suppliers.business.customer.normal.CustomerListFragment
import com.britevik.suppliers.business.customer.shield.ShieldCustomerListFragment
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.suppliers.widget_common.manager.PopupManager
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class CustomerManageActivity : BaseCompatActivity() {
    /**
     * Assigned only in showPopupMenu and replaced on every opening, so it must not be read before
     * the menu has opened once.
     */
    private lateinit var popupWindow: PopupWindow
    // 是否处于选择模式
    var inSelectMode = false
    /**
     * switchList treats any action other than ACTION_CUSTOMER as the blacklist, and the two tags
     * are how every method finds the list fragments again.
     */
    companion object {
        //客户列表操作类型
        private const val ACTION_CUSTOMER = 0
        //黑名单操作类型
        private const val ACTION_BLACKLIST = 1
        const val CUSTOMER_TAG = "customer"
        const val BLACKLIST_TAG = "customer_blacklist"
    }
    /**
     * 懒加载初始化视图
     */
    private val backButton: ImageView by lazy { findViewById<ImageView>(R.id.Ab) }
    /**
     * Its text is both the label of the current list and the state read by isCustomerTabSelected.
     */
    private val rightButton: TextView by lazy { findViewById<TextView>(com.britevik.suppliers.R.id.Kb) }
    /**
     * Visible only while select mode is active.
     */
    private val bottomBar: View by lazy { findViewById<View>(R.id.hl) }
    private val titleView: TextView by lazy { findViewById<TextView>(R.id.Ey0) }
    private val manageButton: TextView by lazy { findViewById<TextView>(R.id.Cy0) }

    /**
     * 统一点击事件处理
     */
    private val clickHandler: (View) -> Unit = { view ->
        when (view.id) {
            //返回键响应
            R.id.Ab -> {
                AnalyticsHelper.logPageEvent("13068")
                finish()
            }
            //右边文本按钮逻辑操作列表
            R.id.Kb -> {
                // Switches to the open-menu icon; the popup's dismiss listener puts wr back, so
                // the icon follows whether the menu is open.
                setRightDrawable(R.drawable.xr)
                showPopupMenu(view)
            }
        }
    }
    /**
     * 初始化Fragment
     */
    private fun initFragments() {
        val customerFragment = CustomerListFragment()
        val blacklistFragment = ShieldCustomerListFragment()

        val fragmentManager = supportFragmentManager
        fragmentManager.beginTransaction().apply {
            // Both lists share the R.id.Sm container, and hiding the blacklist in the same commit
            // leaves only the customer list visible, matching the initial right-button text.
            add(R.id.Sm, customerFragment, CUSTOMER_TAG)
            add(R.id.Sm, blacklistFragment, BLACKLIST_TAG)
            hide(blacklistFragment)
            commit()
        }
    }

    /**
     * 判断列表类型逻辑
     */
    private fun isCustomerTabSelected(): Boolean {
        // Compares with the same string switchList writes for the customer list, so the answer
        // follows the last switchList call or the onCreate default.
        return rightButton.text == getString(R.string.TK)
    }
   /**
     *设置右侧按钮图标
     */
    private fun setRightDrawable(rawId: Int) {
        rightButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, rawId, 0)
        // 13 dp is converted to pixels so the gap between text and icon keeps the same physical
        // size on any screen density.
        rightButton.compoundDrawablePadding = DensityUtil.dpToPx(13)
    }

    /**
     * 弹出菜单初始化
     */
    @SuppressLint("InflateParams")
    @Suppress("DEPRECATION")
    private fun showPopupMenu(anchor: View) {
        val manager = com.britevik.suppliers.widget_common.manager.PopupManager.getInstance()
        // A new menu view is inflated on each opening, so its listeners are attached anew every
        // time.
        val popupView = layoutInflater.inflate(R.layout.Jf, null)

        // Width is 151 dp and height wraps the content; the two negative dp offsets are converted
        // to pixels before being passed on.
        popupWindow = manager.showDropDownPlain(
            this,
            popupView,
            anchor,
            DensityUtil.dpToPx(151),
            ViewGroup.LayoutParams.WRAP_CONTENT,
            DensityUtil.dpToPx(-22),
            DensityUtil.dpToPx(-7)
        )

        // 设置菜单项
        val menuCustomer = popupWindow.contentView.findViewById<View>(R.id.HJ) as LinearLayout
        val menuBlacklist = popupWindow.contentView.findViewById<View>(R.id.IJ) as LinearLayout

        // The menu labels use the same strings switchList writes into the right button, keeping
        // the button text equal to one of the entries.
        popupWindow.contentView.let { view ->
            view.findViewById<TextView>(R.id.KA0).text = getString(R.string.TK)
            view.findViewById<TextView>(R.id.MA0).text = getString(R.string.jL)
        }

        // 设置点击事件
        menuCustomer.setOnClickListener {
            // Dismissing first also fires the dismiss listener, restoring the wr icon before the
            // list switches.
            popupWindow.dismiss()
            AnalyticsHelper.logPageEvent("13069")
            AnalyticsHelper.logEvent("P0185")
            switchList(ACTION_CUSTOMER)
        }

        menuBlacklist.setOnClickListener {
            popupWindow.dismiss()
            AnalyticsHelper.logPageEvent("13070")
            AnalyticsHelper.logEvent("P0188")
            switchList(ACTION_BLACKLIST)
        }

        popupWindow.setOnDismissListener {
            setRightDrawable(R.drawable.wr)
        }
    }

    /**
     * 切换列表显示
     */
    private fun switchList(action: Int) {
        val fragmentManager = supportFragmentManager
        val customerFragment =
            fragmentManager.findFragmentByTag(CUSTOMER_TAG)
        val blacklistFragment =
            fragmentManager.findFragmentByTag(BLACKLIST_TAG)

        fragmentManager.beginTransaction().apply {
            // Text and visibility change in one step, so isCustomerTabSelected stays in line with
            // the list actually shown.
            if (action == ACTION_CUSTOMER) {
                rightButton.setText(R.string.TK)
                // A fragment not found under its tag is skipped rather than failing the
                // transaction.
                customerFragment?.let { show(it) }
                blacklistFragment?.let { hide(it) }
            } else {
                rightButton.setText(R.string.jL)
                customerFragment?.let { hide(it) }
                blacklistFragment?.let { show(it) }
            }
            commit()
        }
    }

    /**
     * 刷新列表触发
     */
    fun refreshLists() {
        val fragmentManager = supportFragmentManager
        // The hard casts require both fragments to exist under their tags with these types, which
        // holds once onCreate has added or restored them.
        val customerFragment = fragmentManager.findFragmentByTag(CUSTOMER_TAG) as CustomerListFragment
        val blacklistFragment = fragmentManager.findFragmentByTag(BLACKLIST_TAG) as ShieldCustomerListFragment
        customerFragment.reload()
        blacklistFragment.reload()
    }
    /**
     *进入选择模式
     */
    fun enterSelectMode(type: Int) {
        val fragmentManager = supportFragmentManager
        val customerFragment = fragmentManager.findFragmentByTag(CUSTOMER_TAG)
        val blacklistFragment = fragmentManager.findFragmentByTag(BLACKLIST_TAG)

        fragmentManager.beginTransaction().apply {
            customerFragment?.let { hide(it) }
            blacklistFragment?.let { hide(it) }
            // The select fragment shares the container under tag "select", which restoreListView
            // looks up later; type also picks the title, 2 giving HK and any other value LK.
            add(R.id.Sm, CustomerSelectFragment(type), "select")
            commit()
        }
        bottomBar.visibility = View.VISIBLE
        if (type == 2) {
            titleView.setText(R.string.HK)
        } else {
            titleView.setText(R.string.LK)
        }
        inSelectMode = true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only forwards to the base activity.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The begin and end instrumentation calls bracket all of onCreate's setup.
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.t0)
        backButton.setImageResource(R.drawable.yr)
        backButton.setOnClickListener(clickHandler)
        // The initial text marks the customer tab as selected for isCustomerTabSelected; after a
        // re-creation the frozen text of the tab that was shown is restored over it.
        rightButton.setText(R.string.TK)
        rightButton.freezesText = true
        setRightDrawable(R.drawable.wr)
        rightButton.setOnClickListener(clickHandler)
        manageButton.setOnClickListener {
            // Leaves select mode the same way the back key does.
            restoreListView()
        }
        // After a re-creation the fragment manager restores both lists under their tags.
        if (savedInstanceState == null) initFragments()
        NBSAppInstrumentation.activityCreateEndIns()
    }
// 编辑模式逻辑
    override fun onBackPressed() {
        // While a selection is in progress, back leaves select mode instead of closing the
        // activity.
        if (inSelectMode) {
            restoreListView()
        } else {
            super.onBackPressed()
        }
    }
    fun restoreListView() {
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        val customerFragment = manager.findFragmentByTag(CUSTOMER_TAG)
        val blacklistFragment = manager.findFragmentByTag(BLACKLIST_TAG)
        val selectFragment = manager.findFragmentByTag("select")
        // Everything is hidden first and then one list is shown, chosen from the right button's
        // text, so the list visible before select mode returns.
        customerFragment?.let { transaction.hide(it) }
        blacklistFragment?.let { transaction.hide(it) }
        selectFragment?.let { transaction.hide(it) }
        if (isCustomerTabSelected()) {
            // The non-null assertion requires the chosen list fragment to be present.
            transaction.show(customerFragment!!)
        } else {
            transaction.show(blacklistFragment!!)
        }
        // 选择视图退出动画结束后提交切换
        (selectFragment as? CustomerSelectFragment)?.animateSelectViewOut {
            transaction.commit()
            inSelectMode = false
            bottomBar.visibility = View.GONE
        }
    }
}
