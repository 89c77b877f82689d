/*
 * Forwards a product detail request for the given id to RequestCenter, with the callback that will
 * receive the result.
 */
package com.britevik.suppliers.business.mail.product.detail;

import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.britevik.suppliers.http.RequestCenter;
import com.britevik.suppliers.module.product.ProductDetails;

public class ProductDetailRequester {

    public void loadDetail(ResponseCallback<ProductDetails> callback,String productId) {
        RequestCenter.getProductDetail(callback, productId);
    }
}
