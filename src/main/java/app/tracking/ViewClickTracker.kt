/*
 * Records UI interaction events and fans each one out to registered listeners. Each track method
 * returns early when a required argument is null. It then passes the event to the matching
 * ViewClickCollectHelper collect method and calls every listener, in the order they were added,
 * with the source object. Exceptions from either step are logged under TAG and never reach the
 * caller's click handler. The short aliases near the end forward to the main methods under other
 * names.
 */
package app.tracking

import android.content.DialogInterface
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.ExpandableListView
import android.widget.RadioGroup
import android.widget.RatingBar
import android.widget.SeekBar
import com.prirator.frame.apm.util.ApmUtil
import com.google.android.material.tabs.TabLayout
import ui.clicktrack.ViewClickCollectHelper

/**
 * @className: ViewClickTracker
 * @description: 点击事件追踪类
 *
 *
 */
object ViewClickTracker {

    /**
     * Log tag for every error message this object writes.
     */
    const val TAG = "ViewClickTracker"

    /**
     * Listeners are appended by addListener and never deduplicated, so a listener added twice runs
     * twice per event.
     */
    private val listeners = ArrayList<Function1<Any?, Unit>>()

    @JvmStatic
    fun trackAdapterView(
        adapterView: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        // Both the list and the clicked row are needed; a null for either drops the event
        // silently.
        if ((adapterView == null) || (view == null))
            return

        // If the collect call throws, the listeners for this event are skipped; if one listener
        // throws, the ones after it are skipped.
        try {
            ViewClickCollectHelper.collectAdapterView(adapterView,view,position,id)
            for (listener in listeners) {
                // Listeners receive the AdapterView itself, not the row view, so a listener cannot
                // tell from this argument which item was clicked.
                listener.invoke(adapterView)
            }
        } catch (e: Exception) {
            ApmUtil.logApm(TAG, "trackAdapterView error: ${e.message}")
        }
    }

    /**
     * Called with the new checked state; only the button reaches the listeners, not isChecked.
     */
    @JvmStatic
    fun trackCompoundButton(
        compoundButton: CompoundButton?,
        isChecked: Boolean
    ) {
        if (compoundButton == null)
            return
        try {
            ViewClickCollectHelper.collectCompoundButton(compoundButton, isChecked)
            for (listener in listeners) {
                listener.invoke(compoundButton)
            }
        } catch (e: Exception) {
            ApmUtil.logApm(TAG, "trackCompoundButton error: ${e.message}")
        }
    }

    /**
     * which is the dialog button or item index; listeners receive only the dialog.
     */
    @JvmStatic
    fun trackDialogClick(
        dialog: DialogInterface?,
        which: Int
    ) {
        if (dialog == null)
            return

        try {
            ViewClickCollectHelper.collectDialogClick(dialog, which)
            for (listener in listeners) {
                listener.invoke(dialog)
            }
        } catch (e: Exception) {
            ApmUtil.logApm(TAG, "trackDialogClick error: ${e.message}")
        }
    }

    /**
     * Child clicks are passed on with group and child positions, while listeners receive the
     * ExpandableListView.
     */
    @JvmStatic
    fun trackExpandableListViewChild(
        expandableListView: ExpandableListView?,
        view: View?,
        groupPosition: Int,
        childPosition: Int,
        id: Long
    ) {
        if ((expandableListView == null) || (view == null))
            return

        try {
            ViewClickCollectHelper.collectExpandableListViewChild(expandableListView, view, groupPosition, childPosition, id)
            for (listener in listeners) {
                listener.invoke(expandableListView)
            }
        } catch (e: Exception) {
            ApmUtil.logApm(TAG, "trackExpandableListViewChild error: ${e.message}")
        }
    }

    /**
     * Same as the child variant, but with no child position.
     */
    @JvmStatic
    fun trackExpandableListViewGroup(
        expandableListView: ExpandableListView?,
        view: View?,
        groupPosition: Int,
        id: Long
    ) {
        if ((expandableListView == null) || (view == null))
            return

        try {
            ViewClickCollectHelper.collectExpandableListViewGroup(expandableListView, view, groupPosition, id)
            for (listener in listeners) {
                listener.invoke(expandableListView)
            }
        } catch (e: Exception) {
            ApmUtil.logApm(TAG, "trackExpandableListViewGroup error: ${e.message}")
        }
    }

    @JvmStatic
    fun trackMaterialTabLayout(tableLayout: TabLayout.Tab?) {
        // A null tab returns straight away, through the elvis operator.
        tableLayout?:return

        try {
            ViewClickCollectHelper.collectMaterialTabLayout(tableLayout)
            for (listener in listeners) {
                listener.invoke(tableLayout)
            }
        } catch (e: Exception) {
            ApmUtil.logApm(TAG, "trackMaterialTabLayout error: ${e.message}")
        }
    }

    /**
     * For menu item selections; the listener argument is the MenuItem.
     */
    @JvmStatic
    fun trackMenuItem(menuItem: MenuItem?) {
        if (menuItem == null)
            return
        try {
            ViewClickCollectHelper.collectMenuItem(menuItem)
            for (listener in listeners) {
                listener.invoke(menuItem)
            }
        } catch (e: Exception) {
            ApmUtil.logApm(TAG, "trackMenuItem error: ${e.message}")
        }
    }

    /**
     * Takes a MenuItem like trackMenuItem, but records it through a separate collect method, so
     * the two sources stay distinct.
     */
    @JvmStatic
    fun trackNavigationView(menuItem: MenuItem?) {
        if (menuItem == null)
            return
        try {
            ViewClickCollectHelper.collectNavigationView(menuItem)
            for (listener in listeners) {
                listener.invoke(menuItem)
            }
        } catch (e: Exception) {
            ApmUtil.logApm(TAG, "trackNavigationView error: ${e.message}")
        }
    }

    /**
     * checkedId goes to the collector only; listeners get the RadioGroup.
     */
    @JvmStatic
    fun trackRadioGroup(radioGroup: RadioGroup?, checkedId: Int) {
        if (radioGroup == null)
            return
        try {
            ViewClickCollectHelper.collectRadioGroup(radioGroup,checkedId)
            for (listener in listeners) {
                listener.invoke(radioGroup)
            }
        } catch (e: Exception) {
            ApmUtil.logApm(TAG, "trackRadioGroup error: ${e.message}")
        }
    }

    /**
     * rating and fromUser reach the collector only; listeners get the RatingBar.
     */
    @JvmStatic
    fun trackRatingBar(ratingBar: RatingBar?,rating: Float, fromUser: Boolean) {
        if (ratingBar == null)
            return
        try {
            ViewClickCollectHelper.collectRatingBar(ratingBar,rating,fromUser)
            for (listener in listeners) {
                listener.invoke(ratingBar)
            }
        } catch (e: Exception) {
            ApmUtil.logApm(TAG, "trackRatingBar error: ${e.message}")
        }
    }

    /**
     * Only the SeekBar is recorded, so its progress has to be read from the bar itself.
     */
    @JvmStatic
    fun trackSeekBar(seekBar: SeekBar?) {
        if (seekBar == null)
            return
        try {
            ViewClickCollectHelper.collectSeekBar(seekBar)
            for (listener in listeners) {
                listener.invoke(seekBar)
            }
        } catch (e: Exception) {
            ApmUtil.logApm(TAG, "trackSeekBar error: ${e.message}")
        }
    }

    @JvmStatic
    fun trackTabHost(tabId: String?) {
        try {
            // Both null and "" are ignored; this check sits inside the try, unlike the null checks
            // in the other methods.
            if (tabId.isNullOrEmpty())
                return
            ViewClickCollectHelper.collectTabHost(tabId)
            for (listener in listeners) {
                // The only listener call that passes a String rather than a UI object, so
                // listeners must handle Any? in general.
                listener.invoke(tabId)
            }
        } catch (e: Exception) {
            ApmUtil.logApm(TAG, "trackTabHost error: ${e.message}")
        }
    }

    /**
     * Main entry point for plain view clicks; the seven aliases below end up here.
     */
    @JvmStatic
    fun trackViewOnClick(view: View?) {
        if (view == null)
            return
        try {
            ViewClickCollectHelper.collectViewClick(view)
            for (listener in listeners) {
                listener.invoke(view)
            }
        } catch (e: Exception) {
            ApmUtil.logApm(TAG, "trackViewOnClick error: ${e.message}")
        }
    }

    /**
     * Each alias forwards with the same arguments and adds no behaviour, so every call name
     * produces the same event.
     */
    @JvmStatic fun trackClick(view: View?) = trackViewOnClick(view)
    @JvmStatic fun track(view: View?) = trackViewOnClick(view)
    @JvmStatic fun onViewClick(view: View?) = trackViewOnClick(view)
    @JvmStatic fun onViewClicked(view: View?) = trackViewOnClick(view)
    @JvmStatic fun trackViewClick(view: View?) = trackViewOnClick(view)
    @JvmStatic fun traceViewOnClick(view: View?) = trackViewOnClick(view)
    @JvmStatic fun onClick(view: View?) = trackViewOnClick(view)
    /**
     * Both checked-change aliases keep the isChecked value when they forward.
     */
    @JvmStatic fun trackCheckedChange(button: CompoundButton?, isChecked: Boolean) = trackCompoundButton(button, isChecked)
    @JvmStatic fun trackCheckedChanged(button: CompoundButton?, isChecked: Boolean) = trackCompoundButton(button, isChecked)
    @JvmStatic fun onDialogClick(dialog: DialogInterface?, which: Int) = trackDialogClick(dialog, which)
    @JvmStatic fun onCheckedChanged(group: RadioGroup?, checkedId: Int) = trackRadioGroup(group, checkedId)

    /**
     * 添加监听器
     * @param listener 接口
     */
    fun addListener(listener: (Any?) -> Unit) {
        // Not @JvmStatic, so Java callers reach it through ViewClickTracker.INSTANCE.
        listeners.add(listener)
    }
}
