/*
 * Navigation contract for the product detail page: taking an incoming Intent, then opening or
 * closing the page.
 */
package com.britevik.suppliers.business.mail.product.detail;

import android.content.Intent;

public interface ProductDetailNavigator {
    void handleIntent(Intent intent);
    void openPage();
    void closePage();
}
