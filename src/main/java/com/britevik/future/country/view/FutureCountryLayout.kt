/*
 * Builds a country picker: a vertical RecyclerView of countries, a letter side bar that jumps the
 * list to a letter, a large letter tip shown while the bar is touched, and a container for
 * caller-supplied title views. All styling and behaviour flags live in one
 * FutureCountryLayoutBean. That bean is created with pixel defaults, then overwritten from XML
 * attributes, and then shared by reference with FutureCountrySelectAdapter. Construction runs in a
 * fixed order: bean defaults, then XML attributes, then view inflation, adapter creation and side
 * bar styling. Most public setters write one bean field and then call notifyDataSetChanged(),
 * update() or limitSelection() on the adapter so the list reflects it.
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
import com.britevik.future.common.base.BeanCustomView
import com.britevik.future.common.model.FutureLayoutParams
import com.britevik.future.common.model.FutureMargin
import com.britevik.future.common.model.FuturePadding
import com.britevik.future.common.utils.DensityUtils
import com.britevik.future.common.utils.GlobalConfig
import com.britevik.future.common.utils.LayoutUtils
import com.britevik.future.country.R
import com.britevik.future.country.adapter.FutureCountrySelectAdapter
import com.britevik.future.country.model.FutureCountryBean
import com.britevik.future.country.model.FutureCountryLayoutBean
import com.britevik.future.country.model.IFuturePinYin
import listener.OnCountryClickListener

/**
 * future country view
 */
class FutureCountryLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr),
    BeanCustomView<FutureCountryLayoutBean> {

    /**
     * Assigned in initViews. Like the other lateinit views, it is unset while initAttributes runs,
     * so that method may only write to viewBean.
     */
    private lateinit var sideBar: FutureSideBarView

    /**
     * Receives the views passed to addTitleView; this class adds nothing to it itself.
     */
    private lateinit var titleContainer: LinearLayout

    private lateinit var pickRecyclerView: RecyclerView

    /**
     * The enlarged letter tip. The side bar listener shows it on each letter change and hides it
     * again on touch release.
     */
    private lateinit var letterTextView: TextView

    /**
     * Built in initViews from the same viewBean and countries instances this view holds, so bean
     * fields changed here are seen by the adapter without being passed again.
     */
    private lateinit var countryAdapter: FutureCountrySelectAdapter

    /**
     * The initializer runs before the init block because it is declared earlier, so initAttributes
     * always has a bean to write into. getInitialCustomViewBean uses only context, which is
     * already set by the superclass constructor at this point.
     */
    private var viewBean: FutureCountryLayoutBean = getInitialCustomViewBean()

    /**
     * The same list instance is handed to the adapter in initViews. No shown code in this class
     * writes to it; countries arrive through setCountry, which goes to the adapter.
     */
    private val countries: MutableList<FutureCountryBean> = mutableListOf()


    /**
     * Attributes are read before views are built so that the adapter and the side bar styling done
     * at the end of initViews start from XML values, not just from the code defaults.
     */
    init {
        initAttributes(attrs)
        initViews()
    }

    private fun initViews() {
        // Inflates into this layout, so the children become children of this ConstraintLayout. The
        // findViewById calls below depend on this having run first.
        View.inflate(context, R.layout.future_country_layout, this)
        titleContainer = findViewById(R.id.title_container)
        pickRecyclerView = findViewById(R.id.rv_country)
        sideBar = findViewById(R.id.sl_def_country_sidebar)
        letterTextView = findViewById(R.id.tx_def_country_current_letter)
        // The adapter keeps the viewBean reference. Later in-place edits to viewBean are therefore
        // visible to it until setCustomViewBean swaps both references.
        countryAdapter = FutureCountrySelectAdapter(viewBean, countries)

        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        pickRecyclerView.layoutManager = layoutManager
        pickRecyclerView.adapter = countryAdapter
        // The listener below gives "#" a fallback to the top of the list when the adapter has no
        // position for it.
        sideBar.addLetter("#", 0)
        sideBar.setOnLetterChangeListener(object : FutureSideBarView.OnLetterChangeListener {
            override fun onLetterChanged(letter: String) {
                letterTextView.visibility = View.VISIBLE
                // A value of -1 means no match, as the checks below treat it. Example: dragging to
                // "Q" with no matching entry shows "Q" in the tip but leaves the list where it is,
                // while "#" with no match still scrolls to position 0.
                var position = countryAdapter.positionOfLetter(letter)
                letterTextView.text = letter
                if (position == -1 && letter == "#") {
                    position = 0
                    // The offset 0 puts the target row at the top edge of the list, rather than
                    // only scrolling until it becomes visible.
                    layoutManager.scrollToPositionWithOffset(position, 0)
                } else {
                    if (position != -1) {
                        layoutManager.scrollToPositionWithOffset(position, 0)
                    }
                }

            }

            override fun onTouchReleased() {
                letterTextView.visibility = View.GONE
            }
        })
        // Runs last because it needs both the found views and the adapter. It applies the side bar
        // styling and the adapter update from the bean that initAttributes has already filled.
        setInitialCustomViewBean(viewBean)
    }


    /**
     * Copies the optional padding, size and margin from the model types onto a view. A null
     * argument leaves that aspect of the view as it is.
     */
    private fun applyViewParams(
        view: View,
        customLayoutParams: FutureLayoutParams?,
        padding: FuturePadding?,
        margin: FutureMargin?
    ) {
        // The view's existing params object is edited in place and not reassigned, so the view
        // must already have layout params. The views inflated in initViews have them.
        val layoutParams = view.layoutParams
        if (padding != null) {
            // Relative padding treats the model's left and right as start and end, matching the
            // Start and End attributes read into these fields in initAttributes.
            view.setPaddingRelative(padding.left, padding.top, padding.right, padding.bottom)
        }
        if (customLayoutParams != null) {
            // Each branch stores the model value unchanged, so WRAP_CONTENT, MATCH_PARENT and
            // explicit pixel sizes all pass straight through to the params.
            when (customLayoutParams.width) {
                ViewGroup.LayoutParams.WRAP_CONTENT -> layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                ViewGroup.LayoutParams.MATCH_PARENT -> layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                else -> layoutParams.width = customLayoutParams.width

            }
            when (customLayoutParams.height) {
                ViewGroup.LayoutParams.WRAP_CONTENT -> layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                ViewGroup.LayoutParams.MATCH_PARENT -> layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                else -> layoutParams.height = customLayoutParams.height
            }
        }


        // Margins are applied only when the params support them. LayoutUtils.applyMarginsFromModel
        // does the copying.
        if (margin != null && layoutParams is ViewGroup.MarginLayoutParams) {
            (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                LayoutUtils.applyMarginsFromModel(it, margin)
            }
        }
    }

    /**
     * Styles and shows the side bar and the letter tip when useSideBar is set. Otherwise it only
     * hides the bar and leaves the tip's styling as it was.
     */
    private fun updateSideBar(bean: FutureCountryLayoutBean) {
        if (bean.useSideBar) {
            // The side bar takes a default-constructed FuturePadding rather than a bean field, so
            // its padding cannot be set through the bean.
            applyViewParams(sideBar, bean.sideBarLayoutParams, FuturePadding(), bean.sideBarMargin)
            sideBar.letterSize = bean.sideBarTextSize
            sideBar.setNormalColor(bean.sideBarNormalColor)
            sideBar.setSelectedColor(bean.sideBarSelectedColor)

            // initialTipSize is already in pixels, from spToPx in the defaults or from
            // getLayoutDimension in initAttributes, so it is applied with the PX unit to avoid a
            // second scaling.
            letterTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, bean.initialTipSize.toFloat())
            letterTextView.setTextColor(bean.initialTipColor)
            // A null initialTipBg keeps whatever background the tip already has, instead of
            // clearing it.
            bean.initialTipBg?.let { letterTextView.background = it }
            applyViewParams(letterTextView, bean.initialTipLayoutParams, bean.initialTipPadding, bean.initialTipMargin)

            sideBar.visibility = View.VISIBLE
        } else {
            sideBar.visibility = View.GONE
        }
    }

    /**
     * 设置选择栏目上的内容
     */
    fun addTitleView(titleView: View, layoutParams: ViewGroup.LayoutParams) {
        // The view is added with the caller's params, and the container decides where it sits.
        titleContainer.addView(titleView, layoutParams)
    }


    /**
     * 初始化属性
     */
    override fun initAttributes(attrs: AttributeSet?) {
        // With no attrs, for example when built from code, every field keeps the value from
        // getInitialCustomViewBean.
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.FutureCountryLayout, 0, 0)
            try {
                viewBean.isSingleSelect =
                    typedArray.getBoolean(R.styleable.FutureCountryLayout_isSingleSelect, viewBean.isSingleSelect)

                viewBean.showFlag =
                    typedArray.getBoolean(R.styleable.FutureCountryLayout_showFlag, viewBean.showFlag)
                // Unlike most reads here, the fallback is -1 rather than the current bean value,
                // so an absent attribute always stores -1.
                viewBean.multiSelectLimit =
                    typedArray.getInteger(R.styleable.FutureCountryLayout_multiSelectLimit, -1)
                viewBean.isShowPopularCountries = typedArray.getBoolean(
                    R.styleable.FutureCountryLayout_isShowPopularCountries,
                    viewBean.isShowPopularCountries
                )
                // getString returns null when the attribute is absent, so this assignment replaces
                // any earlier value with null in that case.
                viewBean.popularTitleContent =
                    typedArray.getString(R.styleable.FutureCountryLayout_popularTitleContent)
                // getLayoutDimension returns the size in whole pixels, or the MATCH_PARENT and
                // WRAP_CONTENT constants when those values are used. When the attribute is absent
                // it returns the current bean value, so that value stays unchanged.
                viewBean.popularTitleSize = typedArray.getLayoutDimension(
                    R.styleable.FutureCountryLayout_popularTitleSize,
                    viewBean.popularTitleSize
                )

                viewBean.popularTitleColor =
                    typedArray.getColor(R.styleable.FutureCountryLayout_popularTitleColor, viewBean.popularTitleColor)

                // getDrawable gives null for an absent attribute, and that null is stored. The
                // same holds for initialTipBg, countryInitialBg and countryItemBg below.
                viewBean.popularTitleBg =
                    typedArray.getDrawable(R.styleable.FutureCountryLayout_popularTitleBg)

                // The Start and End attributes are stored in the left and right fields. The same
                // mapping is used for every padding and margin group below.
                viewBean.popularTitlePadding.left =
                    typedArray.getLayoutDimension(R.styleable.FutureCountryLayout_popularTitlePaddingStart, viewBean.popularTitlePadding.left)
                viewBean.popularTitlePadding.top =
                    typedArray.getLayoutDimension(R.styleable.FutureCountryLayout_popularTitlePaddingTop, viewBean.popularTitlePadding.top)
                viewBean.popularTitlePadding.right =
                    typedArray.getLayoutDimension(R.styleable.FutureCountryLayout_popularTitlePaddingEnd, viewBean.popularTitlePadding.right)
                viewBean.popularTitlePadding.bottom =
                    typedArray.getLayoutDimension(R.styleable.FutureCountryLayout_popularTitlePaddingBottom, viewBean.popularTitlePadding.bottom)

                viewBean.popularTitleMargin.left =
                    typedArray.getLayoutDimension(R.styleable.FutureCountryLayout_popularTitleMarginStart, viewBean.popularTitleMargin.left)
                viewBean.popularTitleMargin.top =
                    typedArray.getLayoutDimension(R.styleable.FutureCountryLayout_popularTitleMarginTop, viewBean.popularTitleMargin.top)
                viewBean.popularTitleMargin.right =
                    typedArray.getLayoutDimension(R.styleable.FutureCountryLayout_popularTitleMarginEnd, viewBean.popularTitleMargin.right)
                viewBean.popularTitleMargin.bottom =
                    typedArray.getLayoutDimension(R.styleable.FutureCountryLayout_popularTitleMarginBottom, viewBean.popularTitleMargin.bottom)

                viewBean.countryFlagPadding.left =
                    typedArray.getLayoutDimension(R.styleable.FutureCountryLayout_countryFlagPaddingStart, viewBean.countryFlagPadding.left)
                viewBean.countryFlagPadding.top =
                    typedArray.getLayoutDimension(R.styleable.FutureCountryLayout_countryFlagPaddingTop, viewBean.countryFlagPadding.top)
                viewBean.countryFlagPadding.right =
                    typedArray.getLayoutDimension(R.styleable.FutureCountryLayout_countryFlagPaddingEnd, viewBean.countryFlagPadding.right)
                viewBean.countryFlagPadding.bottom =
                    typedArray.getLayoutDimension(R.styleable.FutureCountryLayout_countryFlagPaddingBottom, viewBean.countryFlagPadding.bottom)


                viewBean.countryFlagMargin.left =
                    typedArray.getLayoutDimension(R.styleable.FutureCountryLayout_countryFlagMarginStart, viewBean.countryFlagMargin.left)
                viewBean.countryFlagMargin.top =
                    typedArray.getLayoutDimension(R.styleable.FutureCountryLayout_countryFlagMarginTop, viewBean.countryFlagMargin.top)
                viewBean.countryFlagMargin.right =
                    typedArray.getLayoutDimension(R.styleable.FutureCountryLayout_countryFlagMarginEnd, viewBean.countryFlagMargin.right)
                viewBean.countryFlagMargin.bottom =
                    typedArray.getLayoutDimension(R.styleable.FutureCountryLayout_countryFlagMarginBottom, viewBean.countryFlagMargin.bottom)

                viewBean.countryFlagLayoutParams.width =
                    typedArray.getLayoutDimension(R.styleable.FutureCountryLayout_countryFlagWidth, viewBean.countryFlagLayoutParams.width)
                viewBean.countryFlagLayoutParams.height =
                    typedArray.getLayoutDimension(R.styleable.FutureCountryLayout_countryFlagHeight, viewBean.countryFlagLayoutParams.height)
                // Assigned only when the attribute is present, so an absent attribute keeps the
                // bean's existing tip content.
                typedArray.getString(R.styleable.FutureCountryLayout_countryTipContent)
                    ?.let { viewBean.countryTipContent = it }



                viewBean.countryNameSize = typedArray.getLayoutDimension(
                    R.styleable.FutureCountryLayout_countryNameSize,
                    viewBean.countryNameSize
                )

                viewBean.countryNameColor =
                    typedArray.getColor(R.styleable.FutureCountryLayout_countryNameColor, viewBean.countryNameColor)




                viewBean.countryNamePadding.left =
                    typedArray.getLayoutDimension(R.styleable.FutureCountryLayout_countryNamePaddingStart, viewBean.countryNamePadding.left)
                viewBean.countryNamePadding.top =
                    typedArray.getLayoutDimension(R.styleable.FutureCountryLayout_countryNamePaddingTop, viewBean.countryNamePadding.top)
                viewBean.countryNamePadding.right =
                    typedArray.getLayoutDimension(R.styleable.FutureCountryLayout_countryNamePaddingEnd, viewBean.countryNamePadding.right)
                viewBean.countryNamePadding.bottom =
                    typedArray.getLayoutDimension(R.styleable.FutureCountryLayout_countryNamePaddingBottom, viewBean.countryNamePadding.bottom)


                viewBean.countryNameMargin.left =
                    typedArray.getLayoutDimension(R.styleable.FutureCountryLayout_countryNameMarginStart, viewBean.countryNameMargin.left)
                viewBean.countryNameMargin.top =
                    typedArray.getLayoutDimension(R.styleable.FutureCountryLayout_countryNameMarginTop, viewBean.countryNameMargin.top)
                viewBean.countryNameMargin.right =
                    typedArray.getLayoutDimension(R.styleable.FutureCountryLayout_countryNameMarginEnd, viewBean.countryNameMargin.right)
                viewBean.countryNameMargin.bottom =
                    typedArray.getLayoutDimension(R.styleable.FutureCountryLayout_countryNameMarginBottom, viewBean.countryNameMargin.bottom)

                viewBean.countryNameLayoutParams.width =
                    typedArray.getLayoutDimension(R.styleable.FutureCountryLayout_countryNameWidth, viewBean.countryNameLayoutParams.width)

                viewBean.countryNameLayoutParams.height =
                    typedArray.getLayoutDimension(R.styleable.FutureCountryLayout_countryNameHeight, viewBean.countryNameLayoutParams.height)


                viewBean.isShowSelectedIcon =
                    typedArray.getBoolean(R.styleable.FutureCountryLayout_isShowSelectedIcon, viewBean.isShowSelectedIcon)


                // The elvis operator keeps the tinted default icon from getInitialCustomViewBean
                // when no drawable is given in XML.
                viewBean.selectedIcon =
                    typedArray.getDrawable(R.styleable.FutureCountryLayout_selectedIcon) ?: viewBean.selectedIcon

                viewBean.selectedIconPadding.left =
                    typedArray.getLayoutDimension(R.styleable.FutureCountryLayout_selectedIconPaddingStart, viewBean.selectedIconPadding.left)
                viewBean.selectedIconPadding.top =
                    typedArray.getLayoutDimension(R.styleable.FutureCountryLayout_selectedIconPaddingTop, viewBean.selectedIconPadding.top)
                viewBean.selectedIconPadding.right =
                    typedArray.getLayoutDimension(R.styleable.FutureCountryLayout_selectedIconPaddingEnd, viewBean.selectedIconPadding.right)
                viewBean.selectedIconPadding.bottom =
                    typedArray.getLayoutDimension(R.styleable.FutureCountryLayout_selectedIconPaddingBottom, viewBean.selectedIconPadding.bottom)


                viewBean.selectedIconMargin.left =
                    typedArray.getLayoutDimension(R.styleable.FutureCountryLayout_selectedIconMarginStart, viewBean.selectedIconMargin.left)
                viewBean.selectedIconMargin.top =
                    typedArray.getLayoutDimension(R.styleable.FutureCountryLayout_selectedIconMarginTop, viewBean.selectedIconMargin.top)
                viewBean.selectedIconMargin.right =
                    typedArray.getLayoutDimension(R.styleable.FutureCountryLayout_selectedIconMarginEnd, viewBean.selectedIconMargin.right)
                viewBean.selectedIconMargin.bottom =
                    typedArray.getLayoutDimension(R.styleable.FutureCountryLayout_selectedIconMarginBottom, viewBean.selectedIconMargin.bottom)

                // Only stored here. updateSideBar reads it later, from setInitialCustomViewBean at
                // the end of initViews.
                viewBean.useSideBar =
                    typedArray.getBoolean(R.styleable.FutureCountryLayout_useSideBar, viewBean.useSideBar)


                viewBean.sideBarTextSize = typedArray.getLayoutDimension(
                    R.styleable.FutureCountryLayout_sideBarTextSize,
                    viewBean.sideBarTextSize
                )
                viewBean.sideBarNormalColor = typedArray.getColor(
                    R.styleable.FutureCountryLayout_sideBarTextColor,
                    viewBean.sideBarNormalColor
                )
                viewBean.sideBarSelectedColor = typedArray.getColor(
                    R.styleable.FutureCountryLayout_sideBarSelectedColor,
                    viewBean.sideBarSelectedColor
                )


                viewBean.sideBarMargin.left = typedArray.getLayoutDimension(
                    R.styleable.FutureCountryLayout_sideBarMarginStart,
                    viewBean.sideBarMargin.left
                )
                viewBean.sideBarMargin.top = typedArray.getLayoutDimension(
                    R.styleable.FutureCountryLayout_sideBarMarginTop,
                    viewBean.sideBarMargin.top
                )
                viewBean.sideBarMargin.right = typedArray.getLayoutDimension(
                    R.styleable.FutureCountryLayout_sideBarMarginEnd,
                    viewBean.sideBarMargin.right
                )
                viewBean.sideBarMargin.bottom = typedArray.getLayoutDimension(
                    R.styleable.FutureCountryLayout_sideBarMarginBottom,
                    viewBean.sideBarMargin.bottom
                )

                viewBean.sideBarLayoutParams.width = typedArray.getLayoutDimension(
                    R.styleable.FutureCountryLayout_sideBarWidth,
                    viewBean.sideBarLayoutParams.width
                )

                viewBean.sideBarLayoutParams.height = typedArray.getLayoutDimension(
                    R.styleable.FutureCountryLayout_sideBarHeight,
                    viewBean.sideBarLayoutParams.height
                )

                viewBean.initialTipSize = typedArray.getLayoutDimension(
                    R.styleable.FutureCountryLayout_initialTipSize,
                    viewBean.initialTipSize
                )

                viewBean.initialTipColor = typedArray.getColor(
                    R.styleable.FutureCountryLayout_initialTipColor,
                    viewBean.initialTipColor
                )

                viewBean.initialTipBg =
                    typedArray.getDrawable(R.styleable.FutureCountryLayout_initialTipBg)

                viewBean.initialTipPadding.left = typedArray.getLayoutDimension(
                    R.styleable.FutureCountryLayout_initialTipPaddingStart,
                    viewBean.initialTipPadding.left
                )

                viewBean.initialTipPadding.top = typedArray.getLayoutDimension(
                    R.styleable.FutureCountryLayout_initialTipPaddingTop,
                    viewBean.initialTipPadding.top
                )

                viewBean.initialTipPadding.right = typedArray.getLayoutDimension(
                    R.styleable.FutureCountryLayout_initialTipPaddingEnd,
                    viewBean.initialTipPadding.right
                )
                viewBean.initialTipPadding.bottom = typedArray.getLayoutDimension(
                    R.styleable.FutureCountryLayout_initialTipPaddingBottom,
                    viewBean.initialTipPadding.bottom
                )

                viewBean.initialTipMargin.left = typedArray.getLayoutDimension(
                    R.styleable.FutureCountryLayout_initialTipMarginStart,
                    viewBean.initialTipMargin.left
                )
                viewBean.initialTipMargin.top = typedArray.getLayoutDimension(
                    R.styleable.FutureCountryLayout_initialTipMarginTop,
                    viewBean.initialTipMargin.top
                )
                viewBean.initialTipMargin.right = typedArray.getLayoutDimension(
                    R.styleable.FutureCountryLayout_initialTipMarginEnd,
                    viewBean.initialTipMargin.right
                )
                viewBean.initialTipMargin.bottom = typedArray.getLayoutDimension(
                    R.styleable.FutureCountryLayout_initialTipMarginBottom,
                    viewBean.initialTipMargin.bottom
                )

                viewBean.initialTipLayoutParams.width = typedArray.getLayoutDimension(
                    R.styleable.FutureCountryLayout_initialTipWidth,
                    viewBean.initialTipLayoutParams.width
                )

                viewBean.initialTipLayoutParams.height = typedArray.getLayoutDimension(
                    R.styleable.FutureCountryLayout_initialTipHeight,
                    viewBean.initialTipLayoutParams.height
                )

                viewBean.countryInitialSize = typedArray.getLayoutDimension(
                    R.styleable.FutureCountryLayout_countryInitialSize,
                    viewBean.countryInitialSize
                )

                viewBean.countryInitialColor = typedArray.getColor(
                    R.styleable.FutureCountryLayout_countryInitialColor,
                    viewBean.countryInitialColor
                )

                viewBean.countryInitialBg =
                    typedArray.getDrawable(R.styleable.FutureCountryLayout_countryInitialBg)

                viewBean.countryInitialPadding.left = typedArray.getLayoutDimension(
                    R.styleable.FutureCountryLayout_countryInitialPaddingStart,
                    viewBean.countryInitialPadding.left
                )

                viewBean.countryInitialPadding.top = typedArray.getLayoutDimension(
                    R.styleable.FutureCountryLayout_countryInitialPaddingTop,
                    viewBean.countryInitialPadding.top
                )

                viewBean.countryInitialPadding.right = typedArray.getLayoutDimension(
                    R.styleable.FutureCountryLayout_countryInitialPaddingEnd,
                    viewBean.countryInitialPadding.right
                )

                viewBean.countryInitialPadding.bottom = typedArray.getLayoutDimension(
                    R.styleable.FutureCountryLayout_countryInitialPaddingBottom,
                    viewBean.countryInitialPadding.bottom
                )

                viewBean.countryInitialMargin.left = typedArray.getLayoutDimension(
                    R.styleable.FutureCountryLayout_countryInitialMarginStart,
                    viewBean.countryInitialMargin.left
                )

                viewBean.countryInitialMargin.top = typedArray.getLayoutDimension(
                    R.styleable.FutureCountryLayout_countryInitialMarginTop,
                    viewBean.countryInitialMargin.top
                )

                viewBean.countryInitialMargin.right = typedArray.getLayoutDimension(
                    R.styleable.FutureCountryLayout_countryInitialMarginEnd,
                    viewBean.countryInitialMargin.right
                )

                viewBean.countryInitialMargin.bottom = typedArray.getLayoutDimension(
                    R.styleable.FutureCountryLayout_countryInitialMarginBottom,
                    viewBean.countryInitialMargin.bottom
                )

                viewBean.countryItemBg =
                    typedArray.getDrawable(R.styleable.FutureCountryLayout_countryItemBg)
            } finally {
                // Recycling sits in finally, so the TypedArray is released even if one of the
                // reads above throws.
                typedArray.recycle()
            }
        }

    }


    /**
     * 设置是否单选
     */
    fun setSingleSelectMode(isSingle: Boolean) {
        // Because the adapter holds this same bean, notifyDataSetChanged() is enough to rebind the
        // rows with the new mode.
        viewBean.isSingleSelect = isSingle
        countryAdapter.notifyDataSetChanged()
    }


    /**
     * 设置是否显示 flag
     */
    fun setShowFlagMode(showFlag: Boolean) {
        viewBean.showFlag = showFlag
        countryAdapter.notifyDataSetChanged()
    }

    /**
     * Delegates to the adapter, which holds the selection state.
     */
    fun getSelectedCountry(): List<IFuturePinYin> {
        return countryAdapter.getSelectedCountries()
    }


    /**
     * Returns the live bean, not a new one, so a caller editing the result changes this view's
     * state directly.
     */
    override fun createCustomViewBean(): FutureCountryLayoutBean {
        return viewBean
    }

    /**
     * custom view
     */
    override fun getCustomViewBean(): FutureCountryLayoutBean {
        // Returns the shared instance. Edits made through it reach the adapter but are not redrawn
        // until some refresh is triggered.
        return viewBean
    }

    /**
     * custom view
     */
    override fun setCustomViewBean(bean: FutureCountryLayoutBean) {
        // This only replaces the reference held by this view and its adapter.
        viewBean = bean
        countryAdapter.mCountryLayoutBean = bean
    }

    /**
     * The side bar and the list are styled from the bean here. setCustomViewBean on its own swaps
     * the reference without restyling anything.
     */
    override fun setInitialCustomViewBean(bean: FutureCountryLayoutBean) {
        // The references are swapped first so that updateSideBar and countryAdapter.update() both
        // work from the new bean.
        setCustomViewBean(bean)
        updateSideBar(bean)
        countryAdapter.update()
    }


    /**
     * custom view
     */
    override fun getInitialCustomViewBean(): FutureCountryLayoutBean {
        // Builds the default bean from dp and sp values converted with DensityUtils. The sizes are
        // turned into whole pixels with toInt(), so fractions are truncated; for example, 27.5
        // becomes 27. The side bar defaults to 10 by 391 dp with a 10 dp right margin.
        val sideBarLayoutParams =
            FutureLayoutParams(
                DensityUtils.dipToPx(context, 10f).toInt(),
                DensityUtils.dipToPx(
                    context, 391f
                ).toInt()
            )

        val sideBarMargin =
            FutureMargin(0, 0, DensityUtils.dipToPx(context, 10f).toInt(), 0)
        // The size is produced in pixels here to match the COMPLEX_UNIT_PX unit used when
        // updateSideBar applies it.
        val initialTipSize = DensityUtils.spToPx(context, 30f).toInt()

        val countryInitialPadding = FuturePadding(
            DensityUtils.dipToPx(
                context,
                16f
            ).toInt(),
            DensityUtils.dipToPx(context, 10f).toInt(),
            DensityUtils.dipToPx(context, 16f).toInt(),
            DensityUtils.dipToPx(context, 10f).toInt()
        )

        val popularTitlePadding = FuturePadding(
            DensityUtils.dipToPx(context, 16f).toInt(),
            DensityUtils.dipToPx(context, 10f).toInt(),
            DensityUtils.dipToPx(context, 16f).toInt(),
            DensityUtils.dipToPx(context, 10f).toInt(),
        )

        val countryFlagMargin = FutureMargin(
            DensityUtils.dipToPx(context, 16f).toInt(),
            DensityUtils.dipToPx(context, 16f).toInt(),
            0,
            DensityUtils.dipToPx(context, 16f).toInt()
        )

        val countryNamePadding = FuturePadding(
            DensityUtils.dipToPx(context, 10f).toInt(),
            DensityUtils.dipToPx(context, 16f).toInt(),
            0,
            DensityUtils.dipToPx(context, 16f).toInt()
        )

        // ContextCompat.getDrawable may return null, in which case selectedIcon is null and the
        // tint is skipped by the safe call.
        val selectedIcon =
            ContextCompat.getDrawable(context, R.drawable.future_country_selected)?.apply { setTint(GlobalConfig.appColor) }
        val selectedIconMargin =
            FutureMargin(0, 0, DensityUtils.dipToPx(context, 33f).toInt(), 0)
        // Only the fields named here are set from the values above. Every other field takes its
        // default from FutureCountryLayoutBean.
        return FutureCountryLayoutBean(
            popularTitlePadding = popularTitlePadding,
            countryFlagMargin = countryFlagMargin,
            countryNamePadding = countryNamePadding,
            selectedIcon = selectedIcon,
            selectedIconMargin = selectedIconMargin,
            sideBarMargin = sideBarMargin,
            sideBarLayoutParams = sideBarLayoutParams,
            initialTipSize = initialTipSize,
            countryInitialPadding = countryInitialPadding
        )
    }


    fun setCountry(country: List<IFuturePinYin>?) {
        // A null list is turned into an empty one, so the adapter never receives null.
        countryAdapter.setCountries(country ?: emptyList())
        // limitSelection runs after the list is replaced, so it applies to the new data.
        // setMultiSelectLimit and setSelectedCountry follow the same order.
        countryAdapter.limitSelection()
    }

    fun setCountryTip(tip: String?) {
        // A null tip is stored as is, unlike the XML path in initAttributes, which skips null.
        viewBean.countryTipContent = tip
        countryAdapter.notifyDataSetChanged()
    }

    fun setIsShowPopularCountry(isShow: Boolean) {
        viewBean.isShowPopularCountries = isShow
        // Calls update() rather than notifyDataSetChanged(), as setPopularTitle and setUseSideBar
        // also do after changing the bean.
        countryAdapter.update()
    }


    fun setMakeClickProperties(makeClickProperties: (View, FutureCountryBean) -> Unit) {
        // The callback is passed to the adapter unchanged and receives a row view together with
        // its FutureCountryBean.
        countryAdapter.setBindCallback(makeClickProperties)
    }


    fun setMultiSelectLimit(limit: Int?) {
        // null is accepted here, while the XML path in initAttributes stores -1 when the attribute
        // is absent.
        viewBean.multiSelectLimit = limit
        countryAdapter.limitSelection()
    }

    fun setOnCountryClickListener(onCountryClickListener: OnCountryClickListener) {
        countryAdapter.setOnCountryClickListener(onCountryClickListener)
    }

    fun setPopularTitle(content: String?) {
        viewBean.popularTitleContent = content
        countryAdapter.update()
    }

    fun setSelectIcon(icon: Drawable?) {
        viewBean.selectedIcon = icon
        countryAdapter.notifyDataSetChanged()
    }

    fun setSelectedCountry(countries: List<IFuturePinYin>?) {
        // The list is both stored on the bean and applied to the adapter's selection, and
        // limitSelection then runs over the new selection.
        viewBean.initialSelectedCountries = countries
        countryAdapter.selectCountries(countries ?: emptyList())
        countryAdapter.limitSelection()
    }

    fun setUseSideBar(isUse: Boolean) {
        viewBean.useSideBar = isUse
        // Restyles or hides the side bar from the updated bean before the adapter refreshes.
        updateSideBar(viewBean)
        countryAdapter.update()
    }

}
