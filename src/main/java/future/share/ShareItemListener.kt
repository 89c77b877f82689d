/*
 * Single-method callback that hands the implementer a ShareDialogItemBean when onShareItemClick is
 * invoked.
 */
package future.share

import com.britevik.future.share.model.ShareDialogItemBean

interface ShareItemListener {

    fun onShareItemClick(item: ShareDialogItemBean)

}
