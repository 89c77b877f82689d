/*
 * Shows suggested questions as fixed-width rows in a RecyclerView and passes taps on to a message
 * action handler. onCreateViewHolder builds each row 215dp wide with a 5dp bottom gap.
 * onBindViewHolder sets the question text, hides the icon for history lists and attaches a click
 * listener. That listener runs several tracking calls around the handler call and reaches the
 * handler only when robot mode is on and the list is not history.
 */
package cn.pelmelix.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.tracking.ViewClickTracker

import cn.pelmelix.R
import cn.pelmelix.impl.MessageActionHandler
import cn.pelmelix.model.SuggestQuestion
import com.britevik.suppliers.util.DensityUtil

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import config.RobotModeFlags

@NBSInstrumented
class QuestionAdapter(private val questions: List<SuggestQuestion>,
                      private val isHistoryMsg: Boolean = false,
                      private val certainMsgCallBack: MessageActionHandler? = null
) : RecyclerView.Adapter<QuestionAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val questionText: TextView = itemView.findViewById(R.id.u6)
        val iconView: ImageView = itemView.findViewById(R.id.K0)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.T, parent, false)

        // 设置宽度为215dp，高度自适应
        val width = DensityUtil.dpToPx(view.context, 215f)
        // The width is converted from dp to pixels for the device density, and the height follows
        // the text, so long questions wrap within the 215dp row.
        view.layoutParams = LinearLayout.LayoutParams(
            width,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            setMargins(0, 0, 0, DensityUtil.dpToPx(view.context, 5f)) // 设置底部间距为5dp
        }

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        NBSActionInstrumentation.setRowTagForList(holder, position)
        val question = questions[position]
        holder.questionText.text = question.question

        // History rows hide the icon; other rows leave its visibility as bound.
        if (isHistoryMsg) {
            holder.iconView.visibility = View.GONE
        }

        holder.itemView.setOnClickListener { view ->
            ViewClickTracker.onViewClick(view)
            // The enter and exit calls bracket the handler call so the instrumentation covers the
            // whole tap handling.
            NBSActionInstrumentation.onClickEventEnter(view)
            // Both flags are read when the tap happens, not when the row is bound, so changing
            // robot mode later still affects existing rows; a null handler leaves only the
            // tracking.
            if (RobotModeFlags.isRobotMode && !isHistoryMsg) {
                certainMsgCallBack?.onSuggestQuestionClick(
                    question.recId,
                    question.question
                )
            }
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    /**
     * The count is the list size, so an empty list shows no rows.
     */
    override fun getItemCount() = questions.size
}
