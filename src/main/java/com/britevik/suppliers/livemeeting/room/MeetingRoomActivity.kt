/*
 * Runs a live meeting room. onCreate reads the meeting id and the mic and camera switches from the
 * intent, then requests the room detail. onRoomReady needs roomDetail; it enters the TRTC room
 * through cloudManager, starts network watching and binds the socket service, which sends a join
 * message. EventBus delivers meeting socket messages to onMeetingMessage, which updates per-user
 * AR capabilities and reloads the detail when the AR state changes. roomUsers caches participants
 * for fetchUser, and companion accessors let helper classes reach private state. leaveRoom exits
 * TRTC, sends leaveMeeting and finishes without waiting.
 */
package com.britevik.suppliers.livemeeting.room

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.britevik.suppliers.livemeeting.R
import com.britevik.suppliers.livemeeting.http.MeetingApi
import com.britevik.suppliers.livemeeting.module.MeetingRoomDetail
import com.britevik.suppliers.livemeeting.module.RoomUserInfo
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.NetWatchDog
import com.britevik.suppliers.widget_common.socket.SocketService
import com.britevik.suppliers.widget_common.socket.message.meeting.MeetingSocketContent
import com.britevik.suppliers.widget_common.socket.message.meeting.MeetingSocketHeadContent
import com.britevik.widget.dialog.CommonDialog
import com.britevik.widget.dialog.LoadingDialog
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.prirator.britevik.httpclient.model.BaseResponse
import com.prirator.frame.httpclient.converter.FMFHttpClientConvertHelper
import com.zennoza.library_room.bean.RoomUserInfoBean
import com.zennoza.library_room.manager.RoomMeetingCloudManager
import com.zennoza.library_room.manager.RoomUserListDialogFragmentManager
import com.zennoza.library_room.trtc.RoomTrtcParams
import com.zennoza.library_room.trtc.view.RoomViewpageFrameLayout
import app.common.ToastUtils
import callback.CallBack
import listener.RoomChooseListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import roominfo.RoomInfoListener
import videocall.VideoCallBack

/**
 * 会议房间：取房间详情后进 TRTC 房间，维护参会人列表，跟随主持人的 AR 状态，并收会议 socket 消息
 */
class MeetingRoomActivity : BaseCompatActivity() {

    /**
     * Shown from onCreate until onEnterRoomSuccess hides it.
     */
    val progressView: View by lazy { findViewById<View>(R.id.progressbar) }
    private val videoLayout by lazy { findViewById<RoomViewpageFrameLayout>(R.id.trtc_video_view_layout) }
    private val titleView by lazy { findViewById<TextView>(R.id.expo_name) }
    private val peopleView by lazy { findViewById<TextView>(R.id.tv_room_info) }
    private val micButton by lazy { findViewById<ImageView>(R.id.trtc_iv_mic) }
    private val videoButton by lazy { findViewById<ImageView>(R.id.trtc_iv_mute_video) }
    private val cameraButton by lazy { findViewById<ImageView>(R.id.trtc_iv_camera) }
    private val arButton by lazy { findViewById<TextView>(R.id.meeting_room_ar) }

    /**
     * Taken from the "meetingId" extra, or empty if absent. It is sent with every meeting request
     * this screen makes.
     */
    var meetingId: String = ""
    /**
     * Every reader tolerates null except createTrtcParams, which throws until this is set.
     */
    var roomDetail: MeetingRoomDetail? = null
    /**
     * Every use goes through a safe call, so the controls do nothing while this is null.
     */
    var cloudManager: RoomMeetingCloudManager? = null
    /**
     * Local copy of the meeting's AR state. hostSwitchAr toggles it and setCurrentArState
     * overwrites it. It drives the AR button's selection and isEnterArModel.
     */
    var arState: ARState = ARState.Normal

    /** 本机能否进 AR / 冻屏 */
    val arSupported: Boolean by lazy { RoomMeetingCloudManager.isSupportArEquipment(this) }
    /**
     * Fixed at true, unlike arSupported, which asks the device.
     */
    val freezeSupported: Boolean = true

    /**
     * Participant cache matched by tencentUserNo. fetchUser reads it first, and onRemoteUserLeave
     * removes entries from it.
     */
    private val roomUsers = mutableListOf<RoomUserInfo>()
    /** 还没有出现在参会人列表里的用户先记下其 AR/冻屏能力 */
    private val arSupportMap = mutableMapOf<String, RoomUserInfo>()
    private var micOn = true
    private var cameraOn = true
    /**
     * Records whether bindService succeeded, so onDestroy unbinds only a bound connection.
     * unbindService throws for a connection that was never bound.
     */
    private var socketBound = false

    /**
     * Returns the map itself, not a copy, so callers see and change the same entries
     * onMeetingMessage updates.
     */
    fun getArSupportMap(): MutableMap<String, RoomUserInfo> = arSupportMap

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_meeting_room)
        meetingId = intent.getStringExtra("meetingId") ?: ""
        // Extras must be read before initViews, because its refreshControls draws icons from these
        // flags. Both default to on.
        cameraOn = intent.getBooleanExtra("cameraSwitch", true)
        micOn = intent.getBooleanExtra("micSwitch", true)
        initViews()
        // Paired with unregister in onDestroy. onMeetingMessage receives events only while
        // registered.
        EventBus.getDefault().register(this)
        progressView.visibility = View.VISIBLE
        MeetingApi.getMeetingInfo(meetingId, RoomDetailCallback(RoomDetailLoadedHandler(this), RoomErrorFinishHandler(this)))
    }

    private fun initViews() {
        findViewById<View>(R.id.tm_back_iv).setOnClickListener { leaveRoom() }
        micButton.setOnClickListener {
            micOn = !micOn
            // The mute flag is the inverse of micOn: turning the mic off calls
            // muteLocalAudio(true).
            cloudManager?.muteLocalAudio(!micOn)
            refreshControls()
        }
        videoButton.setOnClickListener {
            cameraOn = !cameraOn
            if (cameraOn) cloudManager?.startLocalPreview() else cloudManager?.stopLocalPreview()
            refreshControls()
        }
        cameraButton.setOnClickListener {
            cloudManager?.switchCamera()
            refreshControls()
        }
        findViewById<View>(R.id.trtc_iv_more).setOnClickListener { showMembers() }
        findViewById<View>(R.id.meeting_invite).setOnClickListener { invite() }
        arButton.setOnClickListener { hostSwitchAr() }
        // Draws the initial icons from the intent flags. cloudManager may still be null at this
        // point.
        refreshControls()
    }

    /** TRTC 进房参数，来自房间详情 */
    fun createTrtcParams(): RoomTrtcParams {
        // Precondition: roomDetail must be set, otherwise this throws NullPointerException.
        val detail = roomDetail!!
        return RoomTrtcParams().apply {
            sdkAppId = detail.sdkAppId
            roomId = detail.tencentRoomNo
            userId = detail.currentUserId
            userSig = detail.currentUserSig
            hostUserId = detail.hostUserId
            isStartLocalPreview = cameraOn
            isStartLocalAudio = micOn
            isSuplier = detail.supplier
            // Only a non-host in a non-Normal state enters AR on joining. The host gets false even
            // in ARMode.
            isEnterArModel = arState != ARState.Normal && !detail.isHost()
            // Drawing is allowed only if the current user's id appears in arOperator.
            isARCanDraw = detail.arOperator.contains(detail.currentUserId)
        }
    }

    /** 房间详情到了：进 TRTC 房间，接上网络监听和会议 socket */
    fun onRoomReady() {
        // Enters TRTC first, then watches the network and binds the socket. The socket join reads
        // roomDetail, so this must run after the detail is set.
        cloudManager?.initAndEnterRoom(videoLayout, videoCallBack)
        NetWatchDog.register(this, onReNetConnected = NetReconnectHandler(this), onNetDisConnected = NetDisconnectHandler(this))
        bindSocket()
    }

    /** 重新拉参会人列表并同步给房间 */
    fun updateMembers() {
        MeetingApi.getAllAttenders(meetingId, RoomUserInfoListCallback(RoomUserInfoListHandler(this, true), ErrorToastHandler(this)))
    }

    fun applyRoomDetail(detail: MeetingRoomDetail) {
        titleView.text = detail.expoName
        // attenderNum comes from the detail. onPersonNumChanged later overwrites it with TRTC's
        // count.
        peopleView.text = getString(R.string.meeting_room_people, detail.attenderNum)
        refreshArView()
    }

    private fun refreshControls() {
        micButton.setImageResource(if (micOn) R.drawable.tm_room_mic_enable else R.drawable.tm_room_mic_disable)
        videoButton.setImageResource(if (cameraOn) R.drawable.tm_room_remote_video_enable else R.drawable.tm_room_remote_video_disable)
        // The != false check treats a null cloudManager as the front camera. True or null picks
        // the front icon; only false picks the back one.
        cameraButton.setImageResource(if (cloudManager?.isFontCamera() != false) R.drawable.tm_room_ic_camera_front else R.drawable.tm_room_ic_camera_back)
    }

    /** 只有支持 AR 的主持人能切 AR；按钮选中表示正在 AR 中 */
    private fun refreshArView() {
        val host = roomDetail?.isHost() == true
        // Visible only to a host on an AR-capable device. Selected means any state other than
        // Normal.
        arButton.visibility = if (host && arSupported) View.VISIBLE else View.GONE
        arButton.isSelected = arState != ARState.Normal
    }

    private fun hostSwitchAr() {
        // A two-way toggle: Normal goes to ARMode, and every other state, such as FrozenMode, goes
        // back to Normal.
        val target = if (arState == ARState.Normal) ARState.ARMode else ARState.Normal
        LoadingDialog.getInstance().show(this, "")
        MeetingApi.switchARMode(meetingId, target.state, SwitchArCallback(SwitchArDismissHandler, ShareErrorHandler(this)))
        // arState is updated before switchArDirect, which reads it, without waiting for the
        // switchARMode response.
        arState = target
        switchArDirect(ArStateRefreshSecond(this))
    }

    /**
     * Only the positive button calls switchArDirect, which then reports through callback.
     */
    private fun switchArWithConfirm(state: ARState, callback: (Boolean) -> Unit) {
        CommonDialog(this).apply {
            setMessage(getString(R.string.meeting_room_ar_confirm))
            setPositiveText(R.string.meeting_enter)
            setNegativeText(R.string.meeting_enter_cancel)
            setPositiveListener { switchArDirect(callback) }
            show()
        }
    }

    private fun switchArDirect(callback: (Boolean) -> Unit) {
        // Joins AR for any non-Normal state. The SDK's success or failure becomes callback(true)
        // or callback(false).
        cloudManager?.onJoinArMode(arState != ARState.Normal, object : CallBack {
            override fun onSuccess() {
                callback(true)
            }

            override fun onFail() {
                callback(false)
            }
        })
    }

    private fun showMembers() {
        // Does nothing until roomDetail is set.
        val detail = roomDetail ?: return
        RoomUserListDialogFragmentManager.showRemoteUserDialogFragment(true, detail.currentUserId, detail.hostUserId,
                supportFragmentManager, object : RoomChooseListener {
            override fun onChoose(userIds: List<String>) {
            }

            override fun onInvite() {
                invite()
            }

            override fun onUserClick(userId: String) {
                fetchUser(userId, UserInfoNonNullHandler(UserInfoApplyHandler(this@MeetingRoomActivity)))
            }
        })
    }

    private fun invite() {
        // The loading dialog stays up while the share link is requested. onDestroy dismisses it at
        // the latest.
        LoadingDialog.getInstance().show(this, "")
        MeetingApi.getShareLink(meetingId, ShareLinkCallback(ShareLinkSuccessHandler(this), ShareLinkErrorHandler(this)))
    }

    /** 先查本地参会人，没有再向服务端要 */
    private fun fetchUser(userId: String, onLoaded: (RoomUserInfo?) -> Unit) {
        // A cache hit answers synchronously. A miss asks getAttender, and onLoaded accepts null.
        val known = roomUsers.find { it.tencentUserNo == userId }
        if (known != null) {
            onLoaded(known)
        } else {
            MeetingApi.getAttender(meetingId, userId, RoomUserInfoCallback(UserOnlineHandler(userId, this, onLoaded), UserOnlineErrorHandler(this, onLoaded)))
        }
    }

    private fun onNetDisconnect() {
        ToastUtils.show(this, getString(R.string.meeting_room_net_lost))
    }

    private fun onNetReconnect() {
        // Resynchronises the participants and the room detail once the connection returns.
        updateMembers()
        MeetingApi.getMeetingInfo(meetingId, MeetingRoomDetailCallback(MeetingRoomDetailHandler(this), ErrorFinishHandler(this)))
    }

    private fun leaveRoom() {
        // Exits TRTC, sends leaveMeeting with a callback that handles nothing, and finishes at
        // once without waiting for the reply.
        cloudManager?.exitRoom()
        MeetingApi.leaveMeeting(meetingId, object : ResponseCallbackWithUnit<BaseResponse>(null) {})
        finish()
    }

    override fun onBackPressed() {
        // super is not called; finishing happens inside leaveRoom, so the back key leaves the
        // meeting the same way the back arrow does.
        leaveRoom()
    }

    /**
     * Created with the activity and handed to initAndEnterRoom, which uses it to report TRTC room
     * events back to this screen.
     */
    private val videoCallBack = object : VideoCallBack {
        override fun onEnterRoomSuccess() {
            progressView.visibility = View.GONE
        }

        override fun onExitRoom(reason: Int) {
        }

        override fun onRoomError() {
            ToastUtils.show(this@MeetingRoomActivity, getString(R.string.meeting_room_error))
            finish()
        }

        override fun onPersonNumChanged(num: Int) {
            peopleView.text = getString(R.string.meeting_room_people, num)
        }

        override fun onRemoteUserLeave(userId: String) {
            // Removing the user here makes the next fetchUser for this id go to the server.
            roomUsers.removeAll { it.tencentUserNo == userId }
        }

        override fun requestUserInfo(userId: String, listener: RoomInfoListener) {
            fetchUser(userId, UserInfoFetchHandler(this@MeetingRoomActivity, listener, userId))
        }

        override fun onClickProfile(userId: String) {
            fetchUser(userId, UserInfoNonNullHandler(UserInfoApplyHandler(this@MeetingRoomActivity)))
        }

        override fun onAudienceJoinArSuccess() {
            refreshArView()
        }

        override fun onCurrentCircleSize(size: Int) {
        }

        override fun onRecycleItemUserSelect(userId: String) {
        }

        override fun onTrackingState(state: Int) {
        }
    }

    // ---------------------------------------------------------------- 会议 socket

    private val socketConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            // Casts the binder to SocketService.LocalBinder. The join is skipped if roomDetail is
            // null.
            val client = (binder as SocketService.LocalBinder).getService().socketClient
            val detail = roomDetail ?: return
            val join = MeetingSocketContent().apply {
                head = MeetingSocketHeadContent(true).apply {
                    // The head carries the TRTC room number and both user ids. msgType is sent
                    // exactly as given.
                    msgType = "1"
                    roomNo = detail.tencentRoomNo.toString()
                    userId = detail.currentUserId
                    hostUserId = detail.hostUserId
                    equipment = "android"
                }
            }
            // Polling runs on a new thread because it sleeps. It waits at most 50 times 100 ms,
            // about 5 seconds, and drops the join if the socket is still closed.
            Thread {
                // 连接在服务里异步建立，等它打开再发加入消息
                var waited = 0
                while (client != null && !client.isOpen && waited < 50) {
                    Thread.sleep(100)
                    waited++
                }
                if (client?.isOpen == true) {
                    client.send(FMFHttpClientConvertHelper.toJsonWithMoshi(MeetingSocketContent::class.java, join))
                }
            }.start()
        }

        override fun onServiceDisconnected(name: ComponentName) {
        }
    }

    private fun bindSocket() {
        SocketService.requestWsVersion {
            // The version reply can arrive after the user has left, so a finishing or destroyed
            // activity does not bind.
            if (isFinishing || isDestroyed) return@requestWsVersion
            val intent = Intent(this, SocketService::class.java).putExtra("socketType", 0)
            socketBound = bindService(intent, socketConnection, Context.BIND_AUTO_CREATE)
        }
    }

    /**
     * Runs on the main thread, so it may touch views and roomUsers directly. Each field of the
     * message is handled on its own.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMeetingMessage(message: MeetingSocketContent) {
        val body = message.content ?: return
        if (body.hasMessage()) {
            ToastUtils.show(this, body.getMessageStr())
        }
        val target = body.targetUserId
        // A capability update needs a target and at least one flag. A user not yet in roomUsers
        // gets a placeholder in arSupportMap; getOrPut creates it once, and later messages update
        // it.
        if (target != null && (body.arSupported != null || body.freezeSupported != null)) {
            val user = roomUsers.find { it.tencentUserNo == target }
                    ?: arSupportMap.getOrPut(target) { RoomUserInfo(tencentUserNo = target) }
            // Only flags present in the message are applied. A message carrying only arSupported
            // leaves freezeSupported unchanged.
            body.arSupported?.let { user.arSupported = it }
            body.freezeSupported?.let { user.freezeSupported = it }
        }
        if (body.arState != null) {
            // A new AR state is not applied directly; the room detail is reloaded instead.
            MeetingApi.getMeetingInfo(meetingId, MeetingRoomDetailCallback(MeetingRoomDetailHandler(this), ErrorFinishHandler(this)))
        }
        if (body.arColor != null) {
            ArOperationHandler(body.arOperator, this, body.arState, body.arColor).invoke(true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // NetWatchDog and the TRTC manager are released only when cloudManager exists.
        if (cloudManager != null) {
            NetWatchDog.release()
            cloudManager?.destroy()
        }
        if (socketBound) {
            unbindService(socketConnection)
        }
        // Dismisses any loading dialog still open from invite or hostSwitchAr.
        LoadingDialog.getInstance().dismiss()
    }

    /**
     * Each accessor takes the activity as a parameter. Being inside the class, they can reach
     * private members such as roomUsers, refreshArView and switchArDirect on behalf of helper
     * classes.
     */
    companion object {
        fun getRoomDetail(activity: MeetingRoomActivity): MeetingRoomDetail? = activity.roomDetail

        fun getCloudManager(activity: MeetingRoomActivity): RoomMeetingCloudManager? = activity.cloudManager

        fun getRoomUsers(activity: MeetingRoomActivity): MutableList<RoomUserInfo> = activity.roomUsers

        fun isArSupported(activity: MeetingRoomActivity): Boolean = activity.arSupported

        fun isFreezeSupported(activity: MeetingRoomActivity): Boolean = activity.freezeSupported

        fun getCurrentArState(activity: MeetingRoomActivity): ARState = activity.arState

        fun setCurrentArState(activity: MeetingRoomActivity, state: ARState) {
            activity.arState = state
        }

        fun refreshArView(activity: MeetingRoomActivity) = activity.refreshArView()

        fun switchArWithConfirm(activity: MeetingRoomActivity, state: ARState, callback: (Boolean) -> Unit) =
                activity.switchArWithConfirm(state, callback)

        fun switchArDirect(activity: MeetingRoomActivity, callback: (Boolean) -> Unit) = activity.switchArDirect(callback)

        fun onNetDisconnect(activity: MeetingRoomActivity) = activity.onNetDisconnect()

        fun onNetReconnect(activity: MeetingRoomActivity) = activity.onNetReconnect()
    }
}
