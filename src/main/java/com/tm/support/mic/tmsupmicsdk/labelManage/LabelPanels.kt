/*
 * Opens the label create and edit input panels as dialog fragments, and starts the two standalone
 * label activities. Every panel variant ends in one of the two Full methods, which build a
 * TmLabelEditPanel through newInstance with mode 0 for create or 1 for edit, attach the save and
 * dismiss callbacks, and show it on the given FragmentManager under a fixed tag. The shorter
 * variants fill in defaults: a dismiss callback that does nothing, the color picker off, and no
 * current color. The activity launchers need only a Context.
 */
package com.tm.support.mic.tmsupmicsdk.labelManage

import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentManager

object LabelPanels {

    /**
     * Create and edit panels are shown under different tags, so a caller can look up either one in
     * the FragmentManager by tag.
     */
    private const val TAG_CREATE_PANEL = "tm_label_create_panel"
    private const val TAG_EDIT_PANEL   = "tm_label_edit_panel"

    // ── 新建标签输入区 ────────────────────────────────────────────────────────
    @JvmStatic
    fun showCreatePanel(
        fm: FragmentManager,
        existingNames: List<String>,
        onSaved: Function2<String, String, Unit>
    ) = showCreatePanelFull(fm, existingNames, onSaved)

    /**
     * Same as showCreatePanel, except the caller is also told when the panel closes; the color
     * picker stays off.
     */
    @JvmStatic
    fun showCreatePanelDismissable(
        fm: FragmentManager,
        existingNames: List<String>,
        onSaved: Function2<String, String, Unit>,
        onDismissed: () -> Unit
    ) = showCreatePanelFull(fm, existingNames, onSaved, onDismissed)

    /**
     * currentName is an empty string because a new label has no name yet; existingNames is handed
     * to the panel as originalLabels.
     */
    @JvmStatic
    fun showCreatePanelFull(
        fm: FragmentManager,
        existingNames: List<String>,
        onSaved: Function2<String, String, Unit>,
        onDismissed: () -> Unit = { },
        showColorPicker: Boolean = false
    ) {
        // mode 0 = create
        TmLabelEditPanel.newInstance(
            mode              = 0,
            currentName       = "",
            originalLabels    = existingNames,
            colorPickerEnable = showColorPicker
        )
            .setOnConfirmListener(onSaved)
            .setOnDismissListener(onDismissed)
            .show(fm, TAG_CREATE_PANEL)
    }

    // ── 编辑标签输入区 ────────────────────────────────────────────────────────
    @JvmStatic
    fun showEditPanel(
        fm: FragmentManager,
        currentName: String,
        existingNames: List<String>,
        onSaved: Function2<String, String, Unit>
    ) = showEditPanelFull(fm, currentName, existingNames, onSaved)

    @JvmStatic
    fun showEditPanelDismissable(
        fm: FragmentManager,
        currentName: String,
        existingNames: List<String>,
        onSaved: Function2<String, String, Unit>,
        onDismissed: () -> Unit
    ) = showEditPanelFull(fm, currentName, existingNames, onSaved, onDismissed)

    /**
     * With this variant a caller can turn the color picker on for editing, but currentColor stays
     * null, so no existing color is passed in.
     */
    @JvmStatic
    fun showEditPanelWithColor(
        fm: FragmentManager,
        currentName: String,
        existingNames: List<String>,
        onSaved: Function2<String, String, Unit>,
        onDismissed: () -> Unit,
        showColorPicker: Boolean
    ) = showEditPanelFull(fm, currentName, existingNames, onSaved, onDismissed, showColorPicker)

    /**
     * currentColor is passed to the panel as existingHexColor and is null unless the caller
     * supplies it.
     */
    @JvmStatic
    fun showEditPanelFull(
        fm: FragmentManager,
        currentName: String,
        existingNames: List<String>,
        onSaved: Function2<String, String, Unit>,
        onDismissed: () -> Unit = { },
        showColorPicker: Boolean = false,
        currentColor: String? = null
    ) {
        // mode 1 = edit
        TmLabelEditPanel.newInstance(
            mode              = 1,
            currentName       = currentName,
            originalLabels    = existingNames,
            colorPickerEnable = showColorPicker,
            existingHexColor  = currentColor
        )
            .setOnConfirmListener(onSaved)
            .setOnDismissListener(onDismissed)
            .show(fm, TAG_EDIT_PANEL)
    }

    // ── 跳转到独立「添加标签」Activity ──────────────────────────────────────
    @JvmStatic
    fun openAddLabel(context: Context, targetId: String?) {
        // No activity starts when the id is null, empty or only whitespace, such as "  ".
        if (targetId == null || targetId.isNullOrBlank()) return
        // The id is stored under the key "extra_target_id", and TmAddLabelActivity has to read it
        // under that same string.
        context.startActivity(
            Intent(context, TmAddLabelActivity::class.java)
                .putExtra("extra_target_id", targetId)
        )
    }

    // ── 跳转到标签管理页（打开完整 Activity）─────────────────────────────
    @JvmStatic
    fun openLabelManager(context: Context) {
        // Unlike openAddLabel, this start carries no extras, so it needs no id.
        context.startActivity(Intent(context, TmLabelManageActivity::class.java))
    }
}
