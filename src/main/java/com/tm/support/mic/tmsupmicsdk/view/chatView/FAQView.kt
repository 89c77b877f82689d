/*
 * Renders an FAQ block with three parts: a row of wrapping category chips, a title naming the
 * selected type, and a non-scrolling list of questions. Callers fill it through setFaqType, which
 * maps type codes to icons and passes the pairs to setCategories, and through showQuestions, which
 * installs a new QuestionAdapter on each call. Chip and question clicks go to the single
 * OnFaqItemClickListener set by setOnItemClickListener. That listener is read at click time, so it
 * can be set before or after the data. Depending on the flags passed to showQuestions and on
 * AppConfig2, question rows may instead show a toast or ignore clicks.
 */
package com.tm.support.mic.tmsupmicsdk.view.chatView

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.tracking.ViewClickTracker

import com.zennoza.tm.tminner.AppConfig2
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta
import com.zennoza.tm.tminner.android.pojo.sdkbean.faq.FaqMessageUtils
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.britevik.future.toast.ToastUtils
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.utils.ImageUtils
import com.tm.support.mic.tmsupmicsdk.utils.ThemeUtils

@NBSInstrumented
class FAQView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val recyclerView: RecyclerView
    private val categoryLayout: FlexboxLayout
    /**
     * Read when a click happens, so replacing it also affects chips and rows that are already
     * built.
     */
    private var listener: OnFaqItemClickListener? = null
    /**
     * Replaced on every showQuestions call.
     */
    private var adapter: QuestionAdapter? = null
    private val faqTypeTitle: TextView
    private val selectedTypeText: TextView

    init {
        // Inflating with attachToRoot true adds the layout as this view's children; the returned
        // view is used for the lookups below.
        val view = LayoutInflater.from(context).inflate(R.layout.t8, this, true)
        orientation = VERTICAL

        recyclerView = view.findViewById(R.id.po)
        categoryLayout = view.findViewById(R.id.A9)
        faqTypeTitle = view.findViewById(R.id.nv)
        selectedTypeText = view.findViewById(R.id.pv)

        // With vertical scrolling turned off, the RecyclerView never scrolls its rows itself and
        // leaves scrolling to its parents.
        val layoutManager = object : LinearLayoutManager(context) {
            override fun canScrollVertically(): Boolean = false
        }
        recyclerView.layoutManager = layoutManager
        // Tells RecyclerView that changes to the adapter's contents do not change the
        // RecyclerView's own size.
        recyclerView.setHasFixedSize(true)

        // 设置FlexboxLayout属性
        categoryLayout.flexDirection = FlexDirection.ROW
        // Chips flow left to right and wrap onto a new line when a row is full.
        categoryLayout.flexWrap = FlexWrap.WRAP
    }

    fun showQuestions(questions: List<MessageMeta.FaqQuestion>,faqSelectedType: MessageMeta.SelectedType?,isShowArrow: Boolean = true, isToast: Boolean = false) {
        // The title comes from the type code through FaqMessageUtils, but only when the selected
        // type has a non-empty name. A null type, a null name or an empty name falls back to
        // string resource xl. The name is only checked here; it is never displayed.
        selectedTypeText.text =
            if (faqSelectedType?.name != null && faqSelectedType.name!!.isNotEmpty()) {
                FaqMessageUtils.getFaqNameByType(faqSelectedType.type)
            } else {
                context.resources.getString(R.string.xl)
            }
        // A new adapter on each call drops the old rows. The two flags decide how rows react to
        // clicks.
        adapter = QuestionAdapter(questions, isShowArrow,isToast)
        recyclerView.adapter = adapter
    }

    /**
     * 设置分类列表
     * @param categories 分类类型与对应图标资源ID组成的列表
     */
    @SuppressLint("MissingInflatedId")
    fun setCategories(categories: List<Pair<MessageMeta.FaqType, Int>>) {
        // Clears earlier chips so that repeated calls do not stack them.
        categoryLayout.removeAllViews()
        // Each chip is inflated with the FlexboxLayout as its parent but not attached, so it gets
        // Flexbox layout params, and it is added explicitly at the end.
        categories.forEach { (categoryName, iconResId) ->
            val itemView = LayoutInflater.from(context).inflate(R.layout.n5, categoryLayout, false)

            // 设置分类名称
            val categoryText = itemView.findViewById<TextView>(R.id.Ru)
            categoryText.text = FaqMessageUtils.getFaqNameByType(categoryName.type)

            // 设置图标
            val iconView = itemView.findViewById<ImageView>(R.id.Fb)
            iconView.setImageResource(iconResId)

            // 设置点击事件
            itemView.setOnClickListener {
                ViewClickTracker.trackClick(it)
                NBSActionInstrumentation.onClickEventEnter(it)
                // Passes the type code of the pair's first element, not its display name.
                listener?.onCategoryClick(categoryName.type)
                NBSActionInstrumentation.onClickEventExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }

            // 添加到布局
            categoryLayout.addView(itemView)
        }
    }

    fun setFaqType(typeLists: List<MessageMeta.FaqType>){
        // Fewer than two types hides the title and clears the chips, so a single type such as
        // ["3"] shows no category row.
        if(typeLists.size < 2){
            faqTypeTitle.visibility = GONE
            categoryLayout.removeAllViews()
            return
        }
        // 将 FaqType 列表转换为 Pair<FaqType, Int> 列表
        val categoryPairs = typeLists.map { faqType ->
            val iconRes = when (faqType.type) {
                "0"-> {
                    R.drawable.u4
                }
                "1"-> {
                    R.drawable.v4
                }
                "2" -> {
                    R.drawable.q4
                }
                "3"-> {
                    R.drawable.w4
                }
                "4"-> {
                    R.drawable.p4
                }
                "5" -> {
                    R.drawable.t4
                }
                "6" -> {
                    R.drawable.r4
                }
                "7"-> {
                    R.drawable.s4
                }
                else -> R.drawable.u4
            }
            // Codes "0" to "7" each map to their own drawable; any other code, such as "9", gets
            // the same drawable as "0". The pair keeps the original FaqType for setCategories.
            faqType to iconRes
        }
        if(categoryPairs.isNotEmpty()){
            faqTypeTitle.visibility = VISIBLE
            setCategories(categoryPairs)
        }else{
            faqTypeTitle.visibility = GONE
            categoryLayout.removeAllViews()
        }

    }

    fun setOnItemClickListener(listener: OnFaqItemClickListener) {
        this.listener = listener
    }

    /**
     * onQuestionClick receives the position captured at bind time and the question at that
     * position. onCategoryClick receives the chip's type code.
     */
    interface OnFaqItemClickListener {
        fun onQuestionClick(position: Int, question: MessageMeta.FaqQuestion)
        fun onCategoryClick(category: String)
    }

    @NBSInstrumented
    private inner class QuestionAdapter(
        private val questions: List<MessageMeta.FaqQuestion>,
        private val isShowArrow: Boolean = true, // 控制是否设置点击事件
        private val isToast: Boolean = false
    ) : RecyclerView.Adapter<QuestionViewHolder>() {

        /**
         * Each row gets full width, wrap-content height and a 10 dp bottom margin converted to
         * pixels for the view's density. The arrow is always made visible here, whatever
         * isShowArrow is.
         */
        @SuppressLint("MissingInflatedId")
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.o5, parent, false)

            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                val bottomMarginPx = ImageUtils.dpToPxWithContext(view.context, 10f)
                setMargins(0, 0, 0, bottomMarginPx)
            }
            view.layoutParams = params
            // 设置箭头显示状态
            val arrowImageView = view.findViewById<ImageView>(R.id.m8)
            arrowImageView.visibility = VISIBLE

            // 设置箭头着色
            if (ThemeUtils.isThemeEnabled()) {
                // The arrow is tinted only when ThemeUtils reports theming enabled; otherwise it
                // keeps the drawable's own colors.
                ThemeUtils.applyThemeTint(arrowImageView)
            }

            return QuestionViewHolder(view)
        }

        override fun onBindViewHolder(holder: QuestionViewHolder, position: Int) {
            // Tags the row with its position for NBS instrumentation before binding.
            NBSActionInstrumentation.setRowTagForList(holder, position)
            val question = questions[position]
            holder.setQuestion(question.question)

            // With isShowArrow set, a click reports the bound position to the listener. Otherwise,
            // when AppConfig2 is not enabled and isToast is set, a click shows a centered toast
            // with string Ho. In the remaining case no click listener is set here.
            if(isShowArrow){
                holder.itemView.setOnClickListener {
                    NBSActionInstrumentation.onClickEventEnter(it)
                    listener?.onQuestionClick(position, questions[position])
                    NBSActionInstrumentation.onClickEventExit()
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
            }else if(!AppConfig2.isEnabled() && isToast){
                holder.itemView.setOnClickListener {
                    NBSActionInstrumentation.onClickEventEnter(it)
                    ToastUtils.showCentered(context,context.getString(R.string.Ho), 0)
                    NBSActionInstrumentation.onClickEventExit()
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
            }

        }

        override fun getItemCount() = questions.size
    }

    /**
     * Looks up the question TextView once, so binding only has to set its text.
     */
    private inner class QuestionViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val questionText: TextView = itemView.findViewById(R.id.Um)
        fun setQuestion(question: String) {
            questionText.text = question
        }
    }

}
