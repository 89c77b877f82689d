package adapters

import android.content.Context
import com.britevik.suppliers.R
import com.britevik.suppliers.business.mail.filter.conditionview.ConditionAdapter
import com.britevik.suppliers.module.message.filter.Item

/**
 * The customer filter's favorite row (CustomerFilterActivity): one check box per favorite option,
 * several may be checked; the ones in selected (the last filter's starStatus) start checked. Each
 * item's value is its Item, read back as lastFilter.starStatus. Same layout and text size as the
 * other customer filter rows (filterview.ListConditionView).
 */
class FavoriteConditionView(context: Context, datas: List<Item>, selected: List<Item>) :
    ConditionAdapter(context, ConditionAdapter.fromItemsChecked(datas, selected)) {

    override fun getLayoutRes(): Int = R.layout.e3

    override fun getTitle(): String = context.getString(R.string.favorite)

    override fun getTextSize(): Int = 15
}
