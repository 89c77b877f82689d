package com.tm.support.mic.tmsupmicsdk.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import backend.Backends
import com.norlavo.tm.manager.PelmeLixManager
import com.prirator.tm.open.sdk.messages.protobuf.Head
import com.prirator.tm.open.sdk.messages.protobuf.Messages
import com.tm.support.mic.tmsupmicsdk.R
import com.zennoza.tm.tminner.android.processor.resp.RspGetAiFlagProcessor
import com.zennoza.tm.tminner.mtcore.MTCoreData
import com.zennoza.tm.tminner.network.codec.TMProtocol
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.britevik.suppliers.waitUntil

/**
 * The AI reception setting screen as the chat panel opens it: the IM server's answer to the screen's query
 * (GetAIFlagRsp, through the core's response processor) shows the service hours and lets the supplier switch
 * reception off; a disabled reception shows the unavailable state with the switch locked.
 */
@RunWith(RobolectricTestRunner::class)
class TMAiAcceptSettingActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun chatSdk() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        PelmeLixManager.init(app)
        MTCoreData.getDefault().domainUserid = "2001_1"
    }

    /** A GetAIFlagRsp frame as the TCP client hands it to the core's processor for its cmd. */
    private fun answer(rsp: Messages.GetAIFlagRsp) {
        val head = Head.TMHeadMessage.newBuilder().setDomainName("tm").setCmd("GetAIFlagRsp").setVersion("1")
            .setCliSeqId(7).build()
        RspGetAiFlagProcessor().onMessage(TMProtocol(head.toByteArray(), rsp.toByteArray()))
    }

    @Test fun serverAnswerShowsServiceHoursOrTheUnavailableState() {
        val screen = Robolectric.buildActivity(TMAiAcceptSettingActivity::class.java,
            Intent(app, TMAiAcceptSettingActivity::class.java)).setup().get()
        val switch = screen.findViewById<View>(R.id.Bv)
        val status = screen.findViewById<TextView>(R.id.Av)

        answer(Messages.GetAIFlagRsp.newBuilder().setDomainUserId("2001_1").setAiReceptionEnable(true)
            .setWeekdayMode(2).setWeekdayRangeTime("09:00-18:00").setHolidayMode(0).setCustomAuthorized(true).build())
        waitUntil { status.text.contains("09:00-18:00") }
        assertEquals(View.VISIBLE, status.visibility)
        assertTrue(status.text.toString(), status.text.contains("09:00-18:00"))
        assertTrue(switch.hasOnClickListeners())
        assertEquals(1.0f, switch.alpha)

        answer(Messages.GetAIFlagRsp.newBuilder().setDomainUserId("2001_1").setAiReceptionEnable(false).build())
        waitUntil { status.text.toString() == screen.getString(R.string.Rb) }
        assertEquals(screen.getString(R.string.Rb), status.text.toString())
        assertFalse(switch.hasOnClickListeners())
    }
}
