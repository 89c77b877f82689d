/*
 * Read-state condition that passes the archive status unchanged to ReadStateCondition and
 * overrides only the layout, R.layout.e3, and the text size, fixed at 15.
 */
package filterview

import android.content.Context
import com.britevik.suppliers.R
import com.britevik.suppliers.business.mail.filter.conditionview.ReadStateCondition

class ArchiveConditionView(context: Context, archiveStatus: Int) : ReadStateCondition(context, archiveStatus) {

    /**
     * 获取条件布局id
     *
     * @return
     */
    override fun getLayoutRes(): Int =
        R.layout.e3

    /**
     * 获取文字的大小，用来区分不同的item布局
     * @return
     */
    override fun getTextSize(): Int =
        15

}
