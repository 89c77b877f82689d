/*
 * Forwards a content refresh to the View2 passed at construction: refreshContent shows the content
 * first, then hides the progress indicator.
 */
package com.britevik.suppliers.business.service.fragment;

public class ServiceFragmentPresenter implements ServiceFragmentContract.Presenter {
    private ServiceFragmentContract.View2 view;
    public ServiceFragmentPresenter(ServiceFragmentContract.View2 view) {
        this.view = view;
    }

    @Override
    public void refreshContent() {
        view.showContent();
        view.hideProgress();
    }
}
