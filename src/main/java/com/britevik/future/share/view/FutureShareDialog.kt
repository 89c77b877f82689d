/*
 * Builds a bottom-sheet share dialog whose body is one inflated layout holding an optional
 * description, a grid of platform items and a close button. The builder's setters store settings
 * either in the view bean returned by getViewBean() or in builder fields. createContentView later
 * reads those settings to fill the description, create the DialogItemAdapter, lay out the grid
 * with spacing and padding, and wire the close button and the dismiss callback. Bean setters
 * therefore must run before the content view is created. The builder's views are inflated once,
 * when the builder is constructed.
 */
package com.britevik.future.share.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.britevik.future.common.view.FutureRecyclerViewGridItemDecoration
import com.britevik.future.dialog.view.FutureBottomSheetDialog
import com.britevik.future.share.R
import com.britevik.future.share.adapter.DialogItemAdapter
import com.britevik.future.share.model.ShareDialogBean
import com.britevik.future.share.model.ShareDialogItemBean

import future.share.OnDismissListener
import future.share.ShareItemListener

/**
 * Comment：底部分享弹出框
 *
 */

class FutureShareDialog(context: Context) : FutureBottomSheetDialog<ShareDialogBean>(context) {
    /**
     * Returns a ShareDialogBean with its default values.
     */
    override fun getInitialCustomViewBean(): ShareDialogBean = ShareDialogBean()

    /**
     * Comment：底部分享弹出框
     *
     */
    class Builder(private val context: Context) : FutureBottomSheetDialog.Builder<FutureShareDialog, Builder, ShareDialogBean>(context) {
        private var onDismissListener: OnDismissListener? = null
        // Inflated once, without a parent, when the builder is constructed; every view below is
        // looked up in it, and createContentView returns this same instance.
        private var contentView: View = LayoutInflater.from(context).inflate(R.layout.f0, null)
        // The lookup is deferred until the description is first read in createContentView.
        private val descriptionViewLazy = lazy { contentView.findViewById<TextView>(R.id.C7) }
        private val descriptionView by descriptionViewLazy
        private var recyclerView: RecyclerView = contentView.findViewById(R.id.p5)
        private var closeButton: TextView = contentView.findViewById(R.id.n7)
        // Defaults to true, so the close button dismisses the dialog unless
        // setCancelDismiss(false) is called.
        private var cancelDismiss = true
        // Assigned only in createContentView; reading it earlier throws
        // UninitializedPropertyAccessException.
        private lateinit var adapter: DialogItemAdapter

        override fun createBean(context: Context): ShareDialogBean = ShareDialogBean().apply {
            dialogAnimStyle = R.style.yc
        }

        override fun createDialog(context: Context, style: Int): FutureShareDialog = FutureShareDialog(context)

        override fun createTitleView(dialog: FutureShareDialog, parent: ConstraintLayout, context: Context): View? {
            return null
        }

        override fun createContentView(dialog: FutureShareDialog, parent: ConstraintLayout, context: Context): View {
            // A null or empty description sets the view to GONE, so it takes no space; otherwise
            // the text is set and the view is shown.
            if (getViewBean().description.isNullOrEmpty()) {
                descriptionView.visibility = View.GONE
            } else {
                descriptionView.text = getViewBean().description
                descriptionView.visibility = View.VISIBLE
            }
            // Null items fall back to an empty list, so the grid is empty instead of failing.
            adapter = DialogItemAdapter(
                context, getViewBean().platFormItems ?: mutableListOf(),
                getViewBean().onShareItemClickListener
            )
            recyclerView.adapter = adapter
            // Items fill rows of spanCount columns, so spanCount 4 with 6 items gives a row of 4
            // and a row of 2; GridLayoutManager rejects a span count below 1.
            recyclerView.layoutManager = GridLayoutManager(context, getViewBean().spanCount)
            recyclerView.addItemDecoration(
                FutureRecyclerViewGridItemDecoration(
                    getViewBean().spanCount, getViewBean().platformItemRight, getViewBean().platformItemBottom
                )
            )
            // Only start and end padding are set, and top and bottom are forced to 0; relative
            // padding swaps sides in right-to-left layouts.
            recyclerView.setPaddingRelative(getViewBean().platformRvPaddingLeft, 0, getViewBean().platformRvPaddingRight, 0)
            closeButton.setOnClickListener { view ->
                onCancelClick(dialog, view)
            }
            // The lambda reads onDismissListener at dismiss time, so a listener set after this
            // point is still called; with none set, dismissal notifies nobody.
            dialog.setOnDismissListener { onDismissListener?.onDismiss() }
            return contentView
        }

        override fun createButtonView(dialog: FutureShareDialog, parent: ConstraintLayout, context: Context): View? {
            return null
        }

        fun getContext(): Context = context

        fun setCancelDismiss(isCancelDismiss: Boolean): Builder {
            this.cancelDismiss = isCancelDismiss
            return this
        }

        // Writes to the bean, which createContentView reads only once, so it has to be called
        // before the content view is built.
        fun setDescription2(description: String?): Builder {
            getViewBean().description = description
            return this
        }

        fun setOnDismissListener(onDismissListener: OnDismissListener): Builder {
            this.onDismissListener = onDismissListener
            return this
        }

        private fun onCancelClick(dialog: FutureShareDialog, view: View) {
            // When cancelDismiss is false, the click does nothing and the dialog stays open.
            if (cancelDismiss) {
                dialog.dismiss()
            }
        }


        fun setPlatformItems(platFormItems: List<ShareDialogItemBean>,
                             onShareItemClickListener: ShareItemListener?): Builder {
            // toMutableList copies the list, so later changes to the caller's list do not reach
            // the bean.
            getViewBean().platFormItems = platFormItems.toMutableList()
            getViewBean().onShareItemClickListener = onShareItemClickListener
            return this
        }

        fun setPlatformRvPadding(paddingLeft: Int, paddingRight: Int): Builder {
            getViewBean().platformRvPaddingLeft = paddingLeft
            getViewBean().platformRvPaddingRight = paddingRight
            return this
        }

        // spanCount feeds both the grid layout manager and the item decoration, so the column
        // count and the spacing stay matched.
        fun setPlatformItemSpacing(spanCount: Int, right: Int, bottom: Int): Builder {
            getViewBean().spanCount = spanCount
            getViewBean().platformItemRight = right
            getViewBean().platformItemBottom = bottom
            return this
        }
    }
}
