package com.tm.support.mic.tmsupmicsdk.activity

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import backend.Backends
import com.britevik.suppliers.components.SupplierComponentImpl
import com.britevik.widget.pulltorefresh.PullToRefreshListView
import com.norlavo.tm.manager.PelmeLixManager
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.biz.chat.longpress.LongPressAction
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE
import com.zennoza.tm.tminner.mtcore.BizMtNotice
import com.zennoza.tm.tminner.mtcore.BizRxBus
import com.zennoza.tm.tminner.mtcore.MTCoreData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import org.robolectric.shadows.ShadowLooper
import com.britevik.suppliers.resetBizRxBus

/**
 * The translate action of a received message in the chat (long press on its bubble, then Translate): the text
 * goes to the translation service, which test mode points at the HTTP stand-in (its dictionary rule), and the
 * row then shows the translation into the supplier's language under the original.
 */
@RunWith(RobolectricTestRunner::class)
class ChatTranslateTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun chatSdk() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        resetBizRxBus()
        PelmeLixManager.init(app)
        MTCoreData.getDefault().domainUserid = "2001_1"
    }

    /** The first shown view with this id among the list's rows, after letting the main looper run (20 s at most). */
    private fun <T : View> shown(list: ListView, id: Int, until: (T) -> Boolean = { true }): T? {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)   // the chat redraws a row 500 ms after it changes
            for (i in 0 until list.childCount) {
                val v = list.getChildAt(i).findViewById<T>(id)
                if (v != null && v.isShown && until(v)) return v
            }
            Thread.sleep(20)
        }
        return null
    }

    @Test fun translateActionOnAReceivedMessageShowsItsTranslation() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SupplierComponentImpl().openTM("buyer01", null)
        val chat = Robolectric.buildActivity(ChatListActivity::class.java, Shadows.shadowOf(host).nextStartedActivity)
            .create().start().postCreate(null).visible().get()
        val message = MessageInfo().apply {
            svrMsgId = "8"; fromDomainUserId = "3005_1"; fromUserId = "buyer01"; toUserId = "me"
            msgType = MTMessageType.TEXT; message = "Any discount for 500?"; timestamp = 1_700_000_008_000L; sendStatus = 1
        }
        val notice = BizMtNotice(MTBIZTYPE.UNKNOWN, MessageModel(hashMapOf("buyer01" to listOf(message)), 106))
        val end = System.currentTimeMillis() + 20_000
        while (!BizRxBus.getDefault().post(notice) && System.currentTimeMillis() < end) Thread.sleep(20)
        val list = chat.findViewById<PullToRefreshListView>(R.id.um).refreshableView as ListView

        val bubble = shown<View>(list, R.id.Qn)
        assertNotNull("the received text bubble", bubble)
        bubble!!.performLongClick()
        val menu = Shadows.shadowOf(app).latestPopupWindow.contentView
        val label = app.getString(LongPressAction.TRANSLATE.titleRes)
        fun items(v: View): List<View> = if (v is ViewGroup) (0 until v.childCount).flatMap { items(v.getChildAt(it)) } + v else listOf(v)
        items(menu).first { it.findViewById<TextView>(R.id.Sh)?.text?.toString() == label && it.hasOnClickListeners() }.performClick()

        val translation = shown<TextView>(list, R.id.Pn) { it.text.isNotEmpty() }
        assertEquals("500件有折扣吗？", translation?.text?.toString())
    }
}
