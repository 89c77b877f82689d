/*
 * Builds a horizontal row of an optional left image, a text and an optional right image inside a
 * ConstraintLayout, with every setting held in a FutureBulletinBoardBean. On construction, XML
 * attributes are read into the bean. The child layout is then inflated and the whole bean is
 * pushed onto the child views through setInitialCustomViewBean, which also rebuilds the
 * constraints in code. The public update methods write each new value into the held bean and onto
 * the matching view together. getViewByType hands the raw child views to callers.
 */
package com.britevik.future.tips.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.Px
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.britevik.future.common.base.BeanCustomView
import com.britevik.future.common.model.FutureLayoutParams
import com.britevik.future.common.model.FutureMargin
import com.britevik.future.common.model.FuturePadding
import com.britevik.future.common.utils.LayoutUtils
import com.britevik.future.tips.R
import com.britevik.future.tips.model.FutureBulletinBoardBean
import com.britevik.future.tips.model.FutureBulletinBoardType

/**
 * The view is both the host ConstraintLayout and the BeanCustomView, so callers read and replace
 * its state through the bean methods below.
 */
class FutureBulletinBoardLayout : ConstraintLayout, BeanCustomView<FutureBulletinBoardBean> {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The one- and two-argument constructors both end here with defStyle 0. Property initializers
     * have already run by the time this body executes, so bean exists when initAttributes fills
     * it. initViews must run second, because the lateinit views do not exist until it inflates
     * them.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initAttributes(attrs)
        initViews()
    }

    private lateinit var constraintLayoutRoot: ConstraintLayout
    private lateinit var leftImageView: ImageView
    private lateinit var middleTextView: TextView
    private lateinit var rightImageView: ImageView

    /**
     * Starts as a fresh default bean. initAttributes overwrites fields in this same instance
     * rather than replacing it.
     */
    private var bean: FutureBulletinBoardBean = getInitialCustomViewBean()

    /**
     * Reused on every setConstraintSet call. Each call re-clones it from the root, so no
     * constraints carry over from an earlier call.
     */
    private val constraintSet = ConstraintSet()

    /**
     * With null attrs, such as from code-only construction, the bean keeps all its defaults.
     */
    override fun initAttributes(attrs: AttributeSet?) {
        if (attrs == null) return

        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.Ee, 0, 0)
        try {
            // Each read passes the bean's current value as the default, so any attribute missing
            // from the XML leaves that field untouched.
            bean.isShowLeftImage = typeArray.getBoolean(
                R.styleable.Fe,
                bean.isShowLeftImage
            )
            // getDrawable and getString return null for an absent attribute; the elvis keeps the
            // existing value instead of wiping it.
            bean.leftImage = typeArray.getDrawable(
                R.styleable.He
            ) ?: bean.leftImage
            // getLayoutDimension yields pixels for a dimension, or the enum values -1 and -2 when
            // the attribute is match_parent or wrap_content.
            bean.leftImageParams.width = typeArray.getLayoutDimension(
                R.styleable.Re,
                bean.leftImageParams.width
            )
            bean.leftImageParams.height = typeArray.getLayoutDimension(
                R.styleable.Ie,
                bean.leftImageParams.height
            )
            bean.leftImagePadding.top = typeArray.getLayoutDimension(
                R.styleable.Qe,
                bean.leftImagePadding.top
            )
            bean.leftImagePadding.bottom = typeArray.getLayoutDimension(
                R.styleable.Ne,
                bean.leftImagePadding.bottom
            )
            bean.leftImagePadding.right = typeArray.getLayoutDimension(
                R.styleable.Pe,
                bean.leftImagePadding.right
            )
            bean.leftImagePadding.left = typeArray.getLayoutDimension(
                R.styleable.Oe,
                bean.leftImagePadding.left
            )
            bean.leftImageMargin.top = typeArray.getLayoutDimension(
                R.styleable.Me,
                bean.leftImageMargin.top
            )
            bean.leftImageMargin.bottom = typeArray.getLayoutDimension(
                R.styleable.Je,
                bean.leftImageMargin.bottom
            )
            bean.leftImageMargin.right = typeArray.getLayoutDimension(
                R.styleable.Le,
                bean.leftImageMargin.right
            )
            bean.leftImageMargin.left = typeArray.getLayoutDimension(
                R.styleable.Ke,
                bean.leftImageMargin.left
            )
            bean.textColor = typeArray.getColor(
                R.styleable.df,
                bean.textColor
            )
            // The size round-trips through Int, so a fractional default is truncated before use.
            // For example, 14.5f is passed as 14 and comes back as 14f when the attribute is
            // absent.
            bean.textSize = typeArray.getLayoutDimension(
                R.styleable.rf,
                bean.textSize.toInt()
            ).toFloat()
            bean.textContent = typeArray.getString(
                R.styleable.ef
            ) ?: bean.textContent
            bean.textContentParams.width = typeArray.getLayoutDimension(
                R.styleable.sf,
                bean.textContentParams.width
            )
            bean.textContentParams.height = typeArray.getLayoutDimension(
                R.styleable.gf,
                bean.textContentParams.height
            )
            bean.textContentPadding.top = typeArray.getLayoutDimension(
                R.styleable.qf,
                bean.textContentPadding.top
            )
            bean.textContentPadding.bottom = typeArray.getLayoutDimension(
                R.styleable.nf,
                bean.textContentPadding.bottom
            )
            bean.textContentPadding.right = typeArray.getLayoutDimension(
                R.styleable.pf,
                bean.textContentPadding.right
            )
            bean.textContentPadding.left = typeArray.getLayoutDimension(
                R.styleable.of,
                bean.textContentPadding.left
            )
            bean.textContentMargin.top = typeArray.getLayoutDimension(
                R.styleable.lf,
                bean.textContentMargin.top
            )
            bean.textContentMargin.bottom = typeArray.getLayoutDimension(
                R.styleable.if_,
                bean.textContentMargin.bottom
            )
            bean.textContentMargin.right = typeArray.getLayoutDimension(
                R.styleable.kf,
                bean.textContentMargin.right
            )
            bean.textContentMargin.left = typeArray.getLayoutDimension(
                R.styleable.jf,
                bean.textContentMargin.left
            )
            // Lines and max lines only take effect later if above zero. The ellipsize value is
            // mapped 1 to 4 onto TruncateAt in setInitialCustomViewBean.
            bean.textContentLines = typeArray.getInt(
                R.styleable.hf,
                bean.textContentLines
            )
            bean.textContentMaxLines = typeArray.getInt(
                R.styleable.mf,
                bean.textContentMaxLines
            )
            bean.textContentEllipsize = typeArray.getInt(
                R.styleable.ff,
                bean.textContentEllipsize
            )
            bean.isShowRightImage = typeArray.getBoolean(
                R.styleable.Ge,
                bean.isShowRightImage
            )
            bean.rightImage = typeArray.getDrawable(
                R.styleable.Se
            ) ?: bean.rightImage
            bean.rightImageParams.width = typeArray.getLayoutDimension(
                R.styleable.cf,
                bean.rightImageParams.width
            )
            bean.rightImageParams.height = typeArray.getLayoutDimension(
                R.styleable.Te,
                bean.rightImageParams.height
            )
            bean.rightImagePadding.top = typeArray.getLayoutDimension(
                R.styleable.bf,
                bean.rightImagePadding.top
            )
            bean.rightImagePadding.bottom = typeArray.getLayoutDimension(
                R.styleable.Ye,
                bean.rightImagePadding.bottom
            )
            bean.rightImagePadding.right = typeArray.getLayoutDimension(
                R.styleable.af,
                bean.rightImagePadding.right
            )
            bean.rightImagePadding.left = typeArray.getLayoutDimension(
                R.styleable.Ze,
                bean.rightImagePadding.left
            )
            bean.rightImageMargin.top = typeArray.getLayoutDimension(
                R.styleable.Xe,
                bean.rightImageMargin.top
            )
            bean.rightImageMargin.bottom = typeArray.getLayoutDimension(
                R.styleable.Ue,
                bean.rightImageMargin.bottom
            )
            bean.rightImageMargin.right = typeArray.getLayoutDimension(
                R.styleable.We,
                bean.rightImageMargin.right
            )
            bean.rightImageMargin.left = typeArray.getLayoutDimension(
                R.styleable.Ve,
                bean.rightImageMargin.left
            )
            // Only 0, 1 and 2 are acted on by setConstraintSet, as top, center and bottom.
            bean.viewGravity = typeArray.getInt(
                R.styleable.tf,
                bean.viewGravity
            )
        } finally {
            // Runs even if a read throws, so the TypedArray is always returned to the pool.
            typeArray.recycle()
        }
    }

    /**
     * Inflates into this view, so the found children are descendants of this layout. Constraints
     * are later applied to constraintLayoutRoot, not to this.
     */
    private fun initViews() {
        // inflate layout
        inflate(context, R.layout.S, this)
        // get view from layout
        constraintLayoutRoot = findViewById(R.id.o2)
        middleTextView = findViewById(R.id.s6)
        leftImageView = findViewById(R.id.n2)
        rightImageView = findViewById(R.id.p2)
        // apply bean for view
        setInitialCustomViewBean(bean)
    }

    /**
     * Returns the live held bean, not a copy, so edits made to it by a caller change this view's
     * state without updating the views.
     */
    override fun createCustomViewBean(): FutureBulletinBoardBean {
        return bean
    }

    /**
     * Only swaps the reference. The views keep showing the old values until
     * setInitialCustomViewBean or an update method runs.
     */
    override fun setCustomViewBean(bean: FutureBulletinBoardBean) {
        this.bean = bean
    }

    override fun getCustomViewBean(): FutureBulletinBoardBean {
        return bean
    }

    /**
     * Used by the property initializer, so it must not touch views, which are still uninitialized
     * at that point.
     */
    override fun getInitialCustomViewBean(): FutureBulletinBoardBean {
        return FutureBulletinBoardBean()
    }

    /**
     * Stores the bean first because the update methods below write into this.bean. Each of them
     * then reassigns fields from the same bean, which leaves it unchanged. Constraints are applied
     * before the size, padding and margin writes, so those writes come last on each child.
     */
    override fun setInitialCustomViewBean(bean: FutureBulletinBoardBean) {
        setCustomViewBean(bean)
        setConstraintSet(bean.viewGravity)
        updateLeftImage(bean.isShowLeftImage, bean.leftImage)
        applyLayoutParams(leftImageView, bean.leftImageParams)
        applyPadding(leftImageView, bean.leftImagePadding)
        applyMargin(leftImageView, bean.leftImageMargin)
        updateMiddleText(bean.textColor, bean.textSize, bean.textContent)
        applyLayoutParams(middleTextView, bean.textContentParams)
        applyPadding(middleTextView, bean.textContentPadding)
        applyMargin(middleTextView, bean.textContentMargin)
        // A value of 0 or less skips the call and leaves the TextView's current lines setting as
        // it was.
        if (bean.textContentLines > 0) middleTextView.setLines(bean.textContentLines)
        if (bean.textContentMaxLines > 0) middleTextView.maxLines = bean.textContentMaxLines
        // Any other value, such as 0, leaves the TextView's ellipsize unchanged.
        when (bean.textContentEllipsize) {
            1 -> middleTextView.ellipsize = TextUtils.TruncateAt.START
            2 -> middleTextView.ellipsize = TextUtils.TruncateAt.MIDDLE
            3 -> middleTextView.ellipsize = TextUtils.TruncateAt.END
            4 -> middleTextView.ellipsize = TextUtils.TruncateAt.MARQUEE
        }
        updateRightImage(bean.isShowRightImage, bean.rightImage)
        applyLayoutParams(rightImageView, bean.rightImageParams)
        applyPadding(rightImageView, bean.rightImagePadding)
        applyMargin(rightImageView, bean.rightImageMargin)
    }

    /**
     * Clears the three children's constraints and rewires them. The text is always pinned to both
     * parent top and bottom, so it sits centered vertically. The images follow the gravity: value
     * 1 pins them to both edges, centering them, while any value outside 0 to 2 gives them no
     * vertical constraint at all.
     */
    private fun setConstraintSet(constraintGravity: Int) {
        constraintSet.clone(constraintLayoutRoot)
        constraintSet.clear(R.id.n2)
        constraintSet.clear(R.id.p2)
        constraintSet.clear(R.id.s6)
        when (constraintGravity) {
            0 -> {
                // top
                constraintSet.connect(R.id.n2, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                constraintSet.connect(R.id.p2, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            }
            1 -> {
                // center
                constraintSet.connect(R.id.n2, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                constraintSet.connect(R.id.p2, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                constraintSet.connect(R.id.n2, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                constraintSet.connect(R.id.p2, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            }
            2 -> {
                // bottom
                constraintSet.connect(R.id.n2, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                constraintSet.connect(R.id.p2, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            }
        }

        // The left image, text and right image link to each other in both directions, forming a
        // horizontal chain between the parent's left and right edges.
        constraintSet.connect(R.id.n2, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
        constraintSet.connect(R.id.n2, ConstraintSet.RIGHT, R.id.s6, ConstraintSet.LEFT)
        constraintSet.connect(R.id.p2, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
        constraintSet.connect(R.id.p2, ConstraintSet.LEFT, R.id.s6, ConstraintSet.RIGHT)
        constraintSet.connect(R.id.s6, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        constraintSet.connect(R.id.s6, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraintSet.connect(R.id.s6, ConstraintSet.LEFT, R.id.n2, ConstraintSet.RIGHT)
        constraintSet.connect(R.id.s6, ConstraintSet.RIGHT, R.id.p2, ConstraintSet.LEFT)
        // Writes the rebuilt constraints into the layout params of the root's children and takes
        // effect on the next layout.
        constraintSet.applyTo(constraintLayoutRoot)
    }

    /**
     * Visibility uses GONE, not INVISIBLE, so a hidden image takes no space in the chain. The
     * drawable is set as the background, and a null leaves the previous background showing even
     * though the bean now holds null.
     */
    fun updateLeftImage(isShowLeftImage: Boolean, leftImage: Drawable?) {
        bean.isShowLeftImage = isShowLeftImage
        bean.leftImage = leftImage
        leftImageView.visibility = if (bean.isShowLeftImage) View.VISIBLE else View.GONE
        bean.leftImage?.let { leftImageView.background = it }
    }

    /**
     * The size is applied in raw pixels. For example, 42f is 42 px on every screen density, which
     * matches the pixel value read from XML.
     */
    fun updateMiddleText(
        @ColorInt textContentColor: Int,
        @Px textContentSize: Float,
        textContent: String?
    ) {
        bean.textColor = textContentColor
        bean.textSize = textContentSize
        bean.textContent = textContent
        // A null text keeps whatever the TextView already shows, while the bean now records null.
        bean.textContent?.let {
            middleTextView.text = it
        }
        middleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, bean.textSize)
        middleTextView.setTextColor(bean.textColor)
    }

    fun updateRightImage(isShowRightImage: Boolean, rightImage: Drawable?) {
        bean.isShowRightImage = isShowRightImage
        bean.rightImage = rightImage
        rightImageView.visibility = if (bean.isShowRightImage) View.VISIBLE else View.GONE
        bean.rightImage?.let { rightImageView.background = it }
    }

    /**
     * Mutates the view's existing layout params in place. Every branch writes the bean's value
     * unchanged, so -1 and -2 pass through as MATCH_PARENT and WRAP_CONTENT, and any other value
     * is used as pixels.
     */
    private fun applyLayoutParams(view: View, layoutParams: FutureLayoutParams) {
        when (layoutParams.width) {
            ViewGroup.LayoutParams.MATCH_PARENT -> view.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            ViewGroup.LayoutParams.WRAP_CONTENT -> view.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            else -> view.layoutParams.width = layoutParams.width
        }
        when (layoutParams.height) {
            ViewGroup.LayoutParams.MATCH_PARENT -> view.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            ViewGroup.LayoutParams.WRAP_CONTENT -> view.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            else -> view.layoutParams.height = layoutParams.height
        }
    }

    /**
     * Views whose layout params are not MarginLayoutParams get no margin, with no error.
     */
    private fun applyMargin(view: View, margin: FutureMargin) {
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            LayoutUtils.applyMargins(it, margin.left, margin.top, margin.right, margin.bottom)
        }
    }

    /**
     * Applied as relative padding, so the bean's left and right act as start and end. In a
     * right-to-left layout, the left value pads the right side.
     */
    private fun applyPadding(view: View, padding: FuturePadding) {
        view.setPaddingRelative(padding.left, padding.top, padding.right, padding.bottom)
    }

    /**
     * The when is exhaustive over the enum. Changes made directly to the returned view are not
     * recorded in the bean.
     */
    fun getViewByType(type: FutureBulletinBoardType): View {
        return when (type) {
            FutureBulletinBoardType.LEFT_IMAGE_VIEW -> leftImageView
            FutureBulletinBoardType.MIDDLE_TEXT_VIEW -> middleTextView
            FutureBulletinBoardType.RIGHT_IMAGE_VIEW -> rightImageView
        }
    }
}
