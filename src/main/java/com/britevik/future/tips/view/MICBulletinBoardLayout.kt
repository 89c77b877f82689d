/*
 * A horizontal notice strip with an optional left image, a middle text and an optional right
 * image, all configured from one MICBulletinBoardBean. During construction, XML attributes are
 * read into a default bean, the child layout is inflated, and that bean is pushed through
 * updateView. updateView stores the bean, rebuilds the constraints that place the three children,
 * and then applies visibility, drawables, text styling, size, padding and margin to each child
 * from left to right. The bean stays live: the getters hand out the same object, and the per-part
 * update methods write into it. A separate id-to-view map backs findViewCached.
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
import com.britevik.future.common.base.BaseCustomView
import com.britevik.future.common.model.MICLayoutParams
import com.britevik.future.common.model.MICMargin
import com.britevik.future.common.model.MICPadding
import com.britevik.future.common.utils.LayoutUtils
import com.britevik.future.tips.R
import com.britevik.future.tips.model.MICBulletinBoardBean
import com.britevik.future.tips.model.MICBulletinBoardType

/**
 * The children are inflated into this view, but the constraints are applied to a nested
 * ConstraintLayout found by id. The left image, text and right image are expected to be direct
 * children of that nested root so that clone and applyTo can reach them.
 */
class MICBulletinBoardLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), BaseCustomView<MICBulletinBoardBean> {

    /**
     * This is the layout that setConstraintSet clones from and applies to, not this view itself.
     */
    private lateinit var mConstraintLayoutRoot: ConstraintLayout
    private lateinit var mBulletinBoardLeftIv: ImageView
    private lateinit var mBulletinBoardMiddleTv: TextView
    private lateinit var mBulletinBoardRightIv: ImageView

    /**
     * This is declared above the init block, so it already holds a fresh default bean when
     * initAttributes writes XML values into it. updateView later replaces it with whatever bean is
     * passed in.
     */
    private var customViewBean: MICBulletinBoardBean = getInitialCustomViewBean()
    /**
     * One instance is reused for every layout pass. This works because setConstraintSet calls
     * clone first, which overwrites whatever the previous pass left in it.
     */
    private val constraintSet = ConstraintSet()
    /**
     * Only findViewCached and clearViewCache use this map. Entries are never dropped
     * automatically, so it keeps references to the views it has returned until it is cleared.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Attributes must be read before initViews, because initViews ends by applying customViewBean.
     * Swapping the two calls would render the defaults and ignore the XML values.
     */
    init {
        initAttributes(attrs)
        initViews()
    }

    private fun initViews() {
        // Inflating with this view as parent attaches the layout's contents as children, so the
        // lookups below find them. The lateinit fields must be assigned before updateView touches
        // them.
        inflate(context, R.layout.lib_tips_bulletin_board_layout, this)
        mConstraintLayoutRoot = findViewById(R.id.iv_bulletin_board_parent)
        mBulletinBoardMiddleTv = findViewById(R.id.tv_bulletin_board_middle)
        mBulletinBoardLeftIv = findViewById(R.id.iv_bulletin_board_left)
        mBulletinBoardRightIv = findViewById(R.id.iv_bulletin_board_right)

        updateView(customViewBean)
    }

    /**
     * This copies width and height from the bean into the view's existing layoutParams object in
     * place. The MATCH_PARENT and WRAP_CONTENT constants and plain pixel sizes all end up copied
     * unchanged; for example, a width of 48 becomes 48 px.
     */
    private fun applyLayoutParams(view: View, layoutParams: MICLayoutParams) {
        when (layoutParams.width) {
            ViewGroup.LayoutParams.MATCH_PARENT -> {
                view.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            }
            ViewGroup.LayoutParams.WRAP_CONTENT -> {
                view.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            else -> {
                view.layoutParams.width = layoutParams.width
            }
        }
        when (layoutParams.height) {
            ViewGroup.LayoutParams.MATCH_PARENT -> {
                view.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            ViewGroup.LayoutParams.WRAP_CONTENT -> {
                view.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            else -> {
                view.layoutParams.height = layoutParams.height
            }
        }
    }

    /**
     * Margins are set only when the view's params are MarginLayoutParams. ConstraintLayout
     * children's params qualify; any other params type is skipped silently.
     */
    private fun applyMargin(view: View, magicMargin: MICMargin) {
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            LayoutUtils.setMargins(
                it,
                magicMargin.left,
                magicMargin.top,
                magicMargin.right,
                magicMargin.bottom
            )
        }
    }

    /**
     * setPaddingRelative takes start, top, end, bottom, so the bean's left value lands on the
     * start side. In a right-to-left layout, the left value therefore pads the right edge.
     */
    private fun applyPadding(view: View, magicPadding: MICPadding) {
        view.setPaddingRelative(
            magicPadding.left,
            magicPadding.top,
            magicPadding.right,
            magicPadding.bottom
        )
    }

    /**
     * This rebuilds every constraint of the three children from scratch. Images are anchored
     * vertically according to viewGravity, and the text is centred vertically between the parent's
     * top and bottom. Values other than 0, 1 or 2 leave both images with no vertical constraint at
     * all.
     */
    private fun setConstraintSet(viewGravity: Int) {
        // Cloning captures the children's current sizes and the other views' constraints, so the
        // applyTo call at the end keeps them. Only the three ids cleared below lose their old
        // anchors.
        constraintSet.clone(mConstraintLayoutRoot)

        val clearIds = arrayOf(
            R.id.iv_bulletin_board_left,
            R.id.iv_bulletin_board_right,
            R.id.tv_bulletin_board_middle
        )
        // Clearing first removes anchors from an earlier gravity. Without it, switching from 0 to
        // 2 would keep the top anchors while adding bottom ones, and the images would end up
        // centred.
        for (id in clearIds) {
            constraintSet.clear(id)
        }

        // 0: images aligned to top, 1: centered vertically, 2: aligned to bottom
        when (viewGravity) {
            0 -> {
                constraintSet.connect(clearIds[0], ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                constraintSet.connect(clearIds[1], ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            }
            1 -> {
                constraintSet.connect(clearIds[0], ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                constraintSet.connect(clearIds[1], ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                constraintSet.connect(clearIds[0], ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                constraintSet.connect(clearIds[1], ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            }
            2 -> {
                constraintSet.connect(clearIds[0], ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                constraintSet.connect(clearIds[1], ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            }
        }

        // The left image runs from the parent's left edge to the text's left side. Together with
        // the text's link back to it, this forms a two-way link, which is what chains the three
        // views horizontally. LEFT/RIGHT are absolute anchors, so this order does not flip in
        // right-to-left locales.
        constraintSet.connect(clearIds[0], ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
        constraintSet.connect(clearIds[0], ConstraintSet.RIGHT, clearIds[2], ConstraintSet.LEFT)

        constraintSet.connect(clearIds[1], ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
        constraintSet.connect(clearIds[1], ConstraintSet.LEFT, clearIds[2], ConstraintSet.RIGHT)

        // The text is anchored to both the parent's top and bottom under every gravity, so only
        // the images move when viewGravity changes.
        constraintSet.connect(clearIds[2], ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        constraintSet.connect(clearIds[2], ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraintSet.connect(clearIds[2], ConstraintSet.LEFT, clearIds[0], ConstraintSet.RIGHT)
        constraintSet.connect(clearIds[2], ConstraintSet.RIGHT, clearIds[1], ConstraintSet.LEFT)

        constraintSet.applyTo(mConstraintLayoutRoot)
    }

    /**
     * This only changes the bean; the views are updated by the updateView call in initViews. A
     * null AttributeSet leaves every default untouched. Each read falls back to the bean's current
     * value, so an attribute missing from the XML keeps the default.
     */
    fun initAttributes(attrs: AttributeSet?) {
        if (attrs == null) return

        context.obtainStyledAttributes(
            attrs,
            R.styleable.CustomBulletinBoardLayout,
            0,
            0
        ).apply {
            // The finally block makes sure the TypedArray is recycled even if a read throws part
            // way through.
            try {
                customViewBean.isShowLeftImage = getBoolean(
                    R.styleable.CustomBulletinBoardLayout_cbb_isShowLeftImage,
                    customViewBean.isShowLeftImage
                )
                // getDrawable returns null when the attribute is absent, so the elvis operator
                // keeps the existing drawable.
                customViewBean.leftImage = getDrawable(R.styleable.CustomBulletinBoardLayout_cbb_leftImage)
                    ?: customViewBean.leftImage
                // getLayoutDimension returns either a pixel size or the MATCH_PARENT/WRAP_CONTENT
                // constants, which is why applyLayoutParams can pass its result straight through.
                customViewBean.leftImageParams.width = getLayoutDimension(
                    R.styleable.CustomBulletinBoardLayout_cbb_leftImageWidth,
                    customViewBean.leftImageParams.width
                )
                customViewBean.leftImageParams.height = getLayoutDimension(
                    R.styleable.CustomBulletinBoardLayout_cbb_leftImageHeight,
                    customViewBean.leftImageParams.height
                )
                customViewBean.leftImagePadding.top = getLayoutDimension(
                    R.styleable.CustomBulletinBoardLayout_cbb_leftImagePaddingTop,
                    customViewBean.leftImagePadding.top
                )
                customViewBean.leftImagePadding.bottom = getLayoutDimension(
                    R.styleable.CustomBulletinBoardLayout_cbb_leftImagePaddingBottom,
                    customViewBean.leftImagePadding.bottom
                )
                customViewBean.leftImagePadding.right = getLayoutDimension(
                    R.styleable.CustomBulletinBoardLayout_cbb_leftImagePaddingRight,
                    customViewBean.leftImagePadding.right
                )
                customViewBean.leftImagePadding.left = getLayoutDimension(
                    R.styleable.CustomBulletinBoardLayout_cbb_leftImagePaddingLeft,
                    customViewBean.leftImagePadding.left
                )
                customViewBean.leftImageMargin.top = getLayoutDimension(
                    R.styleable.CustomBulletinBoardLayout_cbb_leftImageMarginTop,
                    customViewBean.leftImageMargin.top
                )
                customViewBean.leftImageMargin.bottom = getLayoutDimension(
                    R.styleable.CustomBulletinBoardLayout_cbb_leftImageMarginBottom,
                    customViewBean.leftImageMargin.bottom
                )
                customViewBean.leftImageMargin.right = getLayoutDimension(
                    R.styleable.CustomBulletinBoardLayout_cbb_leftImageMarginRight,
                    customViewBean.leftImageMargin.right
                )
                customViewBean.leftImageMargin.left = getLayoutDimension(
                    R.styleable.CustomBulletinBoardLayout_cbb_leftImageMarginLeft,
                    customViewBean.leftImageMargin.left
                )
                // The nullable color and size in the bean get a fallback number here. After this
                // read they are non-null whether or not the attribute is set, so updateView will
                // always apply them.
                customViewBean.textContentColor = getColor(
                    R.styleable.CustomBulletinBoardLayout_cbb_textColor,
                    customViewBean.textContentColor ?: -2
                )
                customViewBean.textContentSize = getLayoutDimension(
                    R.styleable.CustomBulletinBoardLayout_cbb_textSize,
                    customViewBean.textContentSize ?: 1
                )
                customViewBean.textContent = getString(R.styleable.CustomBulletinBoardLayout_cbb_textContent)
                    ?: customViewBean.textContent
                customViewBean.textContentParams.width = getLayoutDimension(
                    R.styleable.CustomBulletinBoardLayout_cbb_textWidth,
                    customViewBean.textContentParams.width
                )
                customViewBean.textContentParams.height = getLayoutDimension(
                    R.styleable.CustomBulletinBoardLayout_cbb_textHeight,
                    customViewBean.textContentParams.height
                )
                customViewBean.textContentPadding.top = getLayoutDimension(
                    R.styleable.CustomBulletinBoardLayout_cbb_textPaddingTop,
                    customViewBean.textContentPadding.top
                )
                customViewBean.textContentPadding.bottom = getLayoutDimension(
                    R.styleable.CustomBulletinBoardLayout_cbb_textPaddingBottom,
                    customViewBean.textContentPadding.bottom
                )
                customViewBean.textContentPadding.right = getLayoutDimension(
                    R.styleable.CustomBulletinBoardLayout_cbb_textPaddingRight,
                    customViewBean.textContentPadding.right
                )
                customViewBean.textContentPadding.left = getLayoutDimension(
                    R.styleable.CustomBulletinBoardLayout_cbb_textPaddingLeft,
                    customViewBean.textContentPadding.left
                )
                customViewBean.textContentMargin.top = getLayoutDimension(
                    R.styleable.CustomBulletinBoardLayout_cbb_textMarginTop,
                    customViewBean.textContentMargin.top
                )
                customViewBean.textContentMargin.bottom = getLayoutDimension(
                    R.styleable.CustomBulletinBoardLayout_cbb_textMarginBottom,
                    customViewBean.textContentMargin.bottom
                )
                customViewBean.textContentMargin.right = getLayoutDimension(
                    R.styleable.CustomBulletinBoardLayout_cbb_textMarginRight,
                    customViewBean.textContentMargin.right
                )
                customViewBean.textContentMargin.left = getLayoutDimension(
                    R.styleable.CustomBulletinBoardLayout_cbb_textMarginLeft,
                    customViewBean.textContentMargin.left
                )
                // Values of zero or less here and in textContentMaxLines are skipped later by
                // updateView, so they act as "leave unset".
                customViewBean.textContentLines = getInt(
                    R.styleable.CustomBulletinBoardLayout_cbb_textLines,
                    customViewBean.textContentLines
                )
                customViewBean.textContentMaxLines = getInt(
                    R.styleable.CustomBulletinBoardLayout_cbb_textMaxLines,
                    customViewBean.textContentMaxLines
                )
                // Read as a plain int code; updateView maps 1 to 4 onto TextUtils.TruncateAt
                // values and ignores any other number.
                customViewBean.textContentEllipsize = getInt(
                    R.styleable.CustomBulletinBoardLayout_cbb_textEllipsize,
                    customViewBean.textContentEllipsize
                )
                customViewBean.isShowRightImage = getBoolean(
                    R.styleable.CustomBulletinBoardLayout_cbb_isShowRightImage,
                    customViewBean.isShowRightImage
                )
                customViewBean.rightImage = getDrawable(R.styleable.CustomBulletinBoardLayout_cbb_rightImage)
                    ?: customViewBean.rightImage
                customViewBean.rightImageParams.width = getLayoutDimension(
                    R.styleable.CustomBulletinBoardLayout_cbb_rightImageWidth,
                    customViewBean.rightImageParams.width
                )
                customViewBean.rightImageParams.height = getLayoutDimension(
                    R.styleable.CustomBulletinBoardLayout_cbb_rightImageHeight,
                    customViewBean.rightImageParams.height
                )
                customViewBean.rightImagePadding.top = getLayoutDimension(
                    R.styleable.CustomBulletinBoardLayout_cbb_rightImagePaddingTop,
                    customViewBean.rightImagePadding.top
                )
                customViewBean.rightImagePadding.bottom = getLayoutDimension(
                    R.styleable.CustomBulletinBoardLayout_cbb_rightImagePaddingBottom,
                    customViewBean.rightImagePadding.bottom
                )
                customViewBean.rightImagePadding.right = getLayoutDimension(
                    R.styleable.CustomBulletinBoardLayout_cbb_rightImagePaddingRight,
                    customViewBean.rightImagePadding.right
                )
                customViewBean.rightImagePadding.left = getLayoutDimension(
                    R.styleable.CustomBulletinBoardLayout_cbb_rightImagePaddingLeft,
                    customViewBean.rightImagePadding.left
                )
                customViewBean.rightImageMargin.top = getLayoutDimension(
                    R.styleable.CustomBulletinBoardLayout_cbb_rightImageMarginTop,
                    customViewBean.rightImageMargin.top
                )
                customViewBean.rightImageMargin.bottom = getLayoutDimension(
                    R.styleable.CustomBulletinBoardLayout_cbb_rightImageMarginBottom,
                    customViewBean.rightImageMargin.bottom
                )
                customViewBean.rightImageMargin.right = getLayoutDimension(
                    R.styleable.CustomBulletinBoardLayout_cbb_rightImageMarginRight,
                    customViewBean.rightImageMargin.right
                )
                customViewBean.rightImageMargin.left = getLayoutDimension(
                    R.styleable.CustomBulletinBoardLayout_cbb_rightImageMarginLeft,
                    customViewBean.rightImageMargin.left
                )
                // This is the same code setConstraintSet switches on.
                customViewBean.viewGravity = getInt(R.styleable.CustomBulletinBoardLayout_cbb_viewGravity, customViewBean.viewGravity)
            } finally {
                recycle()
            }
        }
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * A cache hit returns the stored view. A miss calls findViewById and stores the result only
     * when it is non-null, so an id that matches nothing is searched again on every call.
     */
    fun findViewCached(id: Int): View? {
        return viewCache[id] ?: findViewById<View>(id)?.also {
            viewCache[id] = it
        }
    }

    /**
     * Because when is used as an expression over the enum, it must cover every constant. Adding a
     * MICBulletinBoardType value will not compile until a branch is added here.
     */
    fun getViewByType(viewType: MICBulletinBoardType): View {
        return when (viewType) {
            MICBulletinBoardType.LEFT_IMAGE_VIEW -> mBulletinBoardLeftIv
            MICBulletinBoardType.MIDDLE_TEXT_VIEW -> mBulletinBoardMiddleTv
            MICBulletinBoardType.RIGHT_IMAGE_VIEW -> mBulletinBoardRightIv
        }
    }

    /**
     * Writes into customViewBean first, then shows or hides the image. The drawable is set as the
     * background, not the image content. A null drawable updates visibility and stores null in the
     * bean, but leaves the previously set background on the view.
     */
    fun updateLeftImage(isShow: Boolean, drawable: Drawable?) {
        customViewBean.isShowLeftImage = isShow
        customViewBean.leftImage = drawable

        mBulletinBoardLeftIv.visibility = if (customViewBean.isShowLeftImage) VISIBLE else GONE
        customViewBean.leftImage?.let { mBulletinBoardLeftIv.background = it }
    }

    /**
     * Each argument is stored in the bean even when null. A null argument skips its setter, so the
     * TextView keeps its current text, size or colour. The size is taken as raw pixels; for
     * example, 42 renders at 42 px regardless of screen density.
     */
    fun updateTextContent(@ColorInt color: Int?, @Px size: Int?, content: String?) {
        customViewBean.textContentColor = color
        customViewBean.textContentSize = size
        customViewBean.textContent = content

        customViewBean.textContent?.let { mBulletinBoardMiddleTv.text = it }
        customViewBean.textContentSize?.let { mBulletinBoardMiddleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat()) }
        customViewBean.textContentColor?.let { mBulletinBoardMiddleTv.setTextColor(it) }
    }

    /**
     * Mirrors updateLeftImage for the right-hand image, including keeping the old background when
     * the drawable is null.
     */
    fun updateRightImage(isShow: Boolean, drawable: Drawable?) {
        customViewBean.isShowRightImage = isShow
        customViewBean.rightImage = drawable

        mBulletinBoardRightIv.visibility = if (customViewBean.isShowRightImage) VISIBLE else GONE
        customViewBean.rightImage?.let { mBulletinBoardRightIv.background = it }
    }

    /**
     * Returns the same live object as getCustomViewBean. Changes made to it are not drawn until
     * updateView is called with it.
     */
    fun getBean(): MICBulletinBoardBean {
        return customViewBean
    }

    /**
     * The bean is stored before anything else because the update helpers write into
     * customViewBean. If it were stored afterwards, they would overwrite the previously held bean
     * with this bean's values.
     */
    fun updateView(bean: MICBulletinBoardBean) {
        setCustomViewBean(bean)

        bean.apply {
            // Constraints are rebuilt before any child is sized, padded or given margins; the
            // remaining steps then adjust the children the constraint step has just placed.
            setConstraintSet(viewGravity)

            updateLeftImage(isShowLeftImage, leftImage)
            applyLayoutParams(mBulletinBoardLeftIv, leftImageParams)
            applyPadding(mBulletinBoardLeftIv, leftImagePadding)
            applyMargin(mBulletinBoardLeftIv, leftImageMargin)

            updateTextContent(textContentColor, textContentSize, textContent)
            applyLayoutParams(mBulletinBoardMiddleTv, textContentParams)
            applyPadding(mBulletinBoardMiddleTv, textContentPadding)
            applyMargin(mBulletinBoardMiddleTv, textContentMargin)
            // setLines is applied only for a positive count, and setMaxLines below only for a
            // positive maximum. A zero or negative value leaves whatever line setting the TextView
            // already has, possibly from an earlier call.
            if (textContentLines > 0) {
                mBulletinBoardMiddleTv.setLines(textContentLines)
            }
            if (textContentMaxLines > 0) {
                mBulletinBoardMiddleTv.setMaxLines(textContentMaxLines)
            }
            // Codes 1 to 4 map to START, MIDDLE, END and MARQUEE. Any other code, such as 0,
            // leaves the current ellipsize unchanged rather than clearing it.
            when (textContentEllipsize) {
                1 -> {
                    mBulletinBoardMiddleTv.ellipsize = TextUtils.TruncateAt.START
                }
                2 -> {
                    mBulletinBoardMiddleTv.ellipsize = TextUtils.TruncateAt.MIDDLE
                }
                3 -> {
                    mBulletinBoardMiddleTv.ellipsize = TextUtils.TruncateAt.END
                }
                4 -> {
                    mBulletinBoardMiddleTv.ellipsize = TextUtils.TruncateAt.MARQUEE
                }
            }

            updateRightImage(isShowRightImage, rightImage)
            applyLayoutParams(mBulletinBoardRightIv, rightImageParams)
            applyPadding(mBulletinBoardRightIv, rightImagePadding)
            applyMargin(mBulletinBoardRightIv, rightImageMargin)
        }
    }

    override fun getCustomViewBean(): MICBulletinBoardBean {
        return customViewBean
    }

    /**
     * This only swaps the reference and does not redraw. updateView is the path that both stores
     * and applies a bean.
     */
    override fun setCustomViewBean(bean: MICBulletinBoardBean) {
        customViewBean = bean
    }

    /**
     * Called from a property initializer during construction, so it runs before the init block and
     * before any child view exists.
     */
    override fun getInitialCustomViewBean(): MICBulletinBoardBean {
        return MICBulletinBoardBean()
    }

}
