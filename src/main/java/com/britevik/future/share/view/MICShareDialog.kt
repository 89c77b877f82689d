/*
 * Builds a bottom-sheet share dialog that holds two item lists, platforms and operations, inside
 * one content view. The Builder inflates a default layout when it is constructed and keeps
 * references to the two RecyclerViews and the cancel text; binding or inflating another layout
 * replaces those references. Each item setter builds a DialogItemAdapter, gives the target list a
 * horizontal linear layout or a five-column grid according to isHorizontalRoll, swaps in its
 * spacing decoration and attaches the adapter. When the base builder asks for the content view,
 * the cancel click and the dismiss listener are wired and the current view is returned, so layout
 * swaps and item setup must come before the dialog is created.
 */
package com.britevik.future.share.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.annotation.MenuRes
import androidx.appcompat.view.SupportMenuInflater
import androidx.appcompat.view.menu.MenuBuilder
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.britevik.future.common.utils.DensityUtils
import com.britevik.future.dialog.view.MICBottomSheetDialog
import com.britevik.future.share.R
import com.britevik.future.share.adapter.DialogItemAdapter
import com.britevik.future.share.itemdecoration.GridSpaceItemDecoration
import com.britevik.future.share.itemdecoration.LinearHorizontalItemDecoration
import com.britevik.future.share.model.ShareDialogBean
import com.britevik.future.share.model.ShareDialogItemBean

import listener.OnDismissListener
import listener.OnShareItemClickListener

class MICShareDialog(context: Context) : MICBottomSheetDialog<ShareDialogBean>(context) {
    /**
     * Starts from an empty ShareDialogBean; the Builder's createBean is where the animation style
     * is set.
     */
    override fun getInitialCustomViewBean(): ShareDialogBean {
        return ShareDialogBean()
    }

    /**
     * isHorizontalRoll picks the layout for both lists at the moment their items are set: true
     * gives one horizontally scrolling row, false gives a grid.
     */
    class Builder(val context: Context, private val isHorizontalRoll: Boolean = true) :
        MICBottomSheetDialog.Builder<MICShareDialog, Builder, ShareDialogBean>(context) {
        private var cancelDismiss = true
        /**
         * Gap in dp between items in the horizontal layout; it is converted to pixels when the
         * decoration is added.
         */
        private val horizontalSpacing: Int = 20
        private val spanCount: Int = 5
        private var dismissListener: OnDismissListener? = null
        /**
         * Assigned only by setPlatFormItems and setOperationItems.
         */
        private lateinit var mPlatFormAdapter: DialogItemAdapter
        private lateinit var mOperationAdapter: DialogItemAdapter
        private var contentView: View
        private var cancelView: TextView
        private var platFormRecycler: RecyclerView
        private var operationRecycler: RecyclerView
        private var shareDialogLayout: ConstraintLayout

        /**
         * Runs during construction, so the default layout's views exist before any setter is
         * called; that layout must contain the ids looked up here.
         */
        init {
            val itemView = LayoutInflater.from(context).inflate(R.layout.lib_widget_share_dialog_layout, null)
            contentView = itemView
            shareDialogLayout = contentView.findViewById(R.id.cl_share_dialog)
            platFormRecycler = contentView.findViewById(R.id.rl_sharing_platform)
            operationRecycler = contentView.findViewById(R.id.rl_sharing_operation)
            cancelView = contentView.findViewById(R.id.tv_cancel)
        }

        /**
         * Gives every bean this builder creates the small bottom animation style.
         */
        override fun createBean(context: Context): ShareDialogBean {
            return ShareDialogBean().apply {
                dialogAnimStyle = R.style.lib_widget_dialog_bottom_small_anim
            }
        }

        override fun createDialog(context: Context, themeResId: Int): MICShareDialog {
            return MICShareDialog(context)
        }

        /**
         * Returns null, so this dialog adds no top view of its own; createBottomView does the same
         * for the bottom.
         */
        override fun createTopView(dialog: MICShareDialog, parent: ConstraintLayout, context: Context): View? {
            return null
        }

        override fun createContentView(
            dialog: MICShareDialog,
            parent: ConstraintLayout,
            context: Context
        ): View? {
            cancelView.apply {
                setOnClickListener {
                    // cancelDismiss is read when the click happens, so after
                    // setCancelDismiss(false) a tap on cancel leaves the dialog open.
                    if (cancelDismiss) {
                        dialog.dismiss()
                    }
                }
            }
            // Forwards a dismissal from any cause to the listener given through
            // setOnDismissListener; if none was given, nothing is called.
            dialog.setOnDismissListener { dismissListener?.onDismiss() }
            // Returns whichever view was bound or inflated last.
            return contentView
        }

        override fun createBottomView(
            dialog: MICShareDialog,
            parent: ConstraintLayout,
            context: Context
        ): View? {
            return null
        }

        fun setCancelDismiss(isCancelDismiss: Boolean): Builder {
            cancelDismiss = isCancelDismiss
            return this
        }

        /**
         * Points the list and cancel references at the given view. Adapters already attached to
         * the previous lists do not move, so call this before setting items.
         */
        fun bindContentView(contentView: View): Builder {
            this.contentView = contentView
            platFormRecycler = contentView.findViewById(R.id.rl_sharing_platform)
            operationRecycler = contentView.findViewById(R.id.rl_sharing_operation)
            cancelView = contentView.findViewById(R.id.tv_cancel)
            return this
        }

        /**
         * Works like bindContentView but inflates the layout first; that layout must use the
         * default ids for the two lists and the cancel text.
         */
        fun inflateContentView(layutRes: Int): Builder {
            val itemView = LayoutInflater.from(context).inflate(layutRes, null)
            contentView = itemView
            platFormRecycler = contentView.findViewById(R.id.rl_sharing_platform)
            operationRecycler = contentView.findViewById(R.id.rl_sharing_operation)
            cancelView = contentView.findViewById(R.id.tv_cancel)
            return this
        }

        /**
         * For layouts that give the two lists and the cancel text other ids than the default
         * layout.
         */
        fun inflateContentViewWithIds(
            layutRes: Int,
            idResPlatformRecyclerView: Int,
            idResOperationRecyclerView: Int,
            idResCancelTextView: Int
        ): Builder {
            val itemView = LayoutInflater.from(context).inflate(layutRes, null)
            contentView = itemView
            platFormRecycler = contentView.findViewById(idResPlatformRecyclerView)
            operationRecycler = contentView.findViewById(idResOperationRecyclerView)
            cancelView = contentView.findViewById(idResCancelTextView)
            return this
        }

        fun setOnDismissListener(onDismissListener: OnDismissListener): Builder {
            this.dismissListener = onDismissListener
            return this
        }

        /**
         * The lint suppression covers SupportMenuInflater and MenuBuilder, which appcompat marks
         * as restricted; the menu resource is only parsed into items here and is never shown as a
         * menu.
         */
        @SuppressLint("RestrictedApi")
        fun setOperationMenu(@MenuRes menu: Int, onShareItemClickListener: OnShareItemClickListener?): Builder {
            val menuInflater = SupportMenuInflater(context)
            val menuBuilder = MenuBuilder(context)
            menuInflater.inflate(menu, menuBuilder)
            val menuItems = mutableListOf<ShareDialogItemBean>()
            // Keeps menu order and copies title text and icon for each item.
            for (i in 0 until menuBuilder.size()) {
                val menuItem = menuBuilder.getItem(i)
                menuItems.add(ShareDialogItemBean(menuItem.title.toString(), menuItem.icon))
            }
            return setOperationItems(menuItems, onShareItemClickListener)
        }

        fun setOperationItems(operationItems: List<ShareDialogItemBean>, onShareItemClickListener: OnShareItemClickListener?): Builder {
            // An empty list hides the operation row entirely; any other list shows it.
            operationRecycler?.visibility = if (operationItems.isNotEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
            mOperationAdapter = DialogItemAdapter(context, operationItems, onShareItemClickListener)
            // The layout manager and decoration are set before the adapter is attached.
            setupOperationList()
            operationRecycler?.adapter = mOperationAdapter
            return this
        }

        /**
         * Sets start and end padding to the same dp value and sets top and bottom to 0; for
         * example, 16f gives 16dp on both sides.
         */
        fun setOperationPaddingHorizontal(paddingHorizontal: Float): Builder {
            operationRecycler.setPaddingRelative(
                DensityUtils.dp2px(context, paddingHorizontal).toInt(),
                0,
                DensityUtils.dp2px(context, paddingHorizontal).toInt(),
                0
            )
            return this
        }

        /**
         * left and right go to the relative start and end, so in a right-to-left layout left pads
         * the right edge; top and bottom become 0.
         */
        fun setOperationPadding(left: Float, right: Float): Builder {
            operationRecycler.setPaddingRelative(
                DensityUtils.dp2px(context, left).toInt(),
                0,
                DensityUtils.dp2px(context, right).toInt(),
                0
            )
            return this
        }

        @SuppressLint("RestrictedApi")
        fun setPlatFormMenu(@MenuRes menu: Int, onShareItemClickListener: OnShareItemClickListener?): Builder {
            val menuInflater = SupportMenuInflater(context)
            val menuBuilder = MenuBuilder(context)
            menuInflater.inflate(menu, menuBuilder)
            val menuItems = mutableListOf<ShareDialogItemBean>()
            for (i in 0 until menuBuilder.size()) {
                val menuItem = menuBuilder.getItem(i)
                menuItems.add(ShareDialogItemBean(menuItem.title.toString(), menuItem.icon))
            }
            return setPlatFormItems(menuItems, onShareItemClickListener)
        }

        /**
         * Each call replaces the earlier platform adapter and sets up the layout and decorations
         * again.
         */
        fun setPlatFormItems(platFormItems: List<ShareDialogItemBean>, onShareItemClickListener: OnShareItemClickListener?): Builder {
            mPlatFormAdapter = DialogItemAdapter(context, platFormItems, onShareItemClickListener)
            setupPlatFormList()
            platFormRecycler?.adapter = mPlatFormAdapter
            return this
        }

        fun setPlatFormPaddingHorizontal(paddingHorizontal: Float): Builder {
            platFormRecycler.setPaddingRelative(
                DensityUtils.dp2px(context, paddingHorizontal).toInt(),
                0,
                DensityUtils.dp2px(context, paddingHorizontal).toInt(),
                0
            )
            return this
        }

        fun setPlatFormPadding(left: Float, right: Float): Builder {
            platFormRecycler.setPaddingRelative(
                DensityUtils.dp2px(context, left).toInt(),
                0,
                DensityUtils.dp2px(context, right).toInt(),
                0
            )
            return this
        }

        /**
         * Applies only to the current content view; a later bind or inflate brings in a view
         * without this background.
         */
        fun setContentBackground(shareDialogBg: Drawable?): Builder {
            contentView.background = shareDialogBg
            return this
        }

        private fun setupPlatFormList() {
            if (isHorizontalRoll) {
                setupLinearLayout(platFormRecycler)
            } else {
                setupGridLayout(platFormRecycler)
            }
        }

        private fun setupOperationList() {
            if (isHorizontalRoll) {
                setupLinearLayout(operationRecycler)
            } else {
                setupGridLayout(operationRecycler)
            }
        }

        private fun setupGridLayout(recyclerView: RecyclerView?) {
            // Five columns with 26dp of spacing handled by GridSpaceItemDecoration.
            recyclerView?.layoutManager = GridLayoutManager(context, spanCount)
            // Earlier spacing decorations are removed first so that repeated setup does not stack
            // the gap.
            removeListDecorations(recyclerView)
            recyclerView?.addItemDecoration(GridSpaceItemDecoration(spanCount, DensityUtils.dp2px(context, 26f).toInt()))
        }

        private fun setupLinearLayout(recyclerView: RecyclerView?) {
            recyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            removeListDecorations(recyclerView)
            recyclerView?.addItemDecoration(
                LinearHorizontalItemDecoration(
                    DensityUtils.dp2px(
                        context,
                        horizontalSpacing.toFloat()
                    ).toInt()
                )
            )
        }

        private fun removeListDecorations(recyclerView: RecyclerView?) {
            recyclerView ?: return
            // Walks from the last index to the first, so each removal does not shift the
            // decorations still to be checked; decorations of other types are kept.
            for (i in recyclerView.itemDecorationCount - 1 downTo 0) {
                val decoration = recyclerView.getItemDecorationAt(i)
                if (decoration is GridSpaceItemDecoration || decoration is LinearHorizontalItemDecoration) {
                    recyclerView.removeItemDecorationAt(i)
                }
            }
        }

    }
}
