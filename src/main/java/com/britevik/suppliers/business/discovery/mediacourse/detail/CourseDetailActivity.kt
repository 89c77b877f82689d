/*
 * Shows one course's media items and plays them in an embedded AliyunVodPlayerView, acting as the
 * view side of CourseDetailContract while CourseDetailPresenter loads the course and starts each
 * playback. A tap goes through selectMedia, which asks isMediaLocked using the user's level, the
 * course type, each item's lock flag and the ids unlocked in this session. Open items go to
 * playMedia, and locked ones go to preparePlayback and checkMediaAccess, which pick one of the
 * play-tip, tourist, free-member or advanced overlays. Paying goes from an overlay through
 * showDeductionConfirm to the presenter. currentIndex, playMode and unlockScore are shared by all
 * these paths. When audio keeps playing after the app goes to the background, a notification and a
 * broadcast receiver relay play, pause, replay and next commands back to the player.
 */
package com.britevik.suppliers.business.discovery.mediacourse.detail

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.os.Environment
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.aliyun.vodplayer.media.AliyunLocalSource
import com.chenenyu.router.Router
import com.britevik.suppliers.util.DensityUtil as ScreenUtils
import com.britevik.apsaraplayer.view.dialog.MoreDialog
import com.britevik.apsaraplayer.view.more.PlaySettings
import com.britevik.apsaraplayer.view.more.PlaySettingsView
import com.britevik.apsaraplayer.widget.AliyunVodPlayerView
import com.britevik.apsaraplayer.widget.MediaPlayMode
import com.britevik.apsaraplayer.widget.ScreenMode
import com.prirator.frame.common.manager.MmkvStore
import app.common.ToastUtils as ToastUtil
import com.britevik.suppliers.R
import com.britevik.suppliers.business.base.BaseActivity
import com.britevik.suppliers.db.SupplierDbManager as SupplierDBManager
import com.britevik.suppliers.module.DisposeDataListenerImpl
import com.britevik.suppliers.module.db.MediaDownloadBase
import com.britevik.suppliers.module.mediacourse.CourseDetail
import com.britevik.suppliers.module.mediacourse.MediaItem
import com.britevik.suppliers.request.CourseRequest
import com.britevik.suppliers.request.StatisticsRequest
import com.britevik.suppliers.service.media.player.notification.PlayerNotifier
import com.britevik.suppliers.view.PageStatusView
import com.britevik.suppliers.view.SearchListProgressBar
import app.config2.CommonConfig2 as ContextHolder
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.britevik.suppliers.widget_common.manager.TrackingManager
import com.prirator.frame.common.util.NetworkUtils2 as NetworkUtils
import com.britevik.suppliers.widget.dialog.ConfirmDialog
import com.britevik.widget.dialog.JoinAdvanceDialog

/**
 * The layout is set in onCreate before initView runs, and every findViewById-backed property below
 * is lazy, so reading one before setContentView would find no view.
 */
class CourseDetailActivity : BaseActivity(), CourseDetailContract.View {


//declare views
    override fun getActivity(): FragmentActivity = this
    override val back: ImageView by lazy { findViewById<ImageView>(R.id.back) }
    override val courseLevel: TextView by lazy { findViewById<TextView>(R.id.courseLevel) }
    override val courseName: TextView by lazy { findViewById<TextView>(R.id.courseName) }
    override val courseTeacher: TextView by lazy { findViewById<TextView>(R.id.courseTeacher) }
    override val player: AliyunVodPlayerView by lazy { findViewById<AliyunVodPlayerView>(R.id.player) }
    override val share: ImageView by lazy { findViewById<ImageView>(R.id.share) }
    private val statusView: PageStatusView by lazy { findViewById<PageStatusView>(R.id.statusView) }
    private val localStatusView: PageStatusView by lazy { findViewById<PageStatusView>(R.id.localStatusView) }
    private val progressBar: SearchListProgressBar by lazy { findViewById<SearchListProgressBar>(R.id.progressBar) }
    private val courseContent: LinearLayout by lazy { findViewById<LinearLayout>(R.id.courseContent) }
    override val viewNum: TextView by lazy { findViewById<TextView>(R.id.viewNum) }
    override val priseImg: ImageView by lazy { findViewById<ImageView>(R.id.priseImg) }
    override val priseNum: TextView by lazy { findViewById<TextView>(R.id.priseNum) }
    override val downLoad: ImageView by lazy { findViewById<ImageView>(R.id.downLoad) }
    private val playIcon: ImageView by lazy { findViewById<ImageView>(R.id.playIcon) }
    override val pager: ViewPager by lazy { findViewById<ViewPager>(R.id.pager) }
    override val tabs: TabLayout by lazy { findViewById<TabLayout>(R.id.tabs) }
    private val titleLayout by lazy { findViewById<LinearLayout>(R.id.titleLayout) }
    override val splitView: View by lazy { findViewById<View>(R.id.splitView) }
    /**
     * Created on first use with this activity as its view. Most methods here index
     * getCourseDetail().medias by currentIndex without a guard; only onStop first checks
     * isDataLoaded.
     */
    private val courseDetailPresenter by lazy { CourseDetailPresenter(this) }
    /**
     * Used only by playMedia, to look up a downloaded copy of an item by its cloudMediaId.
     */
    private val dbManager by lazy { SupplierDBManager.getInstance() }
    private val playlinear by lazy { findViewById<LinearLayout>(R.id.playlinear) }
    private val advancedCourseMask by lazy { findViewById<LinearLayout>(R.id.advancedCourseMask) }
    private val freeMemberCourseMask by lazy { findViewById<LinearLayout>(R.id.freeMemberCourseMask) }
    private val touristCourseMask by lazy { findViewById<LinearLayout>(R.id.touristCourseMask) }
    private val showTip by lazy { findViewById<TextView>(R.id.showTip) }
    private val loginTourist by lazy { findViewById<RelativeLayout>(R.id.loginTourist) }
    private val registTourist by lazy { findViewById<RelativeLayout>(R.id.registTourist) }
    private val freeemberJoinAdvanced by lazy { findViewById<RelativeLayout>(R.id.freeemberJoinAdvanced) }
    private val shareFreeMember by lazy { findViewById<RelativeLayout>(R.id.shareFreeMember) }
    private val freeMemberMsgTip by lazy { findViewById<TextView>(R.id.freeMemberMsgTip) }
    private val shareAdvanced by lazy { findViewById<RelativeLayout>(R.id.shareAdvanced) }
    private val advancedMsgTip by lazy { findViewById<TextView>(R.id.advancedMsgTip) }

    /**
     * Media ids paid for during this activity's life through unlockMedia. isMediaLocked and
     * getUnlockedMedias treat these ids as open even while the item itself still reports isLocked.
     * Entries are only added, never removed.
     */
    private val unlockedMediaIds = ArrayList<String>()

    /**
     * The label checks isAdvanceCourse first, then isFreeCourse, so a course that reports both
     * gets the vvip text. The background is chosen separately from isVip, so label and colour can
     * come from different flags.
     */
    override fun showCourseInfo(detail: CourseDetail) {
        courseLevel.text = getString(when {
            detail.isAdvanceCourse() -> R.string.course_vvip
            detail.isFreeCourse() -> R.string.course_free
            else -> R.string.course_vip
        })
        courseLevel.setBackgroundResource(
                if (detail.isVip())
                    R.drawable.bg_course_detail_vip
                else
                    R.drawable.bg_course_detail_free
        )

    }


    /**
     * Full layout: hides the loader, the error view and the local list, and shows the header, tabs
     * and pager.
     */
    override fun showContent() {
        progressBar.visibility = View.GONE
        statusView.visibility = View.GONE
        courseContent.visibility = View.VISIBLE
        share.visibility = View.VISIBLE
        courseName.visibility = View.VISIBLE
        (courseLevel.parent as View).visibility = View.VISIBLE
        splitView.visibility = View.VISIBLE
        tabs.visibility = View.VISIBLE
        pager.visibility = View.VISIBLE
        localStatusView.visibility = View.GONE

    }

    /**
     * Alternative layout that hides the name, level, tabs and pager and shows localStatusView as
     * the item list. A tapped row goes through selectMedia with its index, so the same lock checks
     * apply as for the player's own list.
     */
    override fun showCourseList() {
        progressBar.visibility = View.GONE
        statusView.visibility = View.GONE
        courseContent.visibility = View.VISIBLE
        share.visibility = View.VISIBLE
        courseName.visibility = View.GONE
        (courseLevel.parent as View).visibility = View.GONE
        splitView.visibility = View.GONE
        tabs.visibility = View.GONE
        pager.visibility = View.GONE


        localStatusView.visibility = View.VISIBLE
        localStatusView.setAdapter {
            selectMedia(it)
        }
    }

    /**
     * Only the progress bar becomes visible here. showContent or showCourseList must follow to
     * hide it again, and localStatusView, tabs and pager keep whatever state they had.
     */
    override fun showProgress() {
        progressBar.visibility = View.VISIBLE
        statusView.visibility = View.GONE
        courseContent.visibility = View.GONE
        share.visibility = View.GONE
    }

    /**
     * The statusView in PageNetwork mode offers the link or refresh click wired in initView, which
     * calls loadCourseDetail again.
     */
    override fun showNetworkError() {
        progressBar.visibility = View.GONE
        statusView.setMode(PageStatusView.Mode.PageNetwork)
        statusView.visibility = View.VISIBLE
        courseContent.visibility = View.GONE
        share.visibility = View.GONE
    }

    /**
     * Request errors only show a toast; the current layout is left as it is.
     */
    override fun showRequestError() {
        ToastUtil.show(this, getString(R.string.request_data_exception))
    }

    /**
     * When this is still null, showBackgroundNotification decodes a default drawable into it, so
     * later notifications reuse that bitmap.
     */
    override var coverBitmap: Bitmap? = null


    override fun isImmersiveMode(): Boolean = super.isImmersiveMode()

    /**
     * Index into medias of the selected item. selectMedia, playMedia (only after its Wi-Fi check
     * passes) and the NEXT broadcast change it. Nothing here range-checks it, so each writer keeps
     * it within medias.
     */
    override var currentIndex = 0

    /**
     * Compares cloudMediaId, the player-side id. mediaId is the one used for progress, play counts
     * and unlocks.
     */
    override fun isCurrentVid(vid: String): Boolean {
        return courseDetailPresenter.getCourseDetail().medias[currentIndex].cloudMediaId == vid
    }

    /**
     * Stores the mode before switching the player, so onStop, sendPlayerStatus and
     * showBackgroundNotification read the same mode the player is in.
     */
    override fun setPlayMode(mediaPlayMode: MediaPlayMode) {
        playMode = mediaPlayMode
        when (mediaPlayMode) {
            MediaPlayMode.VIDEO_MODE -> player.switchToVideoMode()
            MediaPlayMode.VIDEO_TO_AUDIO_MODE -> player.switchToVideoAudioMode()
            MediaPlayMode.AUDIO_MODE -> player.switchToAudioMode()
        }
    }

    /**
     * This only changes the overlay and starts nothing. Free members can play free courses, and
     * advanced members can play non-advance courses. Other locked items show the cost tip when
     * unlockScore covers courseDetail.unlockScore, or the member mask when it does not. A user of unknown
     * type gets no overlay change.
     */
    override fun checkMediaAccess(index: Int) {
        val courseDetail = courseDetailPresenter.getCourseDetail()
        val mediaItem = courseDetail.medias[index]

        // The branch order matters: level zero is tested before advanced, and tourist comes last.
        if (LoginUserInfoManager.getInstance().isLevelZero()) {
            if (courseDetail.isFreeCourse()) {
                //免费课程直接播放
                showPlayTip(true)
            } else {
                // An item that reports neither isLocked nor isUnlocked falls through with no
                // overlay change.
                if (mediaItem.isLocked()) {
                    // Here unlockScore is the user's balance, set by setUnlockScore or
                    // unlockMedia. courseDetail.unlockScore is the price per item.
                    if (unlockScore < courseDetail.unlockScore) {
                        // For example, a balance of 30 against a price of 50 shows this mask; a
                        // balance of 50 or more shows the price row instead, and tapping playIcon
                        // then opens the deduction dialog.
                        showFreeMemberMask()
                    } else {
                        showPlayTip(false)
                    }
                } else if (mediaItem.isUnlocked()) {
                    showPlayTip(true)
                }
            }
        } else if (LoginUserInfoManager.getInstance().isAdvancedLevel()) {
            //高级会员
            if (courseDetail.isAdvanceCourse()) {
                //高级会员免费课程
                if (mediaItem.isLocked()) {
                    // The same comparison as for free members; when the balance is short, the
                    // advanced mask offers the deduction through shareAdvanced.
                    if (unlockScore < courseDetail.unlockScore) {
                        showAdvancedMask()
                    } else {
                        showPlayTip(false)
                    }
                } else if (mediaItem.isUnlocked()) {
                    showPlayTip(true)
                }
            } else {
                // Advanced users on a course that is not an advance course get the plain play row
                // whatever each item's lock flag says.
                showPlayTip(true)
            }
        } else if (LoginUserInfoManager.getInstance().isUserMissing()) {
            // Tourists get the login mask for every item, free courses included.
            showTouristMask()
        }

    }

    /**
     * Set in onStop only while something is playing, and reset in onResume. Together with playMode
     * it decides whether sendPlayerStatus pushes notification updates.
     */
    private var wasInBackground = false

    /**
     * Stores the new balance and records the id, so isMediaLocked now returns false for it. Then
     * it shows the price in a toast and plays currentIndex. This relies on currentIndex still
     * pointing at the item that was paid for.
     */
    override fun unlockMedia(mediaId: String, unlockScore: Int) {
        val courseDetail = courseDetailPresenter.getCourseDetail()
        this.unlockScore = unlockScore
        unlockedMediaIds.add(mediaId)
        ToastUtil.show(this, getString(R.string.deduction_value_tip_success,  "${courseDetail.unlockScore}"))
        playMedia(currentIndex, true)
    }

    /**
     * Only stores the balance. An overlay already on screen keeps its old choice until
     * checkMediaAccess runs again.
     */
    override fun setUnlockScore(unlockScore: Int) {
        this.unlockScore = unlockScore
    }

    override fun onResume() {
        super.onResume()

        // wasLoggedIn holds the isUserMissing result from onCreate or from the last reload here.
        // When the login state has changed since then, the course is reloaded so that lock states
        // and overlays match the new user.
        if (wasLoggedIn != LoginUserInfoManager.getInstance().isUserMissing()) {
            courseDetailPresenter.loadCourseDetail()
            wasLoggedIn = LoginUserInfoManager.getInstance().isUserMissing()
        }
        player.onResume()
        TrackingManager.getInstance().trackPage("P0198")
        wasInBackground = false
        // unregisterReceiver throws when the receiver was not registered. It is only registered by
        // showBackgroundNotification, so the exception is ignored. The notification is cancelled
        // because the screen is in front again.
        try {
            unregisterReceiver(playerStatusReceiver)
        } catch (e: Exception) {
        }
        PlayerNotifier.cancel()
    }

    override fun onStop() {
        super.onStop()
        player.onStop()
        // Without loaded data, medias[currentIndex] below would fail, so only the player is
        // stopped.
        if (!courseDetailPresenter.isDataLoaded()) return
        val currentMedia = courseDetailPresenter.getCourseDetail().medias[currentIndex]
        saveProgress()
        // Something that is playing keeps playing only when isBackground() reports true and the
        // mode is not VIDEO_MODE. In every other case, including another screen of the app
        // covering this one, it is paused.
        if (player.isPlaying()) {
            wasInBackground = isBackground()
            if (wasInBackground && playMode != MediaPlayMode.VIDEO_MODE) {
                showBackgroundNotification()
            } else {
                player.pause()
            }
        }
    }

    /**
     * The receiver's filter has one action, equal to the package name, so notification commands
     * only arrive when broadcast with that action. A null playMode passes onStop's test but shows
     * nothing here. The third argument tells whether a next item exists: at index 2 of 3 items, 3
     * < 3 gives false.
     */
    private fun showBackgroundNotification() {
        if (playMode == MediaPlayMode.VIDEO_TO_AUDIO_MODE
                || playMode == MediaPlayMode.AUDIO_MODE) {
            val filter = IntentFilter()
            filter.addAction(packageName)
            ContextCompat.registerReceiver(this, playerStatusReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
            if (coverBitmap == null) {
                coverBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_hover_default)
            }
            PlayerNotifier.show(this, coverBitmap!!,
                    currentIndex + 1 < courseDetailPresenter.getCourseDetail().medias.size,
                    player.progress,
                    courseDetailPresenter.getCourseDetail().medias[currentIndex].title)
        }
    }


    /**
     * Starts at 0, so until setUnlockScore arrives, any locked item with a positive price compares
     * as unaffordable in checkMediaAccess.
     */
    private var unlockScore: Int = 0
    /**
     * Keeps the order of medias and includes items open by their own flag as well as those
     * unlocked in this session.
     */
    fun getUnlockedMedias(): List<MediaItem> {
        val unlockedMedias = mutableListOf<MediaItem>()
        courseDetailPresenter.getCourseDetail().medias.forEach {
            if (it.isUnlocked())
                unlockedMedias.add(it)
            else if (unlockedMediaIds.contains(it.mediaId))
                unlockedMedias.add(it)
        }
        return unlockedMedias
    }

    /**
     * Releases the player, drops the receiver if it was registered and removes any notification.
     */
    override fun onDestroy() {
        super.onDestroy()
        player.onDestroy()
        try {
            unregisterReceiver(playerStatusReceiver)
        } catch (e: Exception) {
        }
        PlayerNotifier.cancel()
    }

    /**
     * Pausing, unregistering and cancelling share one try block, so an exception in an earlier
     * step skips the later ones.
     */
    override fun onKickOut() {
        super.onKickOut()
        try {
            player.pause()
            unregisterReceiver(playerStatusReceiver)
            PlayerNotifier.cancel()
        } catch (e: Exception) {
        }
    }

    /**
     * Hides the other overlays and the play row. The click listeners are set again on each call,
     * which replaces the earlier ones.
     */
    private fun showTouristMask() {
        touristCourseMask.visibility = View.VISIBLE
        playlinear.visibility = View.GONE
        advancedCourseMask.visibility = View.GONE
        freeMemberCourseMask.visibility = View.GONE

        loginTourist.setOnClickListener {
            Router.build("/module-account/loginAndRegist/loginFrom")
                    .go(this)
        }
        registTourist.setOnClickListener {
            Router.build("/module-account/loginAndRegist/registerByEmail")
                    .go(this)

        }
    }

    /**
     * Only positions above zero are sent, so an item that has not started sends nothing. The
     * mediaId comes from currentIndex, so this must run before currentIndex moves on.
     */
    fun saveProgress() {
        val currentPos = player.currentPositionSec
        if (currentPos > 0) {
            CourseRequest.savePlayProgress(courseDetailPresenter.getCourseDetail().medias[currentIndex].mediaId,
                    currentPos.toString(),
                    DisposeDataListenerImpl()
            )
        }
    }

    /**
     * Builds a new MoreDialog on each call and seeds its view with the player's current speed,
     * volume and brightness.
     */
    private fun showMoreSettings() {
        showMoreDialog = MoreDialog(this)
        val settings = PlaySettings().apply {
            setSpeed(player.currentSpeed)
            setVolume(player.currentVolume)
            setLightness(player.currentScreenBrigtness)
        }
        val settingsView = PlaySettingsView(this, settings)
        showMoreDialog.setContentView(settingsView)
        showMoreDialog.show()
        settingsView.setOnSpeedCheckedChangedListener { _, checkedId ->
            player.changeSpeed(when (checkedId) {
                // The speed radio ids map to 1.0, 1.25 and 1.5; any other id falls back to 1.0.
                R.id.rb_speed_normal -> 1.0f
                R.id.rb_speed_faster -> 1.25f
                R.id.rb_speed_super  -> 1.5f
                else                 -> 1.0f
            })
        }
        settingsView.setOnLightSeekChangeListener(
                object : PlaySettingsView.OnLightSeekChangeListener {
                    override fun onStart() {}
                    override fun onStop() {}
                    override fun onProgressChanged(seekBar: SeekBar, progress: Int,
                                                   fromUser: Boolean) {
                        // Brightness and volume are applied on every seek change, with the raw
                        // progress value.
                        player.changeBrightness(progress)
                    }
                })
        settingsView.setOnVoiceSeekChangeListener(
                object : PlaySettingsView.OnVoiceSeekChangeListener {
                    override fun onStart() {}
                    override fun onStop() {}
                    override fun onProgressChanged(seekBar: SeekBar, progress: Int,
                                                   fromUser: Boolean) {
                        player.changeVolume(progress)
                    }
                })
    }

    /**
     * Assigned only in showMoreSettings; reading it before the first call throws.
     */
    private lateinit var showMoreDialog: MoreDialog
    /**
     * Call this method to adapt with screen orientation.
     */
    private fun adjustForOrientation() {
        if (player != null) {
            val config = resources.configuration
            when (config.orientation) {
                Configuration.ORIENTATION_PORTRAIT -> {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                    // Clears every system UI flag the landscape branch may have set.
                    window.decorView.systemUiVisibility = 0
                    initNavigationBarStyle(false)
                    val portraitLayoutParams = player.layoutParams as FrameLayout.LayoutParams
                    // For example, a screen 1080 wide gives 1080 * 9 / 16 = 607.5, stored as 607.
                    portraitLayoutParams.height = (ScreenUtils.getWidth(this) * 9f / 16f).toInt() // 标准16:9尺寸
                    portraitLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    player.layoutParams = portraitLayoutParams
                    titleLayout.visibility = View.VISIBLE
                    val contentLayoutParams = courseContent.layoutParams
                    contentLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    courseContent.layoutParams = contentLayoutParams
                }
                Configuration.ORIENTATION_LANDSCAPE -> {
                    // Screens that report immersive mode keep their own window flags; only the
                    // player size and the title change below.
                    if (!isImmersiveMode()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
                            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
                        }
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        navigationBarTint.setNavigationBarTintColor(resources.getColor(R.color.transparent))
                    }

                    val landLayoutParams = player.layoutParams as FrameLayout.LayoutParams
                    // The relayout is posted so that it runs after the new player size below is
                    // applied.
                    courseContent.post {
                        courseContent.requestLayout()
                    }
                    // In landscape the player takes the full screen height, and the title bar is
                    // hidden.
                    landLayoutParams.height = ScreenUtils.getHeight(this)
                    landLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    player.layoutParams = landLayoutParams
                    titleLayout.visibility = View.GONE
                }
                else -> {
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        adjustForOrientation()
    }

    /**
     * The player gets the first chance to handle back; the activity finishes only when
     * player.onBackPressed returns false.
     */
    override fun onBackPressed() {
        if (!player.onBackPressed()) {
            finish()
        }
    }

    /**
     * Hides the other overlays and the play row. For advance courses the join-advanced tips and
     * button are hidden, so only the price message remains.
     */
    private fun showFreeMemberMask() {
        touristCourseMask.visibility = View.GONE
        playlinear.visibility = View.GONE
        advancedCourseMask.visibility = View.GONE
        freeMemberCourseMask.visibility = View.VISIBLE

        freeemberJoinAdvanced.setOnClickListener {
            showJoinAdvanceDialog()
        }

        val joinAdvanceTips = freeMemberCourseMask.findViewById<View>(R.id.join_advance_tips)

        joinAdvanceTips.visibility = if (courseDetailPresenter.getCourseDetail().isAdvanceCourse())  View.GONE else View.VISIBLE
        freeemberJoinAdvanced.visibility = if (courseDetailPresenter.getCourseDetail().isAdvanceCourse()) View.GONE else View.VISIBLE

        shareFreeMember.setOnClickListener {
        }
        // The message shows the course price, courseDetail.unlockScore, not the user's balance.
        freeMemberMsgTip.text = getString(R.string.free_member_course_secend_tip, courseDetailPresenter.getCourseDetail().unlockScore.toString())

    }

    /**
     * Confirming hands the unlock to the presenter and closes the dialog; cancelling only closes
     * it. Neither button changes the overlay directly.
     */
    private fun showDeductionConfirm() {
        val courseDetail = courseDetailPresenter.getCourseDetail()
        val confirmDialog = ConfirmDialog(this)
        val text = getString(R.string.deduction_value_tip, "${courseDetail.unlockScore}")
        confirmDialog.run {
            setSureText(R.string.ok)
            setCancelText(R.string.cancel)
            setShowText(text)
            setOnSureClickListener {
                courseDetailPresenter.unlockMedia()
                dismiss()
            }
            setOnCancleClickListener {
                dismiss()
            }
            build()
        }
    }

    /**
     * Join opens the advanced-member screen through the router and closes the dialog; the close
     * icon only closes it.
     */
    private fun showJoinAdvanceDialog() {
            val joinAdvanceDialog = JoinAdvanceDialog(this)
            val view: View = LayoutInflater.from(this).inflate(R.layout.dialog_join_advance_supplier, null)
            val tvJoin = view.findViewById<View>(R.id.tv_join) as TextView
            val ivClose = view.findViewById<View>(R.id.iv_close) as ImageView
            tvJoin.setOnClickListener {
                Router.build("/module-join-buying/advancedMember/main").go(this)
                joinAdvanceDialog.dismiss()
            }
            ivClose.setOnClickListener { joinAdvanceDialog.dismiss() }
            joinAdvanceDialog.setContentView(view)
            joinAdvanceDialog.show()

    }

    /**
     * The only path from this mask to a purchase is the deduction confirm on shareAdvanced.
     */
    private fun showAdvancedMask() {
        touristCourseMask.visibility = View.GONE
        playlinear.visibility = View.GONE
        advancedCourseMask.visibility = View.VISIBLE
        freeMemberCourseMask.visibility = View.GONE
        shareAdvanced.setOnClickListener {
            showDeductionConfirm()
        }
        advancedMsgTip.text = getString(R.string.advanced_course_tip, courseDetailPresenter.getCourseDetail().unlockScore.toString())
    }


    /**
     * Null until the first playMedia picks video or audio from the course type. After that the
     * mode carries over from item to item.
     */
    private var playMode: MediaPlayMode? = null //audio_mode,video_to_audio_mode,video_mode
    /**
     * A broadcast without a status extra, or with an unknown value, changes nothing; the unknown
     * value still reaches sendPlayerStatus. NEXT moves on only when a further item exists. A
     * locked next item gets the cover and overlay instead of playback. For example, with 3 items
     * at index 2, NEXT leaves the index at 2.
     */
    var playerStatusReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val statusValue = intent.getStringExtra("status") ?: return
            when (PlayerNotifier.PlayerStatus.fromValue(statusValue)) {
                PlayerNotifier.PlayerStatus.PLAY,PlayerNotifier.PlayerStatus.CONTINUE -> player.start()
                PlayerNotifier.PlayerStatus.PAUSE -> player.pause()
                PlayerNotifier.PlayerStatus.REPLAY -> player.replay()
                PlayerNotifier.PlayerStatus.NEXT -> {
                    if (currentIndex + 1 < courseDetailPresenter.getCourseDetail().medias.size) {
                        currentIndex += 1
                        if (isMediaLocked(currentIndex)) {
                            if (player.screenMode == ScreenMode.Full) {
                                player.onBackPressed()
                            }
                            preparePlayback()
                            checkMediaAccess(currentIndex)
                        } else {
                            playMedia(currentIndex, true)
                        }
                    }
                }
                null -> {}
            }
            // NEXT reports progress 0, so the notification shows the new item from its start;
            // other statuses report the player's live progress.
            if (PlayerNotifier.PlayerStatus.fromValue(statusValue) == PlayerNotifier.PlayerStatus.NEXT) sendPlayerStatus(statusValue, 0f) else sendPlayerStatus(statusValue)
        }
    }

    /**
     * Does nothing unless the app is in the background and the mode is not VIDEO_MODE. A negative
     * progress, the default, means the player's current progress is used; REPLAY and NEXT pass 0.
     */
    private fun sendPlayerStatus(status: String = PlayerNotifier.PlayerStatus.PLAY.value, progress: Float = -1f) {
        if (wasInBackground && playMode != MediaPlayMode.VIDEO_MODE) {
            PlayerNotifier.update(this,
                    status,
                    currentIndex + 1 < courseDetailPresenter.getCourseDetail().medias.size,
                    if (progress >= 0) progress else player.progress,
                    courseDetailPresenter.getCourseDetail().medias[currentIndex].title)
        }
    }


    /**
     * Holds isUserMissing, not a login flag, and onResume compares it against the current value.
     */
    private var wasLoggedIn = false
    /**
     * initView runs before loadCourseDetail, so the listeners and player settings are in place
     * when the course data arrives.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initNavigationBarStyle(false)
        setContentView(R.layout.activity_course_detail)
        StatisticsRequest.record(StatisticsRequest.COURSE_DETAIL)
        initView()
        wasLoggedIn = LoginUserInfoManager.getInstance().isUserMissing()
        courseDetailPresenter.loadCourseDetail()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        adjustForOrientation()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // An intent without courseId is ignored. setIntent makes getIntent return the new intent
        // before the reload.
        if (intent?.hasExtra("courseId") == true) {
            setIntent(intent)
            courseDetailPresenter.loadCourseDetail()
        }
    }

    private fun initView() {
        back.setOnClickListener { finish() }
        share.setOnClickListener {
        }
        statusView.setLinkOrRefreshOnClickListener {
            courseDetailPresenter.loadCourseDetail()
        }
        downLoad.setOnClickListener {
        }
        playIcon.setOnClickListener {
            // While the price row is showing and the item is still locked, a tap asks to pay.
            // Otherwise selectMedia runs the lock checks again.
            if (showTip.visibility == View.VISIBLE && isMediaLocked(currentIndex)) {
                showDeductionConfirm()
            } else {
                selectMedia(currentIndex)
            }
        }
        priseImg.setOnClickListener {
            courseDetailPresenter.praiseCourse()
        }
        player.apply {
            setKeepScreenOn(true)
            setPlayingCache(false, Environment.getExternalStorageDirectory().absolutePath + "/course_media_cache", 3600, 300L)
            setTheme(AliyunVodPlayerView.Theme.Blue)
            setCirclePlay(false)
            // With auto play on, a prepared source starts by itself.
            setAutoPlay(true)
            setOnChangeQualityListener {
                courseDetailPresenter.changeQuality(it)
            }
            setOnSpeedChange {
                if (it==1.0f){
                    ToastUtil.show(this@CourseDetailActivity, "正常倍速")
                }else{
                    ToastUtil.show(this@CourseDetailActivity, "${it}倍")
                }
            }
            // At the end of an item, the next one goes through selectMedia, so it gets the same
            // lock checks. After the last item the cover stays.
            setOnCompletionListener {
                showCover(true)
                if (currentIndex + 1 < courseDetailPresenter.getCourseDetail().medias.size) {
                    selectMedia(currentIndex + 1)
                }
            }
            // These callbacks refresh the notification; sendPlayerStatus ignores them unless
            // playback runs in the background.
            setOnFirstFrameStartListener {
                sendPlayerStatus()
            }
            setOnReplayClickListener {
                sendPlayerStatus(PlayerNotifier.PlayerStatus.REPLAY.value, 0f)
            }
            setmOnPlayerViewClickListener {
                sendPlayerStatus()
            }

            setOnPlayStateBtnClickListener {
                // The state is read after the click: playing reports CONTINUE, stopped reports
                // PAUSE.
                sendPlayerStatus(if (player.isPlaying()) PlayerNotifier.PlayerStatus.CONTINUE.value else PlayerNotifier.PlayerStatus.PAUSE.value)
            }
            setOnProgressListener { _, _ ->
                sendPlayerStatus()
            }

            setOnTimeExpiredErrorListener {
                courseDetailPresenter.loadCourseDetail()
            }
            setOnShowMoreClickListener {
                showMoreSettings()
            }

            // Called after every listener is set.
            initPlayer()

        }
    }

    /**
     * Stops and resets the player, shows the course cover with the play row, and marks
     * currentIndex in the media list when there is more than one item. Nothing is loaded here.
     */
    fun preparePlayback(){
            val courseDetail = courseDetailPresenter.getCourseDetail()
            playlinear.visibility = View.VISIBLE
            player.stop()
            player.reset()
            player.showCover(true)
            if (courseDetailPresenter.getCourseDetail().medias.size > 1) {
                courseDetailPresenter.getMediaListView().setPlayingIndex(currentIndex)
            }
            player.setCoverUri(courseDetail.coverUrl)
    }

    /**
     * Follows the same branches as checkMediaAccess but returns a result. For example, for a
     * level-zero user on a paid course, a locked item with id a returns true until unlockMedia
     * adds a, and false after that. Tourists always get true; a user of no known level gets false.
     */
    fun isMediaLocked(index: Int = currentIndex): Boolean {
        val courseDetail = courseDetailPresenter.getCourseDetail()
        val mediaItem = courseDetail.medias[index]
        if (LoginUserInfoManager.getInstance().isLevelZero()) {
            if (courseDetail.isFreeCourse())
                return false
            if (mediaItem.isLocked()) {
                return unlockedMediaIds.size <= 0 || !unlockedMediaIds.contains(mediaItem.mediaId)
            } else if (mediaItem.isUnlocked()) {
                return false
            }
        } else if (LoginUserInfoManager.getInstance().isAdvancedLevel()) {
            //高级会员
            if (courseDetail.isAdvanceCourse()) {
                //高级会员免费课程
                if (mediaItem.isLocked()) {
                    return unlockedMediaIds.size <= 0 || !unlockedMediaIds.contains(mediaItem.mediaId)
                } else if (mediaItem.isUnlocked()) {
                    return false
                }
            } else {
                return false
            }
        } else if (LoginUserInfoManager.getInstance().isUserMissing()) {
            return true
        }

        return false
    }

    /**
     * currentIndex is set before the check, so even a locked pick becomes the current item that
     * the overlays and unlockMedia refer to.
     */
    fun selectMedia(index: Int) {
        currentIndex = index
        if (!isMediaLocked(index)) {
            showPlayTip(true)
            playMedia(index, true)
        } else {
            preparePlayback()
            checkMediaAccess(index)
        }
    }

    /**
     * Hides every mask and shows the play row. false also shows the per-item price taken from the
     * course.
     */
    private fun showPlayTip(show: Boolean) {
        touristCourseMask.visibility = View.GONE
        playlinear.visibility = View.VISIBLE
        advancedCourseMask.visibility = View.GONE
        freeMemberCourseMask.visibility = View.GONE
        if (show) {
            playlinear.setBackgroundResource(R.drawable.course_dialog_tip_bg)
            showTip.visibility = View.GONE
        } else {
            playlinear.setBackgroundResource(R.drawable.course_dialog_tip_bg)
            showTip.visibility = View.VISIBLE
            val text = getString(R.string.play_value_tip, courseDetailPresenter.getCourseDetail().unlockScore.toString())
            showTip.text = text
        }
    }


    /**
     * playMode is chosen once, the Wi-Fi check may stop everything, then the list marker moves,
     * the presenter receives a local or online source, a play count is sent and the mode is
     * applied.
     */
    fun playMedia(index: Int = currentIndex, isAuto: Boolean = true) {
        player.showCover(false)
        if (playMode == null) {
            playMode = if (courseDetailPresenter.getCourseDetail().isVideoCourse()) MediaPlayMode.VIDEO_MODE else MediaPlayMode.AUDIO_MODE
        }
        val mediaItem = courseDetailPresenter.getCourseDetail().medias[index]
        val localMediaInfo: MediaDownloadBase? = dbManager.queryMediaDownload(mediaItem.cloudMediaId)
        // Downloaded items skip the check. Others need Wi-Fi or the stored permission, and the
        // early return leaves currentIndex and the player untouched until the dialog answers.
        if (localMediaInfo == null && !NetworkUtils.isWifi(ContextHolder.getContext()) && !MmkvStore.getBoolean("isAllowNoWifiVideoPlay", false)) {
            showWifiWarning(index, isAuto)
            return
        }
        playlinear.visibility = View.GONE
        currentIndex = index
        if (courseDetailPresenter.getCourseDetail().medias.size > 1) {
            courseDetailPresenter.getMediaListView().setPlayingIndex(currentIndex)
        }
        player.reset()
        player.showLoading()

        // A local copy plays from its saved path, with the item title.
        if (localMediaInfo != null) {
            AliyunLocalSource.AliyunLocalSourceBuilder().apply {
                setSource(localMediaInfo.savePath)
                setTitle(mediaItem.title)
            }.build().apply {
                courseDetailPresenter.playLocalMedia(this, mediaItem)
            }
        } else {
            courseDetailPresenter.playOnlineMedia(mediaItem, isAuto)
        }
        //record play count
        CourseRequest.addPlayCount(mediaItem.mediaId,
                DisposeDataListenerImpl())
        //没有音频文件时从VIDEO_TO_AUDIO_MODE切换回VIDEO_MODE
        if (!mediaItem.hasAudio() && playMode == MediaPlayMode.VIDEO_TO_AUDIO_MODE) {
            playMode = MediaPlayMode.VIDEO_MODE
        }
        // Applied on every play, because reset may leave the player in its default mode.
        setPlayMode(playMode!!)
        // Lets a background notification show the new item's title and position.
        sendPlayerStatus()
    }

    /**
     * Allowing stores the permission for good and calls playMedia again, which now passes the
     * Wi-Fi check. Refusing only closes the dialog, so the cover or overlay stays as it was.
     */
    private fun showWifiWarning(mediaIndex: Int, isAuto: Boolean) {
        ConfirmDialog(this).run {
            setSureText(R.string.allow)
            setCancelText(R.string.not_allow)
            setShowText(getString(R.string.video_play_wifi))
            setOnSureClickListener {
                dismiss()
                MmkvStore.putBoolean("isAllowNoWifiVideoPlay", true)
                playMedia(mediaIndex, isAuto)
            }
            setOnCancleClickListener {
                dismiss()
            }
            build()
        }
    }
}
