/*
 * Fetches the course detail through CourseRequest, fills the view's header, pages and player, and
 * answers the view's praise, unlock, quality and playback calls. Loaded data lives in
 * courseDetail, with dataLoaded marking a successful load and unlockScore holding a local copy of
 * the user's points that later calls update without refetching. Each request changes this state
 * only on success; failures show the request error.
 */
package com.britevik.suppliers.business.discovery.mediacourse.detail

import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.aliyun.vodplayer.media.AliyunLocalSource
import com.britevik.suppliers.R
import com.britevik.suppliers.module.mediacourse.CourseDetail
import com.britevik.suppliers.module.mediacourse.CourseDetailRsp
import com.britevik.suppliers.module.mediacourse.MediaItem
import com.britevik.suppliers.module.mediacourse.PlayAuthRsp
import com.britevik.suppliers.request.CourseRequest
import com.prirator.britevik.httpclient.callback.ResponseCallback
import com.prirator.britevik.httpclient.model.BaseResponse

/**
 * Loads the course named by the screen's "courseId" extra and drives its player: praise, unlock,
 * quality and the play credential of each online media.
 */
class CourseDetailPresenter(private val view: CourseDetailContract.View) {

    /**
     * An empty detail until the first successful load replaces it.
     */
    private var courseDetail = CourseDetail()
    private var dataLoaded = false
    private var unlockScore = 0
    /**
     * Empty until changeQuality sets it; after that it is used for every later online play.
     */
    private var qualityCode = ""
    private var mediaListView: CourseDetailContract.MediaListView? = null

    private fun courseId() = view.getActivity().intent.getStringExtra("courseId") ?: ""

    fun getCourseDetail() = courseDetail

    fun isDataLoaded() = dataLoaded

    /** The media list page; only built for a course with more than one media. */
    fun getMediaListView(): CourseDetailContract.MediaListView = mediaListView!!

    /** A network failure shows the error page; an answer without content shows the request error. */
    fun loadCourseDetail() {
        view.showProgress()
        CourseRequest.getCourseDetail(courseId(), object : ResponseCallback<CourseDetailRsp>() {
            override fun onMicSuccess(rspObj: CourseDetailRsp) {
                val detail = rspObj.content
                if (detail == null) {
                    view.showRequestError()
                    return
                }
                // Assigned before showDetail because showPraise reads this field, not its
                // argument.
                courseDetail = detail
                dataLoaded = true
                // The user's points come from the course answer's invitionScore and reach the view
                // before the detail is drawn.
                unlockScore = detail.invitionScore
                view.setUnlockScore(unlockScore)
                showDetail(detail)
            }

            override fun onNetworkError(errorCode: Int, errorMsg: String?) {
                view.showNetworkError()
            }

            override fun onFailure(errorCode: String, errorMsg: String?) {
                view.showRequestError()
            }
        })
    }

    private fun showDetail(detail: CourseDetail) {
        view.courseName.text = detail.name
        view.courseTeacher.text = detail.teacherName
        view.viewNum.text = detail.getViewTimesStr()
        showPraise()
        view.showCourseInfo(detail)
        // An index carried over from an earlier load is reset when it lies past the end; with 2
        // medias, index 3 becomes 0.
        if (view.currentIndex >= detail.medias.size) {
            view.currentIndex = 0
        }
        setUpPages(detail)
        view.showContent()
        view.player.setCoverUri(detail.coverUrl)
        view.player.showCover(true)
        // An empty media list skips the access check, which would otherwise be given index 0 of no
        // media.
        if (detail.medias.isNotEmpty()) {
            view.checkMediaAccess(view.currentIndex)
        }
    }

    private fun showPraise() {
        view.priseNum.text = courseDetail.getPriseStr()
        view.priseImg.isSelected = courseDetail.hasPrised()
    }

    /** Two pages: the course and teacher profile, and (with more than one media) the media list. */
    private fun setUpPages(detail: CourseDetail) {
        val context = view.getActivity()
        val intro = ScrollView(context).apply {
            addView(TextView(context).apply {
                // 16 dp turned into pixels; at density 2.0 that is 32.
                val padding = (16 * resources.displayMetrics.density).toInt()
                setPadding(padding, padding, padding, padding)
                // Blank profiles are dropped and the rest are joined by a blank line; when both
                // are blank, the text is empty.
                text = listOf(detail.courseProfile, detail.teacherProfile).filter { it.isNotBlank() }.joinToString("\n\n")
            })
        }
        val pages = mutableListOf<View>(intro)
        val titles = mutableListOf(context.getString(R.string.p10_media_tab_intro))
        if (detail.medias.size > 1) {
            // A tapped row reaches the activity only when the context is a CourseDetailActivity.
            val list = CourseMediaListView(context, detail.medias) { index ->
                (context as? CourseDetailActivity)?.selectMedia(index)
            }
            mediaListView = list
            pages.add(list)
            titles.add(context.getString(R.string.p10_media_tab_list))
        } else {
            // Cleared so that a reload with one media does not keep the old list page.
            mediaListView = null
        }
        view.pager.adapter = object : PagerAdapter() {
            override fun getCount() = pages.size

            // Each page view is its own key, as instantiateItem returns it.
            override fun isViewFromObject(page: View, obj: Any) = page === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                container.addView(pages[position])
                return pages[position]
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }

            override fun getPageTitle(position: Int): CharSequence = titles[position]
        }
        // The tabs take their titles from getPageTitle.
        view.tabs.setupWithViewPager(view.pager)
    }

    /** Praises the course, or takes the praise back when it was already given. */
    fun praiseCourse() {
        // Ignored before the first successful load.
        if (!dataLoaded) return
        val flag = courseDetail.getDifPrised()
        CourseRequest.praiseCourse(courseId(), flag, object : ResponseCallback<BaseResponse>() {
            override fun onMicSuccess(rspObj: BaseResponse) {
                // Counted locally after success: a sent PRISED flag adds one and any other flag
                // takes one away, so 10 becomes 11 or 9.
                courseDetail.praiseNum += if (flag == CourseDetail.PRISED) 1 else -1
                courseDetail.praiseFlag = flag
                showPraise()
            }

            override fun onFailure(errorCode: String, errorMsg: String?) {
                view.showRequestError()
            }
        })
    }

    /** Pays the course's unlock price for the current media from the user's points. */
    fun unlockMedia() {
        // The media is taken when the call is made, so the answer unlocks that one even if the
        // current index moves meanwhile.
        val media = courseDetail.medias.getOrNull(view.currentIndex) ?: return
        CourseRequest.unlockMedia(media.mediaId, object : ResponseCallback<BaseResponse>() {
            override fun onMicSuccess(rspObj: BaseResponse) {
                // Deducted locally: 50 points with a price of 20 leaves 30 for the view.
                unlockScore -= courseDetail.unlockScore
                view.unlockMedia(media.mediaId, unlockScore)
            }

            override fun onFailure(errorCode: String, errorMsg: String?) {
                view.showRequestError()
            }
        })
    }

    /** Plays the current online media again in the chosen quality. */
    fun changeQuality(quality: String) {
        // Stored before the media check, so even with no current media the choice still applies to
        // the next online play.
        qualityCode = quality
        val media = courseDetail.medias.getOrNull(view.currentIndex) ?: return
        view.player.reset()
        view.player.showLoading()
        playOnlineMedia(media, true)
    }

    fun playLocalMedia(source: AliyunLocalSource, mediaItem: MediaItem) {
        view.player.setLocalSource(source)
    }

    /**
     * Asks for the media's play credential; when it arrives for the media still current, the
     * player gets it and resumes at the saved position.
     */
    fun playOnlineMedia(mediaItem: MediaItem, isAuto: Boolean) {
        // The chosen quality wins; without one, the media's first definition code is used.
        val quality = qualityCode.ifEmpty { mediaItem.definitions.firstOrNull()?.definitionCode ?: "" }
        CourseRequest.getPlayAuth(mediaItem.mediaId, quality, object : ResponseCallback<PlayAuthRsp>() {
            override fun onMicSuccess(rspObj: PlayAuthRsp) {
                val auth = rspObj.content
                if (auth == null) {
                    view.showRequestError()
                    return
                }
                // An answer for a media the player has since left is dropped.
                if (!view.isCurrentVid(mediaItem.cloudMediaId)) return
                view.player.setAutoPlay(isAuto)
                view.player.setVidAuth(mediaItem.cloudMediaId, auth.playAuth)
                // A saved position of 0 or less starts playback from the beginning.
                if (auth.progress > 0) {
                    view.player.seekTo(auth.progress)
                }
            }

            override fun onFailure(errorCode: String, errorMsg: String?) {
                view.showRequestError()
            }
        })
    }
}
