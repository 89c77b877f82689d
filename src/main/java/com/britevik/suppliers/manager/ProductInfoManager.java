/*
 * Fetches product details for a chat link and passes them to a Kotlin callback as a
 * ProductInfoForChatting. fetchProductInfo sends the request through RequestCenter. On success it
 * copies the reply's price, packing, unit, minimum order, image, name and id, and marks the item
 * as a product only when productFlag is "1". On failure it reports only the URL, with isProduct
 * false. Both paths set the URL and invoke the callback only when it is non-null.
 */
package com.britevik.suppliers.manager;

import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.norlavo.tm.module.ProductInfoForChatting;
import com.britevik.suppliers.http.RequestCenter;
import com.britevik.suppliers.module.product.ProductInfoResponse;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ProductInfoManager {
    private static class InstanceHolder{
        private static final ProductInfoManager instance = new ProductInfoManager();
        static ProductInfoManager getInstance() {
            return instance;
        }
    }

    public static final ProductInfoManager getInstance() {
        return InstanceHolder.getInstance();
    }

    private ProductInfoManager() {
    }

    /**
     * code and message are not used; isGetInfo is set to true even here, while isProduct is false.
     */
    private void buildFailureResult(String productInfoUrl, String code, String message, Function1<? super ProductInfoForChatting, Unit> callback) {
        ProductInfoForChatting productInfoForChatting = new ProductInfoForChatting();
        productInfoForChatting.productUrl = productInfoUrl;
        productInfoForChatting.isGetInfo = true;
        productInfoForChatting.isProduct = false;
        if (callback != null) {
            callback.invoke(productInfoForChatting);
        }
    }

    private void buildSuccessResult(String productInfoUrl, Object result, Function1<? super ProductInfoForChatting, Unit> callback) {
        // The cast needs result to be a ProductInfoResponse, which is what onMicSuccess passes in.
        ProductInfoResponse response = (ProductInfoResponse) result;
        ProductInfoForChatting productInfo = new ProductInfoForChatting();
        productInfo.productUrl = productInfoUrl;
        if (response.content != null) {
            productInfo.fobPrice = response.content.fobPrice;
            productInfo.prodPrice = response.content.prodPrice;
            productInfo.prodPricePacking = response.content.prodPricePacking;
            productInfo.prodPriceUnit = response.content.prodPriceUnit;
            productInfo.minOrder = response.content.minOrder;
            productInfo.imageUrl = response.content.imageUrl;
            productInfo.prodName = response.content.prodName;
            productInfo.prodId = response.content.prodId;
            productInfo.isGetInfo = true;
            // Any other flag value, including null, counts as not a product.
            if ("1".equals(response.content.productFlag)) {
                productInfo.isProduct = true;
            } else {
                productInfo.isProduct = false;
            }
        } else {
            // With no content, isGetInfo is not set here, unlike the failure path, and only the
            // URL is filled.
            productInfo.isProduct = false;
        }
        if (callback != null) {
            callback.invoke(productInfo);
        }
    }

    public void fetchProductInfo(String productInfoUrl, String productId, Function1<? super ProductInfoForChatting, Unit> callback) {
        // The callback comes first in this request call, before the URL and product id.
        RequestCenter.getProductInfo(new ResponseCallback<ProductInfoResponse>() {

            @Override
            public void onFailure(@NotNull String code, @Nullable String message) {
                notifyFailure(productInfoUrl, code, message, callback);
            }

            @Override
            public void onMicSuccess(ProductInfoResponse response) {
                notifySuccess(productInfoUrl, response, callback);
            }
        }, productInfoUrl, productId);
    }

    private void notifySuccess(String productInfoUrl, Object result, Function1<? super ProductInfoForChatting, Unit> callback) {
        buildSuccessResult(productInfoUrl, result, callback);
    }

    private void notifyFailure(String productInfoUrl, String code, String message, Function1<? super ProductInfoForChatting, Unit> callback) {
        buildFailureResult(productInfoUrl, code, message, callback);
    }
}
