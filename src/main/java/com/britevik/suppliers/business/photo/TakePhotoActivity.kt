/*
 * Hosts one of five photo screens in a single activity, chosen by the string extra stored under
 * fragmentTypeKey. The companion launchers write that extra together with each screen's payload.
 * The same extra is read twice: once to pick status and navigation bar styling, and once in
 * getFragment to build the screen. onCreate either reuses the fragment the manager restored into
 * the container or installs a new one, and keeps it in currentFragment so back presses can be
 * routed to it.
 */
package com.britevik.suppliers.business.photo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.prirator.frame.common.base.FMFCompatActivity.EdgeToEdgeConfig
import com.britevik.suppliers.R
import com.britevik.suppliers.business.photo.album.AlbumSelectFragment
import com.britevik.suppliers.business.photo.crop.CropImageFragment
import com.britevik.suppliers.business.photo.guide.PhotoGuideFragment
import com.britevik.suppliers.business.photo.upload.PhotoListFragment
import com.britevik.suppliers.business.photo.upload.UploadResultFragment
import com.britevik.suppliers.module.photo.CropImageInfo
import com.britevik.suppliers.module.photo.PhotoItem
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class TakePhotoActivity : BaseCompatActivity() {
    companion object {

        /**
         * Every launcher stores one of the five type strings below under this key; a missing or
         * unknown value makes getFragment fall back to the guide screen.
         */
        val fragmentTypeKey = "fragment_type"

        val guideType = "guide"
        val photoListType = "photo_list"
        val uploadResultType = "upload_result"
        val chooseFromAlbumType = "choose_from_album"
        val cropImageType = "crop_image"

        fun startGuide(context: Context) {
            val intent = Intent(context, TakePhotoActivity::class.java)
            intent.putExtra(fragmentTypeKey, guideType)
            context.startActivity(intent)
        }

        /**
         * The list travels under "photo_list", the same key getFragment reads, and the calling
         * fragment receives the result in its onActivityResult with requestCode.
         */
        fun startWithPhotos(fragment: Fragment, list: ArrayList<PhotoItem>, requestCode: Int) {
            val intent = Intent(fragment.context, TakePhotoActivity::class.java)
            intent.putExtra(fragmentTypeKey, photoListType)
            intent.putParcelableArrayListExtra("photo_list", list)
            fragment.startActivityForResult(intent, requestCode)
        }

        fun startUploadResult(fragment: Fragment, requestCode: Int) {
            val intent = Intent(fragment.context, TakePhotoActivity::class.java)
            intent.putExtra(fragmentTypeKey, uploadResultType)
            fragment.startActivityForResult(intent, requestCode)
        }

        /**
         * maxSize goes under "max_choose_size"; if that extra is absent, getFragment uses 50.
         */
        fun startAlbumSelect(fragment: Fragment, maxSize: Int, requestCode: Int) {
            val intent = Intent(fragment.context, TakePhotoActivity::class.java)
            intent.putExtra(fragmentTypeKey, chooseFromAlbumType)
            intent.putExtra("max_choose_size", maxSize)
            fragment.startActivityForResult(intent, requestCode)
        }

        fun startCropFromActivity(activity: Activity, info: CropImageInfo, requestCode: Int) {
            val intent = Intent(activity, TakePhotoActivity::class.java)
            intent.putExtra(fragmentTypeKey, cropImageType)
            intent.putExtra("info", info)
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * Same as startCropFromActivity, except that the calling fragment, not its activity,
         * receives the result.
         */
        fun startCropFromFragment(fragment: Fragment, info: CropImageInfo, requestCode: Int) {
            val intent = Intent(fragment.context, TakePhotoActivity::class.java)
            intent.putExtra(fragmentTypeKey, cropImageType)
            intent.putExtra("info", info)
            fragment.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Set once in onCreate, to either the restored fragment or a new one, and read only by
     * onBackPressed.
     */
    private var currentFragment: Fragment? = null

    /**
     * Reports the touch to the monitoring agent before normal dispatch, and returns the default
     * dispatch result unchanged.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Picks bar styling from the launch type. For example, crop_image turns off the light status
     * bar and colours the navigation bar with K. Guide, upload_result or a missing type all reach
     * the last branch, which sets only the p0 status bar colour and leaves setFitSystemWindow
     * unset.
     */
    override fun getDefaultEdgeToEdgeConfig(): EdgeToEdgeConfig =
            if (intent.getStringExtra(fragmentTypeKey) == photoListType) {
                EdgeToEdgeConfig.EdgeToEdgeConfigBuilder().statusBarColor(ContextCompat.getColor(this, R.color.p0)).setFitSystemWindow(false).fitsSystemWindows(false).build()
            } else if (intent.getStringExtra(fragmentTypeKey) == cropImageType) {
                EdgeToEdgeConfig.EdgeToEdgeConfigBuilder().lightStatusBar(false).setFitSystemWindow(false).navigationBarColor(ContextCompat.getColor(this, R.color.K)).fitsSystemWindows(false).build()
            } else if (intent.getStringExtra(fragmentTypeKey) == chooseFromAlbumType) {
                EdgeToEdgeConfig.EdgeToEdgeConfigBuilder()
                        .statusBarColor(ContextCompat.getColor(this, R.color.K))
                        .setFitSystemWindow(false)
                        .navigationBarColor(ContextCompat.getColor(this, R.color.K))
                        .fitsSystemWindows(false).build()
            } else {
                EdgeToEdgeConfig.EdgeToEdgeConfigBuilder().statusBarColor(ContextCompat.getColor(this, R.color.p0)).fitsSystemWindows(false).build()
            }

    /**
     * Builds the screen for the launch type with fallbacks: a missing photo list becomes an empty
     * list, a missing max count becomes 50, missing crop info becomes a default CropImageInfo, and
     * an unknown type shows the guide.
     */
    fun getFragment(): Fragment {
        return when (intent.getStringExtra(fragmentTypeKey)) {
            guideType -> PhotoGuideFragment.newInstance()
        photoListType -> {
            PhotoListFragment.newInstance(intent.getParcelableArrayListExtra<PhotoItem>("photo_list") ?: ArrayList())
        }
        uploadResultType -> UploadResultFragment.newInstance()
        chooseFromAlbumType -> {
            AlbumSelectFragment.newInstance(intent.getIntExtra("max_choose_size", 50))
        }
        cropImageType -> {
            CropImageFragment.newInstance(intent.getParcelableExtra<CropImageInfo>("info") ?: CropImageInfo())
        }
        else -> PhotoGuideFragment.newInstance()
    }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The first when only logs for the guide screen, which then still closes through super. The
     * upload result and photo list screens take over back entirely: super is not called, so
     * leaving is up to finishWithBack or showExitConfirm.
     */
    override fun onBackPressed() {
        when (currentFragment) {
            is PhotoGuideFragment -> AnalyticsHelper.logPageEvent("27181")
        }
        when (currentFragment) {
            is UploadResultFragment -> (currentFragment as UploadResultFragment).finishWithBack()
            is PhotoListFragment -> {
                AnalyticsHelper.logPageEvent("27163")
                (currentFragment as PhotoListFragment).showExitConfirm()
            }
            else -> super.onBackPressed()
        }
    }

    /**
     * After recreation the manager has already restored the fragment into the container. A new
     * fragment is therefore built and committed only when none is found, which keeps the restored
     * screen and its state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState)
        setContentView(R.layout.B1)
        currentFragment = supportFragmentManager.findFragmentById(R.id.Oc)
        if (currentFragment == null) {
            currentFragment = getFragment()
            supportFragmentManager.beginTransaction().replace(R.id.Oc, currentFragment!!).commit()
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * This and the following lifecycle overrides only wrap the superclass call in begin and end
     * monitoring hooks; onStop reports before calling super.
     */
    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSAppInstrumentation.activityStop(this)
        super.onStop()
    }
}
