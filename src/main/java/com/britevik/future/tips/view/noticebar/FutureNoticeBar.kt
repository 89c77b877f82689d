/*
 * Notice bar built from an inflated layout, with a content line between optional left and right
 * action slots; each slot shows plain text, icon-font text or an image. Construction inflates the
 * layout, copies styled attributes into the fields, and then pushes those fields into the views
 * through the same public setters that callers use later. The child views are looked up lazily on
 * first use, so they must not be touched before the inflate in the constructor. The content line
 * switches between wrapped multi-line text and a single line with ellipsize or marquee through
 * FutureMarqueeTextView.
 */
package com.britevik.future.tips.view.noticebar

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import kotlin.math.roundToInt

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.britevik.future.common.utils.DensityUtils
import com.britevik.future.common.view.v2.FutureIconFontTextView
import com.britevik.future.tips.R

class FutureNoticeBar : ConstraintLayout {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The inflate must come first because applyAttributes reaches the lazily found child views,
     * and readAttributes must fill the fields before applyAttributes copies them out.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.V, this)
        readAttributes(attrs)
        applyAttributes()
    }

    /**
     * Base value for the padding fallbacks. It is passed through DensityUtils.dipToPx when a
     * padding attribute is absent.
     */
    private var defaultDimen = 0

    private var contentPaddingLeft = 0
    private var contentPaddingRight = 0
    private var contentPadding = 0

    /**
     * When a size attribute is absent this is applied, holding 15sp converted to pixels.
     */
    private val defaultTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15f, resources.displayMetrics).roundToInt()
    private var contentTextSize = defaultTextSize
    /**
     * These initial colours stay in effect only when no attribute set is given. With attributes
     * present, an absent colour falls back to R.color.k1 instead.
     */
    private var contentColor = Color.WHITE
    private var content: String = ""
    private var contentEllipsize: TextUtils.TruncateAt? = null

    private var leftFontText = ""
    private var leftText = ""
    private var leftTextSize = defaultTextSize
    private var leftTextColor = Color.WHITE
    private var leftDrawable: Drawable? = null

    private var rightFontText = ""
    private var rightText = ""
    private var rightTextSize = defaultTextSize
    private var rightTextColor = Color.WHITE
    private var rightDrawable: Drawable? = null

    /**
     * Each child view is looked up once on first access and then cached, so these must only be
     * read after the layout is inflated.
     */
    private val flRight: FrameLayout by lazy { findFlRight(this) }
    private val flLeft: FrameLayout by lazy { findFlLeft(this) }
    private val tvContent: FutureMarqueeTextView by lazy { findTvContent(this) }
    private val tvRightText: TextView by lazy { findTvRightText(this) }
    private val tvRightFontText: FutureIconFontTextView by lazy { findTvRightFontText(this) }
    private val ivRightImage: ImageView by lazy { findIvRightImage(this) }
    private val tvLeftText: TextView by lazy { findTvLeftText(this) }
    private val tvLeftFontText: FutureIconFontTextView by lazy { findTvLeftFontText(this) }
    private val ivLeftImage: ImageView by lazy { findIvLeftImage(this) }

    /**
     * Maps the enum attribute's integer to a TruncateAt; for example, 4 gives MARQUEE. The value
     * -1, used when the attribute is absent, and any other unmapped number give null, which means
     * no ellipsize is applied.
     */
    private fun parseEllipsize(type: Int): TextUtils.TruncateAt? {
        return when (type) {
            1 -> TextUtils.TruncateAt.START
            2 -> TextUtils.TruncateAt.MIDDLE
            3 -> TextUtils.TruncateAt.END
            4 -> TextUtils.TruncateAt.MARQUEE
            else -> null
        }
    }

    private fun readAttributes(attrs: AttributeSet?) {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.yh, 0, 0)
            try {
                // getLayoutDimension returns pixels, or -1 and -2 when the value is match_parent
                // or wrap_content.
                contentPaddingLeft = typedArray.getLayoutDimension(R.styleable.Ch,
                        DensityUtils.dipToPx(context, defaultDimen).toInt())
                contentPaddingRight = typedArray.getLayoutDimension(R.styleable.Ah,
                        DensityUtils.dipToPx(context, defaultDimen).toInt())
                contentPadding = typedArray.getLayoutDimension(R.styleable.Bh,
                        DensityUtils.dipToPx(context, defaultDimen).toInt())

                content = typedArray.getString(R.styleable.Dh) ?: ""
                contentTextSize = typedArray.getLayoutDimension(R.styleable.Fh, defaultTextSize)
                contentColor = typedArray.getColor(R.styleable.Eh, ContextCompat.getColor(context, R.color.k1))
                contentEllipsize = parseEllipsize(typedArray.getInt(R.styleable.zh, -1))

                leftFontText = typedArray.getString(R.styleable.Hh) ?: ""
                leftText = typedArray.getString(R.styleable.Ih) ?: ""
                leftTextSize = typedArray.getLayoutDimension(R.styleable.Kh, defaultTextSize)
                leftTextColor = typedArray.getColor(R.styleable.Jh, ContextCompat.getColor(context, R.color.k1))
                leftDrawable = typedArray.getDrawable(R.styleable.Gh)

                rightFontText = typedArray.getString(R.styleable.Mh) ?: ""
                rightText = typedArray.getString(R.styleable.Nh) ?: ""
                rightTextSize = typedArray.getLayoutDimension(R.styleable.Ph, defaultTextSize)
                rightTextColor = typedArray.getColor(R.styleable.Oh, ContextCompat.getColor(context, R.color.k1))
                rightDrawable = typedArray.getDrawable(R.styleable.Lh)
            } finally {
                typedArray.recycle()
            }
        }
    }

    private fun applyAttributes() {
        // The first call sets the left padding, and the second reads it back while setting the
        // right one, so both values survive. A positive contentPadding then overrides both sides:
        // left 8, right 4 and contentPadding 6 end as 6 and 6, while zero or the negative
        // match/wrap constants leave the separate values in place.
        tvContent.setPadding(contentPaddingLeft, tvContent.paddingTop, tvContent.paddingRight, tvContent.paddingBottom)
        tvContent.setPadding(tvContent.paddingLeft, tvContent.paddingTop, contentPaddingRight, tvContent.paddingBottom)
        if (contentPadding > 0) {
            tvContent.setPadding(contentPadding, tvContent.paddingTop, contentPadding, tvContent.paddingBottom)
        }
        // The sizes came from getLayoutDimension in pixels, so they are applied with
        // COMPLEX_UNIT_PX.
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize.toFloat())
        tvContent.setTextColor(contentColor)
        // setContent switches the line back to multi-line without marquee, so the ellipsize has to
        // be applied after it.
        setContent(content)
        if (contentEllipsize != null) {
            setContentEllipsize(contentEllipsize!!)
        }

        tvRightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize.toFloat())
        tvRightText.setTextColor(rightTextColor)
        // The call order sets precedence. setRightText always shows the text and the slot, a
        // non-empty font text then replaces it, and a non-null drawable replaces both; with all
        // three empty or null, the slot is still shown holding empty text.
        setRightText(rightText)
        setRightFontText(rightFontText)
        setRightDrawable(rightDrawable)

        tvLeftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize.toFloat())
        tvLeftText.setTextColor(leftTextColor)
        setLeftText(leftText)
        setLeftFontText(leftFontText)
        setLeftDrawable(leftDrawable)
    }

    private fun findFlLeft(v: FutureNoticeBar) = v.findViewById<FrameLayout>(R.id.M1)

    private fun findFlRight(v: FutureNoticeBar) = v.findViewById<FrameLayout>(R.id.N1)

    private fun findIvLeftImage(v: FutureNoticeBar) = v.findViewById<ImageView>(R.id.q2)

    private fun findIvRightImage(v: FutureNoticeBar) = v.findViewById<ImageView>(R.id.r2)

    private fun findTvContent(v: FutureNoticeBar) = v.findViewById<FutureMarqueeTextView>(R.id.t6)

    private fun findTvLeftFontText(v: FutureNoticeBar) = v.findViewById<FutureIconFontTextView>(R.id.u6)

    private fun findTvLeftText(v: FutureNoticeBar) = v.findViewById<TextView>(R.id.w6)

    private fun findTvRightFontText(v: FutureNoticeBar) = v.findViewById<FutureIconFontTextView>(R.id.v6)

    private fun findTvRightText(v: FutureNoticeBar) = v.findViewById<TextView>(R.id.y6)

    /**
     * Reads back what the view shows rather than the content field, so it reflects later
     * setContent calls.
     */
    fun getContent() = tvContent.text.toString()

    /**
     * Calling this after setContentEllipsize cancels single-line and marquee mode.
     * setMarqueeEnable(false) sets the ellipsize to END, and the text is allowed to wrap.
     */
    fun setContent(content: String) {
        tvContent.setMarqueeEnable(false)
        tvContent.isSingleLine = false
        tvContent.text = content
    }

    /**
     * A limit of -1 makes the marquee repeat without end. setMarqueeEnable(true) sets MARQUEE, and
     * the given value then replaces it, so START, MIDDLE or END apply while the view still reports
     * itself focused; null removes the ellipsize.
     */
    fun setContentEllipsize(ellipsize: TextUtils.TruncateAt?) {
        tvContent.isSingleLine = true
        tvContent.marqueeRepeatLimit = -1
        tvContent.setMarqueeEnable(true)
        tvContent.ellipsize = ellipsize
    }

    /**
     * The listener goes on the whole left slot frame, so it fires for whichever of the three
     * children is showing.
     */
    fun setLeftActionClickListener(clickListener: View.OnClickListener) {
        flLeft.setOnClickListener(clickListener)
    }

    /**
     * Null leaves the slot unchanged rather than hiding an image already shown.
     */
    fun setLeftDrawable(leftDrawable: Drawable?) {
        leftDrawable?.let {
            ivLeftImage.setImageDrawable(it)
            tvLeftText.visibility = View.GONE
            tvLeftFontText.visibility = View.GONE
            ivLeftImage.visibility = View.VISIBLE
            flLeft.visibility = View.VISIBLE
        }
    }

    /**
     * Null or empty text is ignored, keeping whatever the slot showed before.
     */
    fun setLeftFontText(fontText: String?) {
        fontText?.takeIf { it.isNotEmpty() }
                ?.let {
                    tvLeftFontText.text = it
                    tvLeftText.visibility = View.GONE
                    tvLeftFontText.visibility = View.VISIBLE
                    ivLeftImage.visibility = View.GONE
                    flLeft.visibility = View.VISIBLE
                }
    }

    /**
     * Always shows the slot and the plain text, even for null or empty text, and hides the
     * icon-font text and the image.
     */
    fun setLeftText(leftText: String?) {
        tvLeftText.text = leftText
        tvLeftText.visibility = View.VISIBLE
        tvLeftFontText.visibility = View.GONE
        ivLeftImage.visibility = View.GONE
        flLeft.visibility = View.VISIBLE
    }

    fun setRightActionClickListener(clickListener: View.OnClickListener) {
        flRight.setOnClickListener(clickListener)
    }

    /**
     * Null is ignored, leaving the right slot as it was.
     */
    fun setRightDrawable(rightDrawable: Drawable?) {
        rightDrawable?.let {
            ivRightImage.setImageDrawable(it)
            tvRightText.visibility = View.GONE
            tvRightFontText.visibility = View.GONE
            ivRightImage.visibility = View.VISIBLE
            flRight.visibility = View.VISIBLE
        }
    }

    /**
     * Null or empty text is ignored here too, so an earlier plain text or image stays visible.
     */
    fun setRightFontText(fontText: String?) {
        fontText?.takeIf { it.isNotEmpty() }
                ?.let {
                    tvRightFontText.text = it
                    tvRightText.visibility = View.GONE
                    tvRightFontText.visibility = View.VISIBLE
                    ivRightImage.visibility = View.GONE
                    flRight.visibility = View.VISIBLE
                }
    }

    /**
     * Always makes the right slot visible, so calling this with empty text still shows an empty
     * slot.
     */
    fun setRightText(rightText: String?) {
        tvRightText.text = rightText
        tvRightText.visibility = View.VISIBLE
        tvRightFontText.visibility = View.GONE
        ivRightImage.visibility = View.GONE
        flRight.visibility = View.VISIBLE
    }
}
