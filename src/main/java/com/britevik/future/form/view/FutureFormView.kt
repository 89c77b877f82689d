/*
 * Builds a form row whose value area is a read-only text, a tappable choice text, a clearable edit
 * box or a caller-supplied view, and swaps the child held in mValueView when the type changes. The
 * create and ensure methods build or reuse that child. The apply and setup methods style it from
 * mFormViewBean. The set*LayoutParams overrides chain it with the name, asterisk, tips and choice
 * arrow through ConstraintLayout constraints. For choice rows, setChooseArray, setChooseBeanArray
 * or an array resource id on the bean builds a DropdownPopup; picking an item writes back through
 * setValue or setBeanValue and records the position on the bean. The popup reads
 * textChooseValueView when it is constructed, so the choice child must exist before choice data is
 * set.
 */
package com.britevik.future.form.view

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListAdapter
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.widget.ListPopupWindow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import app.tracking.ViewClickTracker
import com.britevik.future.common.utils.DensityUtils
import com.britevik.future.common.utils.GlobalConfig
import com.britevik.future.common.utils.LayoutUtils
import com.britevik.future.common.utils.dpToPx
import com.britevik.future.common.view.v2.FutureIconFontTextView
import com.britevik.future.editview.view.FutureClearEditText
import com.britevik.future.form.R
import com.britevik.future.form.model.FutureFormChooseBean
import com.britevik.future.form.model.FutureFormValueIdByTypeEnum
import com.britevik.future.form.model.FutureFormViewBean
import com.britevik.future.form.model.FutureFormViewTypeEnum
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * 表单行+文字选择+列表选择
 *
 */
@NBSInstrumented
open class FutureFormView : FutureBaseFormView<FutureFormViewBean> {

    // 文字选择模式向右的三角
    protected var mChooseArrow: FutureIconFontTextView? = null

    // 显示列表
    protected var mPopup: DropdownPopup? = null

    /**
     * Code-only construction chains down to the three-argument constructor with null attributes
     * and default style 0.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Default bean values: a solid background color from a resource, 12dp start padding for the
     * value, 8dp above the help tip and 4dp above the error tip, each converted to whole pixels.
     */
    override fun getInitialCustomViewBean(): FutureFormViewBean
        = FutureFormViewBean().apply {
            background = ColorDrawable(ContextCompat.getColor(context, R.color.M2))
            valuePadding.left = DensityUtils.dipToPx(context, 12f).toInt()
            helpTipPadding.top = 8.dpToPx().toInt()
            errorTipPadding.top = 4.dpToPx().toInt()
        }

    /**
     * Only looks up an existing child by the id registered for the type and never creates one, so
     * it returns null until the matching ensure method has added the view. The when needs no else
     * because the enum parameter is non-null.
     */
    override fun createValueView(typeEnum: FutureFormViewTypeEnum): View? {
        return when (typeEnum) {
            FutureFormViewTypeEnum.TYPE_TEXT -> textValueView
            FutureFormViewTypeEnum.TYPE_TEXT_CHOOSE -> textChooseValueView
            FutureFormViewTypeEnum.TYPE_EDIT -> editValueView
            FutureFormViewTypeEnum.TYPE_EXTERNAL_CUSTOMIZE -> customValueView
        }
    }

    /**
     * 确保创建类型对应的子View
     */
    override fun createViewForType(typeEnum: FutureFormViewTypeEnum?): View? {
        // Unlike createValueView, this builds or reuses the child and attaches it. A null type
        // yields null and leaves mValueView untouched.
        return when (typeEnum) {
            FutureFormViewTypeEnum.TYPE_TEXT -> ensureRightValueView()
            FutureFormViewTypeEnum.TYPE_TEXT_CHOOSE -> ensureLeftValueView()
            FutureFormViewTypeEnum.TYPE_EDIT -> ensureEditValueView()
            FutureFormViewTypeEnum.TYPE_EXTERNAL_CUSTOMIZE -> ensureCustomValueView()
            else -> null
        }
    }

    /**
     * 自定义View布局
     */
    override fun applyViewType(type: FutureFormViewTypeEnum?) {
        // Styling step per type. Only the choice type also gets the arrow, and its margin is
        // applied after setupChooseValueView so the value child already exists. A null type does
        // nothing.
        when (type) {
            FutureFormViewTypeEnum.TYPE_EXTERNAL_CUSTOMIZE -> applyCustomValuePadding()
            FutureFormViewTypeEnum.TYPE_EDIT -> setupEditValueView()
            FutureFormViewTypeEnum.TYPE_TEXT -> setupTextValueView()
            FutureFormViewTypeEnum.TYPE_TEXT_CHOOSE -> {
                setupChooseValueView()
                applyChooseArrowMargin()
            }
            else -> {
            }
        }
    }

    /**
     * 左侧文字选择栏对应的控件（删除后添加默认背景色）
     */
    protected fun ensureLeftValueView(): TextView {
        // Replacement is decided by id alone: a value child with another id is detached and a
        // fresh TextView takes its place, so text shown by the old child is lost on a type switch.
        // Width 0 lets the start and end constraints set later decide the width.
        if (mValueView?.id != R.id.S2) {
            removeView(mValueView)
            mValueView = TextView(context).apply {
                id = R.id.S2
                layoutParams = ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
                gravity = Gravity.START
                setBackgroundColor(ContextCompat.getColor(context, R.color.L2))
            }
        }
        // Covers both a fresh view and a kept one that is not attached, so the child is never
        // added twice.
        if (mValueView?.parent == null) {
            addView(mValueView)
        }
        return mValueView as TextView
    }

    /**
     * 右侧文字显示栏对应的控件
     */
    protected fun ensureRightValueView(): TextView {
        // Same swap rule as ensureLeftValueView, but the text is end-aligned and no background is
        // set.
        if (mValueView?.id != R.id.R2) {
            removeView(mValueView)
            mValueView = TextView(context).apply {
                id = R.id.R2
                layoutParams = ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
                gravity = Gravity.END
            }
        }
        if (mValueView?.parent == null) {
            addView(mValueView)
        }
        return mValueView as TextView
    }

    /**
     * 获取自定义值类型对应的子View
     */
    val customValueView: View?
        get() = findViewById(FutureFormValueIdByTypeEnum.TYPE_EXTERNAL_CUSTOMIZE_VALUE_ID.idRes)

    /**
     * 获取输入框类型对应的子View
     */
    val editValueView: FutureClearEditText?
        get() = findViewById(FutureFormValueIdByTypeEnum.TYPE_EDIT_VALUE_ID.idRes)

    /**
     * 获取文字选择类型对应的子View
     */
    val textChooseValueView: TextView?
        get() = findViewById(FutureFormValueIdByTypeEnum.TYPE_TEXT_CHOOSE_VALUE_ID.idRes)

    /**
     * 获取纯文本类型对应的子View
     */
    val textValueView: TextView?
        get() = findViewById(FutureFormValueIdByTypeEnum.TYPE_TEXT_VALUE_ID.idRes)

    /**
     * 获取对应值的信息
     */
    val value: String
        get() {
            // Returns the trimmed text of the current type's child. A missing child, null text or
            // the custom type all give an empty string, so callers never see null.
            return when (mFormViewBean.viewType) {
                FutureFormViewTypeEnum.TYPE_EDIT -> editValueView?.text?.toString()?.trim() ?: ""
                FutureFormViewTypeEnum.TYPE_TEXT -> textValueView?.text?.toString()?.trim() ?: ""
                FutureFormViewTypeEnum.TYPE_TEXT_CHOOSE -> textChooseValueView?.text?.toString()?.trim() ?: ""
                else -> ""
            }
        }

    /**
     * 外部传入Chose类型相关数据
     */
    fun setChooseArray(dataList: List<String>?) {
        // A null or empty list is ignored and leaves any earlier popup and click listener in
        // place. Each call builds a new popup, which takes textChooseValueView as its anchor at
        // that moment; the listener goes on that same view, so nothing is wired if it does not
        // exist yet.
        if (!dataList.isNullOrEmpty()) {
            val adapter = ArrayAdapter(context, R.layout.W, dataList)
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            mPopup = DropdownPopup(context).apply {
                setAdapter(AdapterWrapper(adapter))
            }
            textChooseValueView?.setOnClickListener(::onArrayChooseClick)
        }
    }


    fun setChooseBeanArray(dataList: List<FutureFormChooseBean>?) {
        // Works like setChooseArray, except the items are copied into a new ArrayList, so later
        // changes to the caller's list do not reach the popup.
        if (!dataList.isNullOrEmpty()) {
            // The adapter is kept on the bean because setBeanValue checks selected keys against its
            // items.
            mFormViewBean.formChooseArrayAdapter = ChooseItemAdapter(context, R.layout.W, ArrayList(dataList))
            mFormViewBean.formChooseArrayAdapter?.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            mPopup = DropdownPopup(context).apply {
                setAdapter(AdapterWrapper(mFormViewBean.formChooseArrayAdapter))
            }
            textChooseValueView?.setOnClickListener(::onBeanChooseClick)
        }
    }

    /**
     * 显示值信息
     */
    fun setValue(value: String?) {
        // For the choice type the listener fires on every call, even when the text is unchanged,
        // and null is passed on as an empty string. This path does not touch mSelectData, so a
        // bean chosen earlier stays recorded.
        when (mFormViewBean.viewType) {
            FutureFormViewTypeEnum.TYPE_EDIT -> editValueView?.setText(value)
            FutureFormViewTypeEnum.TYPE_TEXT -> textValueView?.text = value
            FutureFormViewTypeEnum.TYPE_TEXT_CHOOSE -> {
                textChooseValueView?.text = value
                mFormViewBean.onChooseValueListener?.invoke(value.orEmpty())
            }
            else -> {
            }
        }
    }

    fun setBeanValue(value: FutureFormChooseBean?) {
        // The bean is stored before the type check, so for the edit and plain text types it stays
        // recorded even though only its value text is shown.
        mFormViewBean.mSelectData = value
        when (mFormViewBean.viewType) {
            FutureFormViewTypeEnum.TYPE_EDIT -> editValueView?.setText(value?.value.orEmpty())
            FutureFormViewTypeEnum.TYPE_TEXT -> textValueView?.text = value?.value
            FutureFormViewTypeEnum.TYPE_TEXT_CHOOSE -> {
                // Keeps the adapter items whose key equals the given key; with no adapter the
                // result is null. For example, items keyed a and b checked against a bean keyed c
                // give an empty list.
                val curCollection = mFormViewBean.formChooseArrayAdapter?.items?.mapNotNull {
                    if (it.key == value?.key) {
                        it
                    } else {
                        null
                    }
                }

                // On a match the text and listener update; otherwise mSelectData is cleared, the
                // displayed text is left as it was, and the listener is not called. Continuing the
                // example, key c clears the selection and leaves the old text on screen.
                if (!curCollection.isNullOrEmpty()) {
                    textChooseValueView?.text = value?.value.orEmpty()
                    mFormViewBean.onChooseBeanListener?.invoke(value)
                } else {
                    mFormViewBean.mSelectData = null
                }
            }
            else -> {
            }
        }
    }

    fun setValueLink(mask: Int) {
        // Only the plain text child gets the link mask and the app's link color; other types
        // ignore the call.
        if (mFormViewBean.isTextType()) {
            textValueView?.autoLinkMask = mask
            textValueView?.setLinkTextColor(ContextCompat.getColor(context, GlobalConfig.getAppColor()))
        }
    }

    /**
     * Affects the choice child only if it exists now, and a later applyValueStyle resets the color
     * from valueTextColor.
     */
    fun setChooseValueColor(@ColorInt color: Int) {
        textChooseValueView?.setTextColor(color)
    }

    /**
     * 设置选择类型时右侧箭头的Margin
     */
    protected fun applyChooseArrowMargin() {
        (ensureChooseArrow()?.layoutParams as? ViewGroup.MarginLayoutParams)?.let { margins ->
            LayoutUtils.applyMargins(
                margins,
                mFormViewBean.chooseArrowMargin.left,
                mFormViewBean.chooseArrowMargin.top,
                mFormViewBean.chooseArrowMargin.right,
                mFormViewBean.chooseArrowMargin.bottom
            )
        }
    }

    /**
     * 给自定义View设置Padding
     */
    protected fun applyCustomValuePadding() {
        // Padding is applied as start and end, so the left and right of valuePadding swap sides in
        // right-to-left layouts.
        ensureCustomValueView()?.setPaddingRelative(
            mFormViewBean.valuePadding.left,
            mFormViewBean.valuePadding.top,
            mFormViewBean.valuePadding.right,
            mFormViewBean.valuePadding.bottom
        )
    }

    /**
     * 创建输入框
     */
    protected fun ensureEditValueView(): FutureClearEditText {
        // Same swap rule as the text children. The edit child is created start-aligned with a
        // solid background.
        if (mValueView?.id != R.id.M2) {
            removeView(mValueView)
            mValueView = FutureClearEditText(context).apply {
                id = R.id.M2
                layoutParams = ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
                gravity = Gravity.START
                setBackgroundColor(ContextCompat.getColor(context, R.color.L2))
            }
        }
        if (mValueView?.parent == null) {
            addView(mValueView)
        }
        return mValueView as FutureClearEditText
    }

    /**
     * 设置输入框样式信息
     */
    protected fun setupEditValueView() {
        // applyValueStyle also overwrites the edit text with the bean's valueText, so calling this
        // again discards what the user typed.
        ensureEditValueView().applyValueStyle()
    }

    /**
     * 设置文字选择样式信息
     */
    protected fun setupChooseValueView() {
        ensureLeftValueView().applyValueStyle()
        // A popup built from the array resource replaces any popup set earlier by setChooseArray
        // or setChooseBeanArray.
        val chooseArrayId = mFormViewBean.chooseArrayId ?: 0
        // Resource ids are positive, so zero or a null id means no array resource. Here the click
        // listener goes on the whole form row, while setChooseArray and setChooseBeanArray put it on
        // the value text only.
        if (chooseArrayId > 0) {
            // The resource array is the item source; the item and dropdown layouts are set as in
            // setChooseArray.
            val adapter = ArrayAdapter.createFromResource(context, chooseArrayId, R.layout.W)
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            mPopup = DropdownPopup(context).apply {
                setAdapter(AdapterWrapper(adapter))
            }
            setOnClickListener(::onArrowPopupClick)
        } else if (mFormViewBean.isChooseType()) {
            // Without an array resource, a tap on the row is handed to the bean's
            // onValueClickListener, so the caller decides what happens.
            setOnClickListener(::onValueClick)
        }
    }

    /**
     * 右侧文字显示框style
     */
    protected fun setupTextValueView() {
        ensureRightValueView().applyValueStyle()
    }

    /**
     * Order matters: the view is stored on the bean first so ensureCustomValueView can swap it in,
     * then it is padded, and then it is constrained with the other children through
     * updateLayoutParams.
     */
    fun setCustomValueView(view: View?) {
        mFormViewBean.customValueView = view
        ensureCustomValueView()
        applyCustomValuePadding()
        updateLayoutParams()
    }

    /**
     * 给文字选择图标设置LayoutParams
     */
    open fun setChooseArrowViewLayoutParams(layoutParams: ConstraintLayout.LayoutParams) {
        // Places the arrow after the value child and against the parent end, centered vertically
        // on the value child. Without a value child the start link gets NO_ID and the vertical
        // links are left as they were.
        layoutParams.startToEnd = mValueView?.id ?: NO_ID
        layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        mValueView?.let {
            layoutParams.topToTop = it.id
            layoutParams.bottomToBottom = it.id
        }
    }

    override fun setErrorTipViewLayoutParams(layoutParams: ConstraintLayout.LayoutParams) {
        // The error tip sits under the help tip when one exists, otherwise directly under the Q2
        // view, and spans from the Q2 start to the parent end.
        layoutParams.startToStart = R.id.Q2
        layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        mHelpTipView?.let {
            layoutParams.topToBottom = it.id
        } ?: let {
            layoutParams.topToBottom = R.id.Q2
        }
    }

    override fun setHelpTipViewLayoutParams(layoutParams: ConstraintLayout.LayoutParams) {
        layoutParams.startToStart = R.id.Q2
        layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        // The help tip always sits directly under Q2, whether or not an error tip is shown.
        layoutParams.topToBottom = R.id.Q2
    }

    /**
     * 给名称栏设置LayoutParams
     */
    override fun setNameViewLayoutParams(layoutParams: ConstraintLayout.LayoutParams) {
        // A null nameWidth means wrap content.
        layoutParams.width = mFormViewBean.nameWidth ?: ConstraintLayout.LayoutParams.WRAP_CONTENT
        layoutParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID


        // The start link switches between the asterisk and the parent, and the unused link is
        // reset to UNSET each time because the same params object is reused across updates and
        // would otherwise keep both links.
        if (mFormViewBean.showAsterisk() && null != mAsteriskView) {
            layoutParams.startToStart = ConstraintLayout.LayoutParams.UNSET
            layoutParams.startToEnd = mAsteriskView!!.id
            layoutParams.marginStart = 2.dpToPx().toInt()
        } else {
            layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.startToEnd = ConstraintLayout.LayoutParams.UNSET
            layoutParams.marginStart = 0
        }

    }

    /**
     * 给不同类型右侧值的栏目设置LayoutParams
     */
    override fun setValueViewLayoutParams(layoutParams: ConstraintLayout.LayoutParams) {
        // Width 0 stretches the value between its start and end links. A valueLayoutGravity other
        // than the three handled values leaves the vertical links as they were.
        layoutParams.width = 0
        when (mFormViewBean.valueLayoutGravity) {
            Gravity.CENTER_VERTICAL -> {
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
            Gravity.TOP -> {
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            }
            Gravity.BOTTOM -> {
                layoutParams.topToTop = ConstraintLayout.LayoutParams.UNSET
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
        }
        layoutParams.startToEnd = R.id.Q2
        // Choice rows end at the arrow's id, so the text stops before the arrow; other rows run to
        // the parent end.
        if (mFormViewBean.isChooseType()) {
            layoutParams.endToStart = R.id.N2
        } else {
            layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        }
    }

    override fun updateLayoutParams() {
        // The base update runs first, then the arrow is constrained against the value child. This
        // is skipped when there is no arrow or its params are not ConstraintLayout ones.
        super.updateLayoutParams()
        (mChooseArrow?.layoutParams as? ConstraintLayout.LayoutParams)?.let { params ->
            setChooseArrowViewLayoutParams(params)
        }
    }

    /**
     * 设置文字选择类型右侧icon
     */
    open fun ensureChooseArrow(): View? {
        // The arrow is created once and reused. When the type is not a choice type it is detached
        // and dropped, so applyChooseArrowMargin gets null and does nothing. The text size of 22
        // is in scaled pixels.
        if (mFormViewBean.isChooseType()) {
            if (mChooseArrow == null) {
                mChooseArrow = FutureIconFontTextView(context).apply {
                    id = R.id.N2
                    text = context.getString(R.string.A2)
                    setTextColor(ContextCompat.getColor(context, R.color.D1))
                    textSize = 22f
                }
            }
            if (mChooseArrow?.parent == null) {
                addView(mChooseArrow)
            }
        } else {
            removeView(mChooseArrow)
            mChooseArrow = null
        }
        return mChooseArrow
    }

    /**
     * 设置自定义类型
     */
    protected fun ensureCustomValueView(): View? {
        // With no custom view, only the shared id is reset to T2 and mValueView is returned as it
        // is. The id lives on an enum entry, so it is shared by every FutureFormView in the
        // process.
        if (mFormViewBean.customValueView == null) {
            FutureFormValueIdByTypeEnum.TYPE_EXTERNAL_CUSTOMIZE_VALUE_ID.idRes = R.id.T2
        } else {
            // The stored custom view replaces the current child when either its id or its class
            // differs.
            if (mValueView?.id != mFormViewBean.customValueView?.id ||
                mValueView?.javaClass != mFormViewBean.customValueView?.javaClass
            ) {
                removeView(mValueView)
                mValueView = mFormViewBean.customValueView
            }
            // A view without a positive id, for example NO_ID (-1), is given T2 so customValueView
            // can find it; a positive id is recorded as it is.
            if (mValueView!!.id > 0) {
                FutureFormValueIdByTypeEnum.TYPE_EXTERNAL_CUSTOMIZE_VALUE_ID.idRes = mValueView!!.id
            } else {
                mValueView!!.id = R.id.T2
                FutureFormValueIdByTypeEnum.TYPE_EXTERNAL_CUSTOMIZE_VALUE_ID.idRes = R.id.T2
            }
            if (mValueView?.parent == null) {
                addView(mValueView)
            }
        }
        return mValueView
    }

    @SensorsDataInstrumented
    private fun onArrayChooseClick(view: View) {
        // Reports the click to the tracking helpers around the actual action, which in this and
        // the next two handlers is showing mPopup if one exists.
        ViewClickTracker.trackViewOnClick(view)
        NBSActionInstrumentation.onClickEventEnter(view)
        mPopup?.show()
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Same body as onArrayChooseClick; setChooseBeanArray registers it on the choice text.
     */
    @SensorsDataInstrumented
    private fun onBeanChooseClick(view: View) {
        ViewClickTracker.trackViewOnClick(view)
        NBSActionInstrumentation.onClickEventEnter(view)
        mPopup?.show()
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * setupChooseValueView registers this on the whole row, not only on the value text.
     */
    @SensorsDataInstrumented
    private fun onArrowPopupClick(view: View) {
        ViewClickTracker.trackViewOnClick(view)
        NBSActionInstrumentation.onClickEventEnter(view)
        mPopup?.show()
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onValueClick(view: View) {
        ViewClickTracker.trackViewOnClick(view)
        NBSActionInstrumentation.onClickEventEnter(view)
        // Hands the tap to the bean's listener instead of a popup; nothing happens if that
        // listener is null.
        mFormViewBean.onValueClickListener?.invoke(view)
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun <T : TextView> T?.applyValueStyle() {
        // A missing child is skipped.
        this ?: return
        // Replaces the current text with the bean's valueText, so re-applying the style resets any
        // value shown.
        text = mFormViewBean.valueText
        mFormViewBean.valueGravity?.let { valueGravity ->
            gravity = valueGravity
        }
        setTextColor(mFormViewBean.valueTextColor)
        setHintTextColor(mFormViewBean.valueHintColor)
        setPaddingRelative(
            mFormViewBean.valuePadding.left,
            mFormViewBean.valuePadding.top,
            mFormViewBean.valuePadding.right,
            mFormViewBean.valuePadding.bottom
        )
        // Size is in pixels and applied only when positive, so 0 keeps the view's default size.
        if (mFormViewBean.valueTextSize > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, mFormViewBean.valueTextSize.toFloat())
        }
        hint = mFormViewBean.valueHint
        // Null becomes -1, so only positive line counts are applied. For example, a null
        // valueLines leaves the line count alone, while 2 fixes the view at two lines.
        if ((mFormViewBean.valueLines ?: -1) > 0) {
            setLines(mFormViewBean.valueLines!!)
        }
        if ((mFormViewBean.valueMinLines ?: -1) > 0) {
            minLines = mFormViewBean.valueMinLines!!
        }
        if ((mFormViewBean.valueMaxLines ?: -1) > 0) {
            maxLines = mFormViewBean.valueMaxLines!!
        }
        mFormViewBean.valueEllipsize?.let { ellipsize ->
            setEllipsize(ellipsize)
        }
    }

    /**
     * 下拉列表
     */
    inner class DropdownPopup(context: Context) : ListPopupWindow(context) {
        /**
         * A single Rect reused by every isAnchorVisible call.
         */
        private val visibleRect = Rect()
        var hintText: CharSequence? = null
            private set

        /**
         * Kept because onItemSelected reads items from it by position.
         */
        var cachedAdapter: ListAdapter? = null

        init {
            // The anchor is read once here, so a choice child created later is not picked up by
            // this popup.
            anchorView = this@FutureFormView.textChooseValueView

            // Modal, so the popup takes focus and a tap outside it dismisses it.
            isModal = true
            promptPosition = POSITION_PROMPT_ABOVE

            setOnItemClickListener(::onItemSelected)
        }

        override fun setAdapter(adapter: ListAdapter?) {
            super.setAdapter(adapter)
            cachedAdapter = adapter
        }

        override fun show() {
            // Whether the popup was already open is read before super.show changes it; only a
            // first show registers the layout listener.
            val didShow = isShowing
            updatePositionAndWidth()

            // The list needs no keyboard, so the popup may overlap it instead of being moved by
            // it.
            inputMethodMode = INPUT_METHOD_NOT_NEEDED

            super.show()

            // The list view exists only after super.show, so single-choice mode and the selection
            // are set afterward. setSelection highlights the position last stored by
            // onItemSelected.
            listView!!.apply {
                choiceMode = AbsListView.CHOICE_MODE_SINGLE
            }

            setSelection(mFormViewBean.selection)

            if (!didShow) {
                val treeObserver = this@FutureFormView.viewTreeObserver
                if (treeObserver != null) {
                    // While the popup is open, each global layout of the form view re-checks it:
                    // the popup is repositioned, or dismissed when the row is no longer visible.
                    val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            showWhenAttached(this@FutureFormView)
                        }
                    }

                   treeObserver.addOnGlobalLayoutListener(layoutListener)

                    // Removing the listener on dismiss keeps it from outliving one showing. This
                    // replaces any dismiss listener set earlier.
                    setOnDismissListener {
                        removeLayoutListener(this@FutureFormView, layoutListener)
                    }
                }
            }
        }

        /**
         * Aligns the popup with the choice child. Its width becomes the child's width (0 if
         * missing), and the horizontal offset cancels the background's left padding and adds the
         * child's start padding. For example, a background padding of 8px and a start padding of
         * 16px give an offset of 8px.
         */
        fun updatePositionAndWidth() {
            var contentWidth = 0
            val background = this.background
            val tempRect = mFormViewBean.mTempRect
            var horizontalOffset = 0
            if (background != null) {
                background.getPadding(tempRect)
                horizontalOffset += -tempRect.left
            } else {
                tempRect.right = 0
                tempRect.left = tempRect.right
            }
            val paddingLeft = this@FutureFormView.textChooseValueView?.paddingStart ?: 0
            val paddingRight = this@FutureFormView.textChooseValueView?.paddingEnd
            val spinnerWidth = this@FutureFormView.textChooseValueView?.width

            contentWidth = this@FutureFormView.textChooseValueView?.width ?: 0
            setContentWidth(contentWidth)
            horizontalOffset += paddingLeft

            this.horizontalOffset = horizontalOffset
            //设置下拉框位置 文字列表 往上偏移
            val dp2 = resources.getDimensionPixelSize(R.dimen.n2)
            // The dimension is subtracted, so the popup is lifted by that many pixels from its
            // default spot below the anchor.
            this.verticalOffset = 0 - dp2
        }

        @SensorsDataInstrumented
        private fun onItemSelected(
            parent: AdapterView<*>?,
            view: View,
            position: Int,
            id: Long
        ) {
            // The position is stored first so the next show highlights this item.
            mFormViewBean.selection = position
            val itemAtPosition = cachedAdapter!!.getItem(position)
            // Plain string items go through setValue and FutureFormChooseBean items through
            // setBeanValue. Any other item type changes nothing, but the popup still closes.
            if (itemAtPosition is String) {
                setValue(itemAtPosition)
            } else if (itemAtPosition is FutureFormChooseBean) {
                setBeanValue(itemAtPosition)
            }
            // Dismissing also triggers the dismiss listener set in show, which removes the layout
            // listener.
            dismiss()

            SensorsDataAutoTrackHelper.trackListView(parent, view, position)
        }

        fun isAnchorVisible(view: View): Boolean {
            // True only when the view is attached and some part of it is visible on screen;
            // getGlobalVisibleRect returns false when the view is fully clipped.
            return ViewCompat.isAttachedToWindow(view) && view.getGlobalVisibleRect(visibleRect)
        }

        /**
         * Runs on layout passes after the first show; super.show here updates the open popup
         * without repeating the setup in this class's show.
         */
        private fun showWhenAttached(view: View) {
            if (!isAnchorVisible(view)) {
                dismiss()
            } else {
                updatePositionAndWidth()
                super.show()
            }
        }

        private fun removeLayoutListener(
            view: View,
            listener: ViewTreeObserver.OnGlobalLayoutListener
        ) {
            // The observer is fetched again at removal time instead of reusing the one captured in
            // show.
            view.viewTreeObserver?.let { treeObserver ->
                treeObserver.removeOnGlobalLayoutListener(listener)
            }
        }
    }
}
