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
import com.zennoza.tm.tminner.android.Pb2DbBean
import com.zennoza.tm.tminner.greendao.DBHelper
import greendao.gen.Account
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

    private val message = MessageInfo().apply {
        svrMsgId = "8"; fromDomainUserId = "3005_1"; fromUserId = "buyer01"; toUserId = "me"
        msgType = MTMessageType.TEXT; message = "Any discount for 500?"; timestamp = 1_700_000_008_000L; sendStatus = 1
    }

    /** The chat with buyer01 opened and shown, the page holding the message posted as the IM core posts it. */
    private fun openChat(): ListView {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SupplierComponentImpl().openTM("buyer01", null)
        val chat = Robolectric.buildActivity(ChatListActivity::class.java, Shadows.shadowOf(host).nextStartedActivity)
            .create().start().postCreate(null).visible().get()
        val notice = BizMtNotice(MTBIZTYPE.UNKNOWN, MessageModel(hashMapOf("buyer01" to listOf(message)), 106))
        val end = System.currentTimeMillis() + 20_000
        while (!BizRxBus.getDefault().post(notice) && System.currentTimeMillis() < end) Thread.sleep(20)
        return chat.findViewById<PullToRefreshListView>(R.id.um).refreshableView as ListView
    }

    /** Long press on the view, then the menu item of the action. */
    private fun longPress(view: View?, action: LongPressAction) {
        assertNotNull("the pressed view", view)
        view!!.performLongClick()
        val menu = Shadows.shadowOf(app).latestPopupWindow.contentView
        val label = app.getString(action.titleRes)
        fun items(v: View): List<View> = if (v is ViewGroup) (0 until v.childCount).flatMap { items(v.getChildAt(it)) } + v else listOf(v)
        items(menu).first { it.findViewById<TextView>(R.id.Sh)?.text?.toString() == label && it.hasOnClickListeners() }.performClick()
    }

    @Test fun translateActionOnAReceivedMessageShowsItsTranslation() {
        val list = openChat()
        longPress(shown<View>(list, R.id.Qn), LongPressAction.TRANSLATE)

        val translation = shown<TextView>(list, R.id.Pn) { it.text.isNotEmpty() }
        assertEquals("500件有折扣吗？", translation?.text?.toString())
    }

    /** Cancel translation on the translated message takes its translation away and keeps the message, in the list and in the store. */
    @Test fun cancelTranslationKeepsTheMessageAndDropsItsTranslation() {
        MTCoreData.getDefault().updateUserAccount(Account().apply { userId = "me" })
        val store = DBHelper.getDefault().personMessagService
        store.addOrUpdate(Pb2DbBean.messageToPersonDb(message))
        val list = openChat()
        longPress(shown<View>(list, R.id.Qn), LongPressAction.TRANSLATE)
        assertNotNull(shown<TextView>(list, R.id.Pn) { it.text.isNotEmpty() })

        longPress(shown<View>(list, R.id.Xn), LongPressAction.CANCEL_TRANSLATE)
        assertNotNull("the original text shown alone", shown<View>(list, R.id.Qn))
        val kept = (list.headerViewsCount until list.adapter.count).map { list.adapter.getItem(it) as MessageInfo }
        assertEquals(listOf("Any discount for 500?" to ""), kept.map { it.message to it.translatedMsg })
        assertNotNull(store.findMessage("me", "8"))
    }
}
