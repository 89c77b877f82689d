/*
 * Provides a checkable text view whose text color and check image follow its checked and enabled
 * states, with every setting kept in one FutureCheckViewBean. Construction reads XML attributes
 * into that bean and then replays it through the public setters, so XML and code share one path.
 * updateCheckDrawable picks the image for the current state and is called by setChecked,
 * setEnabled and setCheckImages. It does nothing once a state-list drawable is set. Preset types
 * generate images only when neither a state-list drawable nor a checked or unchecked image is
 * present. A wrapping click listener toggles the state, then notifies the checked-change listener
 * before any caller's click listener.
 */
package com.britevik.future.checkview.view.checkview

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.CheckedTextView
import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.core.content.ContextCompat.getColor
import androidx.core.content.ContextCompat.getDrawable
import com.britevik.future.checkview.R
import com.britevik.future.checkview.model.FutureCheckDrawableType
import com.britevik.future.checkview.model.FutureCheckDrawableType.MULTI_CHECK_CIRCLE
import com.britevik.future.checkview.model.FutureCheckDrawableType.MULTI_CHECK_CIRCLE_BLACK
import com.britevik.future.checkview.model.FutureCheckDrawableType.SELECT_ARROW
import com.britevik.future.checkview.model.FutureCheckDrawableType.SINGLE_CHECK_CIRCLE
import com.britevik.future.checkview.model.FutureCheckDrawableType.SINGLE_CHECK_CIRCLE_BLACK
import com.britevik.future.checkview.model.FutureCheckDrawableType.SWITCH
import com.britevik.future.checkview.model.FutureCheckViewBean
import com.britevik.future.common.base.BeanCustomView
import com.britevik.future.common.model.FutureBounds
import com.britevik.future.common.utils.DrawableUtils
import com.britevik.future.common.utils.GlobalConfig
import com.britevik.future.common.utils.copyDrawable
import com.britevik.future.common.utils.dip2px
import com.britevik.future.common.utils.dpToPx
import com.britevik.future.common.utils.toLayerDrawable
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import app.tracking.ViewClickTracker

@NBSInstrumented
class FutureCheckView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = androidx.appcompat.R.attr.checkboxStyle
) : AppCompatCheckedTextView(context, attrs, defStyleAttr), BeanCustomView<FutureCheckViewBean> {

    /**
     * This is the same instance that the bean getters return and that init passes to
     * setInitialCustomViewBean, so the setters there write values back onto themselves.
     */
    protected var mCheckBoxBean: FutureCheckViewBean = getInitialCustomViewBean()

    /**
     * Only one listener is kept, and either overload replaces it; it is called only from clicks,
     * never from a programmatic setChecked.
     */
    private var checkedChangeListener: OnCheckedChangeListener? = null

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so mCheckBoxBean
     * already exists here, though not during the super constructor.
     */
    init {
        setBackgroundResource(R.color.L2)
        // Passing null still installs the toggling wrapper, so taps change the state even if no
        // caller ever sets a click listener.
        setOnClickListener(null)
        initAttributes(attrs)
        // Applied last, so the values just read from XML reach the text and drawables.
        setInitialCustomViewBean(mCheckBoxBean)
    }

    /**
     * Overwrites bean fields with styleable values, using the bean's current values as defaults
     * for booleans, colors, ints and padding; the typed array is recycled even if a read throws.
     */
    override fun initAttributes(attrs: AttributeSet?) {
        context ?: return
        attrs ?: return
        context.obtainStyledAttributes(attrs, R.styleable.qg).apply {
            try {
                mCheckBoxBean.isEnable = getBoolean(R.styleable.rg, mCheckBoxBean.isEnable)
                mCheckBoxBean.isChecked = getBoolean(R.styleable.tg, mCheckBoxBean.isChecked)
                // getString gives null for an absent attribute, so the bean's previous text is
                // replaced by null.
                mCheckBoxBean.textContent = getString(R.styleable.Cg)
                mCheckBoxBean.textColor = getColor(R.styleable.Eg, mCheckBoxBean.textColor)
                mCheckBoxBean.textCheckedColor = getColor(R.styleable.Bg, mCheckBoxBean.textCheckedColor)
                mCheckBoxBean.textDisableColor = getColor(R.styleable.Dg, mCheckBoxBean.textDisableColor)
                mCheckBoxBean.textGravity = getInt(R.styleable.sg, mCheckBoxBean.textGravity)

                mCheckBoxBean.checkDrawableType = FutureCheckDrawableType.getType(getInt(R.styleable.zg, -1))
                // These three reads likewise replace the bean's drawables with null when absent.
                mCheckBoxBean.checkedImgDrawable = getDrawable(R.styleable.ug)
                mCheckBoxBean.unCheckedImgDrawable = getDrawable(R.styleable.Fg)
                mCheckBoxBean.stateListDrawable = getDrawable(R.styleable.Ag)
                mCheckBoxBean.drawableGravity = getInt(R.styleable.vg, mCheckBoxBean.drawableGravity)

                // -1 marks an absent size, and bounds are set if either size is given: with only a
                // width of 40 px the bounds become (0, 0, 40, -1).
                val imageWidth = getDimensionPixelSize(R.styleable.yg, -1)
                val imageHeight = getDimensionPixelSize(R.styleable.wg, -1)
                if (imageWidth != -1 || imageHeight != -1) {
                    mCheckBoxBean.drawableBounds = FutureBounds(0, 0, imageWidth, imageHeight)
                }
                mCheckBoxBean.drawablePadding = getDimensionPixelSize(R.styleable.xg, mCheckBoxBean.drawablePadding)
            } finally {
                recycle()
            }
        }
    }

    /**
     * Stores the text settings in the bean and applies them at once; textSize is taken as raw
     * pixels.
     */
    fun setTextStyle(
            textContent: String?, textColor: Int, textCheckedColor: Int, textDisableColor: Int, textSize: Float, checkGravity: Int
    ) {
        mCheckBoxBean.textContent = textContent
        mCheckBoxBean.textColor = textColor
        mCheckBoxBean.textCheckedColor = textCheckedColor
        mCheckBoxBean.textDisableColor = textDisableColor
        mCheckBoxBean.textSize = textSize
        mCheckBoxBean.textGravity = checkGravity

        gravity = checkGravity
        text = textContent
        // ColorStateList uses the first entry whose states all match, so order decides: a
        // disabled, checked view skips both enabled entries and gets textDisableColor, and the
        // empty set last is the fallback.
        val states = mutableListOf<IntArray>()
        val colors = mutableListOf<Int>()
        states.add(intArrayOf(android.R.attr.state_enabled, android.R.attr.state_checked))
        colors.add(textCheckedColor)
        states.add(intArrayOf(android.R.attr.state_enabled, -android.R.attr.state_checked))
        colors.add(textColor)
        states.add(intArrayOf(-android.R.attr.state_enabled))
        colors.add(textDisableColor)
        states.add(intArrayOf())
        colors.add(textColor)
        setTextColor(ColorStateList(states.toTypedArray(), colors.toIntArray()))

        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
    }

    /**
     * Only records placement values; nothing is redrawn until updateCheckDrawable or
     * setCheckStateListDrawable runs next.
     */
    fun setDrawableStyle(checkBounds: FutureBounds?, checkDrawableGravity: Int, checkDrawablePadding: Int) {
        mCheckBoxBean.drawableGravity = checkDrawableGravity
        mCheckBoxBean.drawablePadding = checkDrawablePadding
        mCheckBoxBean.drawableBounds = checkBounds
    }

    /**
     * Picks one of four images from isEnabled and isChecked (enabled and unchecked gives
     * unCheckedImageDrawable), sizes it with the bean's bounds if present and places it by
     * drawableGravity.
     */
    private fun updateCheckDrawable(
            checkedImageDrawable: Drawable?, unCheckedImageDrawable: Drawable?, checkedImageDisableDrawable: Drawable?, unCheckedDisableImageDrawable: Drawable?
    ) {
        // While a state-list drawable is set, per-state images are never swapped in.
        if (mCheckBoxBean.stateListDrawable != null) return
        val drawable = if (isEnabled) {
            if (isChecked) checkedImageDrawable else unCheckedImageDrawable
        } else {
            if (isChecked) checkedImageDisableDrawable else unCheckedDisableImageDrawable
        }
        mCheckBoxBean.drawableBounds?.let {
            drawable?.setBounds(it.left, it.top, it.right, it.bottom)
        }
        // Only START and END place the drawable; any other gravity leaves the existing compound
        // drawables as they are.
        when (mCheckBoxBean.drawableGravity) {
            Gravity.START -> {
                setCompoundDrawablesRelative(drawable, null, null, null)
            }
            Gravity.END -> {
                setCompoundDrawablesRelative(null, null, drawable, null)
            }
            else -> {
            }
        }
        setCompoundDrawablePadding(mCheckBoxBean.drawablePadding)
    }

    /**
     * Stores all four images and shows the one matching the current state right away; a null entry
     * means no image for that state.
     */
    fun setCheckImages(
            checkedImageDrawable: Drawable?, unCheckedImageDrawable: Drawable?, checkedImageDisableDrawable: Drawable?, unCheckedDisableImageDrawable: Drawable?
    ) {
        mCheckBoxBean.checkedImgDrawable = checkedImageDrawable
        mCheckBoxBean.unCheckedImgDrawable = unCheckedImageDrawable
        mCheckBoxBean.checkedDisableImgDrawable = checkedImageDisableDrawable
        mCheckBoxBean.unCheckedDisableImgDrawable = unCheckedDisableImageDrawable
        updateCheckDrawable(
                checkedImageDrawable, unCheckedImageDrawable, checkedImageDisableDrawable, unCheckedDisableImageDrawable
        )
    }

    /**
     * The type is always recorded, but images are generated only when no state-list drawable and
     * no checked or unchecked image exists, so explicit images win. Nothing is redrawn here;
     * setInitialCustomViewBean relies on the later setChecked and setEnabled to show the result.
     */
    fun setCheckDrawableType(type: FutureCheckDrawableType?) {
        mCheckBoxBean.checkDrawableType = type
        type ?: return
        if (mCheckBoxBean.stateListDrawable != null || mCheckBoxBean.checkedImgDrawable != null || mCheckBoxBean.unCheckedImgDrawable != null) return
        when (type) {
            MULTI_CHECK_CIRCLE, MULTI_CHECK_CIRCLE_BLACK -> {
                // mutate gives this drawable its own state, so the tint does not reach other
                // drawables loaded from the same resource; the black types tint black, the others
                // use the app color.
                mCheckBoxBean.checkedImgDrawable = getDrawable(context, R.drawable.Y0)?.mutate()?.also {
                    it.setTint(if (type == MULTI_CHECK_CIRCLE_BLACK) Color.BLACK else GlobalConfig.getAppColor())
                }
                mCheckBoxBean.unCheckedImgDrawable = getDrawable(context, R.drawable.b1)
                // The disabled checked image is made with copyDrawable from the tinted checked
                // image, with alpha 127 on the 0 to 255 scale, about half opacity.
                mCheckBoxBean.checkedDisableImgDrawable = mCheckBoxBean.checkedImgDrawable?.copyDrawable()?.apply {
                    alpha = 127
                }
                mCheckBoxBean.unCheckedDisableImgDrawable = getDrawable(context, R.drawable.c1)
                // The default size applies only if neither XML nor setDrawableStyle gave bounds;
                // only right and bottom are passed, so left and top take the FutureBounds
                // defaults.
                if (mCheckBoxBean.drawableBounds == null) {
                    mCheckBoxBean.drawableBounds = FutureBounds(right = 20.dip2px(context).toInt(), bottom = 20.dip2px(context).toInt())
                }
            }
            SINGLE_CHECK_CIRCLE, SINGLE_CHECK_CIRCLE_BLACK -> {
                mCheckBoxBean.checkedImgDrawable = getDrawable(context, R.drawable.a1)?.mutate()?.also {
                    it.setTint(if (type == SINGLE_CHECK_CIRCLE_BLACK) Color.BLACK else GlobalConfig.getAppColor())
                }
                mCheckBoxBean.unCheckedImgDrawable = getDrawable(context, R.drawable.b1)
                mCheckBoxBean.checkedDisableImgDrawable = mCheckBoxBean.checkedImgDrawable?.copyDrawable()?.mutate()?.apply {
                    alpha = 127
                }
                mCheckBoxBean.unCheckedDisableImgDrawable = getDrawable(context, R.drawable.c1)
                if (mCheckBoxBean.drawableBounds == null) {
                    mCheckBoxBean.drawableBounds = FutureBounds(right = 20.dip2px(context).toInt(), bottom = 20.dip2px(context).toInt())
                }
            }
            SWITCH -> {
                // Each of the four switch images is two layers: a
                // DrawableUtils.createRoundDrawable layer under a tinted copy of a drawable
                // resource, with a different tint per state.
                mCheckBoxBean.checkedImgDrawable = arrayOf(
                        DrawableUtils.createRoundDrawable(13.dpToPx(), getColor(context, R.color.M2)),
                        getDrawable(context, R.drawable.e1).copyDrawable()?.also { it.setTint(GlobalConfig.getAppColor()) }
                ).toLayerDrawable()
                mCheckBoxBean.unCheckedImgDrawable = arrayOf(
                        DrawableUtils.createRoundDrawable(13.dpToPx(), getColor(context, R.color.M2)),
                        getDrawable(context, R.drawable.f1).copyDrawable()?.also { it.setTint(getColor(context, R.color.o2)) }
                ).toLayerDrawable()
                mCheckBoxBean.checkedDisableImgDrawable = arrayOf(
                        DrawableUtils.createRoundDrawable(13.dpToPx(), getColor(context, R.color.M2)),
                        getDrawable(context, R.drawable.e1).copyDrawable()?.also { it.setTint(getColor(context, R.color.Q0)) }
                ).toLayerDrawable()
                mCheckBoxBean.unCheckedDisableImgDrawable = arrayOf(
                        DrawableUtils.createRoundDrawable(13.dpToPx(), getColor(context, R.color.M2)),
                        getDrawable(context, R.drawable.f1).copyDrawable()?.also { it.setTint(getColor(context, R.color.v2)) }
                ).toLayerDrawable()
                if (mCheckBoxBean.drawableBounds == null) {
                    mCheckBoxBean.drawableBounds = FutureBounds(right = 45.dip2px(context).toInt(), bottom = 26.dip2px(context).toInt())
                }
            }
            SELECT_ARROW -> {
                // Only checked states get an image; unchecked states show nothing here.
                mCheckBoxBean.checkedImgDrawable = getDrawable(context, R.drawable.X0)?.also {
                    it.setTint(GlobalConfig.getAppColor())
                }
                mCheckBoxBean.unCheckedImgDrawable = null
                mCheckBoxBean.checkedDisableImgDrawable = mCheckBoxBean.checkedImgDrawable?.copyDrawable()?.also {
                    it.setTint(getColor(context, R.color.f2))
                }
                mCheckBoxBean.unCheckedDisableImgDrawable = null
                if (mCheckBoxBean.drawableBounds == null) {
                    mCheckBoxBean.drawableBounds = FutureBounds(right = 15.dip2px(context).toInt(), bottom = 10.dip2px(context).toInt())
                }
            }
        }
    }

    /**
     * Sets one drawable that handles states itself and makes updateCheckDrawable return early;
     * bounds come from the bean, else from the intrinsic size. Passing null clears the field so
     * per-state images work again, and with START or END gravity it also removes the current
     * compound drawables.
     */
    fun setCheckStateListDrawable(checkDrawable: Drawable?) {
        mCheckBoxBean.stateListDrawable = checkDrawable
        mCheckBoxBean.drawableBounds?.let {
            checkDrawable?.setBounds(it.left, it.top, it.right, it.bottom)
        }
        if (mCheckBoxBean.drawableBounds == null) {
            checkDrawable?.let { it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight) }
        }
        when (mCheckBoxBean.drawableGravity) {
            Gravity.START -> {
                setCompoundDrawablesRelative(checkDrawable, null, null, null)
            }
            Gravity.END -> {
                setCompoundDrawablesRelative(null, null, checkDrawable, null)
            }
            else -> {
            }
        }
        setCompoundDrawablePadding(mCheckBoxBean.drawablePadding)
    }

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        checkedChangeListener = listener
    }

    /**
     * Wraps the lambda in CheckedChangeListenerAdapter; null removes the listener.
     */
    fun setOnCheckedChangeListener(listener: ((checkView: CheckedTextView?, isChecked: Boolean) -> Unit)?) {
        checkedChangeListener = listener?.let { CheckedChangeListenerAdapter(it) }
    }

    /**
     * Records the state and refreshes the image after super on every call, even when the value did
     * not change.
     */
    override fun setChecked(checked: Boolean) {
        super.setChecked(checked)
        // The super constructor calls this before the bean is initialized
        if (mCheckBoxBean != null) {
            mCheckBoxBean.isChecked = isChecked
            updateCheckDrawable(
                    mCheckBoxBean.checkedImgDrawable, mCheckBoxBean.unCheckedImgDrawable, mCheckBoxBean.checkedDisableImgDrawable, mCheckBoxBean.unCheckedDisableImgDrawable
            )
        }
    }

    /**
     * Records the flag and swaps in the enabled or disabled image, as setChecked does.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // The super constructor calls this before the bean is initialized
        if (mCheckBoxBean != null) {
            mCheckBoxBean.isEnable = enabled
            updateCheckDrawable(
                    mCheckBoxBean.checkedImgDrawable, mCheckBoxBean.unCheckedImgDrawable, mCheckBoxBean.checkedDisableImgDrawable, mCheckBoxBean.unCheckedDisableImgDrawable
            )
        }
    }

    /**
     * Each call replaces the click handler with a new wrapper, so l is never installed directly.
     */
    override fun setOnClickListener(l: View.OnClickListener?) {
        super.setOnClickListener {
            ViewClickTracker.trackViewOnClick(it)
            NBSActionInstrumentation.onClickEventEnter(it)
            // toggle goes through setChecked, so the image is already updated and the listener
            // below sees the new state before the caller's listener runs.
            toggle()
            checkedChangeListener?.onCheckedChanged(this, isChecked)
            l?.let { it1 -> it1.onClick(it) }
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override fun getInitialCustomViewBean(): FutureCheckViewBean {
        return FutureCheckViewBean()
    }

    /**
     * Returns the live bean, not a copy; changing its fields does not redraw the view.
     */
    override fun getCustomViewBean(): FutureCheckViewBean {
        return mCheckBoxBean
    }

    override fun createCustomViewBean(): FutureCheckViewBean {
        return mCheckBoxBean
    }

    override fun setCustomViewBean(bean: FutureCheckViewBean) {

    }

    /**
     * Applies the bean through the setters in a fixed order: text, placement, state-list drawable,
     * explicit images, preset type, then checked and enabled last, so the generated images show
     * for the final state.
     */
    override fun setInitialCustomViewBean(bean: FutureCheckViewBean) {
        setTextStyle(bean.textContent, bean.textColor, bean.textCheckedColor, bean.textDisableColor, bean.textSize, bean.textGravity)
        setDrawableStyle(bean.drawableBounds, bean.drawableGravity, bean.drawablePadding)
        mCheckBoxBean.stateListDrawable = bean.stateListDrawable
        setCheckStateListDrawable(bean.stateListDrawable)
        setCheckImages(bean.checkedImgDrawable, bean.unCheckedImgDrawable, bean.checkedDisableImgDrawable, bean.unCheckedDisableImgDrawable)
        setCheckDrawableType(bean.checkDrawableType)
        // These assignments go through the overridden setChecked and setEnabled, which display the
        // images set up above.
        isChecked = bean.isChecked
        isEnabled = bean.isEnable
    }

    /**
     * Called only from clicks, with this view and its state after toggling.
     */
    interface OnCheckedChangeListener {
        fun onCheckedChanged(buttonView: CheckedTextView?, isChecked: Boolean)
    }
}
