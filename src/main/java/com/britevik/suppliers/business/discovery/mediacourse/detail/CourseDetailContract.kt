package com.britevik.suppliers.business.discovery.mediacourse.detail

import android.graphics.Bitmap
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.britevik.apsaraplayer.widget.AliyunVodPlayerView
import com.britevik.apsaraplayer.widget.MediaPlayMode
import com.britevik.suppliers.module.mediacourse.CourseDetail
import com.google.android.material.tabs.TabLayout

/**
 * The course detail screen: a player over a header (name, teacher, plays, praises) and two
 * pages (the introduction and the list of medias).
 */
interface CourseDetailContract {

    interface View {
        fun getActivity(): FragmentActivity

        val back: ImageView
        val courseLevel: TextView
        val courseName: TextView
        val courseTeacher: TextView
        val player: AliyunVodPlayerView
        val share: ImageView
        val viewNum: TextView
        val priseImg: ImageView
        val priseNum: TextView
        val downLoad: ImageView
        val pager: ViewPager
        val tabs: TabLayout
        val splitView: android.view.View

        /** The cover shown in the background notification; null until one is loaded. */
        var coverBitmap: Bitmap?

        /** The media the player is on, an index into the course's medias. */
        var currentIndex: Int

        fun showCourseInfo(detail: CourseDetail)

        fun showContent()

        fun showCourseList()

        fun showProgress()

        fun showNetworkError()

        fun showRequestError()

        /** Whether the screen already draws behind the system bars; the base screen does not. */
        fun isImmersiveMode(): Boolean = false

        fun isCurrentVid(vid: String): Boolean

        fun setPlayMode(mediaPlayMode: MediaPlayMode)

        fun checkMediaAccess(index: Int)

        /** The media was unlocked; unlockScore is the user's points left. */
        fun unlockMedia(mediaId: String, unlockScore: Int)

        /** The user's points that pay for locked medias. */
        fun setUnlockScore(unlockScore: Int)
    }

    /** The page that lists the medias. */
    interface MediaListView {
        fun setPlayingIndex(index: Int)
    }
}
