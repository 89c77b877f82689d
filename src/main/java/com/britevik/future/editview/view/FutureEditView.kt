/*
 * A composite input row inflated from a layout: a left frame showing an image, icon-font text or a
 * required-input marker, a FutureClearEditText in the middle, and a right frame showing an image
 * or icon-font text. The constructor inflates the layout, reads the XML attributes into fields,
 * then setupViews pushes those fields into the child views. The view lookups are lazy and need the
 * inflated layout, so this order must hold. The left frame shows one child at a time and the last
 * call wins: setupViews applies mustInput, then the left drawable, then the left text, so text
 * overrides drawable and drawable overrides the marker. The public setters later update the same
 * fields and views.
 */
package com.britevik.future.editview.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.britevik.future.common.utils.GlobalConfig
import com.britevik.future.common.view.v2.FutureIconFontTextView
import com.britevik.future.editview.R

/**
 * 现阶段自定义编辑框
 */
class FutureEditView : LinearLayout {
    /**
     * Lazy, but first read while the size fields below are initialized, so it is resolved during
     * construction.
     */
    private val defaultInputTextSize: Float by lazy {
        GlobalConfig.globalText.initialMainTextSize
    }

    private var leftText: String? = ""
    private var leftTextColor: Int = GlobalConfig.globalColor.initialTitleColor

    private var leftDrawable: Drawable? = null

    private var mustInput: Boolean = false

    private var hint: String? = ""
    /**
     * -2 means no hint color was given, and setupViews then keeps the edit text's own hint color.
     */
    private var hintColor: Int = -2
    private var text: String? = ""
    /**
     * -1 means no length limit; only a positive value installs a length filter.
     */
    private var maxLength: Int = -1

    private var rightText: String? = ""
    private var rightTextColor: Int = GlobalConfig.globalColor.initialTitleColor
    private var rightDrawable: Drawable? = null

    /**
     * Only used to show the icon once at setup; the edit text's own focus and text callbacks hide
     * it again afterwards.
     */
    private var clearIconVisible = false

    /**
     * All three sizes are pixel values, since they are applied with COMPLEX_UNIT_PX.
     */
    private var leftTextSize = defaultInputTextSize

    private var rightTextSize = defaultInputTextSize

    private var textSize = defaultInputTextSize

    private var inputType = InputType.TYPE_CLASS_TEXT
    private var leftPadding = 0
    private var rightPadding = 0
    private var horizontalPadding = 0
    private var textCursorDrawable: Drawable? = null
    /**
     * Background saved in setupViews and restored when input is enabled again.
     */
    private var defaultBackground: Drawable? = null

    /**
     * The watcher last set through setAfterTextChangedListener, kept so that it can be removed
     * when replaced.
     */
    private var textWatcher: TextWatcher? = null

    private var textColor: Int = GlobalConfig.globalColor.initialTitleColor

    /**
     * Each lookup searches the inflated layout, so it must not be read before View.inflate in the
     * constructor.
     */
    private val flLeft by lazy {
        findViewById<FrameLayout>(R.id.R1)
    }
    private val flRight by lazy {
        findViewById<FrameLayout>(R.id.T1)
    }
    private val ivLeft by lazy {
        findViewById<ImageView>(R.id.t2)
    }
    private val ivMustInput by lazy {
        findViewById<ImageView>(R.id.S1)
    }
    private val tvLeftFontText by lazy {
        findViewById<FutureIconFontTextView>(R.id.A6)
    }
    private val etClearEditText by lazy {
        findViewById<FutureClearEditText>(R.id.I1)
    }
    private val ivRight by lazy {
        findViewById<ImageView>(R.id.u2)
    }
    private val tvRightFontText by lazy {
        findViewById<FutureIconFontTextView>(R.id.E6)
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Inflate first, because setupViews reaches the children through the lazy lookups.
        View.inflate(context, R.layout.U, this)
        readAttributes(attrs)
        setupViews()
    }

    private fun readAttributes(attributeSet: AttributeSet?) {
        // With null attrs, as from the one-argument constructor, every field keeps its default.
        attributeSet?.let {
            val typedArray = context.obtainStyledAttributes(
                attributeSet,
                R.styleable.Yh, 0, 0
            )

            // finally recycles the TypedArray even if reading an attribute throws.
            try {
                mustInput = typedArray.getBoolean(R.styleable.pi, mustInput)
                leftDrawable = typedArray.getDrawable(R.styleable.li)
                // getString gives null when the attribute is missing, and setLeftFontText treats
                // null like empty text.
                leftText = typedArray.getString(R.styleable.mi)
                leftTextColor = typedArray.getColor(
                    R.styleable.ni,
                    GlobalConfig.globalColor.initialTitleColor
                )
                leftTextSize = typedArray.getDimension(R.styleable.oi, defaultInputTextSize)

                hint = typedArray.getString(R.styleable.ai)
                // Passing -2 as the default keeps the sentinel when no color is set.
                hintColor = typedArray.getColor(R.styleable.bi, -2)
                text = typedArray.getString(R.styleable.hi)
                textSize = typedArray.getDimension(R.styleable.ki, defaultInputTextSize)
                textColor = typedArray.getColor(
                    R.styleable.ii,
                    GlobalConfig.globalColor.initialTitleColor
                )

                clearIconVisible = typedArray.getBoolean(R.styleable.Zh, false)
                inputType = typedArray.getInt(R.styleable.ci, InputType.TYPE_CLASS_TEXT)
                textCursorDrawable = typedArray.getDrawable(R.styleable.ji)
                // A missing dimension yields 0, and setupViews applies only positive paddings, so
                // 0 leaves the layout's padding as it is.
                leftPadding = typedArray.getLayoutDimension(R.styleable.fi, 0)
                rightPadding = typedArray.getLayoutDimension(R.styleable.di, 0)
                horizontalPadding = typedArray.getLayoutDimension(R.styleable.ei, 0)
                maxLength = typedArray.getInt(R.styleable.gi, -1)
                rightDrawable = typedArray.getDrawable(R.styleable.qi)
                rightText = typedArray.getString(R.styleable.ri)
                rightTextColor = typedArray.getColor(
                    R.styleable.si,
                    GlobalConfig.globalColor.initialTitleColor
                )
                rightTextSize = typedArray.getDimension(R.styleable.ti, defaultInputTextSize)
            } finally {
                typedArray.recycle()
            }
        }
    }

    private fun setupViews() {
        // Saved before anything can change it, so setInputEnabled(true) restores the original.
        defaultBackground = background
        //如果必输，显示必输标记，否则隐藏必输标记
        if (mustInput) {
            // The marker shows by hiding the other left children; setLeftDrawable or
            // setLeftFontText below hide it again if they have content.
            flLeft.visibility = View.VISIBLE
            tvLeftFontText.visibility = View.GONE
            ivLeft.visibility = View.GONE
            ivMustInput.visibility = View.VISIBLE
        } else {
            ivMustInput.visibility = View.GONE
        }
        setLeftDrawable(leftDrawable)
        setLeftFontText(leftText)

        etClearEditText.hint = hint
        // Applied only when a color was given, so the -2 sentinel never reaches setHintTextColor.
        if (hintColor != -2) etClearEditText.setHintTextColor(hintColor)
        // Triggers the edit text's onTextChanged, but the icon stays as it is because the field
        // has no focus yet.
        etClearEditText.setText(text)
        etClearEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        etClearEditText.setTextColor(textColor)
        if (maxLength > 0) {
            // Replaces the edit text's whole filter array with this single length filter.
            val maxLengthFilters = Array<InputFilter>(1) { InputFilter.LengthFilter(maxLength) }
            etClearEditText.filters = maxLengthFilters
        }
        if (clearIconVisible) etClearEditText.setClearIconVisible(clearIconVisible) //展示清除图标
        etClearEditText.inputType = inputType //输入框类型，当前写内容类型
        // setTextCursorDrawable(Drawable) needs API 29 or higher, so on older versions the cursor
        // attribute is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            if (textCursorDrawable != null)
                etClearEditText.setTextCursorDrawable(textCursorDrawable)

        // Only the end padding of the left frame changes, which sets the gap before the edit text.
        if (leftPadding > 0) flLeft.setPadding(
            flLeft.paddingStart,
            flLeft.paddingTop,
            leftPadding,
            flLeft.paddingBottom
        )
        // Only the start padding of the right frame changes, which sets the gap after the edit
        // text.
        if (rightPadding > 0) flRight.setPadding(
            rightPadding,
            flRight.paddingTop,
            flRight.paddingEnd,
            flRight.paddingBottom
        )
        // Runs after the two checks above, so a positive horizontalPadding overrides leftPadding
        // and rightPadding.
        if (horizontalPadding > 0) {
            flLeft.setPadding(flLeft.paddingStart, flLeft.paddingTop, horizontalPadding, flLeft.paddingBottom)
            flRight.setPadding(horizontalPadding, flRight.paddingTop, flRight.paddingEnd, flRight.paddingBottom)
        }
        setRightDrawable(rightDrawable)
        setRightFontText(rightText)
    }

    fun getEditText(): FutureClearEditText? {
        return etClearEditText
    }

    /**
     * Reads the live content of the edit text, so it reflects typing and any truncation by the
     * length filter.
     */
    fun getText(): String {
        return etClearEditText.text.toString()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The row's own event, with the row's coordinates, goes to the edit text's touch handling;
        // its result becomes this view's result.
        return etClearEditText.onTouchEvent(event)
    }

    /**
     * The default arguments are evaluated on each call, so each disable builds a new ColorDrawable
     * from the resource color.
     */
    fun setInputEnabled(
        enable: Boolean,
        disableBackgroud: Drawable = ColorDrawable(ContextCompat.getColor(context, R.color.x2)),
        disableTextColor: Int = ContextCompat.getColor(context, R.color.N1)
    ) {
        etClearEditText.isEnabled = enable
        if (enable) {
            // Restores the background saved in setupViews and the configured text color, undoing a
            // disabled state.
            background = defaultBackground
            etClearEditText.setTextColor(textColor)
        } else {
            background = disableBackgroud
            etClearEditText.setTextColor(disableTextColor)
        }
    }

    fun setAfterTextChangedListener(listener: TextWatcher?) {
        // Detaches the previous watcher first, so this method keeps at most one of its watchers
        // attached.
        textWatcher?.let { etClearEditText.removeTextChangedListener(it) }
        this.textWatcher = listener
        listener?.let {
            // Removing before adding keeps the same watcher from being attached twice when it is
            // passed again.
            etClearEditText.removeTextChangedListener(it)
            etClearEditText.addTextChangedListener(it)
        }
    }

    /**
     * A null drawable only updates the field; an image already shown stays visible.
     */
    fun setLeftDrawable(leftDrawable: Drawable?) {
        this.leftDrawable = leftDrawable
        leftDrawable?.let {
            flLeft.visibility = View.VISIBLE
            tvLeftFontText.visibility = View.GONE
            ivLeft.visibility = View.VISIBLE
            ivMustInput.visibility = View.GONE
            ivLeft.setImageDrawable(leftDrawable)
        }
    }

    /**
     * The listener is set on the whole left frame, so taps on the marker, image or text all reach
     * it.
     */
    fun setOnLeftDrawableClickListener(listener: OnClickListener?) {
        flLeft.setOnClickListener(listener)
    }

    fun setOnRightDrawableClickListener(listener: OnClickListener?) {
        flRight.setOnClickListener(listener)
    }

    fun setRightDrawable(rightDrawable: Drawable?) {
        this.rightDrawable = rightDrawable
        rightDrawable?.let {
            flRight.visibility = View.VISIBLE
            tvRightFontText.visibility = View.GONE
            ivRight.visibility = View.VISIBLE
            ivRight.setImageDrawable(rightDrawable)
        }
    }

    /**
     * The cursor goes after the last character of the stored text.
     */
    fun setText(text: String) {
        etClearEditText.setText(text)
        // Uses the length read back from the edit text, which may be shorter than the argument
        // after the length filter, so the selection stays in range.
        etClearEditText.setSelection(getText().length)
    }

    /**
     * true shows the text in plain form and false masks it; the cursor is moved back to the end
     * afterwards.
     */
    fun setTransformationMethod(showPwd: Boolean) {
        etClearEditText.transformationMethod = if (showPwd) {
            HideReturnsTransformationMethod.getInstance()
        } else {
            PasswordTransformationMethod.getInstance()
        }
        etClearEditText.setSelection(getText().length)
    }

    /**
     * A non-null textColor applies to this call only and is not stored, so leftTextColor remains
     * the default.
     */
    fun setLeftFontText(leftFontText: String?, textColor: Int? = null) {
        this.leftText = leftFontText
        // Null or empty text only updates the field and leaves whatever the left frame already
        // shows.
        if (!leftFontText.isNullOrEmpty()) {
            flLeft.visibility = View.VISIBLE
            tvLeftFontText.visibility = View.VISIBLE
            ivLeft.visibility = View.GONE
            ivMustInput.visibility = View.GONE
            tvLeftFontText.setText(leftFontText)
            tvLeftFontText.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize)
            tvLeftFontText.setTextColor(textColor ?: leftTextColor)
        }
    }

    /**
     * Right-side version of setLeftFontText; it hides only the right image, since there is no
     * marker on the right.
     */
    fun setRightFontText(rightFontText: String?, textColor: Int? = null) {
        this.rightText = rightFontText
        if (!rightFontText.isNullOrEmpty()) {
            flRight.visibility = View.VISIBLE
            tvRightFontText.visibility = View.VISIBLE
            ivRight.visibility = View.GONE
            tvRightFontText.setText(rightFontText)
            tvRightFontText.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize)
            tvRightFontText.setTextColor(textColor ?: rightTextColor)
        }
    }
}
