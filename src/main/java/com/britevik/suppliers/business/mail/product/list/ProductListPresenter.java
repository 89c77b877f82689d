/*
 * Presenter contract for the product list: read the Intent, load the data, and handle item taps by
 * position.
 */
package com.britevik.suppliers.business.mail.product.list;

import android.content.Intent;

public interface ProductListPresenter {
    void loadData();

    void handleIntent(Intent intent);

    void onItemClick(int position);
}
