/*
 * Condition adapter listing message handlers, each shown by name, checked when found in selected
 * and carrying its deleted flag. The shield flag picks the label texts once at construction and
 * the title on every call. Changing isShielded later switches the title but leaves the labels as
 * built.
 */
package filterview

import android.content.Context
import com.britevik.suppliers.R
import com.britevik.suppliers.business.mail.filter.conditionview.ConditionAdapter
import com.britevik.suppliers.business.mail.filter.conditionview.ConditionItem
import com.britevik.suppliers.business.mail.filter.conditionview.ConditionLabel
import com.britevik.suppliers.module.message.filter.MessageHandler

/**
 * When shield is false both label texts are empty strings; when true they come from R.string.Na0
 * and R.string.Dv.
 */
class MessageHandlerConditionView(context: Context, datas: List<MessageHandler>, shield: Boolean = false, selected: List<MessageHandler> = ArrayList()) : ConditionAdapter(context, ItemBuilder.buildItems(datas, selected), ConditionLabel.ofTexts(if (shield) context.getString(R.string.Na0) else "", if (shield) context.getString(R.string.Dv) else "")) {

    private var shielded = shield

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
        context.getString(if (shielded) R.string.sa0 else R.string.ME)

    /**
     * 获取文字的大小，用来区分不同的item布局
     * @return
     */
    override fun getTextSize(): Int =
        15

    companion object ItemBuilder {

        private fun buildItems(datas: List<MessageHandler>?, selectedItems: List<MessageHandler>): List<ConditionItem> {
            val list = ArrayList<ConditionItem>()
            datas?.forEach { x -> list.add(buildItem(x, selectedItems)) }
            return list
        }

        private fun buildItem(data: MessageHandler, selectedItems: List<MessageHandler>): ConditionItem {
            // contains compares with equals, so a handler is checked only if some entry in
            // selectedItems equals it.
            return ConditionItem(data.name, data, selectedItems.contains(data), data.deleted)
        }
    }

}
