/*
 * Product list payload: the total count as a string, the product items, and the facet data.
 */
package com.britevik.suppliers.module.purchase;

import com.britevik.suppliers.widget_common.module.chat.ProductItem;

import java.util.List;

public class ProductList {
    public String productTotalNum;
    public List<ProductItem> product;
    public ProductProperty facet;
}
