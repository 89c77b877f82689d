/*
 * Builds a bottom-sheet dialog whose only body is a date/time wheel picker with cancel and submit
 * buttons, because the header and footer hooks both return null. The Builder's init creates one
 * PickerOptions that holds the context and listener, and most setters write their value into it.
 * When the base builder asks for the content view, a TimePickerView is made from those options and
 * its two buttons are wired to the stored callbacks and dismiss flags. Call the option setters
 * before the content is created, since that is when TimePickerView receives the options.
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
import com.britevik.future.dialog.view.MICBottomSheetDialog
import config.PickerOptions
import listeners.OnCancelCallback
import listeners.OnConfirmCallback
import listeners.OnDialogListener
import listeners.OnTimeSelectListener
import bean.DialogViewBean
import java.util.Calendar

/**
 * The dialog class only supplies a fresh DialogViewBean as its starting bean; all picker setup
 * lives in Builder.
 */
class MICDateSelectionDialog(context: Context) : MICBottomSheetDialog<DialogViewBean>(context) {

    override fun getInitialCustomViewBean(): DialogViewBean = DialogViewBean()

    /**
     * The listener is kept for getListener and also copied into the options in init, so the picker
     * gets it too.
     */
    class Builder(context: Context, private val listener: OnDialogListener?) : MICBottomSheetDialog.Builder<MICDateSelectionDialog, Builder, DialogViewBean>(context) {
        // Set to a non-null PickerOptions in init and never reassigned, so the options?. calls in
        // the setters always reach it.
        private var options: PickerOptions? = null
        private var contentView: View? = null
        // Both dismiss flags start true, so each button closes the dialog unless the caller turns
        // that off.
        private var cancelDismiss = true
        private var confirmDismiss = true
        private var cancelCallback: OnCancelCallback? = null
        private var confirmCallback: OnConfirmCallback? = null
        // Stays null until createContentView runs, so dismissDialog does nothing before then.
        private var dialog: MICDateSelectionDialog? = null
        // The style argument is not used; the dialog is built with the context alone.
        override fun createDialog(context: Context, style: Int): MICDateSelectionDialog {
            return MICDateSelectionDialog(context)
        }

        override fun createHeaderView(dialog: MICDateSelectionDialog, parent: ConstraintLayout, context: Context): View? {
            return null
        }

        override fun createContentView(dialog: MICDateSelectionDialog, parent: ConstraintLayout, context: Context): View? {
            // Kept so that dismissDialog can close this dialog later from outside.
            this@Builder.dialog = dialog
            val timePicker = TimePickerView(options)
            contentView = timePicker.getView()

            // If the inflated view has no view with this id, the safe calls skip it and no click
            // handler is attached.
            contentView?.findViewById<TextView>(com.britevik.future.dateselection.R.id.btn_cancel)?.setOnClickListener {
                cancelCallback?.onCancel()
                // The flag is read on each click, not when the view is built, so a later
                // setCancelDismiss call still takes effect.
                if (cancelDismiss)
                    dialog.dismiss()
            }

            contentView?.findViewById<TextView>(com.britevik.future.dateselection.R.id.btn_submit)?.setOnClickListener {
                // Order on submit: the confirm callback runs first, then the optional dismiss, and
                // timePicker.submit() runs last, after the dialog may already be closed.
                confirmCallback?.onConfirm()
                if (confirmDismiss)
                    dialog.dismiss()
                timePicker.submit()
            }

            return contentView
        }

        override fun createFooterView(dialog: MICDateSelectionDialog, parent: ConstraintLayout, context: Context): View? {
            return null
        }

        // The bean carries the bottom slide animation style that the base dialog applies.
        override fun createCustomViewBean(context: Context): DialogViewBean {
            return DialogViewBean().apply {
                setDialogAnimStyle(R.style.lib_widget_dialog_bottom_small_anim)
            }
        }

        init {
            options = PickerOptions().apply {
                this.context = context
                this.dialogListener = listener
            }
        }

        fun setTextColorConfirm(textColorConfirm: Int): Builder {
            options?.textColorConfirm = textColorConfirm
            return this
        }

        fun setTextContentConfirm(textContentConfirm: String?): Builder {
            options?.textContentConfirm = textContentConfirm
            return this
        }

        fun setTextColorCenter(@ColorInt textColorCenter: Int): Builder {
            options?.textColorCenter = textColorCenter
            return this
        }

        fun setTextColorOut(@ColorInt textColorOut: Int): Builder {
            options?.textColorOut = textColorOut
            return this
        }

        // The six offsets are stored in a fixed order: year, month, day, hours, minutes, seconds.
        fun setOffsets(x_offset_year: Int, x_offset_month: Int, x_offset_day: Int, x_offset_hours: Int, x_offset_minutes: Int, x_offset_seconds: Int): Builder {
            options?.xOffsetYear = x_offset_year
            options?.xOffsetMonth = x_offset_month
            options?.xOffsetDay = x_offset_day
            options?.xOffsetHours = x_offset_hours
            options?.xOffsetMinutes = x_offset_minutes
            options?.xOffsetSeconds = x_offset_seconds
            return this
        }

        fun setTimeSelectListener(listener: OnTimeSelectListener?): Builder {
            options?.timeSelectListener = listener
            return this
        }

        fun setBgTitleDrawable(bgTitleDrawable: Drawable?): Builder {
            options?.bgTitleDrawable = bgTitleDrawable
            return this
        }

        fun setTextColorTitle(textColorTitle: Int): Builder {
            options?.textColorTitle = textColorTitle
            return this
        }

        fun setTextSizeTitle(textSizeTitle: Int): Builder {
            options?.textSizeTitle = textSizeTitle
            return this
        }

        fun setTextContentTitle(textContentTitle: String?): Builder {
            options?.textContentTitle = textContentTitle
            return this
        }

        // The array is stored as given; null is passed through and nothing here checks its length.
        fun setType(type: BooleanArray?): Builder {
            options?.type = type
            return this
        }

        // Closes the dialog only while it is showing, so it can be called when the dialog is
        // already closed, and it returns the builder for chaining.
        fun dismissDialog(): Builder {
            dialog?.let {
                if (it.isShowing) {
                    it.dismiss()
                }
            }
            return this
        }

        fun getListener(): OnDialogListener? = listener

        fun setAlphaGradient(isAlphaGradient: Boolean): Builder {
            options?.isAlphaGradient = isAlphaGradient
            return this
        }

        fun setCenterLabel(isCenterLabel: Boolean): Builder {
            options?.isCenterLabel = isCenterLabel
            return this
        }

        fun setCyclic(cyclic: Boolean): Builder {
            options?.cyclic = cyclic
            return this
        }

        fun setBgWheelDrawable(bgWheelDrawable: Drawable?): Builder {
            options?.bgWheelDrawable = bgWheelDrawable
            return this
        }

        fun setTextColorCancel(textColorCancel: Int): Builder {
            options?.textColorCancel = textColorCancel
            return this
        }

        // Like the confirm flag, this is read on each click, so it can be changed after the dialog
        // is built.
        fun setCancelDismiss(isCancelDismiss: Boolean): Builder {
            this.cancelDismiss = isCancelDismiss
            return this
        }

        fun setTextContentCancel(textContentCancel: String?): Builder {
            options?.textContentCancel = textContentCancel
            return this
        }

        fun setConfirmDismiss(isConfirmDismiss: Boolean): Builder {
            this.confirmDismiss = isConfirmDismiss
            return this
        }

        fun setTextSizeContent(textSizeContent: Int): Builder {
            options?.textSizeContent = textSizeContent
            return this
        }

        fun setDividerColor(@ColorInt dividerColor: Int): Builder {
            options?.dividerColor = dividerColor
            return this
        }

        fun setDividerType(dividerType: WheelView.DividerType?): Builder {
            options?.dividerType = dividerType
            return this
        }

        fun setChina(isChina: Boolean): Builder {
            options?.isChina = isChina
            return this
        }

        fun setItemCount(count: Int): Builder {
            options?.itemCount = count
            return this
        }

        // Labels follow the same order as setOffsets, from year down to seconds; any of them may
        // be null.
        fun setLabels(label_year: String?, label_month: String?, label_day: String?, label_hours: String?, label_mins: String?, label_seconds: String?): Builder {
            options?.labelYear = label_year
            options?.labelMonth = label_month
            options?.labelDay = label_day
            options?.labelHours = label_hours
            options?.labelMinutes = label_mins
            options?.labelSeconds = label_seconds
            return this
        }

        fun setLineSpacingMultiplier(lineSpacingMultiplier: Float): Builder {
            options?.lineSpacingMultiplier = lineSpacingMultiplier
            return this
        }

        // The callback is read when the button is clicked, so setting it after the content is
        // built still works.
        fun setOnCancelCallback(onClickCancelCallback: OnCancelCallback): Builder {
            this.cancelCallback = onClickCancelCallback
            return this
        }

        fun setOnConfirmCallback(onClickConfirmCallback: OnConfirmCallback): Builder {
            this.confirmCallback = onClickConfirmCallback
            return this
        }

        // Both ends are stored as given; nothing here checks that startDate comes before endDate
        // or that either is non-null.
        fun setDateRange(startDate: Calendar?, endDate: Calendar?): Builder {
            options?.startDate = startDate
            options?.endDate = endDate
            return this
        }

        // The date is stored as given, with no check against the range set by setDateRange.
        fun setDate(date: Calendar?): Builder {
            options?.date = date
            return this
        }

        fun setTextSizeSubmitCancel(textSizeSubmitCancel: Int): Builder {
            options?.textSizeSubmitCancel = textSizeSubmitCancel
            return this
        }
    }
}
