/*
 * Runs the anchor's live room screen by pairing a presenter with the live socket. onCreate wires
 * the buttons, binds the socket helper and asks the presenter for the room. The presenter answers
 * through showRoomInfo, which stores the room, starts the camera preview and the push, and sends
 * the join message. Socket callbacks then update the status, audience, message and talking-product
 * views, and pass product changes on to the products sheet when it is open. Ending goes through
 * the presenter's endLive, whose reply opens the data screen; onDestroy stops the pusher and
 * unbinds the socket.
 */
package com.britevik.suppliers.live.liveroom

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.britevik.suppliers.live.R
import com.britevik.suppliers.live.liveroom.analytics.ProductAnalyticsFragment
import com.britevik.suppliers.live.model.EndRoomContent
import com.britevik.suppliers.live.model.LiveProduct
import com.britevik.suppliers.live.model.RoomInfoContent
import com.britevik.suppliers.widget_common.util.UiUtils
import com.britevik.suppliers.live.share.ShareHelper
import com.britevik.suppliers.live.socket.LiveSocketHelper
import com.britevik.suppliers.live.socket.LiveSocketListener
import com.britevik.suppliers.live.socket.LiveUser
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.tencent.rtmp.TXLivePusher
import com.tencent.rtmp.ui.TXCloudVideoView

/**
 * The anchor's live room: it loads the room, shows the camera and pushes it to the stream address
 * the room gives, follows the audience and the product on show over the live socket, and ends or
 * leaves the live show.
 */
class LiveRoomActivity : BaseCompatActivity(), LiveRoomContract.LiveRoomView, LiveSocketListener {

    companion object {
        /** Whether showing a product skips the confirmation; kept for the whole session. */
        @JvmStatic
        var autoConfirm = false

        @JvmStatic
        fun start(liveId: String?, context: Context) {
            val intent = Intent(context, LiveRoomActivity::class.java).putExtra("liveId", liveId)
            // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, or
            // Android refuses the start.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * A missing extra becomes "", so the presenter and the socket receive an empty id rather than
     * null.
     */
    private val liveId: String by lazy { intent.getStringExtra("liveId") ?: "" }
    private val presenter = LiveRoomPresenter(this)
    private var roomInfo: RoomInfoContent? = null
    /**
     * Stays null until showRoomInfo runs, so camera switching and the stop calls do nothing before
     * the room has loaded.
     */
    private var pusher: TXLivePusher? = null
    /**
     * Holds "" when no product is on show; it is handed to the products sheet when that sheet
     * opens.
     */
    private var talkingProductId: String = ""

    private val previewView by lazy { findViewById<TXCloudVideoView>(R.id.live_room_preview) }
    private val titleView by lazy { findViewById<TextView>(R.id.live_room_title) }
    private val statusView by lazy { findViewById<TextView>(R.id.live_room_status) }
    private val audienceView by lazy { findViewById<TextView>(R.id.live_room_audience) }
    private val talkingView by lazy { findViewById<TextView>(R.id.live_room_talking) }
    private val messageView by lazy { findViewById<TextView>(R.id.live_room_message) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_room)
        // The close button goes through onBackPressed, so closing also asks for confirmation in
        // the end dialog.
        findViewById<View>(R.id.live_room_close).setOnClickListener { onBackPressed() }
        findViewById<View>(R.id.live_room_switch_camera).setOnClickListener { pusher?.switchCamera() }
        findViewById<View>(R.id.live_room_products).setOnClickListener { showProducts() }
        findViewById<View>(R.id.live_room_share).setOnClickListener { share() }
        // Bound here and unbound in onDestroy, so socket callbacks reach this activity only while
        // it exists.
        LiveSocketHelper.bindActivity(this)
        presenter.getRoomInfo(liveId)
    }

    override fun onDestroy() {
        pusher?.stopPusher()
        pusher?.stopCameraPreview(true)
        LiveSocketHelper.unbindActivity(this)
        super.onDestroy()
    }

    override fun onBackPressed() {
        // The first action ends the show, and the screen closes only once showEndRoom gets the
        // presenter's reply. The second action leaves the room and finishes at once, without
        // waiting.
        LiveDialogs.showEndDialog(this, { presenter.endLive(liveId, visitorId()) }, {
            presenter.leaveRoom(liveId, visitorId())
            finish()
        })
    }

    /**
     * Returns "" until the room info has arrived.
     */
    private fun visitorId(): String = roomInfo?.currentUser?.visitorId ?: ""

    /** Products cannot be shown before the live show has started, nor while it is paused. */
    fun isOperationForbidden(): Boolean = roomInfo?.roomInfo?.isLiveOnStart() != true

    /** Shows the product being explained, or hides it when product is null. */
    fun showTalkingProduct(product: LiveProduct?, index: Int) {
        talkingProductId = product?.prodId ?: ""
        if (product == null) {
            talkingView.visibility = View.GONE
        } else {
            talkingView.visibility = View.VISIBLE
            // For example, index 3 and the name "Tea" display as "3. Tea".
            talkingView.text = "$index. ${product.prodName}"
        }
    }

    private fun showProducts() {
        ProductAnalyticsFragment().apply {
            arguments = Bundle().apply {
                putString("liveId", this@LiveRoomActivity.liveId)
                putString("talkingProductId", this@LiveRoomActivity.talkingProductId)
            }
        }.show(supportFragmentManager, "products")
    }

    private fun share() {
        // Sharing does nothing until the room info has loaded.
        val info = roomInfo?.roomInfo ?: return
        ShareHelper.shareWithDialog(this, ShareHelper.ShareItem(
            liveId = liveId, title = info.title, comName = info.comName, comLogo = info.comLogo,
            shareUrl = info.shareUrl, livePic = info.eventPic, time = info.liveStartTime, status = info.liveStatus))
    }

    /**
     * Looks the sheet up by the tag given in showProducts and yields null when the sheet is not
     * open, so socket updates are then dropped.
     */
    private fun products(): ProductAnalyticsFragment? =
        supportFragmentManager.findFragmentByTag("products") as? ProductAnalyticsFragment

    override fun showRoomInfo(content: RoomInfoContent) {
        roomInfo = content
        val info = content.roomInfo
        titleView.text = info?.title
        statusView.text = info?.getFormatLiveStartTime()
        val pushUrl = content.tencentApi?.pushURL ?: ""
        // The camera preview starts in every case, but pushing starts only when the room supplied
        // a push URL.
        pusher = TXLivePusher(this).also {
            it.startCameraPreview(previewView)
            if (pushUrl.isNotEmpty()) it.startPusher(pushUrl)
        }
        // Sent after roomInfo is stored, so visitorId() returns the real visitor id.
        LiveSocketHelper.sendJoinLive(visitorId(), liveId)
    }

    override fun showRoomInfoError(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        // A room that fails to load closes the screen.
        finish()
    }

    override fun showEndRoom(content: EndRoomContent) {
        LiveDataActivity.start(this, content.totalTime, content.maxOnline, content.totalVisitor)
        finish()
    }

    override fun showEndLiveError(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    override fun onUserEnter(user: LiveUser) {
        messageView.text = getString(R.string.live_room_user_enter, user.targetUserName)
    }

    override fun onProductShown(prodId: String) {
        // Updates only the stored id and the sheet, and leaves talkingView as it is.
        talkingProductId = prodId
        products()?.setTalkingProduct(prodId)
    }

    override fun onProductHidden(prodId: String) {
        // Hides the banner only when the hidden product is the one on show, but the sheet is told
        // in every case.
        if (talkingProductId == prodId) showTalkingProduct(null, 0)
        products()?.clearTalkingProduct(prodId)
    }

    override fun onCountDown(countDownMills: String) {
        // The value is read as a timestamp and shown as a date and time, not as the time
        // remaining.
        statusView.text = UiUtils.formatTimestamp(countDownMills, "yyyy-MM-dd HH:mm")
    }

    override fun onAudienceCount(count: String) {
        audienceView.text = count
    }

    override fun onLiveClosed() {
        // A close from the socket takes the same path as the anchor ending the show.
        presenter.endLive(liveId, visitorId())
    }

    override fun onLiveStopped(reason: String) {
        // Stops the push but keeps the preview, and the screen finishes from the dialog's
        // callback.
        pusher?.stopPusher()
        LiveDialogs.showMessageDialog(reason, this) { finish() }
    }

    override fun onRetryFailed() {
        messageView.setText(R.string.live_room_connection_lost)
    }

    override fun onRetry() {
        messageView.setText(R.string.live_room_reconnecting)
    }
}
