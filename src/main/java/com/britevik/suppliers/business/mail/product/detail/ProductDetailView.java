/*
 * Display contract for a product detail screen: the title, the price as plain or spannable text, a
 * unit price view, minimum order text, favorite and saved flags, share and contact views, and the
 * visible and enabled states.
 */
package com.britevik.suppliers.business.mail.product.detail;

import android.text.SpannableString;
import android.view.View;

import com.britevik.suppliers.widget_common.view.product.UnitPriceView;

public interface ProductDetailView {
    void setTitle(String name);

    void setPrice(String priceValue);

    void setVisibleState(boolean isVisible);

    void showShareView(View view) ;

    void showContactView(View view);

    void setPriceText(SpannableString price);

    void setFavoriteState(boolean isFavorite);

    void setSaveState(boolean isSaved);

    void setUnitPriceView(UnitPriceView v);

    void setMinOrder(String str);

    void setEnabledState(boolean isEnbled);
}
