package app.ui.util

import android.widget.TextView
import com.britevik.suppliers.components.R

fun TextView.setFractionText(numerator: String?, denominator: String?) {
  val numValue = numerator?.toDoubleOrNull() ?: 0.0
  val denominatorValue = denominator?.toDoubleOrNull() ?: 0.0
  // Null or unparsable input counts as zero. Zero on either side shows "0%", which also avoids
  // dividing by zero.
  text = if (numValue == 0.0 || denominatorValue == 0.0) {
    "0%"
  } else {
    // For example, "1" over "3" gives "33.33", which is then placed into the R.string.n2 format.
    String.format(
      context.getString(R.string.n2),
      String.format("%.2f", (numValue / denominatorValue * 100))
    )
  }
}

fun TextView.setPercentText(numerator: String?) {
  val numValue = numerator?.toDoubleOrNull() ?: 0.0
  text = if (numValue == 0.0) {
    "0%"
  } else {
    // The numerator is treated as already being a percentage and is only rounded to two places.
    String.format(context.getString(R.string.n2), String.format("%.2f", numValue))
  }
}
