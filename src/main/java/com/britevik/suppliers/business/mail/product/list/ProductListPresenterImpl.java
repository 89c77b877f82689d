/*
 * Presenter for the mail product list. handleIntent keeps the "Product" parcelable list from the
 * Intent. loadData then sets a title, with a count when a list exists, and hands the list to the
 * view. onItemClick opens ProductDetailActivity with the product's id when its viewFlag is "1",
 * and otherwise shows the product's status as a short toast.
 */
package com.britevik.suppliers.business.mail.product.list;

import android.app.Activity;
import android.content.Intent;

import com.britevik.suppliers.R;
import com.britevik.suppliers.business.mail.product.detail.ProductDetailActivity;
import com.britevik.suppliers.util.DialogHelper;
import com.britevik.suppliers.widget_common.module.message.MessageDetailProduct;

import java.util.ArrayList;

public class ProductListPresenterImpl implements ProductListPresenter {
    private Activity activity;
    private ProductListView view;
    private ArrayList<MessageDetailProduct> products;
    /**
     * A product opens its detail page only when its viewFlag equals this value.
     */
    private final String enabledFlag = "1";

    public ProductListPresenterImpl(Activity activity, ProductListView view) {
        this.activity = activity;
        this.view = view;
    }


    @Override
    public void loadData() {
        // The list is null when the Intent has no "Product" extra. In that case the title has no
        // count, and for example three products give the count-formatted title with 3.
        if (products != null) {
            view.setTitle(activity.getResources().getString(R.string.product_list_title_count ,products.size()));
        } else {
            view.setTitle(activity.getResources().getString(R.string.product_list_title));
        }
        // May pass null, and the view's adapter shows null as an empty list.
        view.setProducts(products);
    }

    @Override
    public void handleIntent(Intent intent) {
        // A null Intent gives an empty list, so loadData then uses the count title with 0.
        if (intent != null){
            products = intent.getParcelableArrayListExtra("Product");
        }else {
            products = new ArrayList<>();
        }
    }


    @Override
    public void onItemClick(int position) {
        // Calling equals on the constant avoids a null receiver when viewFlag is missing. A
        // missing flag takes the toast branch.
        if (enabledFlag.equals(products.get(position).viewFlag)) {

            Intent intent = new Intent(activity, ProductDetailActivity.class);
            intent.putExtra("productId", products.get(position).productId);
            activity.startActivity(intent);
        } else {
            DialogHelper.showShortToast(products.get(position).productStatus);
        }
    }


}
