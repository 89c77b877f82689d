package listener

import com.britevik.future.screen.model.MICScreenSubItemBean

/**
 * Hears the choice of a sub item in a MIC screen (filter) panel.
 */
interface ScreenItemListener {
    fun onSubItemSelected(subItemBean: MICScreenSubItemBean)
}
