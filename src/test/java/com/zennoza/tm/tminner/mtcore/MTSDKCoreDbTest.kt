package com.zennoza.tm.tminner.mtcore

import android.database.sqlite.SQLiteDatabase
import backend.Backends
import backend.im.ImBackend
import com.britevik.suppliers.imConnected
import com.google.protobuf.MessageLite
import com.norlavo.tm.config.ChatSdkConfig
import com.norlavo.tm.manager.PelmeLixManager
import com.prirator.tm.open.sdk.messages.protobuf.Head
import com.prirator.tm.open.sdk.messages.protobuf.Messages
import com.zennoza.tm.tminner.android.processor.MTCmd
import com.zennoza.tm.tminner.network.codec.TMProtocol
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType
import com.zennoza.tm.tminner.android.pojo.sdkbean.account.UserInfoModel
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.zennoza.tm.tminner.greendao.DBHelper
import com.zennoza.tm.tminner.sdkstorage.MTDtManager
import com.zennoza.tm.tminner.utility.RxBus
import greendao.gen.ScheduleInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import com.britevik.suppliers.waitUntil
import com.britevik.suppliers.resetBizRxBus

/** Online, started, connected and logged in with a token the IM stand-in holds; the SDK's notices are collected. */
abstract class ImSession {
    protected val tcp get() = MTCoreService.getService().tcpService
    protected val me = "tm-200001"
    protected val models = CopyOnWriteArrayList<MessageModel>()

    @Before fun servers() {
        Backends.startAll()
        Backends.resetAll()
        resetBizRxBus()
    }

    @After fun deliverPending() {
        waitUntil(1000) { false }
    }

    /** The name subclasses use: the helper, with at least its 20 s. */
    protected fun waitFor(seconds: Int, done: () -> Boolean) = waitUntil(maxOf(seconds * 1000L, 20_000L), done)

    protected fun loggedIn(token: String) {
        imConnected()
        RxBus.getDefault().tObservable(MessageModel::class.java).subscribe { models.add(it) }
        ImBackend.addToken(token, me)
        val answers = CopyOnWriteArrayList<UserInfoModel>()
        PelmeLixManager.loginWithToken(token).subscribe { answers.add(it) }
        assertTrue(waitUntil { answers.isNotEmpty() })
        assertEquals(0, answers[0].code)
        assertTrue(ImBackend.isOnline(me))
    }

    /** [column] of the friend's row read from the database file, as after a restart (the DAO hands back the cached friend object). */
    protected fun storedFriend(column: String, friend: String): String? {
        val app = RuntimeEnvironment.getApplication()
        val file = listOf("tminner.db", "mic_en_tm_inner.db", "new_mic_cn_tm_inner.db").map { app.getDatabasePath(it) }.first { it.exists() }
        SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT $column FROM FRIEND WHERE USER_ID = ? AND FRIEND_USER_ID = ?", arrayOf(me, friend)).use {
                assertTrue(it.moveToFirst())
                return it.getString(0)
            }
        }
    }

    /** Hands [body] to [cmd]'s processor as the server's frame named [name] would arrive. */
    protected fun deliver(cmd: MTCmd, name: String, body: MessageLite) {
        val head = Head.TMHeadMessage.newBuilder().setDomainName("tm").setCmd(name).setVersion("1").setCliSeqId(9).build()
        cmd.processor.onMessage(TMProtocol(head.toByteArray(), body.toByteArray()))
    }

}

/**
 * The IM core's database steps, started as MTSDKCoreTest starts it (ChatSdkConfig.resetSession -> MTSDKCore.startSDK),
 * against the IM stand-in: a token login stores the account, and a buyer's message is stored through the DAOs and
 * reaches the SDK's listeners (BizRxBus -> RxBus).
 */
@RunWith(RobolectricTestRunner::class)
class MTSDKCoreDbTest : ImSession() {
    @Test fun loginStoresTheAccountAndAnIncomingMessageIsStoredAndReachesTheListeners() {
        loggedIn("token-db-1")
        val account = DBHelper.getDefault().accountService.getAccount(me)
        assertNotNull(account)
        assertEquals("token-db-1", account.lastToken)

        val buyer = ImBackend.buyers()[0].userId
        val svrMsgId = ImBackend.pushMessage(buyer, me, "Is the blue one in stock?")
        assertTrue(waitUntil { DBHelper.getDefault().personMessagService.findMessage(me, svrMsgId) != null })
        val stored = DBHelper.getDefault().personMessagService.findMessage(me, svrMsgId)
        assertEquals("Is the blue one in stock?", stored.msg)
        assertEquals(buyer, stored.friendUid)
        assertTrue(waitUntil { models.any { it.type == 103 && it.message?.svrMsgId == svrMsgId } })
    }

    /** The same schedule tip (ScheduleTipMessage) delivered twice waits in the tip queue once, so it is shown once. */
    @Test fun aScheduleTipDeliveredTwiceIsQueuedOnce() {
        val tip = Messages.ScheduleTipMessage.newBuilder().setId("schedule-1").setTitle("Call the buyer")
            .setTimestamp(System.currentTimeMillis()).setCreator(me).setSvrMsgId(UUID.randomUUID().toString()).build()
        repeat(2) { deliver(MTCmd.RSP_SCHEDULE_TIP_MSG, "ScheduleTipMessage", tip) }
        assertEquals(1, MTDtManager.getDefault().allScheduleTip.count { it.tipMsgid == tip.svrMsgId })
    }
}

/** A text sent through MTSDKCore is acknowledged by the IM stand-in (ReceptNty) and stored as sent (own JVM: one login per process). */
@RunWith(RobolectricTestRunner::class)
class MTSDKCoreSendTest : ImSession() {
    @Test fun aSentTextIsAcknowledgedAndStoredAsSent() {
        loggedIn("token-db-2")
        // sent once the login's offline fetch has ended (login status 2), as a user writes after the app has loaded
        assertTrue(waitUntil { MTDtManager.getDefault().loginStatus >= MTDtManager.FETCH_SECOND_END })
        val buyer = ImBackend.buyers()[0].userId
        val msg = MessageInfo().apply {
            msgType = MTMessageType.TEXT
            svrMsgId = UUID.randomUUID().toString()
            fromUserId = me
            toUserId = buyer
            contactType = 0
            timestamp = System.currentTimeMillis()
            sendStatus = -1
            resend = false
            message = "We ship tomorrow."
            resetMediaAsText(message)
        }
        MTSDKCore.getDefault().asyncSendMessage(msg)
        assertTrue(waitUntil { ImBackend.messages().any { it.userId == me && it.toUserId == buyer && it.msg == "We ship tomorrow." } })
        // the server's ReceptNty for the send's sequence id marks it sent: in the listeners and in the database
        assertTrue(waitUntil { models.any { it.type == 104 && it.message?.svrMsgId == msg.svrMsgId && it.message.sendStatus == 1 } })
        val stored = waitUntil { DBHelper.getDefault().personMessagService.findMessage(me, msg.svrMsgId)?.sendStatus == true }
        assertTrue("stored as " + DBHelper.getDefault().personMessagService.findMessage(me, msg.svrMsgId)?.sendStatus
                + ", user " + MTCoreData.getDefault().userid + ", self " + MTCoreData.getDefault().selfInfo?.account?.userId, stored)
    }
}

/** A friend's new signature (UserSignatureNty) is stored even while the friend groups are not loaded (own JVM: one login per process). */
@RunWith(RobolectricTestRunner::class)
class MTSDKCoreSignatureTest : ImSession() {
    @Test fun aFriendsNewSignatureIsStoredWhileTheFriendGroupsAreNotLoaded() {
        loggedIn("token-db-3")
        assertTrue(waitUntil { MTDtManager.getDefault().loginStatus >= MTDtManager.FETCH_SECOND_END })
        val buyer = ImBackend.buyers()[0].userId
        assertTrue(waitUntil { MTDtManager.getDefault().findFriendByFriendUserId(buyer) != null })
        MTCoreData.getDefault().allFriendGroupsModel.setFriendGroups(ArrayList())
        val nty = Messages.UserSignatureNty.newBuilder().setUserId(buyer).setUserSignature("Back on Monday").build()
        deliver(MTCmd.NTY_UserSignature, "UserSignatureNty", nty)
        assertEquals("Back on Monday", storedFriend("USER_SIGNATURE", buyer))
    }
}

/** A login whose saved account has no last login time still saves the account (own JVM: one login per process). */
@RunWith(RobolectricTestRunner::class)
class MTSDKCoreLoginTimeTest : ImSession() {
    @Test fun aLoginCompletesWhenTheSavedAccountHasNoLastLoginTime() {
        loggedIn("token-db-4")
        assertTrue(waitUntil { MTDtManager.getDefault().loginStatus >= MTDtManager.FETCH_SECOND_END })
        // the account as an earlier login without a pending request saved it: no last login time
        DBHelper.getDefault().accountService.getAccount(me).lastLoginTime = null
        val rsp = Messages.LoginRsp.newBuilder().setCode(0).setUserId(me).setTimestamp(System.currentTimeMillis())
                .setToken("token-db-4b").setPlantData("{}").setTmNum(1).build()
        deliver(MTCmd.RSP_LOGIN, "LoginRsp", rsp)
        assertEquals("token-db-4b", DBHelper.getDefault().accountService.getAccount(me).lastToken)
    }
}

/** A friend's new remark is stored even while the friend groups are not loaded (own JVM: one login per process). */
@RunWith(RobolectricTestRunner::class)
class MTSDKCoreRemarkTest : ImSession() {
    @Test fun aFriendsNewRemarkIsStoredWhileTheFriendGroupsAreNotLoaded() {
        loggedIn("token-db-5")
        assertTrue(waitUntil { MTDtManager.getDefault().loginStatus >= MTDtManager.FETCH_SECOND_END })
        val buyer = ImBackend.buyers()[0].userId
        assertTrue(waitUntil { MTDtManager.getDefault().findFriendByFriendUserId(buyer) != null })
        MTCoreData.getDefault().allFriendGroupsModel.setFriendGroups(ArrayList())
        val rsp = Messages.UpdateFriendRemarkRsp.newBuilder().setFriendUserId(buyer).setNewRemark("Key account").build()
        deliver(MTCmd.RSP_UPDATE_FRIEND_REMARK, "UpdateFriendRemarkRsp", rsp)
        assertEquals("Key account", storedFriend("REMARK", buyer))
    }
}

/** A friend moved to the strangers and back is kept in the group it was moved back to (own JVM: one login per process). */
@RunWith(RobolectricTestRunner::class)
class MTSDKCoreMoveFriendTest : ImSession() {
    @Test fun aFriendMovedToStrangersAndBackKeepsItsGroup() {
        loggedIn("token-db-6")
        assertTrue(waitUntil { MTDtManager.getDefault().loginStatus >= MTDtManager.FETCH_SECOND_END })
        val buyer = ImBackend.buyers()[0].userId
        val relations = DBHelper.getDefault().friendRelationshipDB
        assertTrue(waitUntil { relations.getFriendGroupId(me, buyer).isNotEmpty() && MTDtManager.getDefault().findFriendModelByFriendUid(buyer) != null })
        val group = relations.getFriendGroupId(me, buyer)
        val strangers = DBHelper.getDefault().friendGroupDB.getStrangeGroupid(me)
        MTSDKCore.getDefault().asyncMoveFriendToBlackListReq(buyer, strangers)
        assertTrue(waitUntil { relations.getFriendGroupId(me, buyer).isEmpty() })
        MTSDKCore.getDefault().asyncMoveFriendToBlackListReq(buyer, group)
        assertTrue(waitUntil { relations.getFriendGroupId(me, buyer) == group })
    }
}

/** A schedule saved without a remind type is answered with the failure notice, not left waiting (own JVM: one login per process). */
@RunWith(RobolectricTestRunner::class)
class MTSDKCoreScheduleTest : ImSession() {
    @Test fun aScheduleWithoutARemindTypeGivesAFailureNotice() {
        loggedIn("token-db-7")
        assertTrue(waitUntil { MTSDKCore.getDefault().onTcpConnectStatus() })
        val start = System.currentTimeMillis()
        val schedule = ScheduleInfo().apply {
            svrId = "schedule-1"
            title = "Sample review"
            content = "Check the blue ones"
            startTime = start
            endTime = start + 3_600_000L
        }
        MTSDKCore.getDefault().asyncCreateScheduleReq(schedule, listOf(me))
        assertTrue(waitUntil { models.any { it.type == 1003 } })
        MTSDKCore.getDefault().asyncUpdateScheduleReq(schedule, listOf(me))
        assertTrue(waitUntil { models.any { it.type == 1016 } })
    }
}

/** A page of the device messages that cannot be read leaves the device fetch's timestamp, so the next fetch asks for that page again (own JVM: one login per process). */
@RunWith(RobolectricTestRunner::class)
class MTSDKCoreDeviceFetchTest : ImSession() {
    @Test fun aDevicePageThatCannotBeReadLeavesTheFetchTimestamp() {
        loggedIn("token-db-8")
        val stamps = DBHelper.getDefault().lastTimestampService
        // the login's own device fetch has ended
        assertTrue(waitUntil { MTDtManager.getDefault().loginStatus >= MTDtManager.FETCH_SECOND_END && stamps.getDataTimestamp(me, me, 10105L) > 0 })
        stamps.addOrUpdate(me, me, 10105L, 1_000L)
        val head = Head.TMHeadMessage.newBuilder().setDomainName("tm").setCmd("FetchDeviceMessageRsp").setVersion("1").setCliSeqId(9).build()
        // a page cut short: its first message's length runs past the end
        MTCmd.RSP_FETCH_DEVICE_MESSAGE.processor.onMessage(TMProtocol(head.toByteArray(), byteArrayOf(0x1A, 0x05)))
        waitUntil(2000) { stamps.getDataTimestamp(me, me, 10105L) != 1_000L }
        assertEquals(1_000L, stamps.getDataTimestamp(me, me, 10105L))
    }
}
