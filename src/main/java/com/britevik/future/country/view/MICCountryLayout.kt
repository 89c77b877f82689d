/*
 * Builds a scrollable country picker made of a vertical RecyclerView driven by
 * MICCountrySelectAdapter, a MICSideBarView letter index, a large letter tip, and a LinearLayout
 * that callers fill with title views. All styling and selection options live in one
 * MICCountryLayoutBean. The constructor builds the bean with pixel defaults, overwrites its fields
 * from XML attributes, then inflates the views, hands the bean to the adapter and applies it
 * through bindBean. Each public setter changes one bean field and then asks the adapter to rebind,
 * update or reapply its selection limit. Country data and selections go straight to the adapter.
 */
package com.britevik.future.country.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.britevik.future.common.base.BaseCustomView
import com.britevik.future.common.model.MICLayoutParams
import com.britevik.future.common.model.MICMargin
import com.britevik.future.common.model.MICPadding
import com.britevik.future.common.utils.DensityUtils
import com.britevik.future.common.utils.LayoutUtils
import com.britevik.future.country.R
import com.britevik.future.country.adapter.MICCountrySelectAdapter
import com.britevik.future.country.model.IMICPinYin
import com.britevik.future.country.model.MICCountryBean
import com.britevik.future.country.model.MICCountryLayoutBean
import listener.OnCountryClickListener

/**
 * When the view is built from code with only a Context, attrs is null, so readAttributes returns
 * at once and the bean keeps the defaults from getInitialCustomViewBean. The nullable context goes
 * straight to ConstraintLayout, and every later use reads the view's own context property.
 */
class MICCountryLayout @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), BaseCustomView<MICCountryLayoutBean> {

    /**
     * Container that addTitleView appends caller-supplied views to; within this class nothing else
     * adds to it.
     */
    private lateinit var mTitleContainerLl: LinearLayout
    /**
     * Vertical country list; its layout manager and adapter are set once in initViews and never
     * replaced in this class.
     */
    private lateinit var mPickRv: RecyclerView
    /**
     * Letter index whose listener scrolls mPickRv and toggles mLetterTv; it is hidden with GONE
     * whenever bean.useSideBar is false.
     */
    private lateinit var mSide: MICSideBarView
    /**
     * Large tip showing the touched letter: VISIBLE while a letter is touched and GONE after
     * release.
     */
    private lateinit var mLetterTv: TextView
    /**
     * Every setter below except addTitleView works through this adapter, which receives the bean,
     * the country data, the selection and the click listener.
     */
    private lateinit var mCountryAdapter: MICCountrySelectAdapter

    /**
     * Kotlin runs property initializers before the init block below, so readAttributes always
     * finds a fully built default bean to overwrite. The only reassignment is in
     * setCustomViewBean.
     */
    private var bean: MICCountryLayoutBean = getInitialCustomViewBean()

    /**
     * This list instance is handed to the adapter's constructor and this class never reads or
     * writes it afterwards; new data reaches the adapter through setCountry's resetData call.
     */
    private val countries: MutableList<MICCountryBean> = ArrayList()

    /**
     * Order matters here. readAttributes fills the bean from XML before initViews creates the
     * adapter and runs bindBean, so the first styling pass already carries the XML values. Both
     * steps run inside the constructor, so the lateinit views are assigned before any public
     * setter can be called.
     */
    init {
        readAttributes(attrs)
        initViews()
    }

    /**
     * Inflates the layout, wires the list, adapter and side bar, and finishes with bindBean so the
     * side bar and list take their styling from the current bean.
     */
    private fun initViews() {
        // Passing this as the root attaches the inflated children directly to this
        // ConstraintLayout, which is why the findViewById calls below can find them.
        View.inflate(context, R.layout.lib_widget_country_all_layout, this)
        mTitleContainerLl = findViewById(R.id.ll_title_container)
        mPickRv = findViewById(R.id.rv_pick)
        mSide = findViewById(R.id.side)
        mLetterTv = findViewById(R.id.tv_letter)

        mCountryAdapter = MICCountrySelectAdapter(bean, countries)

        // Kept as a typed local so the letter listener can call scrollToPositionWithOffset, which
        // LinearLayoutManager has but the general RecyclerView.LayoutManager type does not.
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        mPickRv.layoutManager = layoutManager

        mPickRv.adapter = mCountryAdapter

        // Puts a "#" entry at index 0 of the side bar. The listener below turns a touch on it into
        // a jump to the top when the adapter reports no position for "#".
        mSide.addLetter("#", 0)
        mSide.setOnLetterChangeListener(object : MICSideBarView.OnLetterChangeListener {
            // The tip shows the touched letter at once, whether or not the list can scroll to it.
            override fun onLetterChanged(letter: String) {
                mLetterTv.visibility = View.VISIBLE
                // The when below treats -1 from this lookup as no position found.
                val position = mCountryAdapter.findLetterPosition(letter)
                mLetterTv.text = letter
                when {
                    // An offset of 0 puts the found row flush with the top edge instead of merely
                    // somewhere on screen. For example, a letter found at position 12 makes row 12
                    // the first visible row. A letter other than "#" with no position leaves the
                    // list where it is while the tip still shows that letter.
                    position != -1 -> layoutManager.scrollToPositionWithOffset(position, 0)
                    // "#" has no matching section, so it jumps to the top
                    position == -1 && letter == "#" -> layoutManager.scrollToPositionWithOffset(0, 0)
                    else -> {}
                }
            }

            override fun onLetterReleased() {
                // GONE rather than INVISIBLE, so the tip takes no room in the layout until the
                // next touch.
                mLetterTv.visibility = View.GONE
            }
        })

        // Applies the bean readAttributes prepared; bindBean stores that same object again through
        // setCustomViewBean, which also hands it to the adapter as countryLayout.
        bindBean(bean)
    }

    /**
     * Copies size, padding and margin from the model objects onto a view. Each null argument is
     * skipped, leaving that part as the inflated layout set it.
     */
    private fun applyViewParams(
        view: View,
        params: MICLayoutParams?,
        padding: MICPadding?,
        margin: MICMargin?
    ) {
        // The width, height and margin changes below are written into this existing params object
        // in place; it is not reassigned to the view.
        val lp = view.layoutParams

        padding?.let {
            // Relative padding uses left as start and right as end, so under a right-to-left
            // layout direction the left value lands on the right edge.
            view.setPaddingRelative(it.left, it.top, it.right, it.bottom)
        }

        params?.let {
            // Every branch yields the incoming number unchanged. MATCH_PARENT (-1) and
            // WRAP_CONTENT (-2) keep their special meaning, and any other value is a size in
            // pixels; for example, 36 makes the view 36 px wide.
            lp.width = when (it.width) {
                LayoutParams.MATCH_PARENT -> LayoutParams.MATCH_PARENT
                LayoutParams.WRAP_CONTENT -> LayoutParams.WRAP_CONTENT
                else -> it.width
            }
            // Height follows the same pass-through rule as width.
            lp.height = when (it.height) {
                LayoutParams.MATCH_PARENT -> LayoutParams.MATCH_PARENT
                LayoutParams.WRAP_CONTENT -> LayoutParams.WRAP_CONTENT
                else -> it.height
            }
        }

        // Margins apply only when the view's params are MarginLayoutParams; with any other params
        // type the margin is ignored without an error.
        margin?.let {
            (lp as? MarginLayoutParams)?.let { mlp ->
                LayoutUtils.applyMargin(mlp, it)
            }
        }
    }

    /**
     * Styles and shows the side bar and the letter tip from the bean, or only hides the side bar
     * when useSideBar is false, leaving the tip's earlier styling untouched. It runs from bindBean
     * and setUseSideBar.
     */
    private fun updateSideBar(bean: MICCountryLayoutBean) {
        if (bean.useSideBar) {
            // The side bar always gets a new MICPadding(), so its padding comes from that
            // constructor's defaults and never from a bean field.
            applyViewParams(
                mSide,
                bean.sideBarLayoutParams,
                MICPadding(),
                bean.sideBarMargin
            )
            mSide.setLetterSize(bean.sideBarTextSize)
            mSide.setNormalColor(bean.sideBarNormalColor)
            mSide.setSelectedColor(bean.sideBarSelectedColor)
            // The bean holds this size as whole pixels (readAttributes reads it with
            // getLayoutDimension, which returns pixels), so the unit is PX. Passing the default SP
            // unit would scale the number a second time.
            mLetterTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, bean.initialTipSize.toFloat())
            mLetterTv.setTextColor(bean.initialTipColor)
            // A null background keeps whatever background the layout gave the tip. readAttributes
            // sets this field to null whenever the attribute is absent.
            bean.initialTipBg?.let {
                mLetterTv.background = it
            }
            // The tip gets its size, padding and margin from the bean.
            applyViewParams(
                mLetterTv,
                bean.initialTipLayoutParams,
                bean.initialTipPadding,
                bean.initialTipMargin
            )
            mSide.visibility = View.VISIBLE
        } else {
            // GONE rather than INVISIBLE, so the hidden side bar takes no room in the
            // ConstraintLayout.
            mSide.visibility = View.GONE
        }
    }

    /**
     * Copies XML attributes into the existing bean field by field. Most reads pass the bean's
     * current value as the default, so a missing attribute keeps the value from
     * getInitialCustomViewBean. The exceptions overwrite even when the attribute is absent:
     * multiSelectLimit becomes -1, and popularTitleContent and the four background drawables
     * become null.
     */
    override fun readAttributes(attrs: AttributeSet?) {
        // Null attrs means construction from code; no field is touched and the defaults stand.
        if (attrs == null) return

        // Both defStyleAttr and defStyleRes are 0 here. The constructor's defStyleAttr is not
        // passed on, so a default style named through it does not feed these values.
        context.obtainStyledAttributes(attrs, R.styleable.MICCountryLayout, 0, 0).apply {
            try {
                bean.isSingleSelect =
                    getBoolean(R.styleable.MICCountryLayout_mcl_isSingleSelect, bean.isSingleSelect)
                // The default is -1, not the bean's current value, so an absent attribute always
                // leaves -1; setMultiSelectLimit can later store any Int or null.
                bean.multiSelectLimit =
                    getInteger(R.styleable.MICCountryLayout_mcl_multiSelectLimit, -1)
                bean.isShowPopularCountries =
                    getBoolean(
                        R.styleable.MICCountryLayout_mcl_isShowPopularCountries,
                        bean.isShowPopularCountries
                    )
                // getString returns null when the attribute is absent, which replaces whatever the
                // bean held.
                bean.popularTitleContent =
                    getString(R.styleable.MICCountryLayout_mcl_popularTitleContent)
                // getLayoutDimension returns a pixel size and also accepts match_parent and
                // wrap_content, which come back as -1 and -2. Every size, padding and margin below
                // is read this way.
                bean.popularTitleSize =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_popularTitleSize,
                        bean.popularTitleSize
                    )
                bean.popularTitleColor =
                    getColor(
                        R.styleable.MICCountryLayout_mcl_popularTitleColor,
                        bean.popularTitleColor
                    )
                // Null when absent; this does not fall back to the bean's value, unlike
                // selectedIcon further down.
                bean.popularTitleBg = getDrawable(R.styleable.MICCountryLayout_mcl_popularTitleBg)

                bean.popularTitlePadding.left =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_popularTitlePaddingLeft,
                        bean.popularTitlePadding.left
                    )
                bean.popularTitlePadding.top =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_popularTitlePaddingTop,
                        bean.popularTitlePadding.top
                    )
                bean.popularTitlePadding.right =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_popularTitlePaddingRight,
                        bean.popularTitlePadding.right
                    )
                bean.popularTitlePadding.bottom =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_popularTitlePaddingBottom,
                        bean.popularTitlePadding.bottom
                    )

                bean.popularTitleMargin.left =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_popularTitleMarginLeft,
                        bean.popularTitleMargin.left
                    )
                bean.popularTitleMargin.top =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_popularTitleMarginTop,
                        bean.popularTitleMargin.top
                    )
                bean.popularTitleMargin.right =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_popularTitleMarginRight,
                        bean.popularTitleMargin.right
                    )
                bean.popularTitleMargin.bottom =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_popularTitleMarginBottom,
                        bean.popularTitleMargin.bottom
                    )

                bean.countryFlagPadding.left =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_countryFlagPaddingLeft,
                        bean.countryFlagPadding.left
                    )
                bean.countryFlagPadding.top =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_countryFlagPaddingTop,
                        bean.countryFlagPadding.top
                    )
                bean.countryFlagPadding.right =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_countryFlagPaddingRight,
                        bean.countryFlagPadding.right
                    )
                bean.countryFlagPadding.bottom =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_countryFlagPaddingBottom,
                        bean.countryFlagPadding.bottom
                    )

                bean.countryFlagMargin.left =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_countryFlagMarginLeft,
                        bean.countryFlagMargin.left
                    )
                bean.countryFlagMargin.top =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_countryFlagMarginTop,
                        bean.countryFlagMargin.top
                    )
                bean.countryFlagMargin.right =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_countryFlagMarginRight,
                        bean.countryFlagMargin.right
                    )
                bean.countryFlagMargin.bottom =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_countryFlagMarginBottom,
                        bean.countryFlagMargin.bottom
                    )

                bean.countryFlagLayoutParams.width =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_countryFlagWidth,
                        bean.countryFlagLayoutParams.width
                    )
                bean.countryFlagLayoutParams.height =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_countryFlagHeight,
                        bean.countryFlagLayoutParams.height
                    )

                // Only a present string replaces the bean value, so an absent attribute keeps the
                // bean's own default, unlike popularTitleContent above.
                getString(R.styleable.MICCountryLayout_mcl_countryTipContent)?.let {
                    bean.countryTipContent = it
                }

                bean.countryNameSize =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_countryNameSize,
                        bean.countryNameSize
                    )
                bean.countryNameColor =
                    getColor(R.styleable.MICCountryLayout_mcl_countryNameColor, bean.countryNameColor)

                bean.countryNamePadding.left =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_countryNamePaddingLeft,
                        bean.countryNamePadding.left
                    )
                bean.countryNamePadding.top =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_countryNamePaddingTop,
                        bean.countryNamePadding.top
                    )
                bean.countryNamePadding.right =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_countryNamePaddingRight,
                        bean.countryNamePadding.right
                    )
                bean.countryNamePadding.bottom =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_countryNamePaddingBottom,
                        bean.countryNamePadding.bottom
                    )

                bean.countryNameMargin.left =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_countryNameMarginLeft,
                        bean.countryNameMargin.left
                    )
                bean.countryNameMargin.top =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_countryNameMarginTop,
                        bean.countryNameMargin.top
                    )
                bean.countryNameMargin.right =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_countryNameMarginRight,
                        bean.countryNameMargin.right
                    )
                bean.countryNameMargin.bottom =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_countryNameMarginBottom,
                        bean.countryNameMargin.bottom
                    )

                bean.countryNameLayoutParams.width =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_countryNameWidth,
                        bean.countryNameLayoutParams.width
                    )
                bean.countryNameLayoutParams.height =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_countryNameHeight,
                        bean.countryNameLayoutParams.height
                    )

                bean.isShowSelectedIcon =
                    getBoolean(
                        R.styleable.MICCountryLayout_mcl_isShowSelectedIcon,
                        bean.isShowSelectedIcon
                    )
                // Falls back to the drawable from getInitialCustomViewBean, so a missing attribute
                // does not clear the selected icon.
                bean.selectedIcon =
                    getDrawable(R.styleable.MICCountryLayout_mcl_selectedIcon) ?: bean.selectedIcon

                bean.selectedIconPadding.left =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_selectedIconPaddingLeft,
                        bean.selectedIconPadding.left
                    )
                bean.selectedIconPadding.top =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_selectedIconPaddingTop,
                        bean.selectedIconPadding.top
                    )
                bean.selectedIconPadding.right =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_selectedIconPaddingRight,
                        bean.selectedIconPadding.right
                    )
                bean.selectedIconPadding.bottom =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_selectedIconPaddingBottom,
                        bean.selectedIconPadding.bottom
                    )

                bean.selectedIconMargin.left =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_selectedIconMarginLeft,
                        bean.selectedIconMargin.left
                    )
                bean.selectedIconMargin.top =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_selectedIconMarginTop,
                        bean.selectedIconMargin.top
                    )
                bean.selectedIconMargin.right =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_selectedIconMarginRight,
                        bean.selectedIconMargin.right
                    )
                bean.selectedIconMargin.bottom =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_selectedIconMarginBottom,
                        bean.selectedIconMargin.bottom
                    )

                bean.selectedIconLayoutParams.width =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_selectedIconWidth,
                        bean.selectedIconLayoutParams.width
                    )
                bean.selectedIconLayoutParams.height =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_selectedIconHeight,
                        bean.selectedIconLayoutParams.height
                    )

                // Read here but acted on only in updateSideBar, which initViews reaches through
                // bindBean.
                bean.useSideBar =
                    getBoolean(R.styleable.MICCountryLayout_mcl_useSideBar, bean.useSideBar)
                bean.sideBarTextSize =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_sideBarSize,
                        bean.sideBarTextSize
                    )
                bean.sideBarNormalColor =
                    getColor(
                        R.styleable.MICCountryLayout_mcl_sideBarNormalColor,
                        bean.sideBarNormalColor
                    )
                bean.sideBarSelectedColor =
                    getColor(
                        R.styleable.MICCountryLayout_mcl_sideBarSelectedColor,
                        bean.sideBarSelectedColor
                    )

                bean.sideBarMargin.left =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_sideBarMarginLeft,
                        bean.sideBarMargin.left
                    )
                bean.sideBarMargin.top =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_sideBarMarginTop,
                        bean.sideBarMargin.top
                    )
                bean.sideBarMargin.right =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_sideBarMarginRight,
                        bean.sideBarMargin.right
                    )
                bean.sideBarMargin.bottom =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_sideBarMarginBottom,
                        bean.sideBarMargin.bottom
                    )

                // match_parent or wrap_content arrive as -1 or -2 and pass unchanged through
                // applyViewParams when updateSideBar sizes the side bar.
                bean.sideBarLayoutParams.width =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_sideBarWidth,
                        bean.sideBarLayoutParams.width
                    )
                bean.sideBarLayoutParams.height =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_sideBarHeight,
                        bean.sideBarLayoutParams.height
                    )

                bean.initialTipSize =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_initialTipSize,
                        bean.initialTipSize
                    )
                bean.initialTipColor =
                    getColor(
                        R.styleable.MICCountryLayout_mcl_initialTipColor,
                        bean.initialTipColor
                    )
                // Null when absent; updateSideBar then keeps the tip's layout background.
                bean.initialTipBg = getDrawable(R.styleable.MICCountryLayout_mcl_initialTipBg)

                bean.initialTipPadding.left =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_initialTipPaddingLeft,
                        bean.initialTipPadding.left
                    )
                bean.initialTipPadding.top =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_initialTipPaddingTop,
                        bean.initialTipPadding.top
                    )
                bean.initialTipPadding.right =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_initialTipPaddingRight,
                        bean.initialTipPadding.right
                    )
                bean.initialTipPadding.bottom =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_initialTipPaddingBottom,
                        bean.initialTipPadding.bottom
                    )

                bean.initialTipMargin.left =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_initialTipMarginLeft,
                        bean.initialTipMargin.left
                    )
                bean.initialTipMargin.top =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_initialTipMarginTop,
                        bean.initialTipMargin.top
                    )
                bean.initialTipMargin.right =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_initialTipMarginRight,
                        bean.initialTipMargin.right
                    )
                bean.initialTipMargin.bottom =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_initialTipMarginBottom,
                        bean.initialTipMargin.bottom
                    )

                bean.initialTipLayoutParams.width =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_initialTipWidth,
                        bean.initialTipLayoutParams.width
                    )
                bean.initialTipLayoutParams.height =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_initialTipHeight,
                        bean.initialTipLayoutParams.height
                    )

                bean.countryInitialSize =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_countryInitialSize,
                        bean.countryInitialSize
                    )
                bean.countryInitialColor =
                    getColor(
                        R.styleable.MICCountryLayout_mcl_countryInitialColor,
                        bean.countryInitialColor
                    )
                bean.countryInitialBg =
                    getDrawable(R.styleable.MICCountryLayout_mcl_countryInitialBg)

                bean.countryInitialPadding.left =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_countryInitialPaddingLeft,
                        bean.countryInitialPadding.left
                    )
                bean.countryInitialPadding.top =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_countryInitialPaddingTop,
                        bean.countryInitialPadding.top
                    )
                bean.countryInitialPadding.right =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_countryInitialPaddingRight,
                        bean.countryInitialPadding.right
                    )
                bean.countryInitialPadding.bottom =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_countryInitialPaddingBottom,
                        bean.countryInitialPadding.bottom
                    )

                bean.countryInitialMargin.left =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_countryInitialMarginLeft,
                        bean.countryInitialMargin.left
                    )
                bean.countryInitialMargin.top =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_countryInitialMarginTop,
                        bean.countryInitialMargin.top
                    )
                bean.countryInitialMargin.right =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_countryInitialMarginRight,
                        bean.countryInitialMargin.right
                    )
                bean.countryInitialMargin.bottom =
                    getLayoutDimension(
                        R.styleable.MICCountryLayout_mcl_countryInitialMarginBottom,
                        bean.countryInitialMargin.bottom
                    )

                // Null when absent, like the other background reads.
                bean.countryItemBg =
                    getDrawable(R.styleable.MICCountryLayout_mcl_countryItemBg)
            } finally {
                // The finally block recycles the TypedArray even when a read throws, for example
                // on a value that cannot be converted. The array must not be used after this call.
                recycle()
            }
        }
    }

    /**
     * Writes the flag into the bean and rebinds every row with notifyDataSetChanged; this method
     * does not touch the current selection itself.
     */
    fun setSingleSelect(singleSelect: Boolean) {
        bean.isSingleSelect = singleSelect
        mCountryAdapter.notifyDataSetChanged()
    }

    /**
     * null or any Int is stored as given, and then the adapter's applySelectLimit runs, as it also
     * does after setCountry and setSelectedCountry.
     */
    fun setMultiSelectLimit(value: Int?) {
        bean.multiSelectLimit = value
        mCountryAdapter.applySelectLimit()
    }

    /**
     * The field is changed on the same object the adapter holds as countryLayout, and update()
     * runs afterwards.
     */
    fun setIsShowPopularCountry(isShowPopularCountry: Boolean) {
        bean.isShowPopularCountries = isShowPopularCountry
        mCountryAdapter.update()
    }

    /**
     * A null title is stored as is, followed by update() as for the popular-countries flag.
     */
    fun setPopularTitle(str: String?) {
        bean.popularTitleContent = str
        mCountryAdapter.update()
    }

    /**
     * A null drawable is stored as given, replacing the default icon, and then every row is
     * rebound.
     */
    fun setSelectIcon(drawable: Drawable?) {
        bean.selectedIcon = drawable
        mCountryAdapter.notifyDataSetChanged()
    }

    /**
     * A null tip is stored as given, and then every row is rebound.
     */
    fun setCountryTip(str: String?) {
        bean.countryTipContent = str
        mCountryAdapter.notifyDataSetChanged()
    }

    /**
     * Null becomes an empty list. The limit is reapplied after the data is replaced, so it runs
     * against the new rows.
     */
    fun setCountry(list: List<IMICPinYin>?) {
        mCountryAdapter.resetData(list ?: emptyList())
        mCountryAdapter.applySelectLimit()
    }

    /**
     * The bean keeps the list exactly as passed, null included, while the adapter gets an empty
     * list for null. applySelectLimit runs only after the selection is applied.
     */
    fun setSelectedCountry(list: List<IMICPinYin>?) {
        bean.initialSelectedCountries = list
        mCountryAdapter.selectCountries(list ?: emptyList())
        mCountryAdapter.applySelectLimit()
    }

    /**
     * Reads the selection from the adapter, not from bean.initialSelectedCountries.
     */
    fun getSelectedCountry(): List<IMICPinYin> {
        return mCountryAdapter.getSelectedCountries()
    }

    /**
     * The listener is registered on the adapter, not on this view.
     */
    fun setOnCountryClickListener(onCountryClickListener: OnCountryClickListener) {
        mCountryAdapter.setSelectionListener(onCountryClickListener)
    }

    /**
     * Restyles or hides the side bar at once through updateSideBar, then refreshes the list with
     * update().
     */
    fun setUseSideBar(useSideBar: Boolean) {
        bean.useSideBar = useSideBar
        updateSideBar(bean)
        mCountryAdapter.update()
    }

    /**
     * Each call appends after the views added by earlier calls.
     */
    fun addTitleView(titleView: View, layoutParams: ViewGroup.LayoutParams) {
        mTitleContainerLl.addView(titleView, layoutParams)
    }

    /**
     * Returns the live bean, not a copy. Side-bar changes a caller makes on it take effect only
     * when bindBean or setUseSideBar runs updateSideBar.
     */
    override fun getCurrentBean(): MICCountryLayoutBean {
        return bean
    }

    /**
     * The bean is stored first, and then the side bar and the list are restyled from it.
     */
    override fun bindBean(bean: MICCountryLayoutBean) {
        setCustomViewBean(bean)
        updateSideBar(bean)
        mCountryAdapter.update()
    }

    /**
     * Returns the same object as getCurrentBean.
     */
    override fun getCustomViewBean(): MICCountryLayoutBean {
        return bean
    }

    /**
     * Stores the bean for both this view and the adapter without restyling anything; bindBean adds
     * the side-bar and list refresh.
     */
    override fun setCustomViewBean(bean: MICCountryLayoutBean) {
        this.bean = bean
        mCountryAdapter.countryLayout = bean
    }

    /**
     * Builds the starting bean with pixel values converted from dp and sp through DensityUtils and
     * colors resolved from resources. It runs from the bean property's initializer, after the
     * superclass constructor has set context but before any view exists, so it must not touch the
     * lateinit views.
     */
    override fun getInitialCustomViewBean(): MICCountryLayoutBean {
        val ctx = context
        // Each size is converted once here and stored as whole pixels; toInt() truncates, so a
        // result of 36.75 becomes 36.
        val sideBarTextSize = DensityUtils.sp2px(ctx, 12f).toInt()
        val sideBarNormalColor =
            ContextCompat.getColor(ctx, R.color.lib_widget_common_color_222222)
        val sideBarWidth = DensityUtils.dp2px(ctx, 12f).toInt()
        val sideBarHeight = DensityUtils.dp2px(ctx, 378f).toInt()
        // The side bar gets a fixed pixel width and height rather than wrap or match values;
        // updateSideBar applies these params.
        val sideBarLayoutParams = MICLayoutParams(sideBarWidth, sideBarHeight)
        val sideBarMarginRight = DensityUtils.dp2px(ctx, 5f).toInt()
        val sideBarMargin = MICMargin(0, 0, sideBarMarginRight, 0)

        val initialTipSize = DensityUtils.sp2px(ctx, 30f).toInt()
        val countryInitialSize = DensityUtils.sp2px(ctx, 12f).toInt()
        val countryInitialColor = ContextCompat.getColor(ctx, R.color.lib_widget_common_color_888888)
        val countryInitialPadding =
            MICPadding(
                DensityUtils.dp2px(ctx, 15f).toInt(),
                DensityUtils.dp2px(ctx, 5f).toInt(),
                DensityUtils.dp2px(ctx, 15f).toInt(),
                DensityUtils.dp2px(ctx, 5f).toInt()
            )
        val popularTitleColor = ContextCompat.getColor(ctx, R.color.lib_widget_common_color_888888)
        val popularTitleSize = DensityUtils.sp2px(ctx, 12f).toInt()
        val popularTitlePadding =
            MICPadding(
                DensityUtils.dp2px(ctx, 15f).toInt(),
                DensityUtils.dp2px(ctx, 5f).toInt(),
                DensityUtils.dp2px(ctx, 15f).toInt(),
                DensityUtils.dp2px(ctx, 5f).toInt()
            )
        val countryFlagMarginLeft = DensityUtils.dp2px(ctx, 15f).toInt()
        val countryFlagMarginTop = DensityUtils.dp2px(ctx, 12f).toInt()
        val countryFlagMarginBottom = DensityUtils.dp2px(ctx, 12f).toInt()
        val countryFlagMargin =
            MICMargin(countryFlagMarginLeft, countryFlagMarginTop, 0, countryFlagMarginBottom)
        val countryNameColor = ContextCompat.getColor(ctx, R.color.lib_widget_common_color_222222)
        val countryNameSize = DensityUtils.sp2px(ctx, 14f).toInt()
        val countryNamePaddingLeft = DensityUtils.dp2px(ctx, 10f).toInt()
        val countryNamePaddingTop = DensityUtils.dp2px(ctx, 14f).toInt()
        val countryNamePaddingBottom = DensityUtils.dp2px(ctx, 14f).toInt()
        val countryNamePadding =
            MICPadding(
                countryNamePaddingLeft,
                countryNamePaddingTop,
                0,
                countryNamePaddingBottom
            )
        // ContextCompat.getDrawable may return null, and the bean's selectedIcon field accepts
        // null, as setSelectIcon also shows.
        val selectedIcon = ContextCompat.getDrawable(ctx, R.drawable.lib_widget_country_ic_selected)
        val selectedIconMarginRight = DensityUtils.dp2px(ctx, 18f).toInt()
        val selectedIconMargin =
            MICMargin(0, 0, selectedIconMarginRight, 0)

        // all other properties keep the bean's own defaults
        return MICCountryLayoutBean(
            popularTitleSize = popularTitleSize,
            popularTitleColor = popularTitleColor,
            popularTitlePadding = popularTitlePadding,
            countryFlagMargin = countryFlagMargin,
            countryNameSize = countryNameSize,
            countryNameColor = countryNameColor,
            countryNamePadding = countryNamePadding,
            selectedIcon = selectedIcon,
            selectedIconMargin = selectedIconMargin,
            sideBarTextSize = sideBarTextSize,
            sideBarNormalColor = sideBarNormalColor,
            sideBarMargin = sideBarMargin,
            sideBarLayoutParams = sideBarLayoutParams,
            initialTipSize = initialTipSize,
            countryInitialSize = countryInitialSize,
            countryInitialColor = countryInitialColor,
            countryInitialPadding = countryInitialPadding
        )
    }
}
