/*
 * Loads product details for chat product cards and keeps the results of URL lookups in an
 * in-memory map. A URL lookup checks the map first and otherwise calls
 * AppRequestCenter.getProductTmCard. onProductFetched caches a non-null result before passing it
 * on, while a failure or empty content yields null. loadProductCard turns the outcome into views:
 * a cached model becomes a card at once, and a miss shows a loading view and later reports a card
 * or unavailability through ProductCardCallback. Tapping a card passes its prodId to the
 * access-page callback from ConfigManager.
 */
package com.tm.support.mic.tmsupmicsdk.product

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.tracking.ViewClickTracker
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.bean.product.ProductModel
import com.tm.support.mic.tmsupmicsdk.bean.product.ProductRespInfo
import com.tm.support.mic.tmsupmicsdk.http.retrofit.AppRequestCenter
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager
import com.tm.support.mic.tmsupmicsdk.utils.WindowUtils
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import commonutil.StringUtils2
import java.util.concurrent.ConcurrentHashMap

@NBSInstrumented
object ProductCacheManager {
    /**
     * Maps product URL to model. Entries are added only by cacheProduct and removed only by
     * clearCache.
     */
    private var productCache: MutableMap<String, ProductModel> = ConcurrentHashMap()

    @SuppressLint("SetTextI18n")
    private fun buildCardView(context: Context, productModel: ProductModel): View {
        // Inflated without a parent, so the caller attaches the returned view.
        val bubbleInner = LayoutInflater.from(context).inflate(R.layout.Y6, null)
        val ivProductImg = bubbleInner.findViewById<ImageView>(R.id.Ml)
        val tvProductName = bubbleInner.findViewById<TextView>(R.id.Ql)
        val tvProductPrice = bubbleInner.findViewById<TextView>(R.id.Ol)
        val tvMinOrder = bubbleInner.findViewById<TextView>(R.id.Nl)
        if (StringUtils2.isNotEmpty(productModel.prodImgUrl)) {
            ivProductImg.visibility = View.VISIBLE
            // Uses 10-pixel rounded corners and a 15-second load timeout, and the placeholder
            // drawable is shown as the thumbnail, while loading and on error.
            val options = RequestOptions().centerCrop().transform(RoundedCorners(10)).placeholder(R.drawable.Nf)
                .error(R.drawable.Nf)
            val thumbnailRequest = Glide.with(context)
                .load(productModel.prodImgUrl)
                .apply(RequestOptions().timeout(15000))
                .apply(options)
                .thumbnail(Glide.with(context).load(R.drawable.Nf))
            thumbnailRequest.into(ivProductImg)
        }
        if (StringUtils2.isNotEmpty(productModel.prodName)) {
            tvProductName.setText(productModel.prodName)
        }
        if (StringUtils2.isNotEmpty(productModel.prodPrice)) {
            tvProductPrice.setText(productModel.prodPrice)
        }
        if (StringUtils2.isNotEmpty(productModel.minOrder)) {
            // Example: minOrder "50" with unit "pcs" reads "50 pcs " followed by the R.string.Cb
            // text.
            tvMinOrder.setText(
                productModel.minOrder + " " + productModel.minOrderUnit + " " + context.getString(
                    R.string.Cb
                )
            )
        }
        bubbleInner.setOnClickListener { openProduct(productModel, context, it) }
        return bubbleInner
    }

    @SensorsDataInstrumented
    private fun openProduct(model: ProductModel, context: Context, view: View) {
        ViewClickTracker.trackClick(view)
        NBSActionInstrumentation.onClickEventEnter(view)
        // Nothing opens when prodId is null or when no access-page callback is registered.
        val url = model.prodId
        url?.let { prodId ->
            ConfigManager.getInstance().getAccessPageCallback()?.openProduct(context, prodId)
        }
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun fetchProductFromServer(
        productId: String?,
        productUrl: String?,
        result: ((ProductModel?) -> Unit)? = null
    ) {
        // Callers pass either a productId or a productUrl and leave the other null. Success goes
        // to onProductFetched and failure to onProductFetchFailed.
        AppRequestCenter.getProductTmCard(
            object : ResponseCallbackWithUnit<ProductRespInfo>(
                null,
                { onProductFetched(productUrl, result, it) },
                { _, _ -> onProductFetchFailed(result) }
            ) {},
            productId, productUrl
        )
    }

    private fun onProductFetched(
        productUrl: String?,
        result: ((ProductModel?) -> Unit)?,
        it: ProductRespInfo
    ) {
        val productModel = it.content
        if (productModel != null) {
            // Cached before the callback runs, so a loadProductByUrl made from inside the callback
            // hits the cache.
            cacheProduct(productUrl, productModel)
            result?.invoke(productModel)
        } else {
            result?.invoke(null)
        }
    }

    private fun onProductFetchFailed(result: ((ProductModel?) -> Unit)?) {
        result?.invoke(null)
    }

    private fun notifyCallback(
        context: Context,
        callback: ProductCardCallback,
        model: ProductModel?
    ) {
        // The answer can arrive after the screen is gone, and then neither callback method is
        // called.
        if (WindowUtils.isActivityDestroyed(context)) return
        if (model != null) {
            callback.onCardReady(buildCardView(context, model))
        } else {
            callback.onProductUnavailable()
        }
    }

    // Only products requested by URL are cached, keyed by that URL.
    private fun cacheProduct(productUrl: String?, productModel: ProductModel) {
        productUrl?.let {
            productCache[it] = productModel
        }
    }

    fun clearCache() {
        productCache.clear()
    }

    fun fetchProductById(
        productId: String,
        result: ((ProductModel?) -> Unit)? = null
    ) {
        // Passes no URL, so a result fetched by id is never read from or written to the cache.
        fetchProductFromServer(productId, null, result)
    }

    fun loadProductByUrl(productUrl: String, result: ((ProductModel?) -> Unit)? = null) {
        // A hit calls result synchronously and skips the network, while a miss answers later from
        // the request callback.
        productCache[productUrl]?.let {
            result?.invoke(it)
            return
        }
        fetchProductFromServer(null, productUrl, result)
    }

    fun loadProductCard(
        context: Context,
        productUrl: String,
        callback: ProductCardCallback
    ) {
        // A destroyed activity gets no callback at all, not even onProductUnavailable.
        if (WindowUtils.isActivityDestroyed(context)) return
        val model = productCache[productUrl]
        if (model != null) {
            callback.onCardReady(buildCardView(context, model))
        } else {
            // Show a loading view until the product has been fetched.
            val loadingView = LayoutInflater.from(context).inflate(R.layout.Z6, null)
            callback.onLoading(loadingView)
            // A successful fetch also fills the cache, so the next call for this URL builds the
            // card directly.
            fetchProductFromServer(null, productUrl) {
                notifyCallback(context, callback, it)
            }
        }
    }

}
