/*
 * View contract driven by the product list presenter: a title string and the products to display.
 */
package com.britevik.suppliers.business.mail.product.list;

import com.britevik.suppliers.widget_common.module.message.MessageDetailProduct;

import java.util.ArrayList;

public interface ProductListView {
    void setTitle(String title);
    void setProducts(ArrayList<MessageDetailProduct> products);
}
