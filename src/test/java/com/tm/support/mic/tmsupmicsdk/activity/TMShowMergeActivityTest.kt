/*
 * Tests the merge-forward screen that ChatListUtils.startMergeActivity opens. Each test launches
 * the screen, builds a FetchByAssignSvrMsgIdRsp with two messages and one user's info, and feeds
 * it with a matching head straight into RspFetchAssignedMsgByIdProcessor. It then waits for the
 * screen's list to fill. The first test binds each position to a new view holder and reads the
 * visible texts. The second binds one holder to positions 0, 1 and 0 again, as a list reusing a
 * row would, and checks what the rebinding leaves.
 */
package com.tm.support.mic.tmsupmicsdk.activity

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backends
import com.norlavo.tm.manager.PelmeLixManager
import com.prirator.tm.open.sdk.messages.protobuf.Head
import com.prirator.tm.open.sdk.messages.protobuf.Messages
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils
import com.zennoza.tm.tminner.android.processor.resp.RspFetchAssignedMsgByIdProcessor
import com.zennoza.tm.tminner.mtcore.MTCoreData
import com.zennoza.tm.tminner.network.codec.TMProtocol
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import com.britevik.suppliers.waitUntil

/**
 * The merge-forward view as a merged-message row opens it (ChatListUtils.startMergeActivity): the messages the IM
 * server returns for the merged message (FetchByAssignSvrMsgIdRsp, through the core's response processor) are listed
 * with their texts.
 */
@RunWith(RobolectricTestRunner::class)
class TMShowMergeActivityTest {
    /**
     * Fetched from RuntimeEnvironment on each use.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun chatSdk() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        PelmeLixManager.init(app)
        // "2001_1" is the domain user id the core treats as this user. The test messages are
        // exchanged between it and "3005_1".
        MTCoreData.getDefault().domainUserid = "2001_1"
    }

    /**
     * Builds one server message. The id has to be numeric, because the timestamp is
     * 1_700_000_000_000 plus id.toLong() times 1000. Id "1" gives 1_700_000_001_000 and id "2"
     * gives 1_700_000_002_000, so message 1 sorts first. A non-numeric id throws
     * NumberFormatException.
     */
    private fun item(id: String, from: String, to: String, text: String) = Messages.AssignMessageItem.newBuilder()
        .setSvrMsgId(id).setFromDomainUserId(from).setToDomainUserId(to).setMsg(text).setMsgType("0")
        .setMsgMeta("{}").setTimestamp(1_700_000_000_000L + id.toLong() * 1000).build()

    /**
     * Walks the view tree depth first and collects the text of every visible TextView that is not
     * blank. A view that is not VISIBLE stops the walk for its whole subtree. The walk adds to the
     * list passed down, so one list gathers a row's texts in view order.
     */
    private fun texts(v: View, out: MutableList<String> = mutableListOf()): List<String> {
        if (v.visibility != View.VISIBLE) return out
        if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
        if (v is android.view.ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), out)
        return out
    }

    @Test fun mergedMessagesFromTheServerAreListed() {
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // Starts the merge screen for merged message "merge-1" as user "2001_1". The intent is
        // read back from the host's shadow.
        ChatListUtils.startMergeActivity(host, "merge-1", null, "2001_1")
        val intent = Shadows.shadowOf(host).nextStartedActivity
        val screen = Robolectric.buildActivity(TMShowMergeActivity::class.java, intent).setup().get()
        // Message 1 comes from "3005_1", whose TmUserInfo gives the nickname Anna. Message 2 is
        // this user's own reply.
        val rsp = Messages.FetchByAssignSvrMsgIdRsp.newBuilder()
            .addMessages(item("1", "3005_1", "2001_1", "Do you ship to Spain?"))
            .addMessages(item("2", "2001_1", "3005_1", "Yes, by sea"))
            .addTmUserInfos(Messages.TmUserInfo.newBuilder().setDomainUserId("3005_1").setTmUserId("buyer01").setUserNickName("Anna"))
            .build()
        // The head names the command the processor handles and carries client sequence id 9. The
        // processor receives the head bytes and body bytes as a TMProtocol.
        val head = Head.TMHeadMessage.newBuilder().setDomainName("tm").setCmd("FetchByAssignSvrMsgIdRsp").setVersion("1").setCliSeqId(9).build()
        // Calling onMessage directly stands in for the network delivery of the response.
        RspFetchAssignedMsgByIdProcessor().onMessage(TMProtocol(head.toByteArray(), rsp.toByteArray()))
        val list = screen.findViewById<RecyclerView>(R.id.V5)
        // The wait's result is not asserted here; the exact count of 2 is asserted two lines
        // below.
        waitUntil { (list.adapter?.itemCount ?: 0) >= 2 }
        @Suppress("UNCHECKED_CAST") val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        assertEquals(2, adapter.itemCount)
        // Each position gets a newly created holder of its own view type, so no binding can leave
        // anything behind in another row.
        val rows = (0 until 2).map { adapter.createViewHolder(list, adapter.getItemViewType(it)).also { h -> adapter.bindViewHolder(h, it) } }
        // The collected texts are the assertion message, so a failure shows what the row
        // displayed. The buyer's row must show both the sender's nickname and the text.
        assertTrue(texts(rows[0].itemView).toString(), texts(rows[0].itemView).containsAll(listOf("Anna", "Do you ship to Spain?")))
        assertTrue(texts(rows[1].itemView).toString(), texts(rows[1].itemView).contains("Yes, by sea"))
    }

    /**
     * Covers holder reuse: one holder is bound to the buyer's message, then the reply, then the
     * buyer's message again.
     */
    @Test fun aReusedRowShowsItsOwnDividerAndSender() {
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        ChatListUtils.startMergeActivity(host, "merge-1", null, "2001_1")
        val screen = Robolectric.buildActivity(TMShowMergeActivity::class.java, Shadows.shadowOf(host).nextStartedActivity).setup().get()
        val rsp = Messages.FetchByAssignSvrMsgIdRsp.newBuilder()
            .addMessages(item("1", "3005_1", "2001_1", "Do you ship to Spain?"))
            .addMessages(item("2", "2001_1", "3005_1", "Yes, by sea"))
            .addTmUserInfos(Messages.TmUserInfo.newBuilder().setDomainUserId("3005_1").setTmUserId("buyer01").setUserNickName("Anna"))
            .build()
        val head = Head.TMHeadMessage.newBuilder().setDomainName("tm").setCmd("FetchByAssignSvrMsgIdRsp").setVersion("1").setCliSeqId(9).build()
        RspFetchAssignedMsgByIdProcessor().onMessage(TMProtocol(head.toByteArray(), rsp.toByteArray()))
        val list = screen.findViewById<RecyclerView>(R.id.V5)
        waitUntil { (list.adapter?.itemCount ?: 0) >= 2 }
        @Suppress("UNCHECKED_CAST") val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // one row view, as the list reuses it: the buyer's message, then the last one, then the first again
        val row = adapter.createViewHolder(list, adapter.getItemViewType(0))
        adapter.bindViewHolder(row, 0)
        adapter.bindViewHolder(row, 1)
        // After rebinding to the reply, the sender name Anna from the earlier binding must no
        // longer be visible.
        assertTrue(texts(row.itemView).toString(), !texts(row.itemView).contains("Anna"))
        adapter.bindViewHolder(row, 0)
        // Binding back to position 0 must make the R.id.Q6 view visible again after the reply's
        // binding.
        assertEquals(View.VISIBLE, row.itemView.findViewById<View>(R.id.Q6).visibility)
    }
}
