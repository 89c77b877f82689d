/*
 * Builds a deprecated action dialog from a FutureDialogActionBean. createBean sets 13dp corners, a
 * 340dp width and item colours; the chained setters add the caller's items, listener and
 * description; and createContentView renders these as a RecyclerView. Rows are the description,
 * only when it has text, followed by the items. Unlike FutureActionBottomDialog there is no cancel
 * row, and the title and button views are null. The list, colours and listener are read when
 * createContentView runs, so the setters must come first.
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
import com.britevik.future.common.utils.GlobalConfig
import com.britevik.future.dialog.R
import com.britevik.future.dialog.base.FutureBaseDialog
import com.britevik.future.dialog.base.FutureBaseDialogBuilder
import com.britevik.future.dialog.model.action.FutureDialogActionAdapterItemBean
import com.britevik.future.dialog.model.action.FutureDialogActionBean
import listener.ItemClickListener

@Deprecated("")
open class FutureActionDialog(
    context: Context,
    themeResId: Int
) : FutureBaseDialog<FutureDialogActionBean>(context, themeResId) {

    override fun getInitialCustomViewBean(): FutureDialogActionBean {
        return FutureDialogActionBean()
    }

    /**
     * Returns the current bean, the same object getCustomViewBean gives, not a fresh default like
     * getInitialCustomViewBean.
     */
    override fun createCustomViewBean(): FutureDialogActionBean = bean

    override fun getCustomViewBean(): FutureDialogActionBean {
        return bean
    }

    override fun setInitialCustomViewBean(bean: FutureDialogActionBean) {
        super.setInitialCustomViewBean(bean)
    }

    override fun getLayoutResId(): Int {
        return R.layout.X
    }

    override fun initListeners() {
        super.initListeners()
    }

    open class Builder(context: Context) :
        FutureBaseDialogBuilder<FutureActionDialog, Builder, FutureDialogActionBean>(context) {

        /**
         * The ...3 setters write these same fields, so they overwrite the defaults set here, e.g.
         * the q1 item colour.
         */
        override fun createBean(context: Context): FutureDialogActionBean {
            return FutureDialogActionBean().apply {
                this.dialogAnimStyle = R.style.Ac
                this.background = DrawableUtils.createRoundDrawable(
                    FutureRadius(
                        DensityUtils.dipToPx(appContext, 13f),
                        DensityUtils.dipToPx(appContext, 13f),
                        DensityUtils.dipToPx(appContext, 13f),
                        DensityUtils.dipToPx(appContext, 13f)
                    ),
                    ContextCompat.getColor(context, R.color.M2)
                )
                // The Float pixel value is truncated by toInt, e.g. 510.7 becomes 510.
                this.width = DensityUtils.dipToPx(context, 340f).toInt()
                this.parentRadius = FutureRadius(
                    DensityUtils.dipToPx(context, 13f),
                    DensityUtils.dipToPx(context, 13f),
                    DensityUtils.dipToPx(context, 13f),
                    DensityUtils.dipToPx(context, 13f)
                )
                // Normal items use colour resource q1 and selected items use
                // GlobalConfig.getAppColor(), both read once when the bean is created.
                this.selectBean.itemNormalTextColor = ContextCompat.getColor(context, R.color.q1)
                this.selectBean.itemSelectedTextColor = GlobalConfig.getAppColor()
            }
        }

        override fun createDialog(context: Context, themeResId: Int): FutureActionDialog {
            return FutureActionDialog(context, themeResId)
        }

        /**
         * Null: there is no title area; a description appears as the first list row.
         */
        override fun createTitleView(
            dialog: FutureActionDialog,
            parent: ConstraintLayout,
            context: Context
        ): View? {
            return null
        }

        override fun createContentView(
            dialog: FutureActionDialog,
            parent: ConstraintLayout,
            context: Context
        ): View? {
            return RecyclerView(context).apply {
                layoutManager = LinearLayoutManager(context)

                // Example: description "Pick" with items A and B gives rows Pick, A, B; a null or
                // empty description gives A, B; no items and no description gives an empty list.
                val adapterData = arrayListOf<FutureBaseSelectAdapterBean>()
                if (!bean.description.descriptionContent.isNullOrEmpty()) {
                    adapterData.add(bean.description)
                }
                // No cancel row is appended, so the rows are the items plus at most one
                // description row.
                adapterData.addAll(bean.selectBean.items)

                val adapter = FutureActionDialogItemAdapter(adapterData)

                // Int colours and the listener reference are copied now; later setter calls do not
                // update this adapter.
                adapter.defaultTextColor = bean.selectBean.itemNormalTextColor
                adapter.selectedTextColor = bean.selectBean.itemSelectedTextColor
                adapter.itemClickListener = bean.onItemClickListener
                this.adapter = adapter
            }
        }

        override fun createButtonView(
            dialog: FutureActionDialog,
            parent: ConstraintLayout,
            context: Context
        ): View? {
            return null
        }

        /**
         * Replaces items and listener together. ArrayList(data) copies the list itself, so the
         * caller may reuse it, but the item objects are shared. A null listener replaces any
         * earlier one.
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
         * Null or empty text leaves out the description row; any other text shows it above the
         * items.
         */
        fun setDescription(description: String?): Builder {
            this.bean.description.descriptionContent = description
            return this
        }

        /**
         * Affects the description row only while its text is non-empty.
         */
        fun setDescriptionColor3(@ColorInt descriptionColor: Int): Builder {
            this.bean.description.descriptionColor = descriptionColor
            return this
        }

        fun setDescriptionSize3(@Px descriptionSize: Float): Builder {
            this.bean.description.descriptionSize = descriptionSize
            return this
        }

        fun setItemNormalTextColor3(@ColorInt itemNormalTextColor: Int): Builder {
            this.bean.selectBean.itemNormalTextColor = itemNormalTextColor
            return this
        }

        fun setItemSelectedTextColor3(@ColorInt itemSelectedTextColor: Int): Builder {
            this.bean.selectBean.itemSelectedTextColor = itemSelectedTextColor
            return this
        }
    }
}
