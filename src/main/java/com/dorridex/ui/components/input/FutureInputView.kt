/*
 * Builds a single-line text field from three nested layouts. An outer vertical layout holds a
 * content layout, which holds a horizontal row with the required mark, leading icon, editor, clear
 * button and trailing icon. The error line sits either inside the content layout or below it.
 * Public properties keep their state in private fields, and each setter calls update methods only
 * when the value really changes; those methods rebuild the views from the shared fields, not from
 * an argument. The editor's text watcher keeps the cached text, clear button and value listener in
 * step with typing, while programmatic writes raise a flag that mutes that path. Horizontal drags
 * and flings on overflowing text go through a gesture detector and a scroller that pan the editor
 * directly, and they block its own caret-following scroll until the next edit or plain tap.
 */
package com.dorridex.ui.components.input

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.text.style.LineHeightSpan
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.OverScroller
import android.widget.TextView

import app.icons.FontLoader

import com.prirator.future.common.R
import com.dorridex.ui.components.button.ButtonIcon

import kotlin.jvm.JvmOverloads
import kotlin.math.ceil
import kotlin.math.roundToInt

/**
 * Single-line text input with an optional required mark, leading and trailing icons, clear button
 * and error message. Full-width mode draws a bottom divider; otherwise the field gets a rounded box.
 */
class FutureInputView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Radius of the boxed background. In full-width mode the value is only stored and takes effect
     * the next time updateBackground runs in boxed mode.
     */
    var cornerRadius: Float = 4f * resources.displayMetrics.density
        set(v) = if (field != v) {
            field = v
            if (!fullWidth) updateBackground()
        } else Unit

    /**
     * Null removes the length filter; a positive value installs a LengthFilter, which also trims
     * text assigned through the text property.
     */
    var maxLength: Int? = null
        set(value) = if (field != value) {
            field = value
            updateMaxLengthFilter()
        } else Unit

    /**
     * Expected to hold one of the TYPE_ constants from the companion; any other value falls back
     * to plain text. While read-only the value is stored but not applied, because updateInputType
     * returns early.
     */
    var inputKeyboardType: Int = 0
        set(value) = if (field != value) {
            field = value
            updateInputType()
        } else Unit

    /**
     * Set as a spanned hint so an empty field uses the same fixed line height as typed text; it
     * also feeds the editor's content description.
     */
    var placeholder: String = ""
        set(value) = if (field != value) {
            field = value
            editText.hint = createHintText(value)
            updateContentDescription()
        } else Unit

    val currentText: String
        get() = _currentText

    var text: String
        get() = currentText
        set(value) = if (currentText != value) {
            _currentText = value
            // The flag makes afterTextChanged skip the cache update and the value callback, so
            // assigning text here never reports back through onValueChangeListener.
            isUpdatingText = true
            // Unblocked before setText so the editor may scroll to the new caret instead of
            // keeping an earlier manual pan.
            editText.isScrollBlocked = false
            editText.setText(createHintText(value))
            // Read back from the editor because the length filter may have cut the value; with
            // maxLength 5, setting abcdefg leaves abcde cached.
            _currentText = editText.text?.toString().orEmpty()
            // Caret goes to the end of the requested value, clamped to what was actually kept, so
            // it lands at 5 in the example above.
            editText.setSelection(value.length.coerceAtMost(editText.text?.length ?: 0))
            isUpdatingText = false
            updateClearButton()
        } else Unit

    var errorMessage: String = ""
        set(value) = if (field != value) {
            val previous = field
            field = value
            // The new message is announced only when the field is already in error and the message
            // is non-empty; the first switch into error is announced by isError instead.
            updateErrorView(error && value.isNotEmpty() && previous != value)
        } else Unit

    val currentError: Boolean
        get() = error

    val currentRequired: Boolean
        get() = required

    var isError: Boolean
        get() = error
        set(value) = if (error != value) {
            val wasError = error
            error = value
            updateBackground()
            // Announces only on the false-to-true transition; clearing the error just hides the
            // error line. updateBackground runs first so the border already shows the error color.
            updateErrorView(!wasError && value)
        } else Unit

    var isRequired: Boolean
        get() = required
        set(value) = if (required != value) {
            required = value
            requiredMark.visibility = if (value) VISIBLE else GONE
            // Required changes layout, not just the star. Full-width padding shrinks its start
            // side when the mark shows, and the error line's start margin adds the mark's width.
            updatePadding()
            updateContentDescription()
        } else Unit

    var isInputEnabled: Boolean
        get() = inputEnabled
        set(value) = if (inputEnabled != value) {
            inputEnabled = value
            // Order matters here. applyEnabledState recolors text and fill and sets editor enabled
            // before updateFocusability decides focus and key input. The clear button then hides
            // while disabled.
            applyEnabledState()
            updateFocusability()
            updateClearButton()
        } else Unit

    var isReadOnly: Boolean
        get() = readOnly
        set(value) = if (readOnly != value) {
            readOnly = value
            // Read-only keeps the field focusable and selectable but removes key input;
            // updateClearButton hides the clear button so the value cannot be wiped from the UI.
            updateFocusability()
            updateClearButton()
        } else Unit

    var isClearable: Boolean
        get() = clearable
        set(value) = if (clearable != value) {
            clearable = value
            updateClearButton()
        } else Unit

    var isFullWidth: Boolean
        get() = fullWidth
        set(value) = if (fullWidth != value) {
            fullWidth = value
            // Switches between the divider style and the rounded box, and moves the error line
            // between the two layouts.
            updateFullWidthLayout()
        } else Unit

    var isPasswordRevealed: Boolean
        get() = passwordRevealed
        set(value) = if (passwordRevealed != value) {
            passwordRevealed = value
            // The caret position is saved and reapplied around the transformation swap.
            updatePasswordTransformation(restoreSelection = true)
        } else Unit

    /**
     * Re-resolves text direction and forces the error margin to be reapplied even when its size is
     * unchanged, because marginStart maps to a different physical side in RTL.
     */
    override fun onRtlPropertiesChanged(layoutDirection: Int) {
        super.onRtlPropertiesChanged(layoutDirection)
        updateTextDirection(layoutDirection)
        updateStartMargin(force = true)
        contentLayout.requestLayout()
        outerLayout.requestLayout()
        invalidate()
    }

    /**
     * A leading icon also widens the error line's start margin in full-width mode, so the margin
     * is recomputed after the views change.
     */
    fun setLeadingIcon(icon: ButtonIcon?) {
        leadingIcon = icon
        updateLeadingIconView()
        updateStartMargin()
    }

    fun setLeadingIcon(drawable: Drawable?) {
        setLeadingIcon(drawable?.let { ButtonIcon.Drawable(it) })
    }

    fun setTrailingIcon(icon: ButtonIcon?) {
        trailingIcon = icon
        updateTrailingIconView()
    }

    fun setTrailingIcon(drawable: Drawable?) {
        setTrailingIcon(drawable?.let { ButtonIcon.Drawable(it) })
    }

    /**
     * Setting the listener re-binds the click target. It is attached only to the trailing view
     * that is visible, and null leaves both trailing views unclickable.
     */
    var onTrailingIconClickListener: (() -> Unit)? = null
        set(value) {
            field = value
            updateTrailingClickListener()
        }

    /**
     * Fires on user edits and on the clear button, but not when text is assigned through the text
     * property.
     */
    var onValueChangeListener: ((String) -> Unit)? = null
    var onFocusListener: (() -> Unit)? = null
    var onBlurListener: (() -> Unit)? = null
    var onClearListener: (() -> Unit)? = null

    fun getCursorColor(): Int = cursorColor

    fun setCursorColor(color: Int) {
        if (cursorColor == color) return
        cursorColor = color
        applyCursorColor()
    }

    fun getSelectionBackgroundColor(): Int = selectionBackgroundColor

    fun setSelectionBackgroundColor(color: Int) {
        if (selectionBackgroundColor == color) return
        selectionBackgroundColor = color
        applySelectionColors()
    }

    fun getSelectionHandleColor(): Int = selectionHandleColor

    fun setSelectionHandleColor(color: Int) {
        if (selectionHandleColor == color) return
        selectionHandleColor = color
        applySelectionColors()
    }

    /**
     * Cached editor text, read by the clear button and ellipsize logic; the text setter and the
     * watcher are the only writers.
     */
    private var _currentText: String = ""
    private var error: Boolean = false
    private var required: Boolean = false
    private var inputEnabled: Boolean = true
    private var readOnly: Boolean = false
    private var clearable: Boolean = true
    private var fullWidth: Boolean = true
    private var passwordRevealed: Boolean = false
    private var leadingIcon: ButtonIcon? = null
    private var trailingIcon: ButtonIcon? = null
    private var isUpdatingText = false
    /**
     * True once a horizontal drag has started in the current gesture. It is reset on each
     * ACTION_DOWN and checked on release to decide whether to unblock the editor's auto-scroll.
     */
    private var horizontalScrolling = false
    private var cursorColor = context.getColor(R.color.N0)
    /**
     * Keeps the cursor's RGB and replaces its alpha with 0x66, about 40 percent opacity, for the
     * selection highlight.
     */
    private var selectionBackgroundColor = (cursorColor and 0x00ffffff) or 0x66000000
    private var selectionHandleColor = cursorColor

    /**
     * One drawable reused for the box; updateBackground mutates it in place and assigns it to the
     * content layout in boxed mode.
     */
    private val boxBackground = GradientDrawable()
    /**
     * Stroke paint for the full-width bottom divider drawn in dispatchDraw; its color follows the
     * same state rules as the box border.
     */
    private val dividerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
    }
    /**
     * Fixed palette; updateBackground and applyEnabledState choose among these by enabled, error,
     * focus and full-width state.
     */
    private val textColor = Color.parseColor("#222222")
    private val hintColor = Color.parseColor("#B3B3B3")
    private val disabledTextColor = Color.parseColor("#888888")
    private val enabledBackgroundColor = Color.parseColor("#FFFFFF")
    private val disabledBackgroundColor = Color.parseColor("#F4F4F4")
    private val borderColor = Color.parseColor("#E6E6E6")
    private val defaultBorderColor = Color.parseColor("#CED3D9")
    private val errorColor = Color.parseColor("#FF5252")
    private val focusedBorderColor = Color.parseColor("#E6E6E6")
    private val focusedHintColor = Color.parseColor("#888888")
    private val iconTintColor = Color.parseColor("#B3B3B3")
    private val leadingIconTintColor = Color.parseColor("#B3B3B3")

    /**
     * Direct child of the frame. In boxed mode it also hosts the error line below the box and
     * carries the 16dp side padding.
     */
    private val outerLayout = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Carries the box drawable or the flat fill and, in full-width mode, the error line. Its
     * bottom edge is where the divider is drawn.
     */
    private val contentLayout = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER_VERTICAL
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        minimumHeight = (48f * resources.displayMetrics.density).toInt()
    }

    private val rowLayout = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Shown only while required; its 2dp end margin is repeated by hand in updateStartMargin.
     */
    private val requiredMark = TextView(context).apply {
        setText("*")
        setTextColor(errorColor)
        textSize = 16f
        setLineSpacing(0f, 1f)
        typeface = Typeface.DEFAULT
        visibility = GONE
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            marginEnd = (2f * resources.displayMetrics.density).toInt()
        }
    }

    /**
     * Pixel sizes for icons. updateStartMargin recomputes the 20dp and 8dp leading values itself
     * rather than reading these fields, so both places must change together.
     */
    private val iconSizePx = (20f * resources.displayMetrics.density).toInt()
    private val iconTextSizePx = 20f * resources.displayMetrics.density
    private val iconMarginPx = (8f * resources.displayMetrics.density).toInt()
    private val trailingMarginPx = (12f * resources.displayMetrics.density).toInt()

    private val leadingIconView = ImageView(context).apply {
        visibility = GONE
        scaleType = ImageView.ScaleType.CENTER_INSIDE
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO)
        layoutParams = LinearLayout.LayoutParams(iconSizePx, iconSizePx).apply {
            marginEnd = iconMarginPx
            gravity = Gravity.CENTER_VERTICAL
        }
    }

    /**
     * Font-glyph alternative to leadingIconView; updateLeadingIconView keeps at most one of the
     * two visible.
     */
    private val leadingTextView = TextView(context).apply {
        visibility = GONE
        gravity = Gravity.CENTER
        includeFontPadding = false
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO)
        setTextSize(TypedValue.COMPLEX_UNIT_PX, iconTextSizePx)
        setPaddingRelative(0, 0, 0, 0)
        layoutParams = LinearLayout.LayoutParams(iconSizePx, iconSizePx).apply {
            marginEnd = iconMarginPx
            gravity = Gravity.CENTER_VERTICAL
        }
    }

    /**
     * 24sp line height in pixels. It serves both as the editor's fixed height and as the span's
     * target line height, so text and hint sit on identical lines.
     */
    private val lineHeightPx = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP,
        24f,
        resources.displayMetrics
    ).toInt()
    /**
     * One span instance shared by the hint and the editable text; applyEditableSpans removes and
     * re-adds it after each change.
     */
    private val lineHeightSpan = FixedLineHeightSpan(lineHeightPx)

    /**
     * Zero width with weight 1, so the editor takes whatever row width the icons and clear button
     * leave.
     */
    private val editText = ScrollableEditText(context).apply {
        setBackground(null)
        setTextColor(textColor)
        setHintTextColor(hintColor)
        textSize = 16f
        includeFontPadding = false
        typeface = Typeface.DEFAULT
        gravity = Gravity.START or Gravity.CENTER_VERTICAL
        textAlignment = TEXT_ALIGNMENT_VIEW_START
        setPaddingRelative(0, 0, 0, 0)
        setSingleLine(true)
        maxLines = 1
        isFocusable = true
        isFocusableInTouchMode = true
        layoutParams = LinearLayout.LayoutParams(
            0,
            lineHeightPx,
            1f
        )
    }

    private val clearIconSize = (18f * resources.displayMetrics.density).toInt()

    private val clearButton = TextView(context).apply {
        visibility = GONE
        gravity = Gravity.CENTER
        includeFontPadding = false
        setPaddingRelative(0, 0, 0, 0)
        contentDescription = "清除输入内容"
        isClickable = true
        isFocusable = true
        setTextSize(TypedValue.COMPLEX_UNIT_PX, 18f * resources.displayMetrics.density)
        setTextColor(iconTintColor)
        typeface = FontLoader.getTypeface(context)
        setText(TextFieldDefaults.getIconText())
        layoutParams = LinearLayout.LayoutParams(clearIconSize, clearIconSize).apply {
            marginStart = trailingMarginPx
            gravity = Gravity.CENTER_VERTICAL
        }
        // Clearing goes through the text setter, which mutes the watcher, so the value listener is
        // called here by hand with an empty string, followed by the clear listener.
        setOnClickListener {
            this@FutureInputView.text = ""
            onValueChangeListener?.invoke("")
            onClearListener?.invoke()
        }
    }

    private val trailingIconView = ImageView(context).apply {
        visibility = GONE
        scaleType = ImageView.ScaleType.CENTER_INSIDE
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO)
        layoutParams = LinearLayout.LayoutParams(iconSizePx, iconSizePx).apply {
            marginStart = trailingMarginPx
            gravity = Gravity.CENTER_VERTICAL
        }
    }

    private val trailingTextView = TextView(context).apply {
        visibility = GONE
        gravity = Gravity.CENTER
        includeFontPadding = false
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO)
        setTextSize(TypedValue.COMPLEX_UNIT_PX, iconTextSizePx)
        setPaddingRelative(0, 0, 0, 0)
        layoutParams = LinearLayout.LayoutParams(iconSizePx, iconSizePx).apply {
            marginStart = trailingMarginPx
            gravity = Gravity.CENTER_VERTICAL
        }
    }

    /**
     * A polite live region lets screen readers pick up message changes. updateTextDirection later
     * overrides direction, alignment and gravity to follow the layout direction.
     */
    private val errorView = TextView(context).apply {
        setTextColor(errorColor)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        textDirection = TEXT_DIRECTION_LOCALE
        textAlignment = TEXT_ALIGNMENT_VIEW_START
        setLineSpacing(8f * resources.displayMetrics.density, 1f)
        typeface = Typeface.DEFAULT
        visibility = GONE
        accessibilityLiveRegion = View.ACCESSIBILITY_LIVE_REGION_POLITE
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            topMargin = (4f * resources.displayMetrics.density).toInt()
            marginStart = 0
        }
    }

    /**
     * Created on first use by the touch path. NONE skips locking, which is enough while only the
     * UI thread touches it.
     */
    private val flingScroller by lazy(LazyThreadSafetyMode.NONE) {
        OverScroller(context)
    }
    /**
     * One runnable reused for every fling; it is removed before each re-post so only one frame
     * loop runs at a time.
     */
    private val flingRunnable = FlingRunnable(this)
    private val horizontalPanDetector by lazy(LazyThreadSafetyMode.NONE) {
        GestureDetector(context, FlingGestureListener(this))
    }

    init {
        // Children are added in row order, so with LTR the star sits at the far start and the
        // trailing icon at the far end.
        rowLayout.addView(requiredMark)
        rowLayout.addView(leadingIconView)
        rowLayout.addView(leadingTextView)
        rowLayout.addView(editText)
        rowLayout.addView(clearButton)
        rowLayout.addView(trailingTextView)
        rowLayout.addView(trailingIconView)
        contentLayout.addView(rowLayout)
        outerLayout.addView(contentLayout)
        addView(outerLayout)

        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                // Spans are refreshed even during programmatic updates, so text set through the
                // text setter also gets the fixed line height after filtering.
                s?.let { applyEditableSpans(it) }
                // Any text change re-enables the caret-following scroll that a manual pan had
                // blocked, before the early return for programmatic writes.
                editText.isScrollBlocked = false
                if (isUpdatingText) return
                val value = s?.toString().orEmpty()
                _currentText = value
                updateClearButton()
                onValueChangeListener?.invoke(value)
            }
        })
        // Focus changes the border color, so the background is rebuilt before the focus or blur
        // callback runs.
        editText.onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
            updateBackground()
            if (hasFocus) onFocusListener?.invoke() else onBlurListener?.invoke()
        }
        dividerPaint.strokeWidth = 1f * resources.displayMetrics.density
        dividerPaint.color = borderColor

        // Attribute values go through the public setters, which skip values equal to the current
        // ones. A value matching its default therefore changes nothing, and the explicit update
        // calls after this block apply the initial state regardless.
        context.obtainStyledAttributes(attrs, R.styleable.FutureInput, defStyleAttr, 0).apply {
            getString(R.styleable.FutureInput_text)?.let { text = it }
            getString(R.styleable.FutureInput_hint)?.let { placeholder = it }
            isInputEnabled = getBoolean(R.styleable.FutureInput_enabled, true)
            isReadOnly = getBoolean(R.styleable.FutureInput_readOnly, false)
            isRequired = getBoolean(R.styleable.FutureInput_required, false)
            isError = getBoolean(R.styleable.FutureInput_error, false)
            getString(R.styleable.FutureInput_errorMessage)?.let { errorMessage = it }
            val parsedMaxLength = getInteger(R.styleable.FutureInput_maxLength, -1)
            // An absent attribute (-1) and 0 both become null, meaning no length filter.
            maxLength = parsedMaxLength.takeIf { it > 0 }
            isClearable = getBoolean(R.styleable.FutureInput_clearable, true)
            isFullWidth = getBoolean(R.styleable.FutureInput_fullWidth, true)
            if (hasValue(R.styleable.FutureInput_cornerRadius)) {
                cornerRadius = getDimension(R.styleable.FutureInput_cornerRadius, 0f)
            }
            inputKeyboardType = getInt(R.styleable.FutureInput_inputType, TYPE_TEXT)
            recycle()
        }

        // Runs every update once so the views match the fields even where the setters above were
        // no-ops.
        updateFullWidthLayout()
        applyEnabledState()
        updateFocusability()
        updateInputType()
        updateMaxLengthFilter()
        applyCursorColor()
        applySelectionColors()
        updateTextDirection(layoutDirection)
        setupTouchListener()
        updateClearButton()
        updateContentDescription()
        isFocusable = true
        Log.d(TAG, "[F-002] FutureInputView init: attrs parsed, fullWidth=$fullWidth, clearable=$clearable")
    }

    private fun updateFocusability() {
        if (readOnly) {
            editText.isFocusable = true
            editText.isFocusableInTouchMode = true
            editText.isLongClickable = true
            editText.isCursorVisible = false
            // A null key listener blocks typing, while focus and long-press stay available so text
            // can still be selected and copied.
            editText.keyListener = null
        } else {
            editText.isFocusable = inputEnabled
            editText.isFocusableInTouchMode = inputEnabled
            editText.isLongClickable = true
            editText.isCursorVisible = true
            // Reassigning the input type restores key input that read-only mode had removed.
            updateInputType()
        }
    }

    private fun applyCursorColor() {
        // Cursor width is 2dp, at least 1px; density 0.75 gives 1px.
        val cursorWidth = (resources.displayMetrics.density * 2f).toInt().coerceAtLeast(1)
        val cursorDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(cursorColor)
            setSize(cursorWidth, 0)
        }
        // From API 29 the cursor drawable has a public setter, so reflection is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            editText.textCursorDrawable = cursorDrawable
            return
        }

        // Before API 29 the cursor drawables live in the private editor of TextView.
        runCatching {
            val editorField = TextView::class.java.getDeclaredField("mEditor")
            editorField.isAccessible = true
            // A null editor ends the whole method through the inline lambda's non-local return.
            val editor = editorField.get(editText) ?: return
            val cursorFields = arrayOf("mCursorDrawable")
            // Two separate copies from the drawable's constant state, so the array entries don't
            // share one instance; the original is used only when there is no constant state.
            val drawables = arrayOf(
                cursorDrawable.constantState?.newDrawable() ?: cursorDrawable,
                cursorDrawable.constantState?.newDrawable() ?: cursorDrawable
            )
            cursorFields.forEach { fieldName ->
                val field = editor.javaClass.getDeclaredField(fieldName)
                field.isAccessible = true
                field.set(editor, drawables)
            }
        }.onFailure { error ->
            Log.w(TAG, "applyCursorColor fallback failed on API ${Build.VERSION.SDK_INT}: ${error.message}")
        }
    }

    /**
     * The highlight color works on every API level. Handle tinting uses the public setters from
     * API 29 and otherwise rewrites the editor's private handle fields.
     */
    private fun applySelectionColors() {
        editText.highlightColor = selectionBackgroundColor
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            editText.textSelectHandle?.let { editText.setTextSelectHandle(tintDrawable(it)) }
            editText.textSelectHandleLeft?.let { editText.setTextSelectHandleLeft(tintDrawable(it)) }
            editText.textSelectHandleRight?.let { editText.setTextSelectHandleRight(tintDrawable(it)) }
            return
        }

        runCatching {
            val editorField = TextView::class.java.getDeclaredField("mEditor")
            editorField.isAccessible = true
            val editor = editorField.get(editText) ?: return
            listOf("mSelectHandleCenter", "mSelectHandleLeft", "mSelectHandleRight").forEach { fieldName ->
                tintEditorHandle(editor, fieldName)
            }
        }.onFailure { error ->
            Log.w(TAG, "applySelectionColors fallback failed on API ${Build.VERSION.SDK_INT}: ${error.message}")
        }
    }

    /**
     * Null or non-drawable fields are left alone. Only a missing field is swallowed here; other
     * reflection errors reach the caller's runCatching and are logged.
     */
    private fun tintEditorHandle(editor: Any, fieldName: String) {
        try {
            val field = editor.javaClass.getDeclaredField(fieldName)
            field.isAccessible = true
            val drawable = field.get(editor) as? Drawable ?: return
            field.set(editor, tintDrawable(drawable))
        } catch (ignored: NoSuchFieldException) {
            // A handle field missing on this platform version is skipped.
        }
    }

    /**
     * Tints a fresh copy made from the constant state so a drawable shared by other views isn't
     * recolored. Without a constant state it mutates the given drawable instead.
     */
    private fun tintDrawable(drawable: Drawable): Drawable =
        drawable.constantState?.newDrawable()?.mutate()?.apply {
            setTint(selectionHandleColor)
        } ?: drawable.mutate().apply {
            setTint(selectionHandleColor)
        }

    /**
     * The editor's direction is set from the resolved layout direction rather than left to
     * detection from its text. The error line uses absolute LEFT or RIGHT gravity together with
     * gravity-based alignment.
     */
    private fun updateTextDirection(layoutDirection: Int) {
        val resolvedDirection = resolveLayoutDirection(layoutDirection)
        val isRtl = resolvedDirection == LAYOUT_DIRECTION_RTL
        editText.textDirection = if (isRtl) TEXT_DIRECTION_RTL else TEXT_DIRECTION_LTR
        editText.textAlignment = TEXT_ALIGNMENT_VIEW_START
        errorView.textDirection = if (isRtl) TEXT_DIRECTION_RTL else TEXT_DIRECTION_LTR
        errorView.textAlignment = TEXT_ALIGNMENT_GRAVITY
        errorView.gravity = (if (isRtl) Gravity.RIGHT else Gravity.LEFT) or Gravity.TOP
    }

    /**
     * Drawable icons go to the image view with a color filter and font icons to the text view as a
     * glyph; the icon's own tint wins over the default tint.
     */
    private fun updateLeadingIconView() {
        when (val icon = leadingIcon) {
            null -> {
                leadingIconView.visibility = GONE
                leadingTextView.visibility = GONE
            }
            is ButtonIcon.Drawable -> {
                leadingTextView.visibility = GONE
                leadingIconView.setImageDrawable(icon.drawable)
                leadingIconView.setColorFilter(icon.tintColor ?: leadingIconTintColor)
                leadingIconView.visibility = VISIBLE
            }
            is ButtonIcon.Font -> {
                leadingIconView.visibility = GONE
                leadingTextView.typeface = icon.typeface
                leadingTextView.text = icon.code
                leadingTextView.setTextColor(icon.tintColor ?: leadingIconTintColor)
                leadingTextView.visibility = VISIBLE
            }
        }
    }

    private fun updateTrailingIconView() {
        when (val icon = trailingIcon) {
            null -> {
                trailingIconView.visibility = GONE
                trailingTextView.visibility = GONE
            }
            is ButtonIcon.Drawable -> {
                trailingTextView.visibility = GONE
                trailingIconView.setImageDrawable(icon.drawable)
                trailingIconView.setColorFilter(icon.tintColor ?: leadingIconTintColor)
                trailingIconView.visibility = VISIBLE
            }
            is ButtonIcon.Font -> {
                trailingIconView.visibility = GONE
                trailingTextView.typeface = icon.typeface
                trailingTextView.text = icon.code
                trailingTextView.setTextColor(icon.tintColor ?: leadingIconTintColor)
                trailingTextView.visibility = VISIBLE
            }
        }
        // The trailing views' visibility may have just changed, so the click target is chosen
        // again.
        updateTrailingClickListener()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupTouchListener() {
        editText.setOnTouchListener { view, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                // Start of a new gesture: stop any running fling and forget the previous drag.
                horizontalScrolling = false
                flingScroller.forceFinished(true)
                editText.removeCallbacks(flingRunnable)
            }
            val handled = horizontalPanDetector.onTouchEvent(event)
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN,
                MotionEvent.ACTION_MOVE -> {
                    // The parent loses the right to intercept only while the text overflows in
                    // some direction, so scrolling containers still work for short text.
                    val canScroll = view.canScrollHorizontally(-1) || view.canScrollHorizontally(1)
                    view.parent?.requestDisallowInterceptTouchEvent(canScroll)
                }
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    view.parent?.requestDisallowInterceptTouchEvent(false)
                    // After a drag the block stays on, so the editor doesn't jump back to the
                    // caret; a plain tap unblocks it.
                    if (!horizontalScrolling) {
                        editText.isScrollBlocked = false
                    }
                }
            }
            handled
        }
    }

    /**
     * Returns the allowed scrollX range, or null when there is no layout, no width, or no
     * overflow. Example: a 300px viewport and a line width of 420.3px give content 421 and
     * overflow 121, so the range is [0, 121] in LTR and [-121, 0] in RTL.
     */
    private fun computeScrollBounds(): IntArray? {
        val layout = editText.layout ?: return null
        val viewportWidth = editText.width - editText.compoundPaddingLeft -
            editText.compoundPaddingRight
        if (viewportWidth <= 0) return null

        val contentWidth = ceil(layout.getLineWidth(0)).toInt()
        val overflow = contentWidth - viewportWidth
        if (overflow <= 0) return null
        return if (editText.layoutDirection == LAYOUT_DIRECTION_RTL) {
            intArrayOf(-overflow, 0)
        } else {
            intArrayOf(0, overflow)
        }
    }

    /**
     * INHERIT is replaced by the configuration's direction so callers always compare against a
     * concrete LTR or RTL value.
     */
    private fun resolveLayoutDirection(layoutDirection: Int): Int =
        if (layoutDirection == LAYOUT_DIRECTION_INHERIT) {
            resources.configuration.layoutDirection
        } else {
            layoutDirection
        }

    /**
     * Border priority is disabled, then error, then focus, then idle, with separate colors for the
     * divider and for the box in each case.
     */
    private fun updateBackground() {
        val density = resources.displayMetrics.density
        val enabled = inputEnabled
        val hasFocus = editText.hasFocus()
        val borderColor = when {
            !enabled -> if (fullWidth) this.borderColor else this.defaultBorderColor
            error -> errorColor
            hasFocus -> if (fullWidth) this.focusedBorderColor else this.focusedHintColor
            else -> if (fullWidth) this.borderColor else this.defaultBorderColor
        }
        if (fullWidth) {
            dividerPaint.color = borderColor
            // The divider is drawn in dispatchDraw, so invalidating is enough to repaint it.
            invalidate()
        } else {
            boxBackground.setColor(if (enabled) enabledBackgroundColor else disabledBackgroundColor)
            // Stroke width is one density-rounded dp, at least 1px; density 2.75 gives 3px.
            boxBackground.setStroke(density.roundToInt().coerceAtLeast(1), borderColor)
            boxBackground.cornerRadius = cornerRadius
            contentLayout.background = boxBackground
        }
    }

    /**
     * In full-width mode the fill is set here. In boxed mode the box drawable's fill is chosen in
     * updateBackground, which runs at the end in both modes.
     */
    private fun applyEnabledState() {
        editText.isEnabled = inputEnabled
        alpha = 1f
        if (inputEnabled) {
            editText.setTextColor(textColor)
            editText.setHintTextColor(hintColor)
            if (fullWidth) contentLayout.setBackgroundColor(enabledBackgroundColor)
        } else {
            editText.setTextColor(disabledTextColor)
            editText.setHintTextColor(disabledTextColor)
            if (fullWidth) contentLayout.setBackgroundColor(disabledBackgroundColor)
        }
        updateBackground()
        Log.d(TAG, "[F-002] FutureInputView state: error=$error, required=$required, enabled=$inputEnabled")
    }

    private fun updateClearButton() {
        // Hidden when empty, disabled or read-only, so clearing is offered only where typing is
        // allowed too.
        val shouldShow = clearable && _currentText.isNotEmpty() && inputEnabled && !readOnly
        clearButton.visibility = if (shouldShow) VISIBLE else GONE
        updateEllipsize()
    }

    /**
     * The error line is shown only when both the flag is set and a message exists; an error
     * without a message changes only the border.
     */
    private fun updateErrorView(announceChange: Boolean) {
        if (error && errorMessage.isNotEmpty()) {
            errorView.visibility = VISIBLE
            errorView.text = errorMessage
            if (announceChange) {
                editText.announceForAccessibility(errorMessage)
            }
        } else {
            errorView.visibility = GONE
        }
    }

    private fun updateEllipsize() {
        // End ellipsis is on only while the field is empty and the hint is shown. With text
        // present it is off, so long input scrolls horizontally instead.
        editText.ellipsize = if (_currentText.isEmpty()) TextUtils.TruncateAt.END else null
    }

    /**
     * Parts are joined with a comma; with neither a placeholder nor a required state, the
     * description is cleared to null.
     */
    private fun updateContentDescription() {
        val parts = buildList {
            if (placeholder.isNotEmpty()) add(placeholder)
            if (required) add("必填")
        }
        editText.contentDescription = if (parts.isEmpty()) null else parts.joinToString(", ")
    }

    /**
     * Wraps non-empty text in the shared line-height span; empty text is returned without a span.
     */
    private fun createHintText(text: CharSequence): CharSequence {
        if (text.isEmpty()) return text
        return SpannableString(text).apply {
            setSpan(
                lineHeightSpan,
                0,
                length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
        }
    }

    /**
     * Removes every FixedLineHeightSpan first, so spans never stack, then covers the whole text
     * with the shared span. An empty editable ends up with none.
     */
    private fun applyEditableSpans(editable: Editable) {
        editable.getSpans(0, editable.length, FixedLineHeightSpan::class.java).forEach {
            editable.removeSpan(it)
        }
        if (editable.isEmpty()) return
        editable.setSpan(
            lineHeightSpan,
            0,
            editable.length,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
    }

    /**
     * In full-width mode the error line sits inside the content layout under the row, so its start
     * margin mirrors what precedes the editor: the star's measured width plus 2dp, and the leading
     * icon's 20dp plus 8dp. At density 2 with an icon and no star that is 40 + 16 = 56px. Boxed
     * mode uses 0.
     */
    private fun updateStartMargin(force: Boolean = false) {
        val params = errorView.layoutParams as? LinearLayout.LayoutParams ?: return
        val density = resources.displayMetrics.density
        val desiredMargin = if (fullWidth) {
            var margin = 0f
            if (required) {
                margin += requiredMark.paint.measureText("*") + 2f * density
            }
            if (leadingIcon != null) {
                // 左侧图标 20dp，加上其 8dp 的尾部外边距
                margin += 20f * density + 8f * density
            }
            margin.toInt()
        } else {
            0
        }
        if (params.marginStart != desiredMargin || force) {
            params.marginStart = desiredMargin
            // Re-resolves start and end against the current direction so marginStart lands on the
            // correct side before the params are reapplied.
            params.resolveLayoutDirection(resolveLayoutDirection(layoutDirection))
            errorView.layoutParams = params
        }
    }

    private fun updateMaxLengthFilter() {
        val maxLength = this.maxLength
        // Replaces the whole filter array, so no other filters survive a maxLength change.
        editText.filters = if (maxLength != null && maxLength > 0) {
            arrayOf(InputFilter.LengthFilter(maxLength))
        } else {
            emptyArray()
        }
    }

    private fun updateInputType() {
        // Skipped while read-only so the null key listener stays, since assigning inputType
        // installs a new key listener.
        if (readOnly) return
        val inputType = when (inputKeyboardType) {
            TYPE_NUMBER -> InputType.TYPE_CLASS_NUMBER
            TYPE_EMAIL -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            TYPE_PHONE -> InputType.TYPE_CLASS_PHONE
            TYPE_PASSWORD -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            else -> InputType.TYPE_CLASS_TEXT
        }
        val selectionStart = editText.selectionStart
        val selectionEnd = editText.selectionEnd
        editText.inputType = inputType
        // Password input types make TextView switch to a monospace face; resetting keeps one
        // typeface for every type.
        editText.typeface = Typeface.DEFAULT
        // The transformation is re-synced because the new input type may have replaced it.
        updatePasswordTransformation(restoreSelection = false)
        val textLength = editText.text?.length ?: 0
        // Restored only when both ends were valid offsets; -1 for no selection skips it.
        if (selectionStart in 0..textLength && selectionEnd in 0..textLength) {
            editText.setSelection(
                selectionStart.coerceAtMost(textLength),
                selectionEnd.coerceAtMost(textLength)
            )
        }
    }

    /**
     * Acts only for TYPE_PASSWORD outside read-only mode. The identity check works because
     * getInstance returns a shared instance.
     */
    private fun updatePasswordTransformation(restoreSelection: Boolean) {
        if (readOnly) return
        val isPassword = inputKeyboardType == TYPE_PASSWORD
        if (!isPassword) return
        val desiredTransformation = if (passwordRevealed) {
            null
        } else {
            PasswordTransformationMethod.getInstance()
        }
        if (editText.transformationMethod === desiredTransformation) return

        val selectionStart = editText.selectionStart
        val selectionEnd = editText.selectionEnd
        editText.transformationMethod = desiredTransformation
        if (restoreSelection) {
            val textLength = editText.text?.length ?: 0
            if (selectionStart in 0..textLength && selectionEnd in 0..textLength) {
                editText.setSelection(
                    selectionStart.coerceAtMost(textLength),
                    selectionEnd.coerceAtMost(textLength)
                )
            }
        }
    }

    private fun updateFullWidthLayout() {
        if (fullWidth) {
            // The box drawable is dropped first, then a flat fill is set, and the divider comes
            // from dispatchDraw.
            contentLayout.background = null
            contentLayout.setBackgroundColor(
                if (inputEnabled) enabledBackgroundColor else disabledBackgroundColor
            )
        } else {
            updateBackground()
        }

        // The error line lives inside the content layout in full-width mode, above the divider,
        // and in the outer layout below the box otherwise. It is moved only when its parent
        // differs.
        val targetParent = if (fullWidth) contentLayout else outerLayout
        val currentParent = errorView.parent as? ViewGroup
        if (currentParent !== targetParent) {
            currentParent?.removeView(errorView)
            targetParent.addView(errorView)
        }

        updatePadding()
        invalidate()
    }

    private fun updatePadding() {
        val density = resources.displayMetrics.density
        rowLayout.setPaddingRelative(0, 0, 0, 0)
        if (fullWidth) {
            if (required) {
                val topBottomPadding = (12f * density).toInt()
                // When the star is shown, only the start padding shrinks to 7dp; top, end and
                // bottom stay at 12dp.
                val leftPadding = (7f * density).toInt()
                contentLayout.setPaddingRelative(
                    leftPadding,
                    topBottomPadding,
                    topBottomPadding,
                    topBottomPadding
                )
            } else {
                val padding = (12f * density).toInt()
                contentLayout.setPaddingRelative(padding, padding, padding, padding)
            }
            outerLayout.setPaddingRelative(0, 0, 0, 0)
        } else {
            val padding = (12f * density).toInt()
            contentLayout.setPaddingRelative(padding, padding, padding, padding)
            // Boxed mode insets the whole box, including the error line below it, by 16dp on both
            // sides.
            val outerPadding = (16f * density).toInt()
            outerLayout.setPaddingRelative(outerPadding, 0, outerPadding, 0)
        }
        updateStartMargin()
    }

    /**
     * The line is drawn after the children so it sits over the content fill. It is raised by half
     * the stroke so the whole stroke stays inside the content layout's bottom edge, and it spans
     * the full view width.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (!fullWidth) return
        val y = contentLayout.bottom.toFloat()
        canvas.drawLine(0f, y - dividerPaint.strokeWidth / 2f, width.toFloat(), y - dividerPaint.strokeWidth / 2f, dividerPaint)
    }

    /**
     * Values accepted by inputKeyboardType and by the inputType attribute.
     */
    companion object {
        const val TYPE_TEXT = 0
        const val TYPE_NUMBER = 1
        const val TYPE_EMAIL = 2
        const val TYPE_PHONE = 3
        const val TYPE_PASSWORD = 4
        private const val TAG = "FutureInputView"
    }

    private class ScrollableEditText(context: Context) : EditText(context) {
        var isScrollBlocked: Boolean = false

        /**
         * While blocked, the editor refuses to scroll a caret offset into view, so a manual pan
         * isn't undone by layout or selection changes.
         */
        override fun bringPointIntoView(offset: Int): Boolean {
            if (isScrollBlocked) return false
            return super.bringPointIntoView(offset)
        }
    }

    private class FixedLineHeightSpan(
        private val lineHeightPx: Int
    ) : LineHeightSpan {
        /**
         * Scales descent by the target-to-default ratio, then sets ascent so the two span exactly
         * the target. Example: target 72px, ascent -45, descent 15 give default 60 and ratio 1.2,
         * so descent becomes 18 and ascent -54. Top and bottom only widen to contain the new box.
         * A non-positive default height leaves the metrics untouched.
         */
        override fun chooseHeight(
            text: CharSequence?,
            start: Int,
            end: Int,
            spanstartv: Int,
            lineHeight: Int,
            fm: Paint.FontMetricsInt
        ) {
            val defaultHeight = fm.descent - fm.ascent
            if (defaultHeight <= 0) return
            val ratio = lineHeightPx.toFloat() / defaultHeight
            fm.descent = (fm.descent * ratio).roundToInt()
            fm.ascent = fm.descent - lineHeightPx
            fm.top = minOf(fm.top, fm.ascent)
            fm.bottom = maxOf(fm.bottom, fm.descent)
        }
    }

    /**
     * Advances the scroller one frame and re-posts itself until the fling ends; only scrollX
     * changes.
     */
    private class FlingRunnable(
        private val view: FutureInputView
    ) : Runnable {
        override fun run() {
            if (view.flingScroller.computeScrollOffset()) {
                view.editText.scrollTo(view.flingScroller.currX, view.editText.scrollY)
                view.editText.postOnAnimation(this)
            }
        }
    }

    private class FlingGestureListener(
        private val view: FutureInputView
    ) : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(
            e1: MotionEvent?,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            // Moves that are mostly vertical are left to the editor and its parent.
            if (kotlin.math.abs(distanceX) <= kotlin.math.abs(distanceY)) return false
            val bounds = view.computeScrollBounds() ?: return false
            // Marks the gesture as a drag and blocks auto-scroll so the release handler keeps the
            // pan.
            view.horizontalScrolling = true
            view.editText.isScrollBlocked = true
            // distanceX is the previous x minus the current x, so a leftward drag is positive and
            // raises scrollX. For example, scrollX 50 and distanceX 10.4 give 60, which is then
            // clamped to the bounds.
            val targetX = (view.editText.scrollX + distanceX.roundToInt()).coerceIn(bounds[0], bounds[1])
            if (targetX != view.editText.scrollX) {
                view.editText.scrollTo(targetX, view.editText.scrollY)
            }
            return true
        }

        override fun onFling(
            e1: MotionEvent?,
            e2: MotionEvent,
            velocityX: Float,
            velocityY: Float
        ): Boolean {
            if (kotlin.math.abs(velocityX) <= kotlin.math.abs(velocityY)) return false
            val bounds = view.computeScrollBounds() ?: return false
            view.editText.isScrollBlocked = true
            view.flingScroller.forceFinished(true)
            // Velocity is negated because a rightward fling, with positive velocityX, must lower
            // scrollX; the vertical range is fixed at 0.
            view.flingScroller.fling(
                view.editText.scrollX,
                0,
                -velocityX.roundToInt(),
                0,
                bounds[0],
                bounds[1],
                0,
                0
            )
            view.editText.removeCallbacks(view.flingRunnable)
            view.editText.postOnAnimation(view.flingRunnable)
            return true
        }
    }

    /**
     * Both trailing views are cleared first so no stale handler lingers on a view that is now
     * hidden. Then only the visible one becomes clickable and exposed to accessibility, and only
     * when a listener exists.
     */
    private fun updateTrailingClickListener() {
        val clickableView = when {
            trailingIconView.visibility == VISIBLE -> trailingIconView
            trailingTextView.visibility == VISIBLE -> trailingTextView
            else -> null
        }

        listOf(trailingIconView, trailingTextView).forEach { trailingView ->
            trailingView.setOnClickListener(null)
            trailingView.isClickable = false
            trailingView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO)
        }

        val listener = onTrailingIconClickListener ?: return
        if (clickableView != null) {
            clickableView.setOnClickListener {
                listener.invoke()
            }
            clickableView.isClickable = true
            clickableView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES)
        }
    }
}
