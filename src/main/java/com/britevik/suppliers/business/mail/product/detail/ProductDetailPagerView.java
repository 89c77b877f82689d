/*
 * Paged display contract for product details: an empty-state mode, the tab count, the list of page
 * fragments, the selected page index, and showing content or a given tab.
 */
package com.britevik.suppliers.business.mail.product.detail;

import androidx.fragment.app.Fragment;

import com.britevik.suppliers.components.view.SupplierPageEmptyView;

import java.util.ArrayList;

public interface ProductDetailPagerView {
    void setEmptyState(SupplierPageEmptyView.PageMode emptyState);
    void setTabCount(int count);
    void setFragments( ArrayList<Fragment> list);
    void setCurrentPage(int index);
    void showContent();
    void showTab(int index);
}
