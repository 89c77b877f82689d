/*
 * Receives the loading view from loadProductCard, then either its built card or an unavailable
 * signal.
 */
package com.tm.support.mic.tmsupmicsdk.product

import android.view.View

interface ProductCardCallback {
    fun onLoading(loadingView: View)
    fun onProductUnavailable()
    fun onCardReady(cardView: View)
}
