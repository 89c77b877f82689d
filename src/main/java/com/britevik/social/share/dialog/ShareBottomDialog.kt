/*
 * Shows a bottom sheet that lists share platforms in a grid and reports the tapped platform to a
 * SharePlatformCallback. The view is inflated and wired once, from the constructor, so the dialog
 * is ready before show is called. Picking an item notifies the callback and then dismisses the
 * sheet, while the cancel view cancels it without notifying anyone.
 */
package com.britevik.social.share.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.share.SharePlatformCallback
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.britevik.social.R
import com.britevik.social.model.share.ShareDialogItem

/**
 * Share bottom dialog.
 */
class ShareBottomDialog(private val context: Context,
                        private val isShowDialogTitle: Boolean = true,
                        private val platformList:ArrayList<ShareDialogItem>,
                        private val shareListener: SharePlatformCallback) {


    private val dialog = BottomSheetDialog(context)

    private var titleView: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var cancelView: TextView? = null
    private var adapter: ShareDialogAdapter? = null

    init {
        initView()
    }

    private fun initView() {
        val view = LayoutInflater.from(context).inflate(R.layout.j1, null)

        titleView = view.findViewById(R.id.w5)
        // GONE rather than INVISIBLE, so the hidden title takes no space at the top of the sheet.
        if (isShowDialogTitle) {
            titleView?.visibility = View.VISIBLE
        } else {
            titleView?.visibility = View.GONE
        }

        recyclerView = view.findViewById(R.id.x5)
        cancelView = view.findViewById(R.id.v5)

        cancelView?.setOnClickListener {
            dialog.cancel()
        }

        // Four columns per row, so eight platforms fill two rows.
        recyclerView?.layoutManager = GridLayoutManager(context,4)
        adapter = ShareDialogAdapter(platformList)
        recyclerView?.adapter = adapter

        adapter?.setOnItemClickListener { quickAdapter, _, position ->
            val item = quickAdapter.getItem(position) as ShareDialogItem

            shareListener.onPlatformSelected(item.sharePlatform)
            dialog.dismiss()
        }

        dialog.setContentView(view)
        dialog.setOnCancelListener { dialog ->

        }
    }

    fun getDialog() = dialog

    /**
     * The isShowing guard keeps repeated calls from showing the sheet twice, and returning this
     * lets a caller chain show onto the constructor.
     */
    fun show(): ShareBottomDialog {
        if (!dialog.isShowing) {
            dialog.show()
        }
        return this
    }
}
