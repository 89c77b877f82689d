/*
 * Two-choice condition adapter that uses fromItemsChecked, so a whole list of selections is passed
 * in. Unless datas is given, its entries have ids "1" and "0".
 */
package filterview

import android.content.Context
import com.britevik.suppliers.R
import com.britevik.suppliers.business.mail.filter.conditionview.ConditionAdapter
import com.britevik.suppliers.module.message.filter.Item

/**
 * The default item labels are read from context while the constructor arguments are evaluated.
 */
class YesNoConditionView(
    context: Context, datas: List<Item> = listOf(
        Item("1", context.getString(R.string.hv)),
        Item("0", context.getString(R.string.KN))
    ), selected: List<Item> = ArrayList()
) : ConditionAdapter(
    context, ConditionAdapter.fromItemsChecked(datas, selected)
) {


    /**
     * 获取条件布局id
     *
     * @return
     */
    override fun getLayoutRes(): Int =
        R.layout.e3

    override fun getTitle(): String =
        context.getString(R.string.hd0)

    /**
     * 获取文字的大小，用来区分不同的item布局
     * @return
     */
    override fun getTextSize(): Int =
        15
}
