/*
 * Builds a bottom sheet date picker dialog. Builder setters write every picker option into one
 * PickerConfig, and they also record cancel and confirm callbacks and whether each tap closes the
 * dialog. createButtonView stores the dialog, passes the config to a new AttachmentFactory and
 * takes the whole picker layout from it. It then wires the cancel and confirm TextViews to the
 * companion click handlers. createContentView and createTitleView both return null, so the button
 * view is the only layout built here.
 */
package com.britevik.future.dateselection.pickerview.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import com.britevik.future.dateselection.wheelview.view.WheelView
import com.britevik.future.dialog.R
import com.britevik.future.dialog.view.FutureBottomSheetDialog
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import java.util.Calendar
import future.dialog.sheet.FutureSheetDialog
import pickerconfig.PickerConfig
import pickerlistener.DateSelectListener
import pickerlistener.OnCancelListener
import pickerlistener.OnConfirmListener
import pickerlistener.OnTimeSelectListener

/**
 * The dialog has nothing of its own beyond its initial bean. All picker setup is done through
 * Builder.
 */
class FutureDateSelectionDialog(context: Context) : FutureBottomSheetDialog<FutureSheetDialog>(context) {

    /**
     * Collects the picker settings into one PickerConfig. The picker view itself is built later in
     * createButtonView from that config.
     */
    @NBSInstrumented
    class Builder(context: Context, private val listener: DateSelectListener?) : FutureBottomSheetDialog.Builder<FutureDateSelectionDialog,Builder, FutureSheetDialog>(context) {

        companion object {
            @SensorsDataInstrumented
            private fun onCancelClicked(builder: Builder, dialog: FutureDateSelectionDialog, view: View) {
                // The click instrumentation enter and exit calls wrap the handler, and click
                // tracking runs afterwards.
                NBSActionInstrumentation.onClickEventEnter(view)
                // The callback field is read when the tap happens, so a callback set after
                // createButtonView still fires. The callback runs before any dismiss, so the
                // dialog is still showing while it runs.
                builder.cancelCallback?.onCancel()
                if (builder.cancelDismiss) {
                    dialog.dismiss()
                }
                NBSActionInstrumentation.onClickEventExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }

            @SensorsDataInstrumented
            private fun onConfirmClicked(
                builder: Builder,
                dialog: FutureDateSelectionDialog,
                attachmentFactory: AttachmentFactory,
                view: View
            ) {
                NBSActionInstrumentation.onClickEventEnter(view)
                // The order is: confirm callback, then the optional dismiss, then
                // attachmentFactory.confirm(). The factory's confirm therefore runs after the
                // dialog may already be dismissed.
                builder.confirmCallback?.onConfirm()
                if (builder.confirmDismiss) {
                    dialog.dismiss()
                }
                // This is the same factory that built the layout being tapped, so confirm acts on
                // that picker.
                attachmentFactory.confirm()
                NBSActionInstrumentation.onClickEventExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }


        }

        /**
         * Assigned in createButtonView. Until then it is null and dismissDialog does nothing.
         */
        private var dialog: FutureDateSelectionDialog? = null

        private var cancelCallback: OnCancelListener? = null
        private var confirmCallback: OnConfirmListener? = null
        /**
         * There is one config per builder, and every picker setter writes into it. This config is
         * what createButtonView gives to AttachmentFactory.
         */
        private val config: PickerConfig = PickerConfig()
        /**
         * Both dismiss flags default to true, so a tap on either button closes the dialog unless
         * the flag is turned off.
         */
        private var cancelDismiss = true
        private var confirmDismiss = true

        /**
         * The context and listener from the constructor go into the config at once. WRAP is the
         * default divider type until setDividerType replaces it.
         */
        init {
            config.context = context
            config.listener = listener
            config.dividerType = WheelView.DividerType.WRAP
        }



        fun setLabels(
            label_year: String?,
            label_month: String?,
            label_day: String?,
            label_hours: String?,
            label_mins: String?,
            label_seconds: String?
        ): Builder {
            // Each label is stored as given, null included. Nothing is checked here.
            config.labelYear = label_year
            config.labelMonth = label_month
            config.labelDay = label_day
            config.labelHours = label_hours
            config.labelMins = label_mins
            config.labelSeconds = label_seconds
            return this
        }


        fun getListener(): DateSelectListener? {
            // This is the same listener that init stored in config.listener.
            return listener
        }


        fun setDate(date: Calendar?): Builder {
            config.date = date
            return this
        }


        fun setType(type: BooleanArray?): Builder {
            // The array is stored as given, neither copied nor checked for length.
            config.type = type
            return this
        }


        fun setChina(isChina: Boolean): Builder {
            config.china = isChina
            return this
        }


        fun setCyclic(cyclic: Boolean): Builder {
            config.cyclic = cyclic
            return this
        }


        fun setTextSizeContent(textSizeContent: Int): Builder {
            config.textSizeContent = textSizeContent
            return this
        }


        fun setTextSizeTitle(textSizeTitle: Int): Builder {
            config.textSizeTitle = textSizeTitle
            return this
        }


        fun setTextColorCenter(@ColorInt textColorCenter: Int): Builder {
            config.textColorCenter = textColorCenter
            return this
        }


        fun setTextColorOut(@ColorInt textColorOut: Int): Builder {
            config.textColorOut = textColorOut
            return this
        }

        fun setTextColorCancel(textColorCancel: Int): Builder {
            config.textColorCancel = textColorCancel
            return this
        }

        fun setTextColorConfirm(textColorConfirm: Int): Builder {
            config.textColorConfirm = textColorConfirm
            return this
        }



        fun setDividerColor(@ColorInt dividerColor: Int): Builder {
            config.dividerColor = dividerColor
            return this
        }


        fun setDividerType(dividerType: WheelView.DividerType?): Builder {
            // This replaces the WRAP default that init set. Null is stored as given.
            config.dividerType = dividerType
            return this
        }


        fun setLineSpacingMultiplier(lineSpacingMultiplier: Float): Builder {
            config.lineSpacingMultiplier = lineSpacingMultiplier
            return this
        }


        fun setTextContentCancel(textContentCancel: String?): Builder {
            config.textContentCancel = textContentCancel
            return this
        }


        fun setTextContentConfirm(textContentConfirm: String?): Builder {
            config.textContentConfirm = textContentConfirm
            return this
        }


        fun setTitleContent(textContentTitle: String?): Builder {
            config.titleContent = textContentTitle
            return this
        }


        fun setTitleColor(textColorTitle: Int): Builder {
            config.textColorTitle = textColorTitle
            return this
        }


        fun setTitleBgColor(bgTitleDrawable: Drawable?): Builder {
            config.bgTitleDrawable = bgTitleDrawable
            return this
        }


        fun setWheelBgColor(bgWheelDrawable: Drawable?): Builder {
            config.bgWheelDrawable = bgWheelDrawable
            return this
        }

        /**
         * Holds the view from the most recent createButtonView call.
         */
        private var contentView: View? = null

        fun setCancelCallback(onClickCancelCallback: OnCancelListener): Builder {
            // Setting a callback again replaces the earlier one. With no callback set, a cancel
            // tap only dismisses, and only when cancelDismiss is true.
            cancelCallback = onClickCancelCallback
            return this
        }
        fun setConfirmCallback(onClickConfirmCallback: OnConfirmListener): Builder {
            confirmCallback = onClickConfirmCallback
            return this
        }



        fun setCancelDismiss(isCancelDismiss: Boolean): Builder {
            // With false, a cancel tap runs the callback but leaves the dialog open. dismissDialog
            // can still close it later.
            cancelDismiss = isCancelDismiss
            return this
        }

        fun setConfirmDismiss(isConfirmDismiss: Boolean): Builder {
            // With false, a confirm tap still runs the confirm callback and
            // attachmentFactory.confirm() while the dialog stays open.
            confirmDismiss = isConfirmDismiss
            return this
        }


        fun setTextSizeSubmitCancel(textSizeSubmitCancel: Int): Builder {
            config.textSizeSubmitCancel = textSizeSubmitCancel
            return this
        }


        fun setTimeSelectListener(listener: OnTimeSelectListener?): Builder {
            // This fills a separate config field from the DateSelectListener passed to the
            // constructor. Both are kept.
            config.timeSelectListener = listener
            return this
        }


        fun setAlphaGradient(isAlphaGradient: Boolean): Builder {
            config.alphaGradient = isAlphaGradient
            return this
        }


        fun setXOffset(
            x_offset_year: Int,
            x_offset_month: Int,
            x_offset_day: Int,
            x_offset_hours: Int,
            x_offset_minutes: Int,
            x_offset_seconds: Int
        ): Builder {
            config.xOffsetYear = x_offset_year
            config.xOffsetMonth = x_offset_month
            config.xOffsetDay = x_offset_day
            config.xOffsetHours = x_offset_hours
            config.xOffsetMinutes = x_offset_minutes
            config.xOffsetSeconds = x_offset_seconds
            return this
        }


        fun setCenterLabel(isCenterLabel: Boolean): Builder {
            config.centerLabel = isCenterLabel
            return this
        }

        fun setItemCount(count: Int): Builder {
            // The count goes into config as given, and no range is enforced here.
            config.itemCount = count
            return this
        }


        /**
         * 设置日期范围
         *
         * @param startDate
         * @param endDate
         */

        fun setDateRange(startDate: Calendar?, endDate: Calendar?): Builder {
            // Both bounds are overwritten on every call. Passing null for one of them clears that
            // bound while the other is set.
            config.startDate = startDate
            config.endDate = endDate
            return this
        }

        fun dismissDialog(): Builder {
            // A local copy lets the null check smart-cast, so isShowing and dismiss act on the
            // same instance.
            val d = dialog
            if (d != null && d.isShowing) {
                d.dismiss()
            }
            // The builder is returned whether or not anything was dismissed, so chaining works in
            // every case.
            return this
        }

        override fun createBean(context: Context): FutureSheetDialog {
            val bean = FutureSheetDialog()
            // This bean gets the bottom dialog animation style. The bean from
            // getInitialCustomViewBean does not.
            bean.dialogAnimStyle = R.style.BottomDialogAnim
            return bean
        }

        override fun createDialog(
            context: Context,
            themeResId: Int
        ): FutureDateSelectionDialog {
            // themeResId is not used, and the dialog is built from the context alone.
            return FutureDateSelectionDialog(context)
        }

        override fun createContentView(
            dialog: FutureDateSelectionDialog,
            parent: ConstraintLayout,
            context: Context
        ): View? {
            // No separate content view is built here; createButtonView returns the whole picker layout.
            return null
        }

        override fun createTitleView(
            dialog: FutureDateSelectionDialog,
            parent: ConstraintLayout,
            context: Context
        ): View? {
            // No title view is built. The title text, colour and background are kept in config for
            // AttachmentFactory.
            return null

        }


        override fun createButtonView(
            dialog: FutureDateSelectionDialog,
            parent: ConstraintLayout,
            context: Context
        ): View? {
            // The dialog is stored here so that dismissDialog can reach it. Before the first call
            // it stays null.
            this.dialog = dialog
            // Each call makes a new factory and a new view, and contentView is replaced with the
            // latest one.
            val af = AttachmentFactory(config)
            contentView = af.createView()
            // The safe calls mean that if the layout has no tvCancel, no cancel listener is
            // attached and nothing fails.
            contentView?.findViewById<TextView>(com.britevik.future.dateselection.R.id.tvCancel)?.apply {
                this.setOnClickListener {
                    // this@Builder is needed here because inside apply, this refers to the
                    // TextView.
                    onCancelClicked(this@Builder, dialog, it)
                }
            }
            contentView?.findViewById<TextView>(com.britevik.future.dateselection.R.id.tvConfirm)?.apply {
                this.setOnClickListener {
                    // af is captured so that the confirm tap reaches the factory that built this
                    // layout.
                    onConfirmClicked(this@Builder, dialog, af, it)
                }
            }
            // The returned view may be null if the factory's createView gives null. In that case
            // neither button is wired.
            return contentView
        }
    }

    /**
     * Returns a fresh bean with no animation style set, unlike createBean.
     */
    override fun getInitialCustomViewBean(): FutureSheetDialog {
        return FutureSheetDialog()
    }

}
