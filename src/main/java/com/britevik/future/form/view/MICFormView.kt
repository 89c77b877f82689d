/*
 * Shows one form row made of a name view, a value view and, for the choice type, an arrow with a
 * drop-down list. The value view can be plain text, text picked from a list, editable text, or a
 * view supplied by the caller. The overrides here are hooks of MICBaseFormView: one set builds the
 * value view for a type, one styles it, and one sets its ConstraintLayout constraints. All of them
 * read their settings from mNameValueViewBean. Child views are looked up by id each time rather
 * than held, so lookups find a view only if the id in MICFormValueIdByTypeEnum matches the id
 * given at creation. DropdownPopup is an inner class, so its item clicks write the selection back
 * through setValue or setBeanValue and the same bean.
 */
package com.britevik.future.form.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.ListPopupWindow
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.britevik.future.common.utils.ButtonStyleDefaults
import com.britevik.future.common.utils.LayoutUtils
import com.britevik.future.form.R
import com.britevik.future.form.model.MICFormChooseBean
import com.britevik.future.form.model.MICFormValueIdByTypeEnum
import com.britevik.future.form.model.MICFormViewBean
import com.britevik.future.form.model.MICFormViewTypeEnum
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

/**
 * The form row for the four value types of MICFormViewTypeEnum. It adds the choice arrow and the
 * drop-down popup on top of the generic name and tip handling of MICBaseFormView.
 */
@SuppressLint("ViewConstructor")
open class MICFormView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MICBaseFormView<MICFormViewBean>(context, attrs, defStyleAttr) {

    /**
     * 下拉选择框的指示箭头
     */
    protected var mChooseArrow: ImageView? = null

    /**
     * 下拉选择框弹窗
     */
    protected var mPopup: DropdownPopup? = null

    /**
     * 本表单定制 View 的 id
     */
    private var mCustomValueViewId: Int = R.id.lib_widget_form_id_view_custom

    /**
     * Each read returns a fresh MICFormViewBean, so callers never share a default bean with
     * another instance.
     */
    override val initialCustomViewBean: MICFormViewBean
        get() = MICFormViewBean()

    /**
     * After the base rebuild, any old arrow is removed. A new one is added only when the bean says
     * this is a choice row, so switching a row away from the choice type drops the arrow from the
     * layout.
     */
    override fun rebuildViews() {
        super.rebuildViews()

        // 可选指示箭头，重新布局
        removeView(mChooseArrow)
        if (mNameValueViewBean.isChooseType) {
            createChooseArrow()
        }
    }

    /**
     * Returns the existing child for the type and creates nothing. The when has no else branch, so
     * adding a constant to MICFormViewTypeEnum forces a new case here at compile time.
     */
    override fun createValueView(typeEnum: MICFormViewTypeEnum): View? {
        return when (typeEnum) {
            MICFormViewTypeEnum.TYPE_TEXT -> {
                getTextValueView()
            }
            MICFormViewTypeEnum.TYPE_TEXT_CHOOSE -> {
                getTextChooseValueView()
            }
            MICFormViewTypeEnum.TYPE_EDIT -> {
                getEditValueView()
            }
            MICFormViewTypeEnum.TYPE_EXTERNAL_CUSTOMIZE -> {
                getCustomValueView()
            }
        }
    }

    /**
     * Builds a new value view for the type, replacing any earlier one with the same id, and stores
     * it in mValueView. A null type returns null and leaves mValueView as it was.
     */
    override fun createAccessoryView(typeEnum: MICFormViewTypeEnum?): View? {
        var view: View? = null

        when (typeEnum) {
            MICFormViewTypeEnum.TYPE_TEXT -> {
                view = createTextValueView()
            }
            MICFormViewTypeEnum.TYPE_TEXT_CHOOSE -> {
                view = createTextChooseValueView()
            }
            MICFormViewTypeEnum.TYPE_EDIT -> {
                view = createEditValueView()
            }
            MICFormViewTypeEnum.TYPE_EXTERNAL_CUSTOMIZE -> {
                view = createCustomValueView()
            }
        }

        return view
    }

    /**
     * Copies the bean's settings onto the current value view. The choice type also reapplies the
     * arrow margins, since those live in the same bean. A null type does nothing.
     */
    override fun updateValueView(typeEnum: MICFormViewTypeEnum?) {
        when (typeEnum) {
            MICFormViewTypeEnum.TYPE_TEXT -> {
                applyTextValueStyle()
            }
            MICFormViewTypeEnum.TYPE_TEXT_CHOOSE -> {
                applyTextChooseStyle()
                adjustArrowMargin()
            }
            MICFormViewTypeEnum.TYPE_EDIT -> {
                applyEditValueStyle()
            }
            MICFormViewTypeEnum.TYPE_EXTERNAL_CUSTOMIZE -> {
                applyValuePadding()
            }
        }
    }

    /**
     * Value View 和 一些配置之间的影响比较多，修改完成后如果需要更新，
     * 必须手动调用此方法。
     */
    override fun updateLayoutParams() {
        // After the base class resets the name, value and tip constraints, the arrow's constraints
        // are rebuilt too. This matters because they point at mValueView, which may have been
        // replaced.
        super.updateLayoutParams()

        (mChooseArrow?.layoutParams as? ConstraintLayout.LayoutParams)?.let {
            setChooseArrowViewLayoutParams(it)
        }
    }

    /**
     * Spans the full width and sits under whichever of the name, value and arrow ends lowest.
     * Views that are absent contribute View.NO_ID to the barrier.
     */
    override fun setTipViewLayoutParams(layoutParams: ConstraintLayout.LayoutParams) {
        layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID

        val barrierId = R.id.lib_widget_form_id_tip_barrier
        createBarrier(
            barrierId,
            Barrier.BOTTOM,
            intArrayOf(
                mNameView?.id ?: View.NO_ID,
                mValueView?.id ?: View.NO_ID,
                mChooseArrow?.id ?: View.NO_ID
            )
        )
        layoutParams.topToBottom = barrierId
    }

    override fun setNameViewLayoutParams(layoutParams: ConstraintLayout.LayoutParams) {
        // A null nameWidth falls back to WRAP_CONTENT; any other value is used as the width.
        layoutParams.width = mNameValueViewBean.nameWidth ?: ConstraintLayout.LayoutParams.WRAP_CONTENT
        layoutParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
    }

    override fun setValueViewLayoutParams(layoutParams: ConstraintLayout.LayoutParams) {
        // A width of MATCH_CONSTRAINT makes the value fill the space left between its start and
        // end constraints.
        layoutParams.width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT

        // TOP pins only the top, BOTTOM pins only the bottom, and CENTER_VERTICAL pins both to
        // centre the view. Any other gravity leaves the vertical constraints as they already were.
        when (mNameValueViewBean.valueLayoutGravity) {
            Gravity.TOP -> {
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            }
            Gravity.CENTER_VERTICAL -> {
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
            Gravity.BOTTOM -> {
                layoutParams.topToTop = ConstraintLayout.LayoutParams.UNSET
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
        }

        // These ids must match the name view's id and the id createChooseArrow gives the arrow, or
        // the value's horizontal chain breaks.
        layoutParams.startToEnd = R.id.lib_widget_form_id_tv_name
        if (mNameValueViewBean.isChooseType) {
            layoutParams.endToStart = R.id.lib_widget_form_id_iv_arrow
        } else {
            layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        }
    }

    /**
     * 创建下拉选择框指示箭头
     */
    open fun createChooseArrow(): View {
        // Any earlier arrow is removed first, so repeated calls never leave two arrows.
        removeView(mChooseArrow)

        mChooseArrow = ImageView(context).apply {
            id = R.id.lib_widget_form_id_iv_arrow
            setImageResource(R.drawable.lib_widget_form_ic_arrow)
        }.also {
            addView(it)
        }

        // Runs after addView because a new ImageView has no layout params until the parent
        // supplies them. Called any earlier, adjustArrowMargin would find nothing to set.
        adjustArrowMargin()

        return mChooseArrow!!
    }

    /**
     * 创建定制的 View。定制 View 未设置 id 时使用默认 id
     */
    protected fun createCustomValueView(): View? {
        // Removes the previous custom view, found by its stored id, before putting the bean's view
        // in its place. A null customValueView leaves mValueView null and adds nothing.
        removeView(getCustomValueView())
        mValueView = mNameValueViewBean.customValueView

        // TYPE_EXTERNAL_CUSTOMIZE_VALUE_ID is an enum constant, so its idRes is shared by every
        // MICFormView instance. Each form view keeps its own copy in mCustomValueViewId, which
        // getCustomValueView looks up.
        if (mValueView == null) {
            MICFormValueIdByTypeEnum.TYPE_EXTERNAL_CUSTOMIZE_VALUE_ID.idRes =
                R.id.lib_widget_form_id_view_custom
        } else {
            // View.NO_ID is -1, so a view with no id of its own fails this check. Such a view is
            // given lib_widget_form_id_view_custom so it can be found again later.
            if (mValueView!!.id > 0) {
                MICFormValueIdByTypeEnum.TYPE_EXTERNAL_CUSTOMIZE_VALUE_ID.idRes = mValueView!!.id
            } else {
                mValueView!!.id = R.id.lib_widget_form_id_view_custom
                MICFormValueIdByTypeEnum.TYPE_EXTERNAL_CUSTOMIZE_VALUE_ID.idRes =
                    R.id.lib_widget_form_id_view_custom
            }

            addView(mValueView)
        }
        // The per-instance copy is taken right after the shared enum field is written, before
        // another form view can change it.
        mCustomValueViewId = MICFormValueIdByTypeEnum.TYPE_EXTERNAL_CUSTOMIZE_VALUE_ID.idRes

        return mValueView
    }

    fun getCustomValueView(): View? {
        return findChildView(mCustomValueViewId)
    }

    fun getTextValueView(): TextView? {
        return findChildView(MICFormValueIdByTypeEnum.TYPE_TEXT_VALUE_ID.idRes) as TextView?
    }

    /**
     * Width 0 is MATCH_CONSTRAINT in ConstraintLayout. The size is passed as pixels because
     * getDimension already returns pixels, so it is not scaled a second time.
     */
    protected fun createTextValueView(): View {
        removeView(getTextValueView())

        mValueView = TextView(context).apply {
            id = R.id.lib_widget_form_id_tv_text
            layoutParams = ConstraintLayout.LayoutParams(
                0,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            gravity = Gravity.RIGHT
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.lib_widget_form_dimens_initial_value_size))
            setTextColor(ContextCompat.getColor(context, R.color.lib_widget_form_color_value_text))
            setHintTextColor(ContextCompat.getColor(context, R.color.lib_widget_form_color_value_hint))
        }.also {
            addView(it)
        }

        return mValueView!!
    }

    fun getTextChooseValueView(): TextView? {
        return findChildView(MICFormValueIdByTypeEnum.TYPE_TEXT_CHOOSE_VALUE_ID.idRes) as TextView?
    }

    /**
     * Same construction as the plain text view, but left-aligned, with a transparent background
     * and a separate hint colour.
     */
    protected fun createTextChooseValueView(): View {
        removeView(getTextChooseValueView())

        mValueView = TextView(context).apply {
            id = R.id.lib_widget_form_id_tv_text_choose
            layoutParams = ConstraintLayout.LayoutParams(
                0,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            gravity = Gravity.LEFT
            setBackgroundColor(ContextCompat.getColor(context, R.color.lib_widget_common_color_transparent))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.lib_widget_form_dimens_initial_value_size))
            setTextColor(ContextCompat.getColor(context, R.color.lib_widget_form_color_value_text))
            setHintTextColor(ContextCompat.getColor(context, R.color.lib_widget_common_color_b3b3b3))
        }.also {
            addView(it)
        }

        return mValueView!!
    }

    fun getEditValueView(): EditText? {
        return findChildView(MICFormValueIdByTypeEnum.TYPE_EDIT_VALUE_ID.idRes) as EditText?
    }

    protected fun createEditValueView(): View {
        removeView(getEditValueView())

        // The transparent background replaces the EditText's default background drawable.
        mValueView = EditText(context).apply {
            id = R.id.lib_widget_form_id_et_edit
            layoutParams = ConstraintLayout.LayoutParams(
                0,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            gravity = Gravity.LEFT
            setBackgroundColor(ContextCompat.getColor(context, R.color.lib_widget_common_color_transparent))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.lib_widget_form_dimens_initial_value_size))
            setTextColor(ContextCompat.getColor(context, R.color.lib_widget_form_color_value_text))
            setHintTextColor(ContextCompat.getColor(context, R.color.lib_widget_form_color_value_hint))
        }.also {
            addView(it)
        }

        return mValueView!!
    }

    /**
     * 设置选择下拉框的内容，需要 [MICFormViewTypeEnum.TYPE_TEXT_CHOOSE] 类型
     */
    fun setChooseArray(chooseArray: List<String>?) {
        // A null or empty list returns at once, keeping any earlier popup and click listener.
        if (chooseArray.isNullOrEmpty()) {
            return
        }

        val adapter = ArrayAdapter(context, R.layout.lib_widget_form_spinner_item_right, chooseArray)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        // Each call builds a new popup. The popup takes the text-choose view as its anchor when it
        // is constructed, so that view should exist before this runs.
        mPopup = DropdownPopup(context).apply {
            setAdapter(DropdownAdapter(adapter))
        }

        // The listener goes on the text-choose view only, and nothing is attached when that view
        // is absent.
        getTextChooseValueView()?.setOnClickListener {
            mPopup?.show()

            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /**
     * Takes a colour resource id and resolves it here, not a colour value.
     */
    fun setChooseValueColor(chooseTextColorId: Int) {
        getTextChooseValueView()?.setTextColor(ContextCompat.getColor(context, chooseTextColorId))
    }

    fun setChooseBeanArray(chooseArray: List<MICFormChooseBean>?) {
        if (chooseArray.isNullOrEmpty()) {
            return
        }

        // The list is copied into a new ArrayList. The adapter is stored on the bean so that
        // setBeanValue can later check a bean's key against its items.
        mNameValueViewBean.formChooseArrayAdapter = FormChooseArrayAdapter(context, R.layout.lib_widget_form_spinner_item_right, ArrayList(chooseArray))
        mNameValueViewBean.formChooseArrayAdapter?.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        mPopup = DropdownPopup(context).apply {
            setAdapter(DropdownAdapter(mNameValueViewBean.formChooseArrayAdapter))
        }

        getTextChooseValueView()?.setOnClickListener {
            mPopup?.show()

            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /**
     * 设置 Value View 自定义 View。需要 [MICFormViewTypeEnum.TYPE_EXTERNAL_CUSTOMIZE] 类型
     *
     * @param   customView  自定义 View
     */
    fun setCustomValueView(customView: View?) {
        // The order matters. createCustomValueView updates mCustomValueViewId, which
        // applyValuePadding then uses to find the view, and the constraints are rebuilt last for
        // the new mValueView.
        mNameValueViewBean.customValueView = customView
        createCustomValueView()
        applyValuePadding()
        updateLayoutParams()
    }

    /**
     * 获取当前显示的值
     */
    fun getValue(): String {
        // Text is trimmed, so "  abc " gives "abc". A missing view, or the custom type, gives "".
        when (mNameValueViewBean.viewType) {
            MICFormViewTypeEnum.TYPE_TEXT -> {
                return getTextValueView()?.text?.toString()?.trim() ?: ""
            }
            MICFormViewTypeEnum.TYPE_TEXT_CHOOSE -> {
                return getTextChooseValueView()?.text?.toString()?.trim() ?: ""
            }
            MICFormViewTypeEnum.TYPE_EDIT -> {
                return getEditValueView()?.text?.toString()?.trim() ?: ""
            }
            else -> {
                return ""
            }
        }
    }

    /**
     * 设置需要显示的值
     */
    fun setValue(value: String?) {
        // For the choice type, onChooseValueListener runs on every call, including popup picks,
        // and gets "" when value is null. For the custom type nothing changes.
        when (mNameValueViewBean.viewType) {
            MICFormViewTypeEnum.TYPE_TEXT -> {
                getTextValueView()?.text = value
            }
            MICFormViewTypeEnum.TYPE_TEXT_CHOOSE -> {
                getTextChooseValueView()?.text = value
                mNameValueViewBean.onChooseValueListener?.invoke(value ?: "")
            }
            MICFormViewTypeEnum.TYPE_EDIT -> {
                getEditValueView()?.setText(value)
            }
            else -> {
                return
            }
        }
    }

    /**
     * 设置需要显示的值
     */
    fun setBeanValue(data: MICFormChooseBean?) {
        // The bean is stored before the type check. For the text and edit types any bean is kept,
        // even one that matches no item in the list.
        mNameValueViewBean.mSelectData = data
        when (mNameValueViewBean.viewType) {
            MICFormViewTypeEnum.TYPE_TEXT -> {
                getTextValueView()?.text = data?.value
            }
            MICFormViewTypeEnum.TYPE_TEXT_CHOOSE -> {
                // A bean is accepted only if some adapter item has the same key. If no adapter was
                // set through setChooseBeanArray, the filter yields null, so mSelectData is cleared
                // and nothing is shown or reported.
                if (mNameValueViewBean.formChooseArrayAdapter?.items?.filter {
                        it.key == data?.key
                    }.isNullOrEmpty()) {
                    mNameValueViewBean.mSelectData = null
                    return
                }
                // The text shows the bean's value, or "" when data or its value is null. The
                // listener then gets the same bean.
                getTextChooseValueView()?.text = data?.value ?: ""
                mNameValueViewBean.onChooseBeanListener?.invoke(data)
            }
            MICFormViewTypeEnum.TYPE_EDIT -> {
                getEditValueView()?.setText(data?.value ?: "")
            }
            else -> {
                return
            }
        }
    }

    /**
     * 设置需要显示的链接,需要 [MICFormViewTypeEnum.TYPE_TEXT] 类型
     */
    fun setValueLink(
        autoLinkMask: Int,
    ) {
        // Does nothing unless the row is of text type. The link colour changes only when
        // ButtonStyleDefaults returns a colour resource id.
        if (mNameValueViewBean.isTextType) {
            getTextValueView()?.autoLinkMask = autoLinkMask

            ButtonStyleDefaults.getLinkTextColor()?.let {
                getTextValueView()?.setLinkTextColor(ContextCompat.getColor(context, it))
            }
        }
    }

    /**
     * Does nothing until the arrow is attached and has margin-capable layout params. The four
     * sides are passed to LayoutUtils.setMargins in left, top, right, bottom order.
     */
    protected fun adjustArrowMargin() {
        (mChooseArrow?.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            LayoutUtils.setMargins(
                it,
                mNameValueViewBean.chooseArrowMargin.left,
                mNameValueViewBean.chooseArrowMargin.top,
                mNameValueViewBean.chooseArrowMargin.right,
                mNameValueViewBean.chooseArrowMargin.bottom
            )
        }
    }

    /**
     * Only the custom value view is padded here. A side of -1 means use the library dimension for
     * that side. For example, valuePadding (-1, 8, -1, 0) gives the default start, 8 px top, the
     * default end and 0 bottom. The left and right values go to start and end through
     * setPaddingRelative, so they swap sides in right-to-left layouts.
     */
    protected fun applyValuePadding() {
        getCustomValueView()?.let {
            it.setPaddingRelative(
                if (mNameValueViewBean.valuePadding.left == -1)
                    resources.getDimensionPixelSize(R.dimen.lib_widget_form_dimens_initial_padding_left)
                else mNameValueViewBean.valuePadding.left,
                if (mNameValueViewBean.valuePadding.top == -1)
                    resources.getDimensionPixelSize(R.dimen.lib_widget_form_dimens_initial_padding_top)
                else mNameValueViewBean.valuePadding.top,
                if (mNameValueViewBean.valuePadding.right == -1)
                    resources.getDimensionPixelSize(R.dimen.lib_widget_form_dimens_initial_padding_right)
                else mNameValueViewBean.valuePadding.right,
                if (mNameValueViewBean.valuePadding.bottom == -1)
                    resources.getDimensionPixelSize(R.dimen.lib_widget_form_dimens_initial_padding_bottom)
                else mNameValueViewBean.valuePadding.bottom
            )
        }
    }

    protected fun applyTextValueStyle() {
        getTextValueView()?.let {
            // The text is overwritten from the bean on every update, so text set directly on the
            // view is lost on the next update.
            it.text = mNameValueViewBean.valueText

            mNameValueViewBean.valueGravity?.let { gravity ->
                it.gravity = gravity
            }

            mNameValueViewBean.valueTextColor?.let { color ->
                it.setTextColor(color)
            }

            mNameValueViewBean.valueHintColor?.let { color ->
                it.setHintTextColor(color)
            }

            it.setPaddingRelative(
                if (mNameValueViewBean.valuePadding.left == -1)
                    resources.getDimensionPixelSize(R.dimen.lib_widget_form_dimens_initial_padding_left)
                else mNameValueViewBean.valuePadding.left,
                if (mNameValueViewBean.valuePadding.top == -1)
                    resources.getDimensionPixelSize(R.dimen.lib_widget_form_dimens_initial_padding_top)
                else mNameValueViewBean.valuePadding.top,
                if (mNameValueViewBean.valuePadding.right == -1)
                    resources.getDimensionPixelSize(R.dimen.lib_widget_form_dimens_initial_padding_right)
                else mNameValueViewBean.valuePadding.right,
                if (mNameValueViewBean.valuePadding.bottom == -1)
                    resources.getDimensionPixelSize(R.dimen.lib_widget_form_dimens_initial_padding_bottom)
                else mNameValueViewBean.valuePadding.bottom
            )

            // The size is taken as pixels, and zero or negative sizes are ignored.
            mNameValueViewBean.valueTextSize?.let { size ->
                if (size > 0) {
                    it.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
                }
            }
            it.hint = mNameValueViewBean.valueHint
            if ((mNameValueViewBean.valueLines ?: -1) > 0) {
                it.setLines(mNameValueViewBean.valueLines ?: -1)
            }
            if ((mNameValueViewBean.valueMinLines ?: -1) > 0) {
                it.minLines = mNameValueViewBean.valueMinLines ?: -1
            }
            if ((mNameValueViewBean.valueMaxLines ?: -1) > 0) {
                it.maxLines = mNameValueViewBean.valueMaxLines ?: -1
            }
            mNameValueViewBean.valueEllipsize?.let { ellipsize ->
                it.ellipsize = ellipsize
            }
        }
    }

    protected fun applyTextChooseStyle() {
        getTextChooseValueView()?.let {
            it.text = mNameValueViewBean.valueText

            mNameValueViewBean.valueGravity?.let { gravity ->
                it.gravity = gravity
            }

            it.hint = mNameValueViewBean.valueHint

            // A missing chooseArrayId counts as 0, which means there is no resource-backed list.
            val arrayId = mNameValueViewBean.chooseArrayId ?: 0
            if (arrayId > 0) {
                // The entries come from a string-array resource. A popup is built here on every
                // style update, replacing the one from setChooseArray or setChooseBeanArray.
                val adapter = ArrayAdapter.createFromResource(
                    context,
                    arrayId,
                    R.layout.lib_widget_form_spinner_item_right
                )
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

                mPopup = DropdownPopup(context).apply {
                    setAdapter(DropdownAdapter(adapter))
                }

                // This setOnClickListener is the form view's own, so a click anywhere on the row
                // opens the popup. setChooseArray and setChooseBeanArray attach theirs to the
                // text-choose view instead.
                setOnClickListener { view ->
                    mPopup?.show()

                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
            } else if (mNameValueViewBean.isChooseType) {
                // A choice row with no resource list hands the click to onValueClickListener, so
                // the caller can open its own picker.
                setOnClickListener { view ->
                    mNameValueViewBean.onValueClickListener?.invoke(view)

                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
            }

            // Only the choose colour is applied here. The size settings used by the text and edit
            // styles are not read.
            mNameValueViewBean.valueChooseTextColor?.let { color ->
                it.setTextColor(color)
            }
            it.setPaddingRelative(
                if (mNameValueViewBean.valuePadding.left == -1)
                    resources.getDimensionPixelSize(R.dimen.lib_widget_form_dimens_initial_padding_left)
                else mNameValueViewBean.valuePadding.left,
                if (mNameValueViewBean.valuePadding.top == -1)
                    resources.getDimensionPixelSize(R.dimen.lib_widget_form_dimens_initial_padding_top)
                else mNameValueViewBean.valuePadding.top,
                if (mNameValueViewBean.valuePadding.right == -1)
                    resources.getDimensionPixelSize(R.dimen.lib_widget_form_dimens_initial_padding_right)
                else mNameValueViewBean.valuePadding.right,
                if (mNameValueViewBean.valuePadding.bottom == -1)
                    resources.getDimensionPixelSize(R.dimen.lib_widget_form_dimens_initial_padding_bottom)
                else mNameValueViewBean.valuePadding.bottom
            )

            if ((mNameValueViewBean.valueLines ?: -1) > 0) {
                it.setLines(mNameValueViewBean.valueLines ?: -1)
            }
            if ((mNameValueViewBean.valueMinLines ?: -1) > 0) {
                it.minLines = mNameValueViewBean.valueMinLines ?: -1
            }
            if ((mNameValueViewBean.valueMaxLines ?: -1) > 0) {
                it.maxLines = mNameValueViewBean.valueMaxLines ?: -1
            }
            mNameValueViewBean.valueEllipsize?.let { ellipsize ->
                it.ellipsize = ellipsize
            }
        }
    }

    /**
     * setText replaces whatever the user has typed with the bean's valueText on every update.
     */
    protected fun applyEditValueStyle() {
        getEditValueView()?.let {
            it.setText(mNameValueViewBean.valueText)

            it.setPaddingRelative(
                if (mNameValueViewBean.valuePadding.left == -1)
                    resources.getDimensionPixelSize(R.dimen.lib_widget_form_dimens_initial_padding_left)
                else mNameValueViewBean.valuePadding.left,
                if (mNameValueViewBean.valuePadding.top == -1)
                    resources.getDimensionPixelSize(R.dimen.lib_widget_form_dimens_initial_padding_top)
                else mNameValueViewBean.valuePadding.top,
                if (mNameValueViewBean.valuePadding.right == -1)
                    resources.getDimensionPixelSize(R.dimen.lib_widget_form_dimens_initial_padding_right)
                else mNameValueViewBean.valuePadding.right,
                if (mNameValueViewBean.valuePadding.bottom == -1)
                    resources.getDimensionPixelSize(R.dimen.lib_widget_form_dimens_initial_padding_bottom)
                else mNameValueViewBean.valuePadding.bottom
            )

            mNameValueViewBean.valueTextSize?.let { size ->
                if (size > 0) {
                    it.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
                }
            }
            it.hint = mNameValueViewBean.valueHint
            if ((mNameValueViewBean.valueMaxLines ?: -1) > 0) {
                it.maxLines = mNameValueViewBean.valueMaxLines ?: -1
            }
            if ((mNameValueViewBean.valueLines ?: -1) > 0) {
                it.setLines(mNameValueViewBean.valueLines ?: -1)
            }
            if ((mNameValueViewBean.valueMinLines ?: -1) > 0) {
                it.minLines = mNameValueViewBean.valueMinLines ?: -1
            }
            mNameValueViewBean.valueEllipsize?.let { ellipsize ->
                it.ellipsize = ellipsize
            }
        }
    }

    /**
     * The arrow sits after the value view and against the parent's end. It is centred vertically
     * by tying its top and bottom to the value view's edges. With no value view its start is left
     * unset.
     */
    open fun setChooseArrowViewLayoutParams(layoutParams: ConstraintLayout.LayoutParams) {
        layoutParams.startToEnd = mValueView?.id ?: ConstraintLayout.LayoutParams.UNSET
        layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID

        mValueView?.let {
            layoutParams.topToTop = it.id
            layoutParams.bottomToBottom = it.id
        }
    }


    /**
     * Being an inner class, the popup reads mNameValueViewBean and calls setValue and setBeanValue
     * of the form that owns it.
     */
    inner class DropdownPopup @SuppressLint("PrivateApi") constructor(context: Context) :
        ListPopupWindow(context) {

        val hintText: CharSequence? = null

        /**
         * Set only through the setAdapter override below. The click listener reads items from it.
         */
        var currentAdapter: ListAdapter? = null

        /** Reusable rect for checking popup position prior to showing.  */
        private val mVisibleRect: Rect = Rect()

        init {
            // The anchor is fixed when the popup is built. A later replacement of the text-choose
            // view is not picked up by this popup.
            anchorView = getTextChooseValueView()

            isModal = true
            promptPosition = ListPopupWindow.POSITION_PROMPT_ABOVE

            // The selection index is stored before the value is applied. String items go through
            // setValue and MICFormChooseBean items through setBeanValue. Any other item type only
            // closes the popup. currentAdapter is whatever was last passed to setAdapter.
            onItemClickListener = AdapterView.OnItemClickListener { parent, v, position, id ->
                mNameValueViewBean.selection = position

                // The item comes from the adapter last passed to setAdapter, at the clicked
                // position.
                val item = currentAdapter!!.getItem(position)
                if (item is String) {
                    setValue(item)
                } else if (item is MICFormChooseBean) {
                    setBeanValue(item)
                }

                dismiss()

                SensorsDataAutoTrackHelper.trackListView(parent, v, position)
            }
        }

        override fun setAdapter(adapter: ListAdapter?) {
            super.setAdapter(adapter)

            currentAdapter = adapter
        }

        /**
         * Aligns the list with the anchor's text. The background's left padding is cancelled, then
         * the anchor's start padding is added. For example, a background padding of 12 and a
         * paddingStart of 16 give a horizontal offset of -12 + 16 = 4.
         */
        fun updatePosition() {
            val offset: Int
            val background = background
            if (background != null) {
                // mTempRect lives on the bean and is used here as scratch space for the padding.
                background.getPadding(mNameValueViewBean.mTempRect)
                offset = -mNameValueViewBean.mTempRect.left
            } else {
                mNameValueViewBean.mTempRect.right = 0
                mNameValueViewBean.mTempRect.left = mNameValueViewBean.mTempRect.right
                offset = 0
            }

            val spinnerPaddingStart = getTextChooseValueView()?.paddingStart ?: 0
            val spinnerPaddingEnd = getTextChooseValueView()?.paddingEnd ?: 0

            val width = getTextChooseValueView()?.width ?: 0
            // The list is as wide as the text-choose view, or 0 when that view is missing.
            contentWidth = width

            horizontalOffset = offset + spinnerPaddingStart
            // A negative offset moves the popup upward by the dimension's pixel value.
            verticalOffset = 0 - resources
                .getDimensionPixelSize(R.dimen.lib_widget_form_dimens_dialog_top_offset)
        }

        /**
         * True only when the view is attached and some part of it lies in the window's visible
         * area. The same Rect is reused on every check.
         */
        fun isViewVisibleOnScreen(view: View): Boolean {
            val isVisible = ViewCompat.isAttachedToWindow(view)
            return isVisible && view.getGlobalVisibleRect(mVisibleRect)
        }

        override fun show() {
            // Read before super.show() so that the layout listener below is registered only on the
            // first show, not on each repeat.
            val wasShowing = isShowing
            updatePosition()

            inputMethodMode = ListPopupWindow.INPUT_METHOD_NOT_NEEDED
            super.show()
            listView!!.choiceMode = ListView.CHOICE_MODE_SINGLE
            // The list view exists only after super.show(), so the choice mode and the stored
            // selection are set after it.
            setSelection(mNameValueViewBean.selection)

            if (wasShowing) {
                return
            }

            // Make sure we hide if our anchor goes away.
            val vto: ViewTreeObserver = viewTreeObserver ?: return
            val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
                // Re-position the popup relative to its anchor if possible; dismiss if
                // the view has moved out of the screen.
                if (!isViewVisibleOnScreen(this@MICFormView)) {
                    dismiss()
                } else {
                    updatePosition()
                    // Calls the base show directly, which repositions the popup without
                    // re-registering this listener or resetting the selection.
                    super.show()
                }
            }
            vto.addOnGlobalLayoutListener(layoutListener)

            // Clean up the layout listener when the popup is dismissed.
            setOnDismissListener {
                // Looks up the form view's current observer when the popup closes, rather than
                // reusing vto.
                viewTreeObserver?.apply {
                    removeOnGlobalLayoutListener(layoutListener)
                }
            }
        }
    }
}
