/*
 * Handles product card clicks for one product. A more click locks the card on the presenter and
 * shows the ready state. A product link opens only for status 3, and otherwise the view reports
 * the product as unavailable.
 */
package com.tm.support.mic.tmsupmicsdk.biz.chat;

import com.tm.support.mic.tmsupmicsdk.bean.product.ProductModel;
import com.tm.support.mic.tmsupmicsdk.product.ProductCardHelper;

import io.reactivex.annotations.NonNull;

class ProductStatusCallback implements ProductCardHelper.ProductCardListener {
  final ChatListPresenter presenter;
  final ProductModel product;

  ProductStatusCallback(final ChatListPresenter presenter, final ProductModel product) {
    this.presenter = presenter;
    this.product = product;
  }

  @Override
  public void onMoreClick() {
    presenter.isProductCardLocked = true;
    if (presenter.view != null) {
      presenter.view.showProductReady();
    }
  }

  @Override
  public void onProductClick(@NonNull String productUrl) {
    if (presenter.chatService == null) {
      return;
    }
    // 仅状态为3的商品可打开
    if (product.getProdStatus() != null && product.getProdStatus() == 3) {
      presenter.chatService.openProductUrl(presenter.context, productUrl);
    } else {
      if (presenter.view != null) {
        presenter.view.showProductUnavailable();
      }
    }

  }
}
