/*
 * Shows share records on two tabs, each holding a ShareRecordChildFragment created with index 0 or
 * 1. The pages sit in a ViewPager2 that is tied to a tab layout. The view fields are looked up
 * lazily, so init has to run after the layout is set. A tap on the back icon goes through onClick
 * to onBackPressed, and activity results are passed on to ShareLauncher.
 */
package com.britevik.suppliers.business.sns.share.record

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager2.widget.ViewPager2

import com.britevik.future.tabs.model.FutureTabFragmentAdapterData
import com.britevik.future.tabs.view.adapter.FutureTabFragmentAdapter
import com.britevik.future.tabs.view.v2.FutureTabLayout
import com.britevik.social.share.ShareLauncher
import com.britevik.suppliers.R
import com.britevik.suppliers.widget_common.base.BaseCompatActivity

import org.jetbrains.anko.imageResource
import org.jetbrains.anko.textResource

class ShareRecordActivity : BaseCompatActivity() {

    private val mBackIv by lazy { findViewById<ImageView>(R.id.Ab) }
    private val mTitleTv by lazy { findViewById<TextView>(R.id.Kb) }
    private val tabLayout by lazy { findViewById<FutureTabLayout>(R.id.Pd0) }
    private val viewPager by lazy { findViewById<ViewPager2>(R.id.OD0) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before init, because each lazy view property looks up its view on first
        // use and finds nothing before the layout exists.
        setContentView(R.layout.l2)
        init()
    }

    private fun init() {
        mBackIv.imageResource = R.drawable.yr
        mTitleTv.textResource = R.string.Ec0
        val adapter = FutureTabFragmentAdapter(
            this, listOf(
                FutureTabFragmentAdapterData(
                    getString(R.string.Pb0),
                    ShareRecordChildFragment.createFragment(0)
                ),
                FutureTabFragmentAdapterData(
                    getString(R.string.Zb0),
                    ShareRecordChildFragment.createFragment(1)
                )
            )
        )
        // Swiping is turned off, so pages change only when a tab is chosen.
        viewPager.isUserInputEnabled = false
        tabLayout.setupWithViewPager(viewPager, adapter)
        // The activity itself is the listener, and its onClick matches this view's id.
        mBackIv.setOnClickListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each result is also passed to ShareLauncher, after the base class has handled it.
        ShareLauncher.onActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.Ab -> {
                onBackPressed()
            }
        }
    }
}
