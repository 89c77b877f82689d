/*
 * Passes one tapped sub-item bean to whoever implements this listener.
 */
package allador

import com.britevik.future.screen.model.AllaDorSubItemBean

interface AllaDorListener {

    fun onItemClick(allaDorSubBean: AllaDorSubItemBean)
}
