/*
 * Shows a small loading dialog: a lottie loading indicator, with an optional line of text under
 * it, on a rounded card. LoadingBuilder fills a FutureDialogLoadingBean with the card background,
 * a wrap-content width, 8dp corner radii and a default message from resources. withContent and
 * withLoadingIconColors then change that same bean. createContentView reads the bean to build the
 * indicator and text inside a padded ConstraintLayout, with no title or button views.
 * getContentLayoutParams centres that block horizontally in its parent.
 */
package com.britevik.future.dialog.view

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.britevik.future.common.model.FutureRadius
import com.britevik.future.common.utils.DensityUtils
import com.britevik.future.common.utils.DrawableUtils
import com.britevik.future.common.utils.GlobalConfig
import com.britevik.future.components.view.FutureLottieLoadingView
import com.britevik.future.dialog.R
import com.britevik.future.dialog.base.FutureBaseDialog
import com.britevik.future.dialog.base.FutureBaseDialogBuilder
import com.britevik.future.dialog.model.FutureDialogLoadingBean

/**
 * Loading弹窗
 */
class FutureLoadingDialog(context: Context, themeResId: Int) :
    FutureBaseDialog<FutureDialogLoadingBean>(context, themeResId) {
    /**
     * Returns the dialog's current bean as is rather than building a new one.
     */
    override fun createCustomViewBean() = bean
    override fun getInitialCustomViewBean() = FutureDialogLoadingBean()
    override fun setCustomViewBean(bean: FutureDialogLoadingBean) = super.setCustomViewBean(bean)
    override fun getLayoutResId() = R.layout.X
    override fun initListeners() {
        super.initListeners()
    }

    class LoadingBuilder(context: Context) :
        FutureBaseDialogBuilder<FutureLoadingDialog, LoadingBuilder, FutureDialogLoadingBean>(context) {

        /**
         * Every value set here is only a default, and the with… methods on this builder can
         * overwrite it before the content view is built.
         */
        override fun createBean(context: Context): FutureDialogLoadingBean {
            return FutureDialogLoadingBean().apply {
                // All four corners get 8dp converted to pixels, and the fill is a fixed ARGB
                // colour parsed from a string.
                background = DrawableUtils.createRoundDrawable(
                    FutureRadius(
                        DensityUtils.dipToPx(appContext, 8F), DensityUtils.dipToPx(appContext, 8F),
                        DensityUtils.dipToPx(appContext, 8F), DensityUtils.dipToPx(appContext, 8F)
                    ),
                    Color.parseColor("#91000000")
                )
                // WRAP_CONTENT lets the card shrink to the indicator and text rather than span a
                // fixed width.
                width = ConstraintLayout.LayoutParams.WRAP_CONTENT
                // parentRadius repeats the 8dp corners. Here the passed context is used where the
                // background uses appContext; both only convert dp to pixels.
                parentRadius = FutureRadius(
                    DensityUtils.dipToPx(context, 8F), DensityUtils.dipToPx(context, 8F),
                    DensityUtils.dipToPx(context, 8F), DensityUtils.dipToPx(context, 8F)
                )

                // The default message comes from resources, so the text row shows unless
                // withContent later sets null or an empty string.
                loadingContent = context.getString(R.string.f)
            }
        }

        override fun createDialog(context: Context, themeResId: Int) = FutureLoadingDialog(context, themeResId)
        override fun createTitleView(dialog: FutureLoadingDialog, parent: ConstraintLayout, context: Context) = null
        override fun createButtonView(dialog: FutureLoadingDialog, parent: ConstraintLayout, context: Context) = null
        /**
         * The views are built fresh from the bean each time this runs. Bean changes made before
         * the call show up in the dialog; later changes do not reach these views.
         */
        override fun createContentView(dialog: FutureLoadingDialog, parent: ConstraintLayout, context: Context): View {
            return ConstraintLayout(context).apply {
                // Padding is start 20dp, top 15dp, end 22dp and bottom 20dp. toInt truncates any
                // fraction of a pixel, so 15dp at a density of 2.75 gives 41.25 and becomes 41.
                setPaddingRelative(
                    DensityUtils.dipToPx(context, 20F).toInt(),
                    DensityUtils.dipToPx(context, 15F).toInt(),
                    DensityUtils.dipToPx(context, 22F).toInt(),
                    DensityUtils.dipToPx(context, 20F).toInt()
                )

                // 图标
                val loadingView = FutureLottieLoadingView(context).apply {
                    // The text view constrains its top to this id, so both must keep using
                    // R.id.X2.
                    id = R.id.X2
                    // A null start colour falls back to the global app colour, while the end
                    // colour is passed on as is, including null.
                    setLoaderColors(
                        bean.loadingIconStartColor ?: GlobalConfig.globalColor.initialAppColor,
                        bean.loadingIconEndColor
                    )
                }
                // The indicator is fixed at 32dp square and centred horizontally. With no vertical
                // constraint, ConstraintLayout places it at the top padding edge.
                addView(
                    loadingView,
                    ConstraintLayout.LayoutParams(
                        DensityUtils.dipToPx(context, 32F).toInt(),
                        DensityUtils.dipToPx(context, 32F).toInt()
                    ).apply {
                        startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                        endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    })

                // 提示文字
                if (!bean.loadingContent.isNullOrEmpty()) {
                    val textView = TextView(context).apply {
                        // The 6dp top padding separates the text from the indicator above it.
                        setPaddingRelative(0, DensityUtils.dipToPx(context, 6F).toInt(), 0, 0)
                        text = bean.loadingContent
                        textSize = 14F
                        gravity = Gravity.CENTER
                        setTextColor(ContextCompat.getColor(context, R.color.M2))
                    }
                    // topToBottom places the text under the indicator, and the start and end
                    // constraints centre it horizontally.
                    addView(
                        textView,
                        ConstraintLayout.LayoutParams(
                            ConstraintLayout.LayoutParams.WRAP_CONTENT,
                            ConstraintLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            topToBottom =
                                R.id.X2
                            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                        })
                }
            }
        }

        /**
         * Wrap-content in both directions, with start and end tied to the parent, centres the card
         * horizontally; no vertical constraint is set here.
         */
        override fun getContentLayoutParams(context: Context) = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            startToStart =
                ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd =
                ConstraintLayout.LayoutParams.PARENT_ID
        }

        /**
         * Null or empty content hides the text row, because createContentView adds the text only
         * when it is non-empty.
         */
        fun withContent(content: String?) = apply { bean.loadingContent = content }

        /**
         * startColor has a default while endColor does not, so leaving out startColor needs
         * endColor passed by name. A null startColor means the global app colour, as in
         * createContentView.
         */
        fun withLoadingIconColors(startColor: Int? = null, endColor: Int?) = apply {
            bean.loadingIconStartColor = startColor
            bean.loadingIconEndColor = endColor
        }
    }
}
