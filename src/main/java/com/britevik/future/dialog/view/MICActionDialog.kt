/*
 * A list-selection dialog. The nested Builder fills a MICDialogActionBean with default styling and
 * any caller overrides, then createContentView turns that bean into a RecyclerView driven by
 * MICActionDialogItemAdapter. The description row, when present, and the action items share one
 * list, and the adapter picks each row's layout from the item's type. The Builder returns no top
 * view and no bottom view. The dialog class itself only hands back its bean and the shared base
 * layout.
 */
package com.britevik.future.dialog.view

import android.content.Context
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.Px
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.britevik.future.common.model.MICRadius
import com.britevik.future.common.model.select.MICBaseSelectAdapterBean
import com.britevik.future.common.utils.ButtonStyleDefaults
import com.britevik.future.common.utils.DensityUtils
import com.britevik.future.common.utils.DrawableUtils
import com.britevik.future.dialog.R
import com.britevik.future.dialog.base.BaseDialogBuilder
import com.britevik.future.dialog.base.MICBaseDialog
import com.britevik.future.dialog.model.action.MICDialogActionAdapterItemBean
import com.britevik.future.dialog.model.action.MICDialogActionBean
import listener.DialogItemClickListener

/**
 * @description 列表选择弹窗
 */
open class MICActionDialog(
    context: Context,
    themeResId: Int
) : MICBaseDialog<MICDialogActionBean>(context, themeResId) {

    override fun getInitialCustomViewBean(): MICDialogActionBean {
        return MICDialogActionBean()
    }

    /**
     * Returns the bean the base dialog currently holds, not a new instance.
     */
    override fun getCustomViewBean2(): MICDialogActionBean {
        return bean
    }

    override fun getLayoutResId(): Int {
        return R.layout.lib_widget_dialog_base
    }

    override fun initListeners() {
        super.initListeners()

    }

    override fun setCustomViewBean2(bean: MICDialogActionBean) {
        super.setCustomViewBean2(bean)
    }

    open class Builder(
        context: Context
    ) : BaseDialogBuilder<MICActionDialog, Builder, MICDialogActionBean>(context) {

        /**
         * Default values for a new bean: the centered small animation, a white 13dp rounded
         * background, a 340dp width and the item text colors.
         */
        override fun buildBean(context: Context): MICDialogActionBean {
            return MICDialogActionBean().apply {
                dialogAnimStyle = R.style.lib_widget_dialog_center_small_anim

                // All four corners use the same 13dp radius, converted to pixels, so the
                // background corners match parentRadius below.
                background = DrawableUtils.createRadiusDrawable(
                    strokeRadius = MICRadius(
                        DensityUtils.dpToPx(
                            getContext(), 13f
                        ), DensityUtils.dpToPx(
                            getContext(), 13f
                        ), DensityUtils.dpToPx(
                            getContext(), 13f
                        ), DensityUtils.dpToPx(
                            getContext(), 13f
                        )
                    ), color = ContextCompat.getColor(context, R.color.lib_widget_common_color_white)
                )

                // The converted pixel width is truncated toward zero by toInt before it is stored
                // as an integer width.
                width = DensityUtils.dpToPx(
                    context, 340f
                ).toInt()

                // Keeps the parent's corner radius equal to the background's, so the two shapes
                // line up at every corner.
                parentRadius = MICRadius(
                    topLeft = DensityUtils.dpToPx(context, 13f),
                    topRight = DensityUtils.dpToPx(context, 13f),
                    bottomLeft = DensityUtils.dpToPx(context, 13f),
                    bottomRight = DensityUtils.dpToPx(context, 13f)
                )

                selectBean.itemNormalTextColor = ContextCompat.getColor(
                    context, R.color.lib_widget_common_color_222222
                )
                // The default selected color comes from the shared button style, so it matches
                // buttons elsewhere unless setItemSelectedTextColor2 overrides it.
                selectBean.itemSelectedTextColor = ButtonStyleDefaults.defaultSelectedTextColor
            }
        }

        fun setDescription2(description: String?): Builder = apply {
            bean.description.descriptionContent = description
        }

        fun setDescriptionColor2(
            @ColorInt
            descriptionColor: Int
        ): Builder = apply {
            bean.description.descriptionColor = descriptionColor
        }

        fun setDescriptionSize2(
            @Px
            size: Float
        ): Builder = apply {
            bean.description.descriptionSize = size
        }

        fun setItems2(
            data: List<MICDialogActionAdapterItemBean>,
            itemClickListener: DialogItemClickListener?
        ): Builder = apply {
            // ArrayList(data) copies the list but not the item objects. The adapter later sets
            // isSelected on these same beans, so the caller's items reflect the selection.
            bean.selectBean.items = ArrayList(data)

            // Replaces any listener set by an earlier call, and passing null removes it.
            bean.onItemClickListener = itemClickListener
        }

        fun setItemNormalTextColor2(
            @ColorInt
            itemNormalTextColor: Int
        ): Builder = apply {
            bean.selectBean.itemNormalTextColor = itemNormalTextColor
        }

        fun setItemSelectedTextColor2(
            @ColorInt
            itemSelectedTextColor: Int
        ): Builder = apply {
            bean.selectBean.itemSelectedTextColor = itemSelectedTextColor
        }

        override fun createDialog(
            context: Context,
            themeResId: Int
        ): MICActionDialog {
            return MICActionDialog(context, themeResId)
        }

        /**
         * Returning null supplies no top view for this dialog.
         */
        override fun createTopView(
            dialog: MICActionDialog,
            parent: ConstraintLayout,
            context: Context
        ): View? {
            return null
        }

        override fun createContentView(
            dialog: MICActionDialog,
            parent: ConstraintLayout,
            context: Context
        ): View? {
            return RecyclerView(context).apply {
                layoutManager = LinearLayoutManager(context)

                // A fresh list is built on every call, typed to the common base bean so the
                // description and the action items fit in one adapter list.
                val cloneData: ArrayList<MICBaseSelectAdapterBean> = arrayListOf()

                val description = bean.description.descriptionContent
                // A null or empty description adds no row. When a description is present, every
                // item shifts down one position: with a description and three items, the items sit
                // at positions 1 to 3.
                if (!description.isNullOrEmpty()) {
                    cloneData.add(bean.description)
                }

                // Action items always follow the optional description, in the order the caller
                // passed them.
                cloneData.addAll(bean.selectBean.items)

                val adapter = MICActionDialogItemAdapter(
                    cloneData
                )
                // The colors and listener are copied from the bean once, when the view is created,
                // so later bean changes do not reach this adapter.
                adapter.itemNormalTextColor = bean.selectBean.itemNormalTextColor
                adapter.itemSelectedTextColor = bean.selectBean.itemSelectedTextColor
                adapter.itemClickListener = bean.onItemClickListener

                setAdapter(adapter)
            }
        }

        /**
         * Returning null supplies no bottom view, so this dialog has no buttons below the list.
         */
        override fun createBottomView(
            dialog: MICActionDialog,
            parent: ConstraintLayout,
            context: Context
        ): View? {
            return null
        }
    }
}
