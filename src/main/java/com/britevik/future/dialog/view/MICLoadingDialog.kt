/*
 * Builds a small loading popup: a dark translucent rounded panel sized to its content, showing an
 * image and optional text beneath it, with no title or buttons. LoadingDialogBuilder sets the
 * defaults, including the text from the Loading string resource. createCenterContent then
 * assembles the image and text inside a padded ConstraintLayout. The two setters change
 * customViewBean before the dialog is built, and MICLoadingDialog only supplies the layout and
 * bean.
 */
package com.britevik.future.dialog.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.britevik.future.common.model.MICRadius
import com.britevik.future.common.utils.DensityUtils
import com.britevik.future.common.utils.DrawableUtils
import com.britevik.future.common.utils.ImageLoader
import com.britevik.future.dialog.R
import com.britevik.future.dialog.base.MICBaseDialog
import com.britevik.future.dialog.base.BaseDialogBuilder
import com.britevik.future.dialog.model.MICDialogLoadingBean

/**
 * 加载中弹框
 */
class MICLoadingDialog constructor(context: Context, themeResId: Int) :
    MICBaseDialog<MICDialogLoadingBean>(context, themeResId) {

    override fun getLayoutResId(): Int = R.layout.lib_widget_dialog_base

    override fun initListeners() {
        super.initListeners()
    }

    override fun getInitialCustomViewBean() = MICDialogLoadingBean()

    override fun setCustomViewBean(bean: MICDialogLoadingBean) {
        super.setCustomViewBean(bean)
    }

    /**
     * Returns the bean unchanged; no view is updated.
     */
    override fun refresh(): MICDialogLoadingBean = dialogBean

    class LoadingDialogBuilder(context: Context) :
        BaseDialogBuilder<MICLoadingDialog, LoadingDialogBuilder, MICDialogLoadingBean>(context) {

        /**
         * Both dimensions are WRAP_CONTENT, and constraining start and end to the parent centers
         * the panel horizontally instead of stretching it.
         */
        override fun createLayoutParams(context: Context): ConstraintLayout.LayoutParams {
            return ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).also {
                it.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                it.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }
        }

        override fun initCustomViewBean(context: Context): MICDialogLoadingBean {
            return MICDialogLoadingBean().apply {
                background = DrawableUtils.createBackground(
                    radius = MICRadius(
                        DensityUtils.dp(this@LoadingDialogBuilder.context, 13f),
                        DensityUtils.dp(this@LoadingDialogBuilder.context, 13f),
                        DensityUtils.dp(this@LoadingDialogBuilder.context, 13f),
                        DensityUtils.dp(this@LoadingDialogBuilder.context, 13f)
                    ),
                    solidColor = ContextCompat.getColor(context, R.color.lib_widget_common_color_b3000000)
                )
                // -2 is the value of ViewGroup.LayoutParams.WRAP_CONTENT, so the width follows the
                // content.
                width = -2
                parentRadius = MICRadius(
                    DensityUtils.dp(context, 13F),
                    DensityUtils.dp(context, 13F),
                    DensityUtils.dp(context, 13F),
                    DensityUtils.dp(context, 13F)
                )
                // Default text. setLoadingContent(null) or "" later removes the text view.
                loadingContent = context.getString(R.string.Loading)
            }
        }

        override fun createDialog(context: Context, style: Int): MICLoadingDialog {
            return MICLoadingDialog(context, style)
        }

        /**
         * A loading popup has no title section.
         */
        override fun createTopTitle(dialog: MICLoadingDialog, parent: ConstraintLayout, context: Context): View? = null

        /**
         * Padding is 22 dp left and right and 15 dp top and bottom around a fixed 35 × 35 dp image
         * centered horizontally.
         */
        override fun createCenterContent(dialog: MICLoadingDialog, parent: ConstraintLayout, context: Context): View {
            return ConstraintLayout(context).apply {
                setPaddingRelative(
                    DensityUtils.dp(context, 22F).toInt(),
                    DensityUtils.dp(context, 15F).toInt(),
                    DensityUtils.dp(context, 22F).toInt(),
                    DensityUtils.dp(context, 15F).toInt())
                val loadingView = ImageView(context).apply {
                    // The id must be set, because the text below anchors itself with topToBottom
                    // on this id.
                    id = R.id.lib_widget_dialog_id_iv_loading
                }
                addView(
                    loadingView,
                    ConstraintLayout.LayoutParams(
                        DensityUtils.dp(context, 35F).toInt(),
                        DensityUtils.dp(context, 35F).toInt()
                    ).apply {
                        this.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                        this.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    })
                // Passes loadingDrawableRes as stored, which may be null if the caller never set
                // it.
                ImageLoader.load(
                    drawableResId = customViewBean.loadingDrawableRes,
                    view = loadingView)
                // Text is added only when loadingContent is non-empty; otherwise the panel holds
                // just the image.
                when (customViewBean.loadingContent.isNullOrEmpty()) {
                    true -> Unit
                    false -> TextView(context).apply {
                        setPaddingRelative(
                            0,
                            DensityUtils.dp(context, 10F).toInt(),
                            0,
                            0)
                        text = customViewBean.loadingContent
                        // The plain textSize setter uses sp, unlike MICCommonDialog, which applies
                        // pre-converted pixel sizes.
                        textSize = 12F
                        setTextColor(ContextCompat.getColor(context, R.color.lib_widget_common_color_white))
                    }.run {
                        addView(
                            this,
                            ConstraintLayout.LayoutParams(
                                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                                ConstraintLayout.LayoutParams.WRAP_CONTENT
                            ).apply {
                                topToBottom = R.id.lib_widget_dialog_id_iv_loading
                                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                            }
                        )
                    }
                }
            }
        }

        /**
         * No buttons, so the loading popup offers no click action of its own.
         */
        override fun createBottomButton(dialog: MICLoadingDialog, parent: ConstraintLayout, context: Context): View? = null

        /**
         * 加载中开始页面的文字
         */
        fun setLoadingContent(content: String?) = apply {
            customViewBean.loadingContent = content
        }

        /**
         * 加载中开始页面的图片资源
         */
        fun setLoadingDrawableRes(@DrawableRes loadingDrawableRes: Int?) = apply {
            // Nullable, and stored as given. The value is read by ImageLoader.load when the
            // content is built.
            customViewBean.loadingDrawableRes = loadingDrawableRes
        }
    }
}
