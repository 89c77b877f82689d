/*
 * Actions the review screen calls: load, edit and open an image by index.
 */
package com.britevik.suppliers.business.purchase.rfq.quotation.normalquotation.review;

public interface ReviewPresenter {
    void start();

    void edit();

    void openImage(int index);
}
