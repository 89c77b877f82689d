/*
 * A marker popup for an MPAndroidChart chart whose background drawable follows the metric the
 * chart is showing. Callers set chartName first. On each highlight, refreshContent picks a
 * drawable for that metric and applies it to the popup container, then runs MarkerView's own
 * refresh. getOffset centres the popup on the highlighted point.
 */
package com.britevik.suppliers.business.compass.trafficanalysis.chart

import android.annotation.SuppressLint
import android.content.Context
import android.widget.RelativeLayout
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.britevik.suppliers.R
import com.britevik.suppliers.business.compass.trafficanalysis.chart.TrafficChartSection.TrafficChartConstants.ChartMetric
import org.jetbrains.anko.backgroundDrawable

@SuppressLint("ViewConstructor")
class ChartMarkView(var theContext: Context,
                    var layoutResource: Int)
        : MarkerView(theContext, layoutResource) {
    /**
     * Looked up lazily, on first use in refreshContent, after the MarkerView constructor has
     * inflated layoutResource.
     */
    private val popBgView by lazy {
        findViewById<RelativeLayout>(R.id.P30)
    }

    var chartName = ChartMetric.EXPOSE

    override fun refreshContent(e: Entry, highlight: Highlight) {
        val resources = context.resources

        // This is an exhaustive when expression with no else branch, so a new ChartMetric value
        // needs its own branch here. EXPOSE, TM_SEND_USERS and NEW_BIZ_PERSON_NUM share one
        // drawable.
        val bgRes = when (chartName) {
            ChartMetric.EXPOSE -> R.drawable.gi
            ChartMetric.VISIT -> R.drawable.ki
            ChartMetric.INQUIRY -> R.drawable.ii
            ChartMetric.TM_SEND_USERS -> R.drawable.gi
            ChartMetric.VISITOR -> R.drawable.li
            ChartMetric.NEW_BIZ_PERSON_NUM -> R.drawable.gi
        }
        // Applied before super.refreshContent so that the base refresh already sees the new
        // background.
        popBgView.backgroundDrawable = resources.getDrawable(bgRes)
        super.refreshContent(e, highlight)
    }

    override fun getOffset(): MPPointF {
        // For a 200x80 popup, the offset is (-100, -40), which centres it on the point. The
        // integer division drops odd remainders, so a height of 81 still gives -40.
        return MPPointF(-(width / 2).toFloat(), (-height / 2).toFloat())
    }
}
