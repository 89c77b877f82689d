/*
 * Turns Android UI callbacks (list item taps, checkbox toggles, dialog buttons, tabs, menu items,
 * radio groups, rating and seek bars, plain view clicks) into click events for EventCollector.
 * Each public entry point checks its arguments, derives a page name, view type and view id, then
 * makes one collectClickEvent call. For widgets backed by a View, buildViewInfo supplies all three
 * values. Menu, navigation, dialog and TabHost events instead use fixed type labels and ids taken
 * from the callback. Every entry point catches Exception and only logs it, so a failed collection
 * never reaches the caller's own click handling.
 */
package ui.clicktrack

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.ExpandableListView
import android.widget.RadioGroup
import android.widget.RatingBar
import android.widget.SeekBar
import com.zennoza.frame.fmflog.log.EventCollector
import com.google.android.material.tabs.TabLayout
import kotlin.jvm.JvmStatic
import com.prirator.frame.common.util.Logger2
import util.ViewInfoHelper

object ViewClickCollectHelper {

    @JvmStatic
    fun collectAdapterView(
        adapterView: AdapterView<*>?, view: View?, position: Int?, id: Long?
    ) {
        try {
            // A missing list or item view records nothing; the problem is only logged.
            if (adapterView == null || view == null) {
                Logger2.error("ViewClickCollectHelper collectAdapterView adapterView or view ")
                return
            }
            val (pageId, className, viewId) = buildViewInfo(view)
            // A null position or id prints as 0, so position 3 with a null id gives
            // "position:3,id:0", and a null cannot be told apart from a real 0.
            EventCollector.collectClickEvent(
                pageName = pageId,
                viewType = className,
                viewId = viewId,
                extraInfo = "position:${position ?: 0},id:${id ?: 0}"
            )
        } catch (e: Exception) {
            Logger2.error("ViewClickCollectHelper collectAdapterView error: ${e.message}")
        }
    }


    @JvmStatic
    fun collectCompoundButton(compoundButton: CompoundButton?, isChecked: Boolean?) {
        try {
            if (compoundButton == null) {
                Logger2.error("ViewClickCollectHelper collectCompoundButton compoundButton is null")
                return
            }
            val (pageId, className, viewId) = buildViewInfo(compoundButton)
            // A null isChecked leaves the value blank ("isChecked:"), unlike the other methods,
            // which substitute 0 or false.
            EventCollector.collectClickEvent(
                pageName = pageId,
                viewType = className,
                viewId = viewId,
                extraInfo = "isChecked:${isChecked ?: ""}"
            )
        } catch (e: Exception) {
            Logger2.error("ViewClickCollectHelper collectCompoundButton error: ${e.message}")
        }
    }

    @JvmStatic
    fun collectDialogClick(dialog: DialogInterface?, which: Int?) {
        try {
            if (dialog == null) {
                Logger2.error("ViewClickCollectHelper collectDialogClick dialog is null")
                return
            }
            // A Dialog is credited to the class name of the activity found from its context; if no
            // activity is found, or the interface is not a Dialog, the page name is empty.
            val pageInfo = when (dialog) {
                is Dialog -> {
                    val context = dialog.context
                    ViewInfoHelper.findActivity(context)?.javaClass?.name ?: ""
                }

                is AlertDialog -> {
                    val context = dialog.context
                    ViewInfoHelper.findActivity(context)?.javaClass?.name ?: ""
                }

                is androidx.appcompat.app.AlertDialog -> {
                    val context = dialog.context
                    ViewInfoHelper.findActivity(context)?.javaClass?.name ?: ""
                }

                else -> ""
            }
            // Dialog events always carry the type "dialog" and an empty view id, so only the page
            // and the which value separate one button from another; the positive button's which of
            // -1 gives "which:-1".
            EventCollector.collectClickEvent(
                pageName = pageInfo,
                viewType = "dialog",
                viewId = "",
                extraInfo = "which:${which ?: 0}"
            )
        } catch (e: Exception) {
            Logger2.error("ViewClickCollectHelper collectDialogClick error: ${e.message}")
        }
    }


    @JvmStatic
    fun collectExpandableListViewChild(
        expandableListView: ExpandableListView?,
        view: View?,
        groupPosition: Int?,
        childPosition: Int?,
        id: Long?
    ) {
        try {
            if (expandableListView == null || view == null) {
                Logger2.error("ViewClickCollectHelper collectExpandableListViewChild expandableListView or view ")
                return
            }
            // The id comes from the clicked child row view, not from the ExpandableListView
            // itself.
            val (pageId, className, viewId) = buildViewInfo(view)
            EventCollector.collectClickEvent(
                pageName = pageId,
                viewType = className,
                viewId = viewId,
                extraInfo = "groupPosition:${groupPosition ?: 0},childPosition:${childPosition ?: 0},id:${id ?: 0}"
            )
        } catch (e: Exception) {
            Logger2.error("ViewClickCollectHelper collectExpandableListViewChild error: ${e.message}")
        }
    }


    @JvmStatic
    fun collectExpandableListViewGroup(
        expandableListView: ExpandableListView?,
        view: View?,
        groupPosition: Int?,
        id: Long?
    ) {
        try {
            if (expandableListView == null || view == null) {
                Logger2.error("ViewClickCollectHelper collectExpandableListViewGroup expandableListView or view ")
                return
            }
            val (pageId, className, viewId) = buildViewInfo(view)
            // Same as the child case but without a child position; a null group position becomes
            // 0.
            EventCollector.collectClickEvent(
                pageName = pageId,
                viewType = className,
                viewId = viewId,
                extraInfo = "groupPosition:${groupPosition ?: 0},id:${id ?: 0}"
            )
        } catch (e: Exception) {
            Logger2.error("ViewClickCollectHelper collectExpandableListViewGroup error: ${e.message}")
        }
    }


    @JvmStatic
    fun collectMaterialTabLayout(tab: TabLayout.Tab?) {
        try {
            if (tab == null) {
                Logger2.error("ViewClickCollectHelper collectMaterialTabLayout tab is null")
                return
            }
            // The tab's own view supplies the page, class and id, and the tab position is stored
            // under the key "tabId".
            val (pageId, className, viewId) = buildViewInfo(tab.view)
            EventCollector.collectClickEvent(
                pageName = pageId,
                viewType = className,
                viewId = viewId,
                extraInfo = "tabId:${tab.position}"
            )
        } catch (e: Exception) {
            Logger2.error("ViewClickCollectHelper collectMaterialTabLayout error: ${e.message}")
        }
    }


    @JvmStatic
    fun collectMenuItem(menuItem: MenuItem?) {
        try {
            if (menuItem == null) {
                Logger2.error("ViewClickCollectHelper collectMenuItem menuItem is null")
                return
            }
            // Ordinary menu items have no action view, so their page name is empty. When an action
            // view exists, only its page name is kept; the class and resource name are replaced by
            // "menuItem" and the item id as a decimal string, so item id 5 gives viewId "5" and
            // extraInfo "itemId:5".
            val (pageId, className, viewId) = menuItem.actionView?.let {
                buildViewInfo(it).run {
                    Triple(this.first, "menuItem", menuItem.itemId.toString())
                }
            } ?: Triple("", "menuItem", menuItem.itemId.toString())

            EventCollector.collectClickEvent(
                pageName = pageId,
                viewType = className,
                viewId = viewId,
                extraInfo = "itemId:${menuItem.itemId}"
            )
        } catch (e: Exception) {
            Logger2.error("ViewClickCollectHelper collectMenuItem error: ${e.message}")
        }
    }

    @JvmStatic
    fun collectNavigationView(menuItem: MenuItem?) {
        try {
            if (menuItem == null) {
                Logger2.error("ViewClickCollectHelper collectNavigationView menuItem is null")
                return
            }
            // Same derivation as collectMenuItem, with the type label "NavigationView".
            val (pageId, className, viewId) = menuItem.actionView?.let {
                buildViewInfo(it).run {
                    Triple(this.first, "NavigationView", menuItem.itemId.toString())
                }
            } ?: Triple("", "NavigationView", menuItem.itemId.toString())

            EventCollector.collectClickEvent(
                pageName = pageId,
                viewType = className,
                viewId = viewId,
                extraInfo = "itemId:${menuItem.itemId}"
            )
        } catch (e: Exception) {
            Logger2.error("ViewClickCollectHelper collectNavigationView error: ${e.message}")
        }
    }

    @JvmStatic
    fun collectRadioGroup(radioGroup: RadioGroup?, checkedId: Int?) {
        try {
            if (radioGroup == null) {
                Logger2.error("ViewClickCollectHelper collectRadioGroup radioGroup is null")
                return
            }
            // The group's own view info is recorded, not the checked button; the chosen button
            // appears only as its numeric id, and a null checkedId becomes 0.
            val (pageId, className, viewId) = buildViewInfo(radioGroup)
            EventCollector.collectClickEvent(
                pageName = pageId,
                viewType = className,
                viewId = viewId,
                extraInfo = "checkedId:${checkedId ?: 0}"
            )
        } catch (e: Exception) {
            Logger2.error("ViewClickCollectHelper collectRadioGroup error: ${e.message}")
        }
    }


    @JvmStatic
    fun collectRatingBar(ratingBar: RatingBar?, rating: Float?, fromUser: Boolean?) {
        try {
            if (ratingBar == null) {
                Logger2.error("ViewClickCollectHelper collectRatingBar ratingBar")
                return
            }

            val (pageId, className, viewId) = buildViewInfo(ratingBar)
            // A null rating prints as the integer 0, while a real rating prints as a float, so 3.5
            // from the user gives "rating:3.5,fromUser:true".
            EventCollector.collectClickEvent(
                pageName = pageId,
                viewType = className,
                viewId = viewId,
                extraInfo = "rating:${rating ?: 0},fromUser:${fromUser ?: false}"
            )
        } catch (e: Exception) {
            Logger2.error("ViewClickCollectHelper collectRatingBar error: ${e.message}")
        }
    }

    @JvmStatic
    fun collectSeekBar(seekBar: SeekBar?) {
        try {
            if (seekBar == null) {
                Logger2.error("ViewClickCollectHelper collectSeekBar seekBar")
                return
            }
            val (pageId, className, viewId) = buildViewInfo(seekBar)
            // Progress is read from the bar when this is called, not passed in, so it reflects the
            // bar's value at that moment.
            EventCollector.collectClickEvent(
                pageName = pageId,
                viewType = className,
                viewId = viewId,
                extraInfo = "progress:${seekBar.progress}"
            )
        } catch (e: Exception) {
            Logger2.error("ViewClickCollectHelper collectSeekBar error: ${e.message}")
        }
    }


    @JvmStatic
    fun collectTabHost(tabId: String?) {
        try {
            // A null or empty tab id records nothing, because that string is the only identifying
            // value sent.
            if (tabId.isNullOrEmpty()) {
                Logger2.error("ViewClickCollectHelper collectTabHost tabId is null or empty")
                return
            }
            // No view is available here, so the page name is empty, the type is fixed to
            // "TabHost", and no extraInfo is passed.
            EventCollector.collectClickEvent(
                pageName = "", viewType = "TabHost", viewId = tabId
            )

        } catch (e: Exception) {
            Logger2.error("ViewClickCollectHelper collectTabHost error: ${e.message}")
        }
    }

    @JvmStatic
    fun collectViewClick(view: View?) {
        try {
            if (view == null) {
                Logger2.error("ViewClickCollectHelper collectViewClick view is null")
                return
            }
            val (pageId, className, viewId) = buildViewInfo(view)
            // A plain click sends no extraInfo, only the three values from buildViewInfo.
            EventCollector.collectClickEvent(pageName = pageId, viewType = className, viewId = viewId)
        } catch (e: Exception) {
            Logger2.error("ViewClickCollectHelper collectViewClick error: ${e.message}")
        }
    }


    // Returns (page name, view class simple name, view resource entry name)
    private fun buildViewInfo(view: View): Triple<String, String, String> {
        // getResourceEntryName throws for views without a resource id, such as View.NO_ID (-1) or
        // ids generated at run time; those views are then all reported as "unknown_id".
        val viewId = try {
            view.resources.getResourceEntryName(view.id)
        } catch (e: Exception) {
            "unknown_id"
        }
        // This is the simple class name, such as "AppCompatButton"; for an anonymous class it is
        // an empty string.
        val className = view.javaClass.simpleName
        // This call is outside the local try, so anything it throws goes up to the calling collect
        // method's catch, which logs it and drops the event.
        val pageInfo = ViewInfoHelper.getPageName(view)
        return Triple(pageInfo, className, viewId)
    }


}
