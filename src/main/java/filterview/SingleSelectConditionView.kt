/*
 * Built the same way as ListConditionView, from items with one optional selected entry, with the
 * same layout and text size, and differing only in its title string R.string.Wm.
 */
package filterview

import android.content.Context
import com.britevik.suppliers.R
import com.britevik.suppliers.business.mail.filter.conditionview.ConditionAdapter
import com.britevik.suppliers.module.message.filter.Item

class SingleSelectConditionView(context: Context, datas: List<Item>, selected: Item?) : ConditionAdapter(context, ConditionAdapter.fromItems(datas, selected)) {

    override fun getTitle(): String =
        context.getString(R.string.Wm)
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
