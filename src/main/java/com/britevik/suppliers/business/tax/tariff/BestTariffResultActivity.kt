/*
 * Shows a tariff lookup result screen built from the values a caller packs into the launching
 * Intent: a destination name and image, a goods code, a US flag and a parcelable TariffContent.
 * The companion launch method writes those extras, and lazy properties read them back on first
 * access under the same key constants. onCreate inflates the layout, then setupViews fills the
 * toolbar and populateViews fills the body. For each HS code entry and each favorable-rate entry,
 * populateViews builds one row with createTariffRow. The US flag decides both the toolbar action
 * text and whether the cumulative-rate section is visible. Lifecycle, key, touch and click
 * handlers wrap their work in NBS and Sensors instrumentation calls.
 */
package com.britevik.suppliers.business.tax.tariff

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.tracking.ViewClickTracker
import com.prirator.frame.common.util.dp2Px
import com.britevik.suppliers.R
import com.britevik.suppliers.business.tax.TaxTariffHelper
import com.britevik.suppliers.components.manager.ImageLoader2
import com.britevik.suppliers.module.tax.TariffContent
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

@NBSInstrumented
class BestTariffResultActivity : BaseCompatActivity() {

    /**
     * Extra keys shared by launch, which writes them, and the lazy properties, which read them, so
     * both sides must keep the same strings.
     */
    companion object {
        const val destinationNameKey = "destination_name"
        const val destinationFlagKey = "destination_flag"
        const val goodCodeKey = "good_code"
        const val isUsKey = "is_us"
        const val resultContentKey = "result_content"

        /**
         * Does nothing when context is null. goodCode defaults to null, so callers can omit it,
         * and the screen then shows an empty code. content is read back with getParcelableExtra,
         * so it must be parcelable to arrive intact.
         */
        fun launch(context: Context?, isUs: Boolean?, destinationName: String?, destinationFlag: String?, goodCode: String? = null, content: TariffContent?) {
            context?.let {
                val intent = Intent(context, BestTariffResultActivity::class.java)
                intent.putExtra(isUsKey, isUs)
                intent.putExtra(destinationNameKey, destinationName)
                intent.putExtra(destinationFlagKey, destinationFlag)
                intent.putExtra(goodCodeKey, goodCode)
                intent.putExtra(resultContentKey, content)
                it.startActivity(intent)
            }
        }
    }

    /**
     * Every view below is looked up lazily and cached on first access. Touching any of them before
     * setContentView in onCreate would cache a null for the rest of the activity's life.
     */
    private val backButton: ImageView? by lazy {
        findViewById(R.id.Ab)
    }

    private val titleText: TextView? by lazy {
        findViewById(R.id.Qb)
    }

    private val actionText: TextView? by lazy {
        findViewById(R.id.Kb)
    }

    private val destinationFlagView: ImageView? by lazy {
        findViewById(R.id.r10)
    }

    private val goodImage: ImageView? by lazy {
        findViewById(R.id.Ae)
    }

    private val destinationNameView: TextView? by lazy {
        findViewById(R.id.Be)
    }

    private val goodCodeView: TextView? by lazy {
        findViewById(R.id.Yn)
    }

    private val tariffDescContainer: LinearLayout? by lazy {
        findViewById(R.id.CF)
    }

    private val favorableContainer: LinearLayout? by lazy {
        findViewById(R.id.BF)
    }

    private val cumulativeContainer: LinearLayout? by lazy {
        findViewById(R.id.DF)
    }

    private val cumulativeRateView: TextView? by lazy {
        findViewById(R.id.jy0)
    }

    private val cumulativeDivider: View? by lazy {
        findViewById(R.id.Hf)
    }

    // Boolean extra when an intent is present, otherwise an empty string
    private val isUs: Any by lazy {
        // The comparisons isUs == true elsewhere succeed only when this holds a Boolean true. A
        // false extra, a missing extra and the empty-string fallback all take the non-US branches.
        return@lazy intent?.getBooleanExtra(isUsKey, false) ?: ""
    }

    /**
     * Missing extras become empty strings, so the views that show them end up blank rather than
     * null.
     */
    private val destinationName: String by lazy {
        return@lazy intent?.getStringExtra(destinationNameKey) ?: ""
    }

    private val destinationFlag: String by lazy {
        return@lazy intent?.getStringExtra(destinationFlagKey) ?: ""
    }

    private val goodCode: String by lazy {
        return@lazy intent?.getStringExtra(goodCodeKey) ?: ""
    }

    private val tariffContent: TariffContent? by lazy {
        // Stays null when no content was passed, and populateViews then adds no rows and shows an
        // empty cumulative rate.
        return@lazy intent?.getParcelableExtra<TariffContent>(resultContentKey)
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // The gesture hook runs before normal dispatch and does not change the returned value.
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The begin and end instrumentation calls bracket the whole creation sequence, including
        // layout inflation and view population.
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        // Must run before setupViews and populateViews, because those trigger the lazy
        // findViewById lookups.
        setContentView(R.layout.S)
        setupViews()
        populateViews()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Restart, resume and start each wrap the super call in a begin/end instrumentation pair,
     * while onStop makes a single call before super.
     */
    public override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    public override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    public override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    public override fun onStop() {
        NBSAppInstrumentation.activityStop(this)
        super.onStop()
    }

    private fun setupViews() {
        backButton?.apply {
            // The back button gets its icon here, and its click goes through onBackClick so that
            // tracking is recorded around finish().
            setImageResource(R.drawable.yr)
            setOnClickListener(::onBackClick)
        }
        actionText?.apply {
            // Picks one of two action labels from the US flag. For example, a launch with isUs =
            // true shows R.string.Pv0, and false or null shows R.string.yu.
            text = getString(if (isUs == true) R.string.Pv0 else R.string.yu)
        }
    }

    /**
     * Containers only receive appended rows and are never cleared, so this is meant to run once
     * per activity instance, as onCreate does.
     */
    private fun populateViews() {
        // destinationFlagView is given the fixed URL from TaxTariffHelper, while the
        // destinationFlag extra is loaded into goodImage below.
        ImageLoader2.loadImageUrlWithOptions(
            TaxTariffHelper.chinaFlagUrl,
            destinationFlagView
        )

        ImageLoader2.loadImageUrlWithOptions(
            destinationFlag ?: "",
            goodImage
        )

        destinationNameView?.apply {
            text = destinationName ?: ""
        }

        goodCodeView?.apply {
            text = goodCode ?: ""
        }

        // Adds one row per HS code entry, in list order, with hsCode on the left and codeDescCn on
        // the right. These rows are never highlighted.
        tariffContent?.tariffDescResultList?.let { tariffDescList ->
            tariffDescList.forEach { item ->
                tariffDescContainer?.addView(
                    createTariffRow(
                        this,
                        item.hsCode ?: "",
                        item.codeDescCn ?: "",
                        false
                    )
                )
            }
        }

        // Only the US result shows the cumulative section and its divider. Otherwise both are
        // GONE, so they take no layout space.
        if (isUs == true) {
            cumulativeContainer?.visibility = View.VISIBLE
            cumulativeDivider?.visibility = View.VISIBLE
            cumulativeRateView?.apply {
                text = tariffContent?.cumulativeTariffRateDisplay ?: ""
            }
        } else {
            cumulativeContainer?.visibility = View.GONE
            cumulativeDivider?.visibility = View.GONE
        }

        // Favorable rows pass isBestFavorable, which bolds the rate and appends the badge. A null
        // answer counts as not best.
        tariffContent?.favorableTariffResultList?.let { favorableList ->
            favorableList.forEach { item ->
                favorableContainer?.addView(
                    createTariffRow(
                        this,
                        item.typeName ?: "",
                        item.rateDisplay ?: "",
                        item.isBestFavorable() ?: false
                    )
                )
            }
        }
    }

    /**
     * Builds one two-column row. With weights 1 and 2 on zero-width children, a 300 px wide row
     * gives 100 px to the code and 200 px to the right side.
     */
    private fun createTariffRow(
        context: Context,
        code: String,
        description: String,
        isBestFavorable: Boolean
    ): LinearLayout {
        val rowLayout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        val codeTextView = TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1f
            )
            text = code
            textSize = 14f
            setTextColor(context.getColor(R.color.m2))
            setPadding(0, 5.dp2Px(), 0, 0)
        }

        // Holds the description and, for the best favorable entry only, a badge placed right after
        // it.
        val rightLayout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                2f
            )
        }

        val descriptionTextView = TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            text = description
            textSize = 14f
            setTextColor(context.getColor(if (isBestFavorable) R.color.N0 else R.color.o1))
            setTypeface(null, if (isBestFavorable) Typeface.BOLD else Typeface.NORMAL)
            // Ellipsizing applies only when the text is limited to a single line, which nothing
            // here sets.
            ellipsize = TextUtils.TruncateAt.END
            setPadding(0, 5.dp2Px(), 10.dp2Px(), 0)
        }

        // Always constructed, but added to the row only when isBestFavorable is true.
        val bestFavorableTextView = TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            text = getString(R.string.KI)
            textSize = 10f
            setTextColor(context.getColor(R.color.N0))
            setBackgroundResource(R.drawable.Q3)
            setPadding(
                4.dp2Px(),
                2.dp2Px(),
                4.dp2Px(),
                2.dp2Px()
            )
        }

        rightLayout.addView(descriptionTextView)
        if (isBestFavorable) {
            rightLayout.addView(bestFavorableTextView)
        }

        rowLayout.addView(codeTextView)
        rowLayout.addView(rightLayout)

        return rowLayout
    }

    /**
     * Tracking calls run in a fixed order around finish(): the click tracker and the NBS enter
     * hook first, then the NBS exit hook and the Sensors hook after the activity is asked to
     * close.
     */
    @SensorsDataInstrumented
    private fun onBackClick(view: View) {
        ViewClickTracker.trackClick(view)
        NBSActionInstrumentation.onClickEventEnter(view)
        finish()
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
