/*
 * Provides an action-sheet dialog built on the base dialog, together with a builder that fills its
 * bean with defaults and turns it into a list. The builder's setters store description and action
 * settings in its viewBean and return the builder for chaining. createContentView then builds a
 * RecyclerView whose rows are the optional description followed by the action items. Those rows go
 * to MICActionDialogItemAdapter along with the item colors and the click listener. No header or
 * footer is produced.
 */
package com.britevik.widget.dialog.view

import android.content.Context
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.Px
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.britevik.widget.common.model.CornerRadius
import com.britevik.widget.common.model.list.ListItem
import com.britevik.widget.common.util.BackgroundFactory
import com.britevik.suppliers.util.DensityUtil as DensityUtils
import com.britevik.widget.common.util.theme.ThemeColors
import com.britevik.widget.dialog.R
import com.britevik.widget.dialog.base.DialogBuilder
import com.britevik.widget.dialog.base.MICBaseDialog
import com.britevik.widget.dialog.bean.action.ActionDialogBean
import com.britevik.widget.dialog.bean.action.ActionItem
import com.britevik.widget.dialog.listener.ItemClickListener

/**
 * Action Dialog
 */
open class MICActionDialog(context: Context, themeResId: Int) : MICBaseDialog<ActionDialogBean>(context, themeResId) {

    /**
     * 弹窗样式 Builder
     *
     * @constructor
     *
     * @param context               Context
     */
    open class Builder(context: Context) :
        DialogBuilder<MICActionDialog, Builder, ActionDialogBean>(context) {


        override fun createDialog(context: Context, style: Int): MICActionDialog {
            return MICActionDialog(context, style)
        }

        /**
         * Defaults: a white background with 13 dp rounded corners, a 340 dp card width, matching
         * 13 dp corner radii in the bean, dark item text, and the theme color for the selected
         * item.
         */
        override fun createViewBean(context: Context): ActionDialogBean {
            val viewBean = ActionDialogBean()
            viewBean.background =
                BackgroundFactory.createRoundRectDrawable(
                    CornerRadius(
                        DensityUtils.dp2px(this.context, 13f),
                        DensityUtils.dp2px(this.context, 13f),
                        DensityUtils.dp2px(this.context, 13f),
                        DensityUtils.dp2px(this.context, 13f)
                    ),
                    ContextCompat.getColor(context, R.color.lib_widget_common_color_white)
                )
            viewBean.width = DensityUtils.dp2px(context, 340f).toInt()
            viewBean.cornerRadius =
                CornerRadius(
                    DensityUtils.dp2px(context, 13f),
                    DensityUtils.dp2px(context, 13f),
                    DensityUtils.dp2px(context, 13f),
                    DensityUtils.dp2px(context, 13f)
                )
            viewBean.actionConfig.normalTextColor = ContextCompat.getColor(context, R.color.lib_widget_common_color_222222)
            viewBean.actionConfig.selectedTextColor = ThemeColors.getThemeColor()
            return viewBean
        }

        /**
         * Create content view
         *
         * @param dialog                    Action Dialog
         * @param parent                    Parent view
         * @param context                   Current context
         * @return                          List view of the description and the action items
         */
        override fun createContentView(
            dialog: MICActionDialog,
            parent: ConstraintLayout,
            context: Context
        ): View? {
            // Builds the list fresh on each call from the builder's current bean, so setters
            // called before this take effect.
            val recyclerview = RecyclerView(context)
            recyclerview.layoutManager = LinearLayoutManager(context)

            val itemList = mutableListOf<ListItem>()
            // The description row is added only when its text is non-empty. Example: a description
            // plus three items gives four rows with the description at position 0, while no
            // description gives three rows.
            if (!this.viewBean.description.text.isNullOrEmpty()) {
                itemList.add(viewBean.description)
            }
            itemList.addAll(viewBean.actionConfig.items)

            // Colors and the listener go to the adapter, which applies them while binding each
            // row.
            val itemAdapter = MICActionDialogItemAdapter(itemList)
            itemAdapter.setNormalTextColor(viewBean.actionConfig.normalTextColor)
            itemAdapter.setSelectedTextColor(viewBean.actionConfig.selectedTextColor)
            itemAdapter.setItemClickListener(this.viewBean.itemClickListener)
            recyclerview.adapter = itemAdapter

            return recyclerview
        }

        /**
         * Neither a footer nor a header is created for this dialog.
         */
        override fun createFooterView(dialog: MICActionDialog, parent: ConstraintLayout, context: Context): View? = null

        override fun createHeaderView(dialog: MICActionDialog, parent: ConstraintLayout, context: Context): View? = null

        fun setItems(data: List<ActionItem>, itemClickListener: ItemClickListener?): Builder {
            // Copies the list, so later changes to the caller's list do not alter the dialog's
            // items.
            viewBean.actionConfig.items = ArrayList(data)
            viewBean.itemClickListener = itemClickListener
            return this
        }

        fun setDescription(description: String?): Builder {
            viewBean.description.text = description
            return this
        }

        fun setDescriptionColor(@ColorInt color: Int): Builder {
            viewBean.description.textColor = color
            return this
        }

        /**
         * The size is in pixels; the adapter applies it with COMPLEX_UNIT_PX.
         */
        fun setDescriptionSize(@Px size: Float): Builder {
            viewBean.description.textSize = size
            return this
        }


        fun setItemNormalTextColor(@ColorInt itemNormalTextColor: Int): Builder {
            viewBean.actionConfig.normalTextColor = itemNormalTextColor
            return this
        }

        fun setItemSelectedTextColor(@ColorInt itemSelectedTextColor: Int): Builder {
            viewBean.actionConfig.selectedTextColor = itemSelectedTextColor
            return this
        }


    }


    /**
     * Starting bean, used before any bean from the builder is set.
     */
    override fun getInitialCustomViewBean(): ActionDialogBean {
        return ActionDialogBean()
    }

    /**
     * Reuses the base dialog's layout, which the base constructor already inflates itself.
     */
    override fun getLayoutId(): Int {
        return R.layout.lib_widget_dialog_base
    }

    /**
     * Exposes the same bean the base dialog holds, not a copy.
     */
    override fun getActionBean(): ActionDialogBean = this.getViewBean()

    /**
     * Only delegates to the base binding; the list itself comes from the builder's content view.
     */
    override fun bindBean(bean: ActionDialogBean) {
        super.bindBean(bean)
    }

    override fun setupListeners() {
        super.setupListeners()
    }
}
