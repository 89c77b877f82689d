/*
 * Drives the in-app prompts for adding the supplier info home-screen widget. Flags held through
 * MmkvPrimitiveDelegate decide whether a home tip or new tag appears. A pin request or a swipeable
 * bottom-sheet guide then helps the user add the widget. requestPinWidget asks the system to pin
 * the widget when that is supported and opens the guide after a delay, or opens the guide straight
 * away otherwise. shouldShowHomeTips and markTipsShownToday share a key built from today's date,
 * so the daily tip state starts fresh on each new date.
 */
package com.britevik.suppliers.manager

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.britevik.suppliers.util.DensityUtil
import com.britevik.future.banner.FutureBanner
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.indicator.CircleIndicator
import com.britevik.future.banner.listener.FutureOnPageChangeListener
import com.britevik.suppliers.R
import com.britevik.suppliers.appwidget.SupplierInfoAppWidgetProvider
import com.britevik.suppliers.components.view.future.MICAppBottomSheetDialog
import com.britevik.suppliers.util.DateUtil
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.britevik.suppliers.widget_common.manager.MmkvPrimitiveDelegate

import pl.droidsonroids.gif.GifImageView

object AddWidgetHelper {
    /**
     * Key add_widget_pop, default true; showHomeTips sets it to false once the tip has been made
     * visible, so later calls show nothing.
     */
    @JvmStatic
    var showPop by MmkvPrimitiveDelegate<Boolean>("add_widget_pop", true)
    /**
     * Key add_widget_new_tag, default true; it is read here only by shouldShowHomeTips, which
     * returns false once it is false.
     */
    @JvmStatic
    var showNewTag by MmkvPrimitiveDelegate<Boolean>("add_widget_new_tag", true)
    @JvmStatic
    var homeTipsClickFlag by MmkvPrimitiveDelegate("", false)

    @JvmStatic
    fun showGuideDialog(activity: Activity) {
        // The titles, contents and images arrays must keep the same length and order, because
        // onPageSelected indexes titles and contents by the banner position of the matching image.
        val titles = arrayOf(
            R.string.L1,
            R.string.Yr,
            R.string.G50,
            R.string.Le0
        )
        val contents = arrayOf(
            R.string.M1,
            R.string.Zr,
            R.string.H50,
            R.string.Me0
        )
        val images = arrayListOf(
            R.drawable.Et,
            R.drawable.Ft,
            R.drawable.Gt,
            R.drawable.Ht
        )
        val view: View = LayoutInflater.from(activity).inflate(R.layout.Qa, null)
        val tvTitle: TextView = view.findViewById(R.id.By0)
        val tvContent: TextView = view.findViewById(R.id.un0)
        val btnHome: View = view.findViewById(R.id.Op0)
        val btnClose: View = view.findViewById(R.id.O9)
        val banner: FutureBanner<Int, PagerAdapter> = view.findViewById(R.id.Lo)
        val sheetDialog = MICAppBottomSheetDialog.Builder(activity).setContentView(view).show()
        // superDeal runs the dialog's own sizing first; when the max width exceeds the max height,
        // the banner shrinks by the difference, e.g. wMax 1200, hMax 900, banner height 700 gives
        // 400.
        sheetDialog.sizeListener = { wMax, hMax, superDeal ->
            superDeal.invoke()
            if (wMax > hMax) {
                val lp = banner.layoutParams
                lp.height = banner.height - (wMax - hMax)
                banner.layoutParams = lp
                banner.parent.requestLayout()
            }
        }
        // Starts a HOME intent so the user lands on the launcher to place the widget, while the
        // sheet stays open behind.
        btnHome.setOnClickListener {
            val home = Intent(Intent.ACTION_MAIN)
            home.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            home.addCategory(Intent.CATEGORY_HOME)
            activity.startActivity(home)
        }
        btnClose.setOnClickListener { sheetDialog.dismiss() }
        // Fills in the first page's text before any page change callback has run.
        tvTitle.setText(titles[0])
        tvContent.text = Html.fromHtml(activity.getString(contents[0]))

        banner.setAdapter(PagerAdapter(images))
        banner.addOnPageChangeListener(object : FutureOnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                tvTitle.setText(titles[position])
                tvContent.text = Html.fromHtml(activity.getString(contents[position]))
            }

            override fun onPageScrollStateChanged(state: Int) {
                // 1: the user started dragging
                if (state == 1) {
                    // Once the user drags, looping is stopped and turned off, so the banner no
                    // longer advances by itself while this dialog lives.
                    banner.stop().isAutoLoop(false)
                }
            }
        })
        banner.setIndicator(CircleIndicator(activity))
        // Pages advance every 5000 ms until the user drags.
        banner.isAutoLoop(true)
        banner.setLoopTime(5000)
    }

    class PagerAdapter(datas: List<Int>) : BannerAdapter<Int, PagerAdapter.PagerViewHolder>(datas) {
        class PagerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val imageView: ImageView? = itemView.findViewById(R.id.xo)
            val gifView: GifImageView? = itemView.findViewById(R.id.yo)
        }

        override fun onCreateHolder(parent: ViewGroup?, viewType: Int): PagerViewHolder {
            return PagerViewHolder(LayoutInflater.from(parent?.context).inflate(R.layout.M2, parent, false))
        }

        override fun onBindView(holder: PagerViewHolder?, data: Int?, position: Int, size: Int) {
            // A null resource id leaves the holder unbound.
            data ?: return
            // Position 0 uses the plain ImageView; every other position shows its resource in the
            // GIF view and hides the ImageView.
            if (position == 0) {
                // 静态图片
                holder?.imageView?.visibility = View.VISIBLE
                holder?.imageView?.setImageResource(data)
                holder?.gifView?.visibility = View.GONE
                // After 10 ms the image is resized to screen width minus 70 dp and a 606:333
                // aspect, e.g. width 1010 px gives height 555 px.
                holder?.imageView?.postDelayed({
                    holder?.imageView?.apply {
                        layoutParams = layoutParams?.apply {
                            width = DensityUtil.getScreenWidth() - DensityUtil.dp2px(70)
                            height = (width * 333f / 606f).toInt()
                        }
                    }
                }, 10L)
            } else {
                holder?.gifView?.visibility = View.VISIBLE
                holder?.gifView?.setImageResource(data)
                holder?.imageView?.visibility = View.GONE
            }
        }
    }

    @JvmStatic
    fun shouldShowHomeTips(): Boolean {
        // The key embeds today's date as yyyy-MM-dd, so each day reads a fresh flag that defaults
        // to false; markTipsShownToday writes the same key.
        val hasShowThisDay by MmkvPrimitiveDelegate(
            "widget_home_tips_" + DateUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd"),
            false
        )
        // All four must hold: not yet marked today, tips not clicked, new tag still on, and the
        // user not missing.
        return !hasShowThisDay && !homeTipsClickFlag && showNewTag && !LoginUserInfoManager.getInstance().isUserMissing()
    }

    @JvmStatic
    fun requestPinWidget(activity: AppCompatActivity) {
        val appWidgetManager = ContextCompat.getSystemService(activity, AppWidgetManager::class.java)
        // A null manager or a launcher without pin support falls through to the guide dialog.
        if (appWidgetManager?.isRequestPinAppWidgetSupported == true) {
            val componentName = ComponentName(activity, SupplierInfoAppWidgetProvider::class.java)
            // No success callback or extras are passed, so nothing reports back whether the user
            // accepted the pin.
            appWidgetManager.requestPinAppWidget(componentName, null, null)
            (activity.findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)?.postDelayed({
                // only show the guide if the activity is still resumed
                val stateField = FragmentActivity::class.java.getDeclaredField("mResumed")
                // mResumed is read through reflection after 500 ms; any value other than true
                // skips the guide.
                stateField.isAccessible = true
                if (stateField.get(activity) == true) {
                    showGuideDialog(activity)
                }
            }, 500L)
        } else {
            showGuideDialog(activity)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun showHomeTips(view: View, scroll: (() -> Unit)? = null) {
        // The optional scroll runs first, then after 100 ms the tip view shows for 5000 ms before
        // hiding again.
        if (showPop && !LoginUserInfoManager.getInstance().isUserMissing()) {
            scroll?.invoke()
            view.postDelayed({
                view.visibility = View.VISIBLE
                view.postDelayed({
                    view.visibility = View.GONE
                }, 5000L)
                showPop = false
            }, 100L)
        }
    }

    @JvmStatic
    fun markTipsShownToday() {
        var hasShowThisDay by MmkvPrimitiveDelegate(
            "widget_home_tips_" + DateUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd"),
            false
        )
        // Writing true to today's key makes shouldShowHomeTips return false until the date
        // changes.
        hasShowThisDay = true
    }
}
