/*
 * Binds live-room products into list rows and lets the host start or stop talking about one
 * product through LiveApi. Each row's button reads the item's onTalking flag: when set it ends the
 * comment, otherwise it begins one, and after a successful begin only that item in dataList is
 * flagged. Results come back by changing the shared LiveProduct objects, refreshing rows and
 * calling the hosting LiveRoomActivity's showTalkingProduct. A begin answered with code "1008"
 * opens a confirm dialog whose confirm button retries the request.
 */
package com.britevik.suppliers.live.liveroom.analytics

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.future.button.view.MICButton
import com.britevik.future.dialog.base.FutureBaseDialog
import com.britevik.future.dialog.model.FutureDialogContentTypeEnum
import com.britevik.future.dialog.view.FutureCommonDialog
import com.britevik.suppliers.components.manager.ImageLoader2
import com.britevik.suppliers.live.R
import com.britevik.suppliers.live.http.LiveApi
import com.britevik.suppliers.live.liveroom.LiveRoomActivity
import com.britevik.suppliers.live.model.LiveProduct
import com.britevik.suppliers.live.model.OperateRsp
import com.britevik.suppliers.widget_common.util.WidgetUtils
import com.britevik.widget.dialog.LoadingDialog
import listener.DialogButtonListener
import app.common.ToastUtils

class ProductAnalyticsListAdapter(
    var liveId: String,
    var dataList: List<LiveProduct>
) : BaseQuickAdapter<LiveProduct, BaseViewHolder>(R.layout.z1, dataList) {

    /**
     * Invoked after a begin request succeeds and the rows are refreshed, so the owner can react to
     * the new talking product.
     */
    var onSuccess: (() -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: LiveProduct) {
        ImageLoader2.loadImageWithOptions(
            mContext,
            item.image,
            helper.getView(R.id.jt),
            ImageLoader2.cornerOptions(15)
        )
        helper.setText(R.id.lt, item.prodName)
        helper.setText(R.id.uK, "${item.index}")
        helper.setText(R.id.mt, item.prodPrice)
        // A non-blank minOrder such as "50" shows as "50(MOQ)"; otherwise the text is cleared so a
        // reused row does not keep a previous item's value.
        if (!item.minOrder.isBlank()) {
            helper.setText(R.id.kt, "${item.minOrder}(MOQ)")
        } else {
            helper.setText(R.id.kt, "")
        }
        val btnTalk = helper.getView<MICButton>(R.id.C3)
        // Both branches set visibility, text, color and background, so a reused holder never keeps
        // the other state's styling.
        if (item.onTalking) {
            helper.setGone(R.id.km, true)
            btnTalk.text = mContext.getString(R.string.G3)
            btnTalk.setTextColor(ContextCompat.getColor(mContext, R.color.r0))
            btnTalk.setCustomBg(mContext.getDrawable(R.drawable.e1))
        } else {
            helper.setGone(R.id.km, false)
            btnTalk.text = mContext.getString(R.string.Tl)
            btnTalk.setTextColor(ContextCompat.getColor(mContext, R.color.rs))
            btnTalk.setCustomBg(mContext.getDrawable(R.drawable.l1))
        }
        btnTalk.setOnClickListener {
            val activity = WidgetUtils.getActivityFromContext(mContext)
            // If the context resolves to a LiveRoomActivity that forbids operations, the click
            // only shows a toast and sends no request.
            if (activity is LiveRoomActivity && activity.isOperationForbidden()) {
                ToastUtils.showShortRes(mContext, R.string.Sc)
                return@setOnClickListener
            }
            if (item.onTalking) {
                // The shared loading dialog is shown before the request and dismissed in both the
                // success lambda and onStopTalkingError.
                LoadingDialog.getInstance().show(mContext, mContext.getString(R.string.x9))
                LiveApi.enqueueEndComment(liveId, item.prodId, object :
                    ResponseCallbackWithUnit<OperateRsp>(
                    null,
                    success = {
                        LoadingDialog.getInstance().dismiss()
                        if (it.content?.success == true) {
                            item.onTalking = false
                            // Only this row changes, so a single-item refresh is enough; its
                            // position comes from searching dataList for the item.
                            val i = dataList.indexOf(item)
                            notifyItemChanged(i)
                            // Passes no product to the room now that talking has ended, along with
                            // this item's index.
                            showProductInRoom(null,item.index)
                        } else {
                            ToastUtils.showShort(mContext, it.content?.msg)
                        }
                    },
                    fail = { errorCode, failedMsg ->
                        onStopTalkingError(errorCode, failedMsg)
                    }
                ) {})
            } else {
                // Wraps changeTalking so the same call can run first from the click and again from
                // the confirm dialog. The first attempt uses LiveRoomActivity.autoConfirm as the
                // animation flag and passes a callback that opens the dialog, which changeTalking
                // runs only for code "1008".
                val function: (Boolean, (() -> Unit)?) -> Unit =
                    { isAnim: Boolean, callback: (() -> Unit)? ->
                        changeTalking(item, isAnim, callback)
                    }
                function(LiveRoomActivity.autoConfirm) {
                    showConfirmDialog(function)
                }
            }
        }
    }

    /**
     * The custom view carries an on/off switch whose state lives in the t5 view's tag, starting
     * from LiveRoomActivity.autoConfirm; z9 is shown for on and A9 for off.
     */
    private fun showConfirmDialog(function: (isAnim: Boolean, callback: (() -> Unit)?) -> Unit) {
        val contentView =
            LayoutInflater.from(mContext).inflate(R.layout.U4, null)
        val ivDialogSwitch: View = contentView.findViewById(R.id.t5)
        val switchImg: ImageView = contentView.findViewById(R.id.Rg)
        switchImg.setImageResource(
            if (LiveRoomActivity.autoConfirm) R.drawable.z9
            else R.drawable.A9
        )
        ivDialogSwitch.tag = LiveRoomActivity.autoConfirm
        // Each touch toggles the switch state kept in the view's tag
        ivDialogSwitch.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                val cursorEnhancement = ivDialogSwitch.tag as Boolean
                ivDialogSwitch.tag = !cursorEnhancement
                switchImg.setImageResource(
                    if (!cursorEnhancement) R.drawable.z9
                    else R.drawable.A9
                )
            }
            // Returning false leaves the touch event unconsumed, so other handling of it still
            // runs.
            false
        }
        FutureCommonDialog.Builder(mContext).setContentType(FutureDialogContentTypeEnum.TYPE_EXTERNAL_CUSTOMIZE)
            .setTitle(mContext.getString(R.string.J2))
            .setMessage(mContext.getString(R.string.I2))
            .setCustomView(contentView)
            .setButtons(
                mContext.getString(R.string.c2), mContext.getString(R.string.X2),
                object : DialogButtonListener {
                    override fun onButtonClick(
                        fBaseDialog: FutureBaseDialog<*>?,
                        view: View?, which: Int
                    ) {
                        fBaseDialog?.dismiss()
                        // Only the button at index 1 retries the switch
                        if (which == 1) {
                            // The switch can only turn autoConfirm on here; leaving it off keeps
                            // the stored value. The retry passes a null callback, so a second
                            // "1008" answer does not reopen the dialog.
                            val cursorEnhancement = ivDialogSwitch.tag as Boolean
                            if (cursorEnhancement) LiveRoomActivity.autoConfirm = true
                            function(true, null)
                        }
                    }
                }
            ).show()
    }

    /**
     * Asks the server to start talking about item; isAnim is forwarded to the request and callback
     * runs only when the answer's code is "1008".
     */
    private fun changeTalking(
        item: LiveProduct,
        isAnim: Boolean,
        callback: (() -> Unit)?
    ) {
        LoadingDialog.getInstance().show(mContext, mContext.getString(R.string.x9))
        LiveApi.enqueueBeginComment(liveId, item.prodId, isAnim, object :
            ResponseCallbackWithUnit<OperateRsp>(
            null,
            success = {
                LoadingDialog.getInstance().dismiss()
                if (it.content != null) {
                    if (it.content?.code == "0") {
                        // Every item is cleared before this one is flagged, and the whole list is
                        // refreshed because the previously talking row can be anywhere.
                        dataList.forEach { it1 ->
                            it1.onTalking = false
                        }
                        item.onTalking = true
                        notifyDataSetChanged()
                        showProductInRoom(item, item.index)
                        onSuccess?.invoke()
                    } else {
                        if (it.content?.code == "1008") {
                            callback?.invoke()
                        } else {
                            ToastUtils.showShort(mContext, it.content?.msg)
                        }
                    }
                }
            },
            fail = { errorCode, failedMsg ->
                onChangeTalkingError(errorCode, failedMsg)
            }
        ) {})
    }

    /**
     * Closes the loading dialog opened by changeTalking and toasts the failure message.
     */
    private fun onChangeTalkingError(errorCode: String?, failedMsg: String?) {
        LoadingDialog.getInstance().dismiss()
        ToastUtils.showShort(mContext, failedMsg)
    }

    /**
     * Closes the loading dialog opened for the end request and toasts the failure message.
     */
    private fun onStopTalkingError(
        errorCode: String?,
        failedMsg: String?
    ) {
        LoadingDialog.getInstance().dismiss()
        ToastUtils.showShort(mContext, failedMsg)
    }

    /**
     * Does nothing unless the adapter's context resolves to a LiveRoomActivity.
     */
    private fun showProductInRoom(item: LiveProduct?, index: Int) {
        val activity = WidgetUtils.getActivityFromContext(mContext)
        if (activity is LiveRoomActivity) {
           activity.showTalkingProduct(item, index)
        }
    }
}
