/*
 * Builds a bottom-sheet selection dialog with no title. The Builder fills a MICSelectDialogBean
 * with defaults: rounded top corners, height percentages of 0.30 and 0.70, and a grey cancel text
 * that dismisses the dialog. Callers can then set items, check images and choice limits. From that
 * bean the Builder builds one vertical column of cancel text, divider, list and an optional button
 * row. The built dialog finds the list by its id to reach the adapter and the checked items. When
 * a height percentage is set, it stretches the list over the column's leftover height.
 */
package com.britevik.future.selectdialog.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.britevik.future.button.model.MICButtonBean
import com.britevik.future.button.model.MICCombinationButtonBean
import com.britevik.future.button.view.MICButton
import com.britevik.future.checkview.view.MICBaseChooseAdapter
import com.britevik.future.common.model.MICBounds
import com.britevik.future.common.model.MICRadius
import com.britevik.future.common.utils.ButtonStyleDefaults
import com.britevik.future.common.utils.DensityUtils
import com.britevik.future.common.utils.DrawableUtils
import com.britevik.future.common.utils.LayoutUtils
import com.britevik.future.dialog.base.MICBaseDialog
import com.britevik.future.dialog.view.MICBottomSheetDialog
import com.britevik.future.selectdialog.R
import com.britevik.future.selectdialog.model.MICSelectDialogAdapterItemBean
import com.britevik.future.selectdialog.model.MICSelectDialogBean
import listener.ButtonClickListener
import listener.DialogTopCancelListener

/**
 * @desc MICSelectDialog
 * @note (无显示标题)选择弹框
 *
 */
open class MICSelectDialog constructor(context: Context) :
    MICBottomSheetDialog<MICSelectDialogBean>(context) {

    /**
     * Looks up the descendant of csParent whose view id is 0. Returns null when csParent is null
     * or no such view exists.
     */
    fun findButton(): MICButton? {
        return csParent?.findViewById(0)
    }

    override fun getInitialCustomViewBean(): MICSelectDialogBean {
        return MICSelectDialogBean()
    }


    fun getAdapter(): MICSelectDialogAdapter? {
        // The as? cast yields null instead of throwing when the list is missing or its adapter is
        // of another type.
        return findViewById<RecyclerView>(R.id.lib_widget_selectdialog_rv_content)?.adapter as? MICSelectDialogAdapter
    }

    fun getRecyclerView(): RecyclerView? {
        return findViewById(R.id.lib_widget_selectdialog_rv_content)
    }

    fun getItems(): List<MICSelectDialogAdapterItemBean>? {
        // Returns only the checked items as reported by the adapter. It is null while no list or
        // adapter can be found.
        return getAdapter()?.getCheckedItems()
    }

    override fun refreshDialogHeight() {
        super.refreshDialogHeight()
        // When either height bound is set, the list gets zero height and weight 1. It then takes
        // only the space the column has left after the cancel text, divider and button row, so the
        // sheet's height limits are kept. This applies only when the list's params are
        // LinearLayout params, as a child of the content column gets.
        if (bean.minHeightPercent != null || bean.maxHeightPercent != null) {
            getRecyclerView()?.layoutParams?.let {
                if (it is LinearLayout.LayoutParams) {
                    it.height = 0
                    it.weight = 1F
                }
            }
        }
    }


    open class Builder constructor(context: Context) :
        MICBottomSheetDialog.Builder<MICSelectDialog, MICSelectDialog.Builder, MICSelectDialogBean>(
            context) {

        override fun createDialogBean(context: Context): MICSelectDialogBean {
            val bean = MICSelectDialogBean()
            bean.dialogAnimStyle = com.britevik.future.dialog.R.style.lib_widget_dialog_bottom_small_anim
            // Rounds the top corners by 10dp and leaves the bottom square, filled white; for
            // example, at 3x density each top radius is 30px.
            bean.background = DrawableUtils.createRoundDrawable(MICRadius(
                topLeft = DensityUtils.dp2px(getContext(), 10F),
                topRight = DensityUtils.dp2px(getContext(), 10F),
                bottomLeft = DensityUtils.dp2px(getContext(), 0F),
                bottomRight = DensityUtils.dp2px(getContext(), 0F)), ContextCompat.getColor(context,
                com.britevik.future.dialog.R.color.lib_widget_common_color_white))
            // These non-null bounds also make refreshDialogHeight switch the list to weighted
            // height.
            bean.minHeightPercent = 0.30
            bean.maxHeightPercent = 0.70
            bean.topCancelBean.apply {
                topCancelContent = context.getString(R.string.lib_widget_common_cancel)
                topCancelColor = ContextCompat.getColor(context,
                    R.color.lib_widget_common_color_888888)
                // Converted to pixels here, which is why the cancel text later applies it with
                // COMPLEX_UNIT_PX; for example, 16sp becomes 48px at a scale of 3.
                topCancelSize = DensityUtils.sp2px(context, 16F)
                // The default cancel action only dismisses the dialog; setOnCancelListener
                // replaces it.
                onCancelListener = CancelListener()
            }
            bean.selectListBean.checkViewBean.apply {
                layoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT
                // Draws the check mark at the right end of each full-width row, in a 22dp square.
                // Its padding from the text is converted with sp2px, not dp2px.
                checkDrawableGravity = Gravity.RIGHT
                checkDrawablePadding = DensityUtils.sp2px(context, 20F).toInt()
                checkDrawableBounds = MICBounds(0, 0,
                    DensityUtils.dp2px(context, 22F).toInt(),
                    DensityUtils.dp2px(context, 22F).toInt())
                // Disabled rows are drawn in a lighter grey text colour.
                unEnableContentColor = ContextCompat.getColor(context,
                    R.color.lib_widget_common_color_cccccc)
            }
            bean.selectListBean.selectBean.apply {
                // Normal and selected text share one colour, so choosing a row does not change its
                // text colour.
                itemNormalTextColor = ContextCompat.getColor(context,
                    R.color.lib_widget_common_color_222222)
                itemSelectedTextColor = ContextCompat.getColor(context,
                    R.color.lib_widget_common_color_222222)
            }
            return bean
        }

        override fun createDialog(context: Context, themeResId: Int): MICSelectDialog {
            return MICSelectDialog(context)
        }

        override fun createTopView(dialog: MICSelectDialog,
                                   parent: ConstraintLayout,
                                   context: Context): View? {
            //不需要标题
            return null
        }

        /**
         * Stacks, top to bottom: cancel text, divider, list, then whatever the base builder
         * returns as its bottom view.
         */
        override fun createContentView(dialog: MICSelectDialog,
                                       parent: ConstraintLayout,
                                       context: Context): View? {
            val root = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                addView(TextView(context).apply {
                    // The cancel text takes the title id, since createTopView adds no title view.
                    id = R.id.lib_widget_dialog_id_tv_title
                    text = getDialogBean().topCancelBean.topCancelContent
                    // Colour and size are applied only when set, so a null leaves the TextView's
                    // own default.
                    getDialogBean().topCancelBean.topCancelColor?.let {
                        setTextColor(it)
                    }
                    getDialogBean().topCancelBean.topCancelSize?.let {
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, it)
                    }
                    setPaddingRelative(DensityUtils.dp2px(context, 15F).toInt(),
                        DensityUtils.dp2px(context, 15F).toInt(),
                        0, DensityUtils.dp2px(context, 15F).toInt())

                    setOnClickListener {
                        // Reads the listener from the bean at click time, so a listener set on the
                        // bean after the view is built still takes effect. When the listener is
                        // null, a click does nothing.
                        getDialogBean().topCancelBean.onCancelListener?.onCancel(dialog, this)
                    }
                })
                addView(View(context).apply {
                    // A 0.5dp divider inset 15dp on each side. At 2x density it is 1px high; at 3x
                    // density, 1.5 is truncated to 1px by toInt.
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        DensityUtils.dp2px(context, 0.5F).toInt()).apply {
                        LayoutUtils.setMargins(this,
                            DensityUtils.dp2px(context, 15F).toInt(),
                            0,
                            DensityUtils.dp2px(context, 15F).toInt(),
                            0)
                    }
                    setBackgroundColor(ContextCompat.getColor(context,
                        R.color.lib_widget_common_color_ced3d9))
                })
                addView(MICSelectListView(context).apply {
                    id = R.id.lib_widget_selectdialog_rv_content
                    customViewBean = getDialogBean().selectListBean
                    setupAdapter()
                })
                // Calls the base builder's bottom view directly and puts it under the list, inside
                // the column. The override below returns null for the separate bottom slot.
                val bottomView = super.createBottomView(dialog, parent, context)
                bottomView?.let {
                    addView(it)
                }
            }
            return root
        }

        override fun createBottomView(dialog: MICSelectDialog,
                                      parent: ConstraintLayout,
                                      context: Context): View? {
            //不需要尾部
            return null
        }

        override fun createLayoutParams(context: Context): ConstraintLayout.LayoutParams {
            // The content fills its parent and is pinned to both its start and end.
            return ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT).apply {
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }
        }


        /**
         * =============================选择器=============================
         */

        fun setCheckDrawable(checkDrawable: Drawable?): Builder {
            // Each setter writes into the builder's bean and returns the builder for chaining.
            getDialogBean().selectListBean.checkViewBean.checkDrawable = checkDrawable
            return this
        }

        fun setCheckImages(checkedImageDrawable: Drawable?,
                           unCheckedImageDrawable: Drawable?,
                           checkDrawableBounds: MICBounds?): Builder {
            getDialogBean().selectListBean.checkViewBean.checkedImageDrawable = checkedImageDrawable
            getDialogBean().selectListBean.checkViewBean.unCheckedImageDrawable = unCheckedImageDrawable
            getDialogBean().selectListBean.checkViewBean.checkDrawableBounds = checkDrawableBounds
            return this
        }

        fun setOnCheckedChangeListener(onCheckedChangeListener: MICBaseChooseAdapter.OnCheckedChangeListener?): Builder {
            getDialogBean().selectListBean.checkViewBean.onCheckedChangeListener = onCheckedChangeListener
            return this
        }

        fun setItems(items: List<MICSelectDialogAdapterItemBean>): Builder {
            // Copies the given items into the existing list, replacing any earlier items, so later
            // changes to the caller's list are not seen.
            getDialogBean().selectListBean.selectBean.items.clear()
            getDialogBean().selectListBean.selectBean.items.addAll(items)
            return this
        }

        fun setLimitSelectedEnabled(isLimitedSelectedNum: Boolean): Builder {
            getDialogBean().selectListBean.selectBean.isLimitedSelectedNum = isLimitedSelectedNum
            return this
        }

        fun setMultiChooseEnabled(isMultiChoose: Boolean): Builder {
            getDialogBean().selectListBean.selectBean.isMultiChoose = isMultiChoose
            return this
        }

        fun setLimitedSelectedNum(num: Int): Builder {
            getDialogBean().selectListBean.selectBean.limitedSelectedNum = num
            return this
        }

        fun setOneBtnDialog(button: String,
                            buttonBg: Drawable? = ButtonStyleDefaults.getDefaultBackground(),
                            buttonOnClickListener: ButtonClickListener? = null): Builder {
            // The button is 30dp tall inside a 37dp combination row; for example, at 3x density
            // that is 90px inside 111px.
            val bottomButtonHeight: Int = DensityUtils.dp2px(getContext(), 30F).toInt()
            val b1 = MICButtonBean(btnBgColor = -1,
                btnContent = button,
                btnBgDrawable = buttonBg,
                btnHeight = bottomButtonHeight)
            val combinationButtonHeight: Int = DensityUtils.dp2px(getContext(), 37F).toInt()
            this.setCombinationButton(MICCombinationButtonBean(b1, null, -1,
                combinationButtonHeight, 0F))
            getDialogBean().bottomButton.setOnClickListener(buttonOnClickListener)
            return this
        }


        /**
         * Unlike the other setters, this returns Unit and cannot be chained. Passing null removes
         * the default dismiss action.
         */
        fun setOnCancelListener(listener: DialogTopCancelListener?) {
            getDialogBean().topCancelBean.onCancelListener = listener
        }

        class CancelListener : DialogTopCancelListener {
            /**
             * Dismisses the dialog it is given. A null dialog is ignored, and the clicked view is
             * unused.
             */
            override fun onCancel(dialog: MICBaseDialog<*>?, v: View?) {
                dialog?.dismiss()
            }

        }


    }
}
