/*
 * Keeps one Calendar, selected, as the state that the wheels and the callbacks share. Each wheel
 * writes its new value into selected. updateRanges then clamps selected to start..end and
 * recomputes every wheel's min, max and value from it. createView must run before the wheels or
 * the view exist. confirm uses the same calendar, and before createView it still sends the clamped
 * initial date.
 */
package com.britevik.future.dateselection.pickerview.view

import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.britevik.future.dateselection.R
import com.britevik.future.dateselection.wheelview.view.WheelView
import pickerconfig.PickerConfig
import java.util.Calendar

/**
 * Builds the picker of a FutureDateSelectionDialog from its PickerConfig: a bar with the cancel
 * (R.id.tvCancel), title and confirm (R.id.tvConfirm) texts above one wheel per shown field.
 * Month and day ranges follow the chosen year and month and stay inside startDate..endDate.
 * confirm() hands the chosen date to the config's listeners.
 */
class AttachmentFactory(private val config: PickerConfig) {

    /**
     * The view built by createView, passed to the time listener; null until createView runs.
     */
    private var view: View? = null
    /**
     * Indexed like FIELDS. A slot stays null when config.type hides that field, and setRange skips
     * null slots.
     */
    private val wheels = arrayOfNulls<WheelView>(FIELDS.size)
    private val start: Calendar = config.startDate ?: Calendar.getInstance().apply { set(1900, Calendar.JANUARY, 1, 0, 0, 0) }
    private val end: Calendar = config.endDate ?: Calendar.getInstance().apply { set(2100, Calendar.DECEMBER, 31, 23, 59, 59) }
    /**
     * A clone, so turning the wheels never changes config.date. It is clamped into start..end once
     * here.
     */
    private val selected: Calendar = (config.date?.clone() as? Calendar ?: Calendar.getInstance()).apply {
        if (before(start)) timeInMillis = start.timeInMillis
        if (after(end)) timeInMillis = end.timeInMillis
    }

    fun createView(): View {
        // Throws IllegalArgumentException when the config has no context.
        val context = requireNotNull(config.context)
        val density = context.resources.displayMetrics.density
        val bar = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            val padding = (16 * density).toInt()
            setPadding(padding, 0, padding, 0)
            background = config.bgTitleDrawable
            addView(barText(R.id.tvCancel, config.textContentCancel ?: context.getString(android.R.string.cancel),
                config.textColorCancel, config.textSizeSubmitCancel))
            // Zero width with weight 1 makes the title fill the space between the two buttons.
            addView(barText(View.NO_ID, config.titleContent.orEmpty(), config.textColorTitle, config.textSizeTitle).apply {
                gravity = Gravity.CENTER
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(barText(R.id.tvConfirm, config.textContentConfirm ?: context.getString(android.R.string.ok),
                config.textColorConfirm, config.textSizeSubmitCancel))
        }
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            background = config.bgWheelDrawable ?: android.graphics.drawable.ColorDrawable(Color.WHITE)
        }
        // Each entry of type matches FIELDS by index. A shorter array hides the remaining fields,
        // and the default shows only year, month and day.
        val type = config.type ?: DEFAULT_TYPE
        val labels = arrayOf(config.labelYear, config.labelMonth, config.labelDay, config.labelHours, config.labelMins, config.labelSeconds)
        FIELDS.forEachIndexed { index, field ->
            if (type.getOrElse(index) { false }) {
                val wheel = WheelView(context).apply {
                    setTextColor(config.textColorCenter)
                    textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, config.textSizeContent.toFloat(), context.resources.displayMetrics)
                    descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
                    val label = labels[index].orEmpty()
                    // The year is shown as is; other fields are padded to two digits and followed
                    // by their label, so 7 becomes "07" plus the label.
                    setFormatter { value -> (if (field == Calendar.YEAR) "$value" else String.format("%02d", value)) + label }
                    // The month wheel shows 1 to 12 while Calendar months count from 0, hence
                    // newValue - 1. For a year or month change, the day is parked at 1 so a
                    // lenient Calendar cannot roll into the next month. The day is then restored,
                    // capped at the new month's length: Jan 31, 2023 moved to month 2 becomes Feb
                    // 28, not Mar 3.
                    setOnValueChangedListener { _, _, newValue ->
                        val day = selected.get(Calendar.DAY_OF_MONTH)
                        val keepsDay = field == Calendar.YEAR || field == Calendar.MONTH
                        if (keepsDay) selected.set(Calendar.DAY_OF_MONTH, 1)
                        selected.set(field, if (field == Calendar.MONTH) newValue - 1 else newValue)
                        if (keepsDay) selected.set(Calendar.DAY_OF_MONTH, minOf(day, selected.getActualMaximum(Calendar.DAY_OF_MONTH)))
                        updateRanges()
                    }
                }
                wheels[index] = wheel
                row.addView(wheel, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            }
        }
        // Runs once all wheels exist, so each shows the clamped selection within its bounds.
        updateRanges()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(bar, ViewGroup.LayoutParams.MATCH_PARENT, (44 * density).toInt())
            addView(row, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }.also { view = it }
    }

    private fun barText(id: Int, text: String, color: Int, sizeSp: Int) = TextView(config.context).apply {
        this.id = id
        this.text = text
        setTextColor(color)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp.toFloat())
    }

    /**
     * Sets each wheel's bounds for the current selection, then shows the selection. A day past the
     * end of a shorter month moves to that month's last day.
     */
    private fun updateRanges() {
        val maxDay = selected.getActualMaximum(Calendar.DAY_OF_MONTH)
        if (selected.get(Calendar.DAY_OF_MONTH) > maxDay) selected.set(Calendar.DAY_OF_MONTH, maxDay)
        if (selected.before(start)) selected.timeInMillis = start.timeInMillis
        if (selected.after(end)) selected.timeInMillis = end.timeInMillis
        // Month bounds narrow only in a boundary year, and day bounds only in the boundary month
        // of that year. For example, with start 2020-03-15 and selected 2020-03-20, months run 3
        // to 12 and days 15 to 31.
        val atStartYear = selected.get(Calendar.YEAR) == start.get(Calendar.YEAR)
        val atEndYear = selected.get(Calendar.YEAR) == end.get(Calendar.YEAR)
        val atStartMonth = atStartYear && selected.get(Calendar.MONTH) == start.get(Calendar.MONTH)
        val atEndMonth = atEndYear && selected.get(Calendar.MONTH) == end.get(Calendar.MONTH)
        setRange(0, start.get(Calendar.YEAR), end.get(Calendar.YEAR), selected.get(Calendar.YEAR))
        setRange(1, if (atStartYear) start.get(Calendar.MONTH) + 1 else 1, if (atEndYear) end.get(Calendar.MONTH) + 1 else 12,
            selected.get(Calendar.MONTH) + 1)
        setRange(2, if (atStartMonth) start.get(Calendar.DAY_OF_MONTH) else 1, if (atEndMonth) end.get(Calendar.DAY_OF_MONTH) else maxDay,
            selected.get(Calendar.DAY_OF_MONTH))
        // The hour, minute and second wheels always cover their full range, even on the start or
        // end date.
        setRange(3, 0, 23, selected.get(Calendar.HOUR_OF_DAY))
        setRange(4, 0, 59, selected.get(Calendar.MINUTE))
        setRange(5, 0, 59, selected.get(Calendar.SECOND))
    }

    private fun setRange(index: Int, min: Int, max: Int, value: Int) {
        val wheel = wheels[index] ?: return
        wheel.minValue = min
        wheel.maxValue = max
        wheel.wrapSelectorWheel = config.cyclic
        // NumberPicker's value setter does not fire the value-change listener, so updateRanges
        // never loops back into a wheel listener.
        wheel.value = value.coerceIn(min, max)
    }

    /**
     * Sends the chosen date, kept inside startDate..endDate, to the date listener and then to the
     * time listener.
     */
    fun confirm() {
        // Re-clamps selected before it is read. getTime hands both listeners a Date for that
        // instant, and either listener may be absent.
        updateRanges()
        val date = selected.time
        config.listener?.onDateSelected(date)
        config.timeSelectListener?.onTimeSelect(date, view)
    }

    private companion object {
        /**
         * This order fixes the positions used by wheels, labels, config.type and the setRange
         * indexes 0 to 5.
         */
        val FIELDS = intArrayOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND)
        val DEFAULT_TYPE = booleanArrayOf(true, true, true, false, false, false)
    }
}
