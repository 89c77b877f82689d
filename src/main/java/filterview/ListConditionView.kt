package filterview

import android.content.Context
import com.britevik.suppliers.R
import com.britevik.suppliers.business.mail.filter.conditionview.ConditionAdapter
import com.britevik.suppliers.module.message.filter.Item

class ListConditionView(context: Context, datas: List<Item>, selected: Item?) : ConditionAdapter(context, ConditionAdapter.Companion.fromItems(datas, selected)) {


    /**
     * 获取条件布局id
     *
     * @return
     */
    override val layoutRes: Int
        get() = R.layout.e3

    /**
     * The title never changes, whichever item is selected; selected may be null and goes to
     * fromItems.
     */
    override val title: String
        get() = context.getString(R.string.ta0)

    /**
     * 获取文字的大小，用来区分不同的item布局
     * @return
     */
    override val textSize: Int
        get() = 15
}
