/*
 * Every input reaches the panel through the arguments bundle that newInstance writes, and
 * onViewCreated reads it back, so the values survive fragment recreation. The two listeners live
 * only in fields set by the chained setters, not in the bundle. Confirm validates the trimmed
 * name, reports it with selectedColor, then dismisses, and any dismissal fires the dismiss
 * listener.
 */
package com.tm.support.mic.tmsupmicsdk.labelManage

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.tm.support.mic.tmsupmicsdk.R

/**
 * Input panel for creating (mode 0) or renaming (mode 1) a label: the name, checked against the
 * other labels' names, and with colorPickerEnable a colour from LabelColorPalette.tagPalette.
 * Confirm hands back the name and the chosen hex colour ("" without the picker).
 */
class TmLabelEditPanel : BottomSheetDialogFragment() {

    /**
     * Receives (name, hex colour). When null, a valid confirm still closes the panel but reports
     * nothing.
     */
    private var confirmListener: ((String, String) -> Unit)? = null
    private var dismissListener: (() -> Unit)? = null
    /**
     * Stays "" whenever the palette is hidden, and that empty string is what confirm passes on.
     */
    private var selectedColor = ""

    /**
     * Returns this so calls chain, as in newInstance(...).setOnConfirmListener {
     * }.setOnDismissListener { }.
     */
    fun setOnConfirmListener(listener: (String, String) -> Unit): TmLabelEditPanel {
        confirmListener = listener
        return this
    }

    fun setOnDismissListener(listener: () -> Unit): TmLabelEditPanel {
        dismissListener = listener
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.p7_label_edit_panel, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        val mode = args.getInt(KEY_MODE)
        val currentName = args.getString(KEY_CURRENT_NAME).orEmpty()
        // Rename mode drops the current name from the clash list so saving it unchanged passes.
        // For example, with labels [A, B], mode 1 and current name A, otherNames is [B]. In mode 0
        // the list stays whole, so typing A is rejected.
        val otherNames = args.getStringArrayList(KEY_ORIGINAL_LABELS).orEmpty().filter { mode != 1 || it != currentName }
        val input = view.findViewById<EditText>(R.id.p7_label_edit_input)
        val error = view.findViewById<TextView>(R.id.p7_label_edit_error)
        // Any mode other than 1, not just 0, gets the create title.
        view.findViewById<TextView>(R.id.p7_label_edit_title).setText(if (mode == 1) R.string.p7_label_edit_title else R.string.p7_label_create_title)
        input.setText(currentName)

        val palette = view.findViewById<LinearLayout>(R.id.p7_label_edit_palette)
        palette.isVisible = args.getBoolean(KEY_COLOR_PICKER)
        if (palette.isVisible) {
            // existingHexColor defaults to null in newInstance, so getString returns null and the
            // first palette colour is used. A given hex that is not in the palette marks no swatch
            // but is still returned unless a swatch is tapped.
            selectedColor = args.getString(KEY_HEX_COLOR) ?: LabelColorPalette.tagPalette.first()
            // Converts 28 dp to pixels; at density 3.0 that gives 84 px swatches with a 42 px
            // right margin.
            val size = (28 * resources.displayMetrics.density).toInt()
            LabelColorPalette.tagPalette.forEach { hex ->
                palette.addView(View(requireContext()).apply {
                    layoutParams = LinearLayout.LayoutParams(size, size).apply { rightMargin = size / 2 }
                    // The hex is stored as the tag so markSelected can read each swatch's colour
                    // back.
                    tag = hex
                    setOnClickListener {
                        selectedColor = hex
                        markSelected(palette)
                    }
                })
            }
            // Runs once after every swatch is added, so the starting colour is outlined before any
            // tap.
            markSelected(palette)
        }

        view.findViewById<View>(R.id.p7_label_edit_cancel).setOnClickListener { dismissAllowingStateLoss() }
        view.findViewById<View>(R.id.p7_label_edit_confirm).setOnClickListener {
            // Trimming makes "  " count as empty and makes " A " clash with an existing label A.
            // The trimmed form is what gets reported.
            val name = input.text.toString().trim()
            when {
                name.isEmpty() -> {
                    error.setText(R.string.p7_label_name_empty)
                    error.isVisible = true
                }
                // A case-sensitive exact match, so "a" does not clash with "A".
                otherNames.contains(name) -> {
                    error.setText(R.string.p7_label_name_exists)
                    error.isVisible = true
                }
                else -> {
                    // The listener runs before the dismiss, while the panel is still attached.
                    confirmListener?.invoke(name, selectedColor)
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    /**
     * Rebuilds every swatch's background on each call. Color.parseColor throws
     * IllegalArgumentException for text it cannot parse, so each palette entry must be a colour
     * string such as #RRGGBB.
     */
    private fun markSelected(palette: LinearLayout) {
        for (i in 0 until palette.childCount) {
            val swatch = palette.getChildAt(i)
            swatch.background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(Color.parseColor(swatch.tag as String))
                // The stroke width is 6 raw pixels, not dp.
                if (swatch.tag == selectedColor) setStroke(6, Color.DKGRAY)
            }
        }
    }

    /**
     * Fires for every way the sheet closes: cancel, a valid confirm, back or an outside tap.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.invoke()
    }

    companion object {
        private const val KEY_MODE = "mode"
        private const val KEY_CURRENT_NAME = "currentName"
        private const val KEY_ORIGINAL_LABELS = "originalLabels"
        private const val KEY_COLOR_PICKER = "colorPickerEnable"
        private const val KEY_HEX_COLOR = "existingHexColor"

        fun newInstance(
            mode: Int,
            currentName: String,
            originalLabels: List<String>,
            colorPickerEnable: Boolean,
            existingHexColor: String? = null
        ): TmLabelEditPanel = TmLabelEditPanel().apply {
            arguments = Bundle().apply {
                putInt(KEY_MODE, mode)
                putString(KEY_CURRENT_NAME, currentName)
                // putStringArrayList needs an ArrayList, so the list is copied into one.
                putStringArrayList(KEY_ORIGINAL_LABELS, ArrayList(originalLabels))
                putBoolean(KEY_COLOR_PICKER, colorPickerEnable)
                putString(KEY_HEX_COLOR, existingHexColor)
            }
        }
    }
}
