package mvp;

import java.lang.ref.WeakReference;

/**
 * The presenter side of the mvp contracts. The screen calls attachView in its create step and
 * detachView when it is destroyed; results that arrive after that find no view and are dropped.
 * The view is held weakly, so a presenter left in a pending request does not keep the screen.
 */
public abstract class BasePresenter {

    private WeakReference<BaseView> viewRef;

    public void attachView(BaseView view) {
        viewRef = view == null ? null : new WeakReference<>(view);
    }

    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
        }
        viewRef = null;
    }

    /**
     * The attached view, or null once it was detached or collected.
     */
    public BaseView getView() {
        return viewRef == null ? null : viewRef.get();
    }

    public BaseView getAttachedView() {
        return getView();
    }

    public boolean isAttached() {
        return getView() != null;
    }

    public boolean isViewAttached() {
        return isAttached();
    }
}
