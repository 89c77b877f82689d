/*
 * Builds a bottom sheet dialog that shows a selectable list and hands the picked items to a result
 * listener. The nested Builder fills a FutureSelectDialogBean with defaults and caller settings.
 * createContentView then turns that bean into an optional title row (cancel, title, done) plus a
 * FutureSelectListView, and gives the list the id that selectListView later looks up. Results come
 * out in one of two ways. In single choice, any checked change delivers the selection and closes
 * the dialog. Otherwise the done text in the title row delivers it. selectedItems is read through
 * selectListView and selectAdapter, so it is null until the content view with that list exists.
 */
package com.britevik.future.selectdialog.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.britevik.future.button.view.MICButton
import com.britevik.future.checkview.model.FutureCheckDrawableType
import com.britevik.future.checkview.model.FutureCheckViewBean
import com.britevik.future.checkview.view.checkview.FutureBaseChooseAdapter
import com.britevik.future.common.model.FutureBounds
import com.britevik.future.common.model.FutureRadius
import com.britevik.future.common.utils.DensityUtils
import com.britevik.future.common.utils.DrawableUtils
import com.britevik.future.common.utils.GlobalConfig
import com.britevik.future.common.utils.dpToPx
import com.britevik.future.common.utils.pxToSp
import com.britevik.future.common.view.v2.FutureIconFontTextView
import com.britevik.future.dialog.base.FutureBaseDialog
import com.britevik.future.dialog.model.bottom.FutureDialogTopCancelBean
import com.britevik.future.dialog.view.FutureBottomSheetDialog
import com.britevik.future.selectdialog.R
import com.britevik.future.selectdialog.model.FutureSelectDialogBean
import com.britevik.future.selectdialog.model.FutureSelectDialogItemBean

import listener.DialogTopButtonListener

/**
 * 从底部弹起的选择列表页
 */
open class FutureSelectDialog : FutureBottomSheetDialog<FutureSelectDialogBean> {

    //开始 Begin -----------------------------------------------------------------------------------
    constructor(context: Context) : super(context)
    //结束 End -------------------------------------------------------------------------------------


    //    开始 Begin -----------------------------------------------------------------------------------
    /**
     * 获取选择列表中选中的结果集
     */
    val selectedItems: List<FutureSelectDialogItemBean>?
        get() = selectAdapter?.getCheckedItems()

    /**
     * 获取确定按钮
     */
    val actionButton: MICButton?
        get() = getConstraintContainer()?.findViewById(0)

    /**
     * 获取选择列表的 Adapter 对象
     */
    val selectAdapter: FutureSelectDialogAdapter?
        get() {
            // Returns null when the list view is missing or its adapter is not a
            // FutureSelectDialogAdapter, for example when a FutureSelectListView subclass
            // overrides createAdapter with another type; selectedItems is then null too.
            val recyclerView: RecyclerView? = selectListView
            if (recyclerView != null) {
                val recyclerAdapter: RecyclerView.Adapter<*>? = recyclerView.adapter
                if (recyclerAdapter is FutureSelectDialogAdapter) {
                    return recyclerAdapter
                }
            }
            return null
        }

    /**
     * 获取选择列表的 RecyclerView 对象
     */
    val selectListView: RecyclerView?
        get() = findViewById(R.id.h3)



    /**
     * Starts from a bare bean; the dialog defaults such as animation, background, texts and height
     * limits are filled in by Builder.createBean instead.
     */
    override fun getInitialCustomViewBean(): FutureSelectDialogBean
        = FutureSelectDialogBean()
    //结束  End -------------------------------------------------------------------------------------

    override fun adjustDialogHeight() {
        // The base class does its own height handling first; this then only changes how the list
        // shares the space that is left.
        super.adjustDialogHeight()
        // With either height percent set (createBean sets 0.3 and 0.7), a height of 0 with weight
        // 1 sizes the list from the space the vertical content layout has left after the title row
        // and divider, not from its own rows.
        if (bean.minHeightPercent != null || bean.maxHeightPercent != null) {
            selectListView?.let {
                val layoutParams = it.layoutParams
                // The check holds when the list was added to the LinearLayout built in
                // createContentView; with any other parent the params are left untouched.
                if (layoutParams is LinearLayout.LayoutParams) {
                    layoutParams.height = 0
                    layoutParams.weight = 1.0f
                }
            }
        }
    }

    //开始 Begin -----------------------------------------------------------------------------------
    open class Builder(context: Context) :
        FutureBottomSheetDialog.Builder<FutureSelectDialog, Builder, FutureSelectDialogBean>(
            context
        ) {
        /**
         * Makes the content match the container in both directions and pins its start and end to
         * the parent.
         */
        override fun getContentLayoutParams(context: Context): ConstraintLayout.LayoutParams {
            val layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
            layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            return layoutParams
        }

        /**
         * Each new builder gets these defaults; the setters below and the caller overwrite them
         * field by field.
         */
        override fun createBean(context: Context): FutureSelectDialogBean {
            val bean = FutureSelectDialogBean()
            //设置启动动画
            bean.dialogAnimStyle = R.style.yc

            //设置容器背景
            bean.background =
                DrawableUtils.createRoundDrawable(FutureRadius(
                    DensityUtils.dipToPx(appContext, 10f),
                    DensityUtils.dipToPx(appContext, 10f),
                    DensityUtils.dipToPx(appContext, 0f),
                    DensityUtils.dipToPx(appContext, 0f)),
                    ContextCompat.getColor(context, com.britevik.future.dialog.R.color.M2))
            // These defaults make adjustDialogHeight apply the weighted list height unless a
            // caller clears both percents.
            bean.minHeightPercent = 0.3
            bean.maxHeightPercent = 0.7

            //设置顶部标题中的取消按钮
            val cancelBean: FutureDialogTopCancelBean = bean.topCancelBean
            // The default listener dismisses the dialog, and onCancelClicked also dismisses after
            // any listener. So a cancel listener set through setTopTitle replaces this one but
            // does not keep the dialog open.
            cancelBean.topCancelContent = context.getString(R.string.a)
            cancelBean.onCancelListener = object : DialogTopButtonListener {
                override fun onClick(dialog: FutureBaseDialog<*>?, view: View?) {
                    dialog?.dismiss()
                }
            }

            //设置顶部标题中的确定按钮
            val doneBean = bean.topDoneBean
            // No done listener is set by default; onDoneClicked still delivers the selection to
            // selectResultListener and dismisses.
            doneBean.topDoneContent = context.getString(R.string.c)

            //设置选择列表中RecyclerView的宽度铺满
            val checkViewBean: FutureCheckViewBean = bean.selectListBean.checkViewBean
            // These list defaults end up in the list view, because createContentView passes
            // bean.selectListBean to it through setCustomViewBean.
            checkViewBean.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT

            //设置图标居尾对齐
            checkViewBean.drawableGravity = Gravity.END
            // The padding is given in sp and converted to whole pixels, with the fraction dropped
            // by toInt.
            checkViewBean.drawablePadding = DensityUtils.spToPx(context, 20f).toInt()
            return bean
        }

        override fun createDialog(context: Context, themeResId: Int): FutureSelectDialog {
            // The dialog is built from the context alone; themeResId is not passed on.
            return FutureSelectDialog(context)
        }

        override fun createTitleView(
            dialog: FutureSelectDialog, parent: ConstraintLayout, context: Context,
        ): View? {
            // No separate title view is made, because createContentView builds the title row
            // inside the content layout when isShowTitleView is set.
            return null
        }

        /**
         * Builds one vertical LinearLayout holding the optional title row, its divider and the
         * selection list, and wires the list's check events to the dialog.
         */
        override fun createContentView(
            dialog: FutureSelectDialog, parent: ConstraintLayout, context: Context,
        ): View? {
            //单选时，选中后直接回调结果并关闭弹窗
            val onCheckedChangeListener: FutureBaseChooseAdapter.CheckedChangeListener? =
                bean.selectListBean.checkViewBean.onCheckedChangeListener
            // The caller's listener is captured at this point and wrapped. A listener set through
            // setOnCheckedChangeListener2 after this runs overwrites the wrapper and drops the
            // single-choice auto close.
            bean.selectListBean.checkViewBean.onCheckedChangeListener =
                object : FutureBaseChooseAdapter.CheckedChangeListener {
                    override fun onCheckedChanged(
                        isChecked: Boolean,
                        chooseAdapter: FutureBaseChooseAdapter<*, *>,
                        position: Int,
                    ) {
                        // The caller's listener runs first, so it sees the change before the
                        // dialog reports results or dismisses.
                        onCheckedChangeListener?.onCheckedChanged(isChecked,
                            chooseAdapter,
                            position)
                        // In single choice, the selection is delivered and the dialog closes on
                        // the first checked change, whether isChecked is true or false.
                        if (!bean.selectListBean.selectBean.isMultiChoose) {
                            bean.selectResultListener?.invoke(dialog.selectedItems)
                            dialog.dismiss()
                        }
                    }
                }


            val contentLayout: LinearLayout = LinearLayout(context)
            contentLayout.orientation = LinearLayout.VERTICAL

            // When the title row is hidden, no cancel or done control is created here. Results are
            // then delivered only through the single-choice path above.
            if (bean.isShowTitleView) {
                //1、顶部
                val linearLayout: LinearLayout = LinearLayout(context)
                linearLayout.gravity = Gravity.CENTER_VERTICAL

                //1.1、添加顶部标题中的取消按钮
                val cancelTV = TextView(context)
                cancelTV.id = R.id.Y2
                cancelTV.text = bean.topCancelBean.topCancelContent
                // TextView.textSize takes sp, so the pixel size stored in the bean is converted
                // with pxToSp first.
                cancelTV.textSize =
                    pxToSp(bean.topCancelBean.topCancelSize.toFloat()).toFloat()
                cancelTV.setTextColor(bean.topCancelBean.topCancelColor)
                // Relative padding, 15dp at start and end and 12dp at top and bottom, widens the
                // tap area and follows the layout direction.
                cancelTV.setPaddingRelative(dpToPx(15, context).toInt(),
                    dpToPx(12, context).toInt(),
                    dpToPx(15, context).toInt(),
                    dpToPx(12, context).toInt()
                )
                // Routes the click to onCancelClicked, which runs the bean's cancel listener and
                // then dismisses.
                cancelTV.setOnClickListener { view -> onCancelClicked(dialog, view) }
                linearLayout.addView(cancelTV)

                //1.2、添加顶部标题中的标题
                val titleTV: TextView? = TextView(context)
                titleTV!!.id = R.id.b3
                titleTV.text = bean.topTitle.titleContent
                titleTV.textSize = pxToSp(bean.topTitle.titleContentSize.toFloat()).toFloat()
                titleTV.setTextColor(bean.topTitle.titleContentColor)
                // Width 0 with weight 1 gives the title all the space between the cancel and done
                // texts, which pushes them to the two ends of the row.
                val tvLayoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
                tvLayoutParams.weight = 1f
                linearLayout.addView(titleTV, tvLayoutParams)

                //1.3、添加顶部标题中的确定按钮
                val doneTV: FutureIconFontTextView = FutureIconFontTextView(context)
                doneTV.id = R.id.a3
                doneTV.text = bean.topDoneBean.topDoneContent
                doneTV.textSize = pxToSp(bean.topDoneBean.topDoneSize.toFloat()).toFloat()
                doneTV.setTextColor(bean.topDoneBean.topDoneColor)
                doneTV.setPaddingRelative(dpToPx(15, context).toInt(),
                    dpToPx(12, context).toInt(),
                    dpToPx(15, context).toInt(),
                    dpToPx(12, context).toInt())
                // Routes the click to onDoneClicked, which is where results are delivered when the
                // dialog is not in single choice.
                doneTV.setOnClickListener { view -> onDoneClicked(dialog, view) }
                linearLayout.addView(doneTV)

                contentLayout.addView(linearLayout)

                //1.4、拼装完顶部之后，添加一条分割线
                val divideLine: View = View(context)
                // The divider is 0.5dp high, and the converted value is truncated by toInt.
                val lineLayoutParams: LinearLayout.LayoutParams =
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        DensityUtils.dipToPx(context, 0.5f).toInt())
                divideLine.layoutParams = lineLayoutParams
                divideLine.setBackgroundColor(GlobalConfig.getGlobalColor()
                    .initialDividerColor)
                contentLayout.addView(divideLine)
            }

            //2、选择列表
            val selectListView: FutureSelectListView = FutureSelectListView(context)
            // This id must match the one the selectListView getter finds; otherwise selectAdapter
            // and selectedItems return null.
            selectListView.id = R.id.h3
            // This replaces the list view's own initial bean, including the 22dp drawable bounds
            // set there, with the dialog's list bean.
            selectListView.setCustomViewBean(bean.selectListBean)
            // setupAdapter must come after setCustomViewBean so that it reads the dialog's items,
            // multi-choice and limit settings.
            selectListView.setupAdapter()
            contentLayout.addView(selectListView)
            return contentLayout
        }

        override fun createButtonView(
            dialog: FutureSelectDialog, parent: ConstraintLayout, context: Context,
        ): View? {
            // No bottom button view is added; confirmation happens through the done text in the
            // title row or the single-choice auto close.
            return null
        }
        //结束  End -------------------------------------------------------------------------------------


        // region Click-事件处理
        //----------------------------------------------------------------------------------------------
        //开始 Begin -----------------------------------------------------------------------------------
        /**
         * 处理取消按钮点击事件
         */
        private fun onCancelClicked(dialog: FutureSelectDialog, v: View) {
            // The cancel listener runs before dismiss, so it can still read the dialog, for
            // example selectedItems.
            val listener: DialogTopButtonListener? = bean.topCancelBean.onCancelListener
            listener?.onClick(dialog, v)
            dialog.dismiss()
        }

        /**
         * 处理确定按钮点击事件
         */
        private fun onDoneClicked(dialog: FutureSelectDialog, v: View) {
            // The order is: done listener, then result listener, then dismiss. The result may be
            // null when the list or its adapter cannot be found.
            val listener: DialogTopButtonListener? = bean.topDoneBean.onDoneListener
            listener?.onClick(dialog, v)
            bean.selectResultListener?.let {
                it.invoke(dialog.selectedItems)
            }
            dialog.dismiss()
        }
        //结束  End -------------------------------------------------------------------------------------
        //----------------------------------------------------------------------------------------------
        // endregion


        // region Setter
        //----------------------------------------------------------------------------------------------
        //开始 Begin -----------------------------------------------------------------------------------
        /**
         * 是否显示顶部标题栏
         *
         * @param isShowTitleView
         */
        fun setShowTitleView2(isShowTitleView: Boolean): Builder {
            // Read by createContentView, so it must be set before the dialog's content is built.
            bean.isShowTitleView = isShowTitleView
            return this
        }

        /**
         * 设置选择按钮的绘制类型
         */
        fun setCheckDrawableType2(checkDrawableType: FutureCheckDrawableType): Builder {
            // Changes only the shared check view bean; its effect is decided by the check view
            // code that reads it.
            bean.selectListBean.checkViewBean.checkDrawableType = checkDrawableType
            return this
        }

        /**
         * 设置点击时切换的图片和对应的默认位置
         */
        fun setCheckDrawables(
            checkedImageDrawable: Drawable?,
            unCheckedImageDrawable: Drawable?,
            checkDrawableBounds: FutureBounds?,
        ): Builder {
            // The drawables and bounds are stored on the dialog's list bean, which the list view
            // receives as a whole in createContentView.
            bean.selectListBean.checkViewBean.checkedImgDrawable = checkedImageDrawable
            bean.selectListBean.checkViewBean.unCheckedImgDrawable = unCheckedImageDrawable
            bean.selectListBean.checkViewBean.drawableBounds = checkDrawableBounds
            return this
        }
        //----------------------------------------------------------------------------------------------
        // endregion


        // region Setter-选择相关
        //----------------------------------------------------------------------------------------------
        //开始 Begin -----------------------------------------------------------------------------------
        /**
         * 设置监听列表中的选中状态切换
         *
         * @param onCheckedChangeListener
         */
        fun setOnCheckedChangeListener2(onCheckedChangeListener: FutureBaseChooseAdapter.CheckedChangeListener?): Builder {
            // This is the listener the single-choice wrapper in createContentView captures and
            // calls first.
            bean.selectListBean.checkViewBean
                .onCheckedChangeListener = onCheckedChangeListener
            return this
        }

        /**
         * 设置数据源
         */
        fun setItems(items: List<FutureSelectDialogItemBean>): Builder {
            // Clears and refills the existing item list rather than replacing it, so a caller that
            // already holds that list sees the new contents.
            bean.selectListBean
                .selectBean.items.clear()
            bean.selectListBean
                .selectBean.items.addAll(items)
            return this
        }

        /**
         * 是否限制选中数量
         */
        fun setLimitedSelection(isLimitedSelectedNum: Boolean): Builder {
            // The limit only applies when a limitedSelectedNum greater than 0 is also set, as
            // checked in FutureSelectListView.setupAdapter.
            bean.selectListBean
                .selectBean.isLimitedSelectedNum = isLimitedSelectedNum
            return this
        }

        /**
         * 是否支持多选
         */
        fun setMultiChoose2(isMultiChoose: Boolean): Builder {
            // When this is false, createContentView's wrapper closes the dialog on the first
            // checked change.
            bean.selectListBean.selectBean.isMultiChoose = isMultiChoose
            return this
        }

        /**
         * 限制选中的数量
         */
        fun setLimitedSelectedNum2(limitedSelectedNum: Int): Builder {
            // A value of 0 or less turns limiting off in setupAdapter, even when
            // setLimitedSelection is true.
            bean.selectListBean
                .selectBean.limitedSelectedNum = limitedSelectedNum
            return this
        }

        /**
         * 设置选中的监听回调
         */
        fun setSelectResultListener2(selectResultListener: ((List<FutureSelectDialogItemBean>?) -> Unit)?): Builder {
            // The listener may receive null when the adapter cannot be found, so it must handle a
            // null list.
            bean.selectResultListener = selectResultListener
            return this
        }
        //----------------------------------------------------------------------------------------------
        // endregion


        // region TopView-相关属性设置
        //----------------------------------------------------------------------------------------------
        //开始 Begin -----------------------------------------------------------------------------------
        /**
         * 设置选择列表的checkbox图标
         */
        fun setCheckStateDrawable(checkStateDrawable: Drawable?): Builder {
            // Stored on the list's check view bean together with the other check drawable
            // settings.
            bean.selectListBean.checkViewBean
                .stateListDrawable = checkStateDrawable
            return this
        }

        /**
         * 设置顶部标题的文字内容
         */
        fun setTopTitle(
            topTitle: String?,
            onCancelListener: DialogTopButtonListener? = null,
            onDoneListener: DialogTopButtonListener? = null,
        ): Builder {
            // Both button listeners are overwritten, and they default to null. A call with only a
            // title therefore removes the default cancel listener from createBean, while cancel
            // still dismisses through onCancelClicked.
            bean.topTitle.titleContent = topTitle
            bean.topCancelBean.onCancelListener = onCancelListener
            bean.topDoneBean.onDoneListener = onDoneListener
            return this
        }
        //结束  End -------------------------------------------------------------------------------------
        //----------------------------------------------------------------------------------------------
        // endregion
    }
    //结束  End -------------------------------------------------------------------------------------

}
