/*
 * Shows the stored quick-reply strings as a vertical list. It loads them from MTDtManager's
 * quickReplyList at setup, and loads them again whenever a MessageModel of type 1102 arrives on
 * RxBus. A tap sends the chosen text, after emoji translation, to the EditDialogListener; taps
 * within 200 ms of the last accepted one are dropped. A long press opens a popup with edit and
 * delete entries: edit opens TMQuickMessageEditDialog on that index, and delete asks for
 * confirmation, then sends an updated settings request without that entry. showEditDialog opens
 * the dialog for a new entry unless 30 already exist, and the RxBus subscription lasts until the
 * view is detached.
 */
package com.tm.support.mic.tmsupmicsdk.view.chatView

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zennoza.tm.tminner.android.pojo.CommonSettings
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE
import com.zennoza.tm.tminner.greendao.DBHelper
import com.zennoza.tm.tminner.mtcore.BizMtNotice
import com.zennoza.tm.tminner.mtcore.BizRxBus
import com.zennoza.tm.tminner.sdkstorage.MTDtManager
import com.zennoza.tm.tminner.util.ReportEventType
import com.zennoza.tm.tminner.util.TmTrackReporter
import com.zennoza.tm.tminner.util.decodeMessage.EmojiHelper
import com.zennoza.tm.tminner.utility.RxBus
import com.prirator.tm.open.sdk.messages.protobuf.Messages
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.utils.ChatSdkFacade
import com.tm.support.mic.tmsupmicsdk.utils.ImageUtils
import com.tm.support.mic.tmsupmicsdk.utils.MessageDataWatcher
import com.tm.support.mic.tmsupmicsdk.view.dialog.CallWaitDialog
import com.tm.support.mic.tmsupmicsdk.view.dialog.TMDeleteEnsureDialog
import com.tm.support.mic.tmsupmicsdk.view.dialog.TMQuickMessageEditDialog
import commonutil.StringUtils2
import greendao.gen.Settings
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import json.JsonUtils
import org.json.JSONArray
import org.json.JSONObject
import app.tracking.ViewClickTracker

@NBSInstrumented
class QuickMessageRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle), BaseQuickAdapter.OnItemLongClickListener, BaseQuickAdapter.OnItemClickListener, View.OnClickListener {
    /**
     * Its data is replaced as a whole by setNewData, never edited item by item, so it always
     * mirrors the last read of quickReplyList.
     */
    private var quickAdapter: BottomQuickMessageAdapt? = null
    /**
     * Kept so onDetachedFromWindow can dispose it; once disposed, no more reloads reach this view.
     */
    private var subscription: Disposable? = null
    /**
     * Created on the first call to showPromptDialog and reused on later calls.
     */
    private var promptDialog: CallWaitDialog? = null
    /**
     * Time in ms of the last accepted tap; starting at 0 lets the first tap through.
     */
    private var lastClickTime=0L

    init {

        setupView()

    }

    /**
     * Shown when the 30-entry limit is reached; the dialog can't be closed by touching outside it
     * or by a cancelling back press.
     */
    private fun showPromptDialog() {
        if (promptDialog == null)
            promptDialog = CallWaitDialog(context, context.getString(R.string.pe), CallWaitDialog.CallWaitMode.NO_TITLE_ONE)
        promptDialog?.setCancelable(false)
        promptDialog?.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0)
                true
            else
                false
        }
        // Every callback is left empty, so no event from the dialog triggers any action here.
        promptDialog?.setListener(object : CallWaitDialog.CallWaitListener {
            override fun retryPermissionRequest(text: String?, tag: Int) {

            }

            override fun onUnreadCountChanged(tag: Int) {

            }

            override fun onWaitDialogCancel(text: String?, tag: Int) {

            }

        })
        promptDialog?.show()
        promptDialog?.setMessage(context.getString(R.string.Wn))
        promptDialog?.setCanceledOnTouchOutside(false)
    }

    private fun setupView() {
        quickAdapter = BottomQuickMessageAdapt(R.layout.R5, null)
        val messageList = MTDtManager.getDefault().quickReplyList
        quickAdapter?.setNewData(messageList)
        layoutManager = LinearLayoutManager(context)
        adapter = quickAdapter

        quickAdapter?.setOnItemClickListener(this)
        quickAdapter?.setOnItemLongClickListener(this)

        // Every MessageModel posted on the bus reaches this consumer, but only type 1102 causes a
        // reload, and the reload reads storage rather than the event's payload.
        subscription = RxBus.instance().toObservable(MessageModel::class.java).subscribe(Consumer<MessageModel> {
            if (it == null) return@Consumer
            if (it.type == 1102) {

                val messageList = MTDtManager.getDefault().quickReplyList
                quickAdapter?.setNewData(messageList)

            }

        })

    }


    inner class BottomQuickMessageAdapt(layoutResId: Int, data: List<String>?) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {


        override fun convert(helper: BaseViewHolder, item: String?) {
            helper.setText(R.id.gz, item)
            // hz is hidden on the first row and fz is shown only on the last: with 3 items, row 0
            // hides hz, row 1 shows hz and hides fz, row 2 shows fz.
            helper.setGone(R.id.hz, helper.layoutPosition == 0)
            helper.setGone(R.id.fz, helper.layoutPosition != itemCount - 1)
        }

    }

    /**
     * Anchors an edit/delete popup at the pressed row and returns true to mark the long press as
     * handled.
     */
    override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int): Boolean {
        val contentView = View.inflate(context, R.layout.d7, null)
        val window = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)

        val xoff = view.measuredWidth / 2
        // Example: a row 120 px tall at position 2, with 33 dp = 99 px at density 3, gives yoff =
        // -219; at position 0 it is -120.
        val yoff = -view.measuredHeight - if (position == 0) 0 else ImageUtils.dpToPx(33f)
        window.showAsDropDown(view, xoff, yoff, Gravity.CENTER)

        val tvEdit = contentView.findViewById<TextView>(R.id.LA)
        val tvDelete = contentView.findViewById<TextView>(R.id.KA)
        tvEdit.setOnClickListener(EditMenuClickListener(window, this, position))
        tvDelete.setOnClickListener(DeleteMenuClickListener(window, this, position))

        return true
    }

    private var dialog: TMQuickMessageEditDialog? = null
    /**
     * True only when an edit dialog was created, its inner dialog exists and isShowing is not
     * false.
     */
    fun isEditDialogShowing() = dialog != null && dialog?.dialog != null && dialog?.dialog?.isShowing != false


    /**
     * The 3057 notice is posted before the limit check, so it goes out even when the prompt blocks
     * the dialog; the limit counts the adapter's current data.
     */
    fun showEditDialog() {
        BizRxBus.getDefault().post(BizMtNotice(MTBIZTYPE.UNKNOWN, MessageModel(3057)))
        if ((quickAdapter?.data?.size ?: 0) >= 30) {
            showPromptDialog()
            return
        }
        val editDialog = TMQuickMessageEditDialog()
        dialog = editDialog
        // The cast needs the view's context to be an AppCompatActivity, or it throws
        // ClassCastException. No edit index is set, unlike the edit menu path.
        editDialog.show((context as AppCompatActivity).supportFragmentManager, "")
        dialog?.setListener(object : TMQuickMessageEditDialog.DismissListener {
            override fun dismiss() {
                // Dismissal posts the 3056 notice and then tells editListener.
                BizRxBus.getDefault().post(BizMtNotice(MTBIZTYPE.UNKNOWN, MessageModel(3056)))
                editListener?.onDialogDismissed()
            }
        })
    }



    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        ViewClickTracker.onViewClicked(v)
        NBSActionInstrumentation.onClickEventEnter(v)
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }



    override fun onDetachedFromWindow() {
        // Disposed before super so no reload runs on a detached view.
        subscription?.dispose()
        subscription = null
        super.onDetachedFromWindow()
    }

    //点击编辑框
    @NBSInstrumented
    class EditMenuClickListener(private val window: PopupWindow, private val recyclerView: QuickMessageRecyclerView, private val position: Int) : View.OnClickListener {

        /**
         * The popup is dismissed first. The new dialog is stored in recyclerView.dialog so
         * isEditDialogShowing reports it, and setEditIndex is called before show.
         */
        @SensorsDataInstrumented
        override fun onClick(v: View) {
            NBSActionInstrumentation.onClickEventEnter(v)
            window.dismiss()
            recyclerView.dialog = TMQuickMessageEditDialog()
            recyclerView.dialog?.setEditIndex(position)
            recyclerView.dialog?.show((recyclerView.context as AppCompatActivity).supportFragmentManager, "")
            recyclerView.dialog?.setListener(EditDismissListener(recyclerView))
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

        class EditDismissListener(private val recyclerView: QuickMessageRecyclerView) : TMQuickMessageEditDialog.DismissListener {
            override fun dismiss() {
                // Unlike showEditDialog's listener, this posts no 3056 notice; it only tells
                // editListener.
                recyclerView.editListener?.onDialogDismissed()
            }


        }
    }

    @NBSInstrumented
    class DeleteMenuClickListener(private val window: PopupWindow, private val recyclerView: QuickMessageRecyclerView, private val position: Int) : View.OnClickListener {

        @SensorsDataInstrumented
        override fun onClick(v: View) {
            NBSActionInstrumentation.onClickEventEnter(v)
            window.dismiss()
            // Deletion waits for the user's confirmation; the position is handed to the confirm
            // listener unchanged.
            TMDeleteEnsureDialog().setListener(DeleteConfirmListener(position)).show((recyclerView.context as AppCompatActivity).supportFragmentManager, "")
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

        class DeleteConfirmListener(private val position: Int) : TMDeleteEnsureDialog.ConfirmListener {
            /**
             * Reads the list again from storage rather than from the adapter. An out-of-range
             * position returns without sending anything. Nothing here touches the adapter, so the
             * list shown changes only when a reload runs.
             */
            override fun onConfirm() {
                try {
                    val messageList = MTDtManager.getDefault().quickReplyList

                    val replyList = messageList.toMutableList()
                    if (replyList.size > position) {
                        replyList.removeAt(position)
                    } else {
                        return
                    }
                    // Reversed before sending: [a, b, c] with position 1 becomes [a, c], then [c,
                    // a].
                    replyList.reverse()
                    val builder = Messages.UpdateUserSettingReq.newBuilder()
                    // With no stored user setting the method returns and no request is sent.
                    val optionSetting: Settings = DBHelper.getDefault().settingService.getUserSetting(MessageDataWatcher.getInstance().currentUserId)
                            ?: return
                    // Existing JSON settings keep all their other keys, and only listQuickReply is
                    // replaced; otherwise a new CommonSettings holding just the list is
                    // serialised.
                    if (StringUtils2.isJsonString(optionSetting.commonSettings)) {
                        val commonJson = JSONObject(optionSetting.commonSettings)
                        commonJson.put("listQuickReply", JSONArray(replyList))
                        builder.commonSettings = commonJson.toString()
                    } else {
                        val commonSettings = CommonSettings()
                        commonSettings.setListQuickReply(replyList)
                        builder.commonSettings = JsonUtils.toJson(CommonSettings::class.java, commonSettings)
                    }
                    ChatSdkFacade.updateUserSetting(builder.build())
                } catch (e: Exception) {
                    // Any failure is printed and swallowed, so the user gets no feedback.
                    e.printStackTrace()
                }
            }

            /**
             * Cancelling does nothing; the list is left as it was.
             */
            override fun cancel() {

            }

        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val currentTimeMillis = System.currentTimeMillis()
        // Example: after an accepted tap at 1000 ms, a tap at 1150 is dropped and one at 1201 is
        // accepted; dropped taps leave lastClickTime unchanged.
        if (currentTimeMillis - lastClickTime <= 200){
            Log.i("currentTimeMillis","onDeleteClick:不满200毫秒 ")
            return
        }
        lastClickTime=currentTimeMillis
        try {
            // A null result from translateEmojiAlt becomes "". An out-of-range position throws
            // inside the try, so neither the listener nor the tracking event runs.
            editListener?.onMessageSelected(EmojiHelper.translateEmojiAlt(quickAdapter?.data?.get(position)) ?: "")
            TmTrackReporter.trackSimpleEvent(ReportEventType.QuickReplyMessageClick.eventName)
        } catch (e: Exception) {
        }
    }

    /**
     * A single listener; when it is null, selections and dismissals go unreported.
     */
    private var editListener: EditDialogListener? = null
    fun setEditDialogListener(editDialogListener: EditDialogListener?) {
        editListener = editDialogListener
    }

    /**
     * onMessageSelected gets the tapped reply's text; onDialogDismissed fires when either edit
     * dialog path closes.
     */
    interface EditDialogListener {
        fun onMessageSelected(msg: String?)
        fun onDialogDismissed()
    }
}
