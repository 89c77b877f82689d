/*
 * Condition adapter built from datas via ConditionAdapter.fromItems with one optional selected
 * item, fixing its title to R.string.ta0, its layout to R.layout.e3 and its text size to 15.
 */
package filterview

import android.content.Context
import com.britevik.suppliers.R
import com.britevik.suppliers.business.mail.filter.conditionview.ConditionAdapter
import com.britevik.suppliers.module.message.filter.Item

class ListConditionView(context: Context, datas: List<Item>, selected: Item?) : ConditionAdapter(context, ConditionAdapter.fromItems(datas, selected)) {


    /**
     * 获取条件布局id
     *
     * @return
     */
    override fun getLayoutRes(): Int =
        R.layout.e3

    override fun getTitle(): String =
        context.getString(R.string.ta0)

    /**
     * 获取文字的大小，用来区分不同的item布局
     * @return
     */
    override fun getTextSize(): Int =
        15
}
