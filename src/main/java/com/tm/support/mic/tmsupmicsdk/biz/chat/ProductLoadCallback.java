/*
 * Sends a product card's clicks back into ChatListPresenter. A more click refreshes the list, a
 * detail click sends the text and then refreshes, and a product link opens through the chat
 * service. Each use of the view or the service is skipped when that reference is null.
 */
package com.tm.support.mic.tmsupmicsdk.biz.chat;

import com.tm.support.mic.tmsupmicsdk.product.ProductCardHelper;

import io.reactivex.annotations.NonNull;

class ProductLoadCallback implements ProductCardHelper.ProductTextListener {

  final ChatListPresenter presenter;

  ProductLoadCallback(final ChatListPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void onMoreClick() {
    if (presenter.view != null) {
      presenter.view.refreshList();
    }

  }

  @Override
  public void onDetailClick(@NonNull String text) {
    presenter.sendProductText(text);
    if (presenter.view != null) {
      presenter.view.refreshList();
    }

  }

  @Override
  public void onProductClick(@NonNull String productUrl) {
    if (presenter.chatService != null) {
      presenter.chatService.openProductUrl(presenter.context, productUrl);
    }

  }
}
