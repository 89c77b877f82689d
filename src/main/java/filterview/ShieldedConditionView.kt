/*
 * Condition adapter over items with at most one selected, whose title switches between two strings
 * by a shielded flag that stays changeable after construction.
 */
package filterview

import android.content.Context
import com.britevik.suppliers.R
import com.britevik.suppliers.business.mail.filter.conditionview.ConditionAdapter
import com.britevik.suppliers.module.message.filter.Item

class ShieldedConditionView : ConditionAdapter {

    private var shielded = false

    /**
     * 获取条件布局id
     *
     * @return
     */
    override fun getLayoutRes(): Int =
        R.layout.e3

    var isShielded: Boolean
        get() = shielded
        set(shield) {
            this.shielded = shield
        }

    override fun getTitle(): String =
        context.getString(if (shielded) R.string.Lm else R.string.Mm)

    /**
     * 获取文字的大小，用来区分不同的item布局
     * @return
     */
    override fun getTextSize(): Int =
        15

    /**
     * Assigns shielded only after the superclass constructor has run; until then it holds the
     * false default.
     */
    constructor(context: Context, datas: List<Item>, selected: Item? = null, shield: Boolean = false) : super(context, ConditionAdapter.fromItems(datas, selected)) {
        this.shielded = shield
    }
}
