package app.ui.util

import android.widget.TextView
import java.text.DecimalFormat

/**
 * Percent labels of the compass overview, in the "0.00%" form the flow data rates use.
 */
object TextPercentUtil {

    /**
     * numerator / denominator as a percent; a missing or zero denominator shows "0.00%".
     */
    @JvmStatic
    fun setFractionText(textView: TextView?, numerator: String?, denominator: String?) {
        val top = numerator?.toDoubleOrNull() ?: 0.0
        val bottom = denominator?.toDoubleOrNull() ?: 0.0
        textView?.text = if (bottom == 0.0) "0.00%" else DecimalFormat("0.00").format(top / bottom * 100) + "%"
    }

    /**
     * A rate the server already gives in percent; a missing one shows "0.00%".
     */
    @JvmStatic
    fun setPercentText(textView: TextView?, rate: String?) {
        val value = rate?.trim()?.removeSuffix("%")?.toDoubleOrNull()
        textView?.text = if (value == null) "0.00%" else DecimalFormat("0.00").format(value) + "%"
    }
}
