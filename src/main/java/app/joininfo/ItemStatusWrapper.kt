/*
 * Binds a TypeItem to the join-status list row, with item.type choosing between a tips panel and a
 * status panel. The status panel shows a state icon and title and, in one state, a publish button.
 */
package app.joininfo

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import model.TypeItem
import com.britevik.suppliers.R
import com.britevik.suppliers.components.manager.ImageLoader2
import com.senierr.adapter.internal.ViewHolder
import com.senierr.adapter.internal.ViewHolderWrapper

/**
 * The adapter calls onCreateViewHolder to inflate a row and onBindViewHolder to fill it for each
 * item.
 */
class ItemStatusWrapper : ViewHolderWrapper<TypeItem>() {

    /**
     * These four values are matched against item.type in onBindViewHolder.
     */
    companion object {
        //第一个tips版
        const val STATE_ZERO = 0

        const val STATE_ONE = 1

        const val STATE_TWO = 2

        const val STATE_THREE = 3
    }


    /**
     * Views are looked up on every bind. Each branch sets both panels' visibility because a
     * recycled row may still show the previous item's state.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: TypeItem) {
        val rlTips = holder.findView<LinearLayout>(R.id.ll_tips)
        val rlStatus = holder.findView<LinearLayout>(R.id.ll_status)
        val ivIcon = holder.findView<ImageView>(R.id.iv_icon)
        val tvTitle = holder.findView<TextView>(R.id.tv_title)
        val tvBtnPublish = holder.findView<Button>(R.id.btn_publish)

        val type = item.type
        // A type outside 0–3 matches no branch, so a recycled row keeps the previous item's
        // visibility, icon and text.
        when(type){
            // Only the two panels are switched here; icon, title and button keep whatever an
            // earlier bind set.
            STATE_ZERO -> {
                rlTips.visibility = View.VISIBLE
                rlStatus.visibility = View.GONE
            }
            STATE_ONE -> {
                rlTips.visibility = View.GONE
                rlStatus.visibility = View.VISIBLE
                ImageLoader2.loadResourceImage(R.drawable.ic_join_state_one, ivIcon)
                tvTitle.setText(R.string.join_state_one_title)
                tvBtnPublish.setVisibility(View.GONE)
            }
            STATE_TWO -> {
                rlTips.visibility = View.GONE
                rlStatus.visibility = View.VISIBLE
                ImageLoader2.loadResourceImage(R.drawable.ic_join_state_two, ivIcon)
                tvTitle.setText(R.string.join_state_two_title)
                // STATE_TWO is the only state that shows the publish button; states one and three
                // hide it.
                tvBtnPublish.setVisibility(View.VISIBLE)
            }
            STATE_THREE -> {
                rlTips.visibility = View.GONE
                rlStatus.visibility = View.VISIBLE
                ImageLoader2.loadResourceImage(R.drawable.ic_join_state_three, ivIcon)
                tvTitle.setText(R.string.join_state_three_title)
                tvBtnPublish.setVisibility(View.GONE)
            }
        }
    }

    /**
     * Inflates item_join_status, which must contain every id looked up in onBindViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder  = ViewHolder.create(parent, R.layout.item_join_status)
}
