/*
 * Sets a TextView up as an account badge. A main account gets one label, colour and background,
 * and a deleted sub-account gets another. Any other account hides the view.
 */
package app.joininfo

import android.widget.TextView
import androidx.core.view.isVisible
import com.britevik.suppliers.R
import com.britevik.suppliers.module.compass.StatisticsAccount

/**
 * 绑定子账号主子账号标签数据
 */
internal fun TextView.bindAccountBadge(item: StatisticsAccount) {
    // The main-account check comes first, so an account that matches both cases shows the main
    // badge. The else branch hides the view so that no badge from an earlier bind stays visible.
    when {
        item.isMainAccount() -> {
            isVisible = true
            text = context.getString(R.string.eS)
            setTextColor(context.getColor(R.color.z0))
            setBackgroundResource(R.drawable.o7)
        }
        item.subAccountDeleted() -> {
            isVisible = true
            text = context.getString(R.string.qX)
            setTextColor(context.getColor(R.color.m2))
            setBackgroundResource(R.drawable.q7)
        }
        else -> {
            isVisible = false
        }
    }
}
