/*
 * Builds a bottom action sheet. The Builder fills a FutureDialogActionBottomBean with defaults in
 * createBean and with caller values in its chained setters. createContentView then turns that bean
 * into a RecyclerView whose rows are an optional description, the caller's items and a final
 * cancel row. Title and button views are null, so all content is list rows. Item taps reach the
 * listener from setItems, and the cancel row dismisses the dialog. The item list, item colours and
 * listener are taken when createContentView runs, so set them first.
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
import com.britevik.future.common.model.FutureRadius
import com.britevik.future.common.model.select.FutureBaseSelectAdapterBean
import com.britevik.future.common.utils.DensityUtils
import com.britevik.future.common.utils.DrawableUtils
import com.britevik.future.dialog.R
import com.britevik.future.dialog.base.FutureBaseDialogBuilder
import com.britevik.future.dialog.model.action.FutureDialogActionAdapterItemBean
import com.britevik.future.dialog.model.action.FutureDialogActionBottomBean
import com.britevik.future.dialog.model.action.FutureDialogActionCancelBean
import listener.ItemClickListener

open class FutureActionBottomDialog(
    context: Context,
    themeResId: Int
) : FutureBottomSheetDialog<FutureDialogActionBottomBean>(context, themeResId) {

    /**
     * Returns a new default bean on each call, unlike getCustomViewBean, which hands back the
     * dialog's current bean.
     */
    override fun getInitialCustomViewBean(): FutureDialogActionBottomBean {
        return FutureDialogActionBottomBean()
    }

    override fun getCustomViewBean(): FutureDialogActionBottomBean {
        return bean
    }

    override fun setInitialCustomViewBean(bean: FutureDialogActionBottomBean) {
        super.setInitialCustomViewBean(bean)
    }

    override fun getLayoutResId(): Int {
        return R.layout.X
    }

    override fun initListeners() {
        super.initListeners()
    }

    open class Builder(context: Context) :
        FutureBaseDialogBuilder<FutureActionBottomDialog, Builder, FutureDialogActionBottomBean>(context) {

        override fun createBean(context: Context): FutureDialogActionBottomBean {
            return FutureDialogActionBottomBean().apply {
                this.dialogAnimStyle = R.style.yc
                // Rounded background: the first two radii are 15dp and the last two are 0, each
                // converted to pixels and filled with colour M2.
                this.background = DrawableUtils.createRoundDrawable(
                    FutureRadius(
                        DensityUtils.dipToPx(appContext, 15f),
                        DensityUtils.dipToPx(appContext, 15f),
                        DensityUtils.dipToPx(appContext, 0f),
                        DensityUtils.dipToPx(appContext, 0f)
                    ),
                    ContextCompat.getColor(context, R.color.M2)
                )
                this.maxHeightPercent = 0.7
            }
        }

        override fun createDialog(context: Context, themeResId: Int): FutureActionBottomDialog {
            return FutureActionBottomDialog(context, themeResId)
        }

        /**
         * Null: the sheet has no separate title; the description, if any, is drawn as the first
         * list row instead.
         */
        override fun createTitleView(
            dialog: FutureActionBottomDialog,
            parent: ConstraintLayout,
            context: Context
        ): View? {
            return null
        }

        override fun createContentView(
            dialog: FutureActionBottomDialog,
            parent: ConstraintLayout,
            context: Context
        ): View? {
            return RecyclerView(context).apply {
                layoutManager = LinearLayoutManager(context)

                val adapterData = arrayListOf<FutureBaseSelectAdapterBean>()
                // A null or empty description adds no row; e.g. description "Pick one" with items
                // A and B gives rows Pick one, A, B, cancel, while a null description gives A, B,
                // cancel.
                if (!bean.description.descriptionContent.isNullOrEmpty()) {
                    adapterData.add(bean.description)
                }
                // Items keep the order given to setItems; with an empty list the cancel row still
                // remains, so the list is never empty.
                adapterData.addAll(bean.selectBean.items)
                // 末尾追加取消项
                adapterData.add(FutureDialogActionCancelBean())

                val adapter = FutureActionBottomDialogItemAdapter(adapterData)

                // Colours are copied as ints, so changing selectBean colours after this point does
                // not reach this adapter.
                adapter.defaultTextColor = bean.selectBean.itemNormalTextColor
                adapter.selectedTextColor = bean.selectBean.itemSelectedTextColor
                adapter.itemClickListener = bean.onItemClickListener
                // The cancel row closes the dialog directly; no caller listener is involved.
                adapter.cancelClickListener = {
                    dialog.dismiss()
                }
                this.adapter = adapter
            }
        }

        override fun createButtonView(
            dialog: FutureActionBottomDialog,
            parent: ConstraintLayout,
            context: Context
        ): View? {
            return null
        }

        /**
         * Replaces both the items and the listener. The list is copied, so later changes to the
         * caller's list are not seen, though the item objects are shared. A null listener clears
         * any earlier one.
         */
        fun setItems(
            data: List<FutureDialogActionAdapterItemBean>,
            itemClickListener: ItemClickListener?
        ): Builder {
            this.bean.selectBean.items = ArrayList(data)
            this.bean.onItemClickListener = itemClickListener
            return this
        }

        /**
         * Null or empty text removes the description row; any other text puts it above the items.
         */
        fun setDescription(description: String?): Builder {
            this.bean.description.descriptionContent = description
            return this
        }

        fun setDescriptionColor2(@ColorInt descriptionColor: Int): Builder {
            this.bean.description.descriptionColor = descriptionColor
            return this
        }

        fun setDescriptionSize2(@Px descriptionSize: Float): Builder {
            this.bean.description.descriptionSize = descriptionSize
            return this
        }

        fun setItemNormalTextColor2(@ColorInt itemNormalTextColor: Int): Builder {
            this.bean.selectBean.itemNormalTextColor = itemNormalTextColor
            return this
        }

        fun setItemSelectedTextColor2(@ColorInt itemSelectedTextColor: Int): Builder {
            this.bean.selectBean.itemSelectedTextColor = itemSelectedTextColor
            return this
        }
    }
}
