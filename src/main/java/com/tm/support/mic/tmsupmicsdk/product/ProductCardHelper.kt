/*
 * Fills two kinds of existing product views, a compact card and a larger text card, from a
 * ProductModel and routes their clicks to the nested listener interfaces. Binding also reports
 * show, expose or click events through the track listener from ConfigManager. Each of these
 * reports is dropped when the context is not an Activity. Click handlers are wrapped in the
 * tracking calls of ViewClickTracker, NBSActionInstrumentation and SensorsDataAutoTrackHelper.
 * parseLastProductCard separately turns a loosely typed map into a LasterProductCard.
 */
package com.tm.support.mic.tmsupmicsdk.product

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.tracking.ViewClickTracker
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zennoza.tm.tminner.util.ReportEventType
import com.zennoza.tm.tminner.util.TmTrackReporter
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.bean.product.LasterProductCard
import com.tm.support.mic.tmsupmicsdk.bean.product.ProductModel
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import commonutil.StringUtils2

@NBSInstrumented
object ProductCardHelper {
    /**
     * Sends productId, companyId and st "60" for the given view. bindTextCard calls it once per
     * bind and passes the detail button.
     */
    private fun reportProductClick(context: Context, view: View, productModel: ProductModel?) {
        val listener = ConfigManager.getInstance().getTrackListener()
        (context as? Activity)?.let {
            listener.trackViewEvent(
                it.javaClass.name,
                it, view, mapOf(
                    "productId" to productModel?.prodId,
                    "companyId" to productModel?.comId,
                    "st" to "60"
                )
            )
        }
    }

    /**
     * Page-level event for the compact card. reportCardExpose adds the view and st "30" for the
     * same module.
     */
    private fun reportCardShow(context: Context) {
        val listener = ConfigManager.getInstance().getTrackListener()
        (context as? Activity)?.let {
            listener.trackEvent(it, hashMapOf("module" to "prod_card"))
        }
    }

    private fun reportCardExpose(context: Context, view: View) {
        val listener = ConfigManager.getInstance().getTrackListener()
        (context as? Activity)?.let {
            listener.trackViewEvent(
                it.javaClass.name,
                it, view, hashMapOf("module" to "prod_card", "st" to "30")
            )
        }
    }

    @SuppressLint("SetTextI18n")
    fun bindCard(
        context: Context,
        cardView: View,
        productModel: ProductModel,
        listener: ProductCardListener?
    ) {
        // These ids must exist in cardView's layout. A missing one throws at this assignment
        // because the declared types are non-null.
        val tvPrice: TextView = cardView.findViewById(R.id.me)
        val tvMinOrder: TextView = cardView.findViewById(R.id.le)
        val ivSecondaryIcon: ImageView = cardView.findViewById(R.id.ke)
        val itemActionIcon: View = cardView.findViewById(R.id.je)

        // Show is reported before any field is bound, and expose is reported only after the click
        // listeners are set.
        reportCardShow(context)

        // Loads with 4-pixel rounded corners and a 15-second timeout, and the placeholder drawable
        // stands in while loading and on error.
        if (StringUtils2.isNotEmpty(productModel.prodImgUrl)) {
            ivSecondaryIcon.visibility = View.VISIBLE
            val options =
                RequestOptions().centerCrop().transform(RoundedCorners(4)).placeholder(R.drawable.Nf)
                    .error(R.drawable.Nf)
            val thumbnailRequest = Glide.with(context)
                .load(productModel.prodImgUrl)
                .apply(RequestOptions().timeout(15000))
                .apply(options)
                .thumbnail(Glide.with(context).load(R.drawable.Nf))
            thumbnailRequest.into(ivSecondaryIcon)
        } else {
            // Hidden rather than left alone, so a view bound earlier with an image does not keep
            // showing it.
            ivSecondaryIcon.visibility = View.GONE
        }

        // An empty price or minimum order leaves the view's existing text unchanged.
        if (StringUtils2.isNotEmpty(productModel.prodPrice)) {
            tvPrice.setText(productModel.prodPrice)
        }
        if (StringUtils2.isNotEmpty(productModel.minOrder)) {
            tvMinOrder.setText(
                productModel.minOrder + " " + productModel.minOrderUnit + " " + context.getString(
                    R.string.Cb
                )
            )
        }

        // The action icon leads to onMoreClick, and the rest of the card leads to onProductClick
        // with the product id.
        itemActionIcon.setOnClickListener { onCardActionClick(listener, it) }
        cardView.setOnClickListener { onCardClicked(productModel, listener, it) }
        reportCardExpose(context, cardView)
    }

    /**
     * Only hides the view. The bound data and listeners stay on it for a later showCard.
     */
    fun hideCard(cardView: View?) {
        cardView?.visibility = View.GONE
    }

    /**
     * A null map gives null, and missing or mistyped entries become null fields. updateTime must
     * be boxed as a Long: an Int 1700 fails the cast and yields 0.
     */
    fun parseLastProductCard(map: Map<String, Any?>?): LasterProductCard? {
        if (map == null) return null
        val conversationId = map["conversationId"] as? String
        val productCardId = map["productCardId"] as? String
        val updateTime = map["updateTime"] as? Long ?: 0L

        return LasterProductCard(
            conversationId = conversationId,
            productCardId = productCardId,
            updateTime = updateTime
        )
    }

    @SensorsDataInstrumented
    private fun onCardClicked(model: ProductModel, listener: ProductCardListener?, view: View) {
        ViewClickTracker.trackClick(view)
        NBSActionInstrumentation.onClickEventEnter(view)
        // A card without a prodId still records the tap but does not reach the listener.
        model.prodId?.let { id ->
            listener?.onProductClick(id)
        }
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Public counterparts for the text card, left for the caller to invoke, since bindTextCard
     * reports neither show nor expose.
     */
    fun reportTextShow(context: Context) {
        val listener = ConfigManager.getInstance().getTrackListener()
        (context as? Activity)?.let {
            listener.trackEvent(it, hashMapOf("module" to "prod_txt"))
        }
    }

    fun reportTextExpose(context: Context, view: View) {
        val listener = ConfigManager.getInstance().getTrackListener()
        (context as? Activity)?.let {
            listener.trackViewEvent(
                it.javaClass.name,
                it, view, hashMapOf("module" to "prod_txt", "st" to "30")
            )
        }
    }

    @SuppressLint("SetTextI18n")
    fun bindTextCard(
        context: Context,
        cardView: View?,
        productModel: ProductModel?,
        listener: ProductTextListener?
    ) {
        // Either argument being null makes this a no-op and leaves the view's visibility as it
        // was.
        if (cardView == null || productModel == null) return

        cardView.visibility = View.VISIBLE
        val bubbleInner = cardView
        val ivProductImg: ImageView = bubbleInner.findViewById(R.id.Ll)
        val tvProductName: TextView = bubbleInner.findViewById(R.id.Vl)
        val tvProductPrice: TextView = bubbleInner.findViewById(R.id.Sl)
        val tvMinOrder: TextView = bubbleInner.findViewById(R.id.Rl)
        // Looked up as TextView but kept only as View, since only click listeners are attached.
        val productMoreBtn: View = bubbleInner.findViewById<TextView>(R.id.Jl)
        val comeDetailBtn: View = bubbleInner.findViewById<TextView>(R.id.Ul)

        if (StringUtils2.isNotEmpty(productModel.prodImgUrl)) {
            ivProductImg.visibility = View.VISIBLE
            // frame(0L) picks the first frame if the URL decodes as video.
            // Glide.with(ivProductImg) ties the request to the image view's lifecycle.
            val options =
                RequestOptions().centerCrop().frame(0L).transform(RoundedCorners(10)).placeholder(R.drawable.Nf)
                    .error(R.drawable.Nf)
            val thumbnailRequest = Glide.with(ivProductImg)
                .load(productModel.prodImgUrl)
                .apply(RequestOptions().timeout(15000))
                .apply(options)
                .thumbnail(Glide.with(ivProductImg).load(R.drawable.Nf))
            thumbnailRequest.into(ivProductImg)
        } else {
            ivProductImg.visibility = View.GONE
        }

        if (StringUtils2.isNotEmpty(productModel.prodName)) {
            tvProductName.setText(productModel.prodName)
        }
        if (StringUtils2.isNotEmpty(productModel.prodPrice)) {
            tvProductPrice.setText(productModel.prodPrice)
        }
        if (StringUtils2.isNotEmpty(productModel.minOrder)) {
            // Reads the suffix through cardView.context, not through the context argument.
            tvMinOrder.setText(
                productModel.minOrder + " " + productModel.minOrderUnit + " " + cardView.context.getString(
                    R.string.Cb
                )
            )
        }

        // The more button triggers onMoreClick, and the detail button triggers onDetailClick.
        productMoreBtn.setOnClickListener { onTextActionClick(listener, it) }
        comeDetailBtn.setOnClickListener { onProductDetailClick(productModel, listener, it) }
        // The product click event is sent here at bind time, with the detail button as its view.
        reportProductClick(context, comeDetailBtn, productModel)
    }

    fun showCard(cardView: View?) {
        cardView?.visibility = View.VISIBLE
    }

    /**
     * Callbacks for bindCard: onMoreClick comes from the action icon, and onProductClick comes
     * from the card body when prodId is set.
     */
    interface ProductCardListener {
        fun onMoreClick()

        fun onProductClick(productId: String)
    }

    /**
     * Callbacks for bindTextCard: onMoreClick comes from the more button, and onDetailClick comes
     * from the detail button when prodDetailUrl is set.
     */
    interface ProductTextListener {

        fun onMoreClick()

        fun onDetailClick(productUrl: String)

        fun onProductClick(productId: String)
    }

    /**
     * Uses the same enter/exit bracketing as the other handlers, and a null listener only records
     * the tap.
     */
    @SensorsDataInstrumented
    private fun onTextActionClick(listener: ProductTextListener?, view: View) {
        ViewClickTracker.trackClick(view)
        NBSActionInstrumentation.onClickEventEnter(view)
        listener?.onMoreClick()
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onCardActionClick(listener: ProductCardListener?, view: View) {
        ViewClickTracker.trackClick(view)
        NBSActionInstrumentation.onClickEventEnter(view)
        listener?.onMoreClick()
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onProductDetailClick(
        model: ProductModel,
        listener: ProductTextListener?,
        view: View
    ) {
        ViewClickTracker.trackClick(view)
        NBSActionInstrumentation.onClickEventEnter(view)
        // The SendProductCardClick event is still reported when prodDetailUrl is null and the
        // listener is skipped.
        model.prodDetailUrl?.let {
            listener?.onDetailClick(it)
        }
        TmTrackReporter.trackSimpleEvent(ReportEventType.SendProductCardClick.eventName)
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

}
