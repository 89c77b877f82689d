/*
 * Stacks a header LoadingLayout, a FrameLayout wrapping the subclass's refreshable view and a
 * footer LoadingLayout; header and footer start at height 0, and a pull just gives one of them a
 * height. onInterceptTouchEvent starts a drag when the finger passes the touch slop toward an edge
 * the mode allows and the subclass reports ready; onTouchEvent then passes each move to pullEvent,
 * which sizes that side to half the drag and switches between PULL_TO_REFRESH and
 * RELEASE_TO_REFRESH. Releasing in RELEASE_TO_REFRESH with a listener set enters REFRESHING and
 * calls it; onRefreshComplete collapses both sides again.
 */
package com.britevik.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新/上拉加载的基类：竖直排列的头部、可刷新视图与尾部，拖动超过头部高度后松手即刷新。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        /**
         * False for DISABLED and MANUAL_REFRESH_ONLY, which makes both touch handlers ignore every
         * event; MANUAL_REFRESH_ONLY can still refresh through setRefreshing.
         */
        boolean permitsPullToRefresh() {
            return !(this == DISABLED || this == MANUAL_REFRESH_ONLY);
        }

        boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH || this == MANUAL_REFRESH_ONLY;
        }

        boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING, OVERSCROLLING
    }

    /**
     * Listeners override either onRefresh, or onPullDownToRefresh and onPullUpToRefresh; by default
     * onRefresh hands over to the one matching the direction pulled.
     */
    public interface OnRefreshListener<V extends View> {
        /**
         * mCurrentMode holds the direction of the refresh that triggered the call, so
         * PULL_FROM_END goes to onPullUpToRefresh and any other current mode to
         * onPullDownToRefresh.
         */
        default void onRefresh(PullToRefreshBase<V> refreshView) {
            if (refreshView.getCurrentMode() == Mode.PULL_FROM_END) {
                onPullUpToRefresh(refreshView);
            } else {
                onPullDownToRefresh(refreshView);
            }
        }

        default void onPullDownToRefresh(PullToRefreshBase<V> refreshView) {
        }

        default void onPullUpToRefresh(PullToRefreshBase<V> refreshView) {
        }
    }

    /**
     * Called only when mCurrentMode is PULL_FROM_START or PULL_FROM_END.
     */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Called after every state change, RESET included, with the new state and the current pull
     * direction.
     */
    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    /** 头部/尾部的文字部分。 */
    public static class LoadingLayout extends LinearLayout {
        private final TextView mLabel;
        private final TextView mLastUpdated;

        LoadingLayout(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            setPadding(0, padding, 0, padding);
            mLabel = new TextView(context);
            mLastUpdated = new TextView(context);
            // Hidden until setLastUpdatedLabel gets a non-empty label; a null or empty one hides
            // it again.
            mLastUpdated.setVisibility(GONE);
            addView(mLabel);
            addView(mLastUpdated);
        }

        public void setLastUpdatedLabel(CharSequence label) {
            mLastUpdated.setText(label);
            mLastUpdated.setVisibility(label == null || label.length() == 0 ? GONE : VISIBLE);
        }

        void setLabel(CharSequence label) {
            mLabel.setText(label);
        }
    }

    /**
     * Divides the finger's travel: a 160 px drag opens the header 80 px.
     */
    static final float FRICTION = 2.0f;

    private Mode mMode = Mode.PULL_FROM_START;
    /**
     * The direction of the pull in progress or of the last refresh; never BOTH, since setMode maps
     * BOTH to PULL_FROM_START and a drag or setRefreshing picks one edge.
     */
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private State mState = State.RESET;
    private boolean mShowIndicator;
    private boolean mIsBeingDragged;
    private float mInitialMotionY;
    private float mLastMotionY;
    private final int mTouchSlop;

    private final T mRefreshableView;
    private final FrameLayout mRefreshableViewWrapper;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;

    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private OnPullEventListener<T> mOnPullEventListener;

    public PullToRefreshBase(Context context) {
        this(context, (AttributeSet) null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderLayout = new LoadingLayout(context);
        mFooterLayout = new LoadingLayout(context);
        // Called from this constructor, before a subclass's own field initializers have run, so
        // createRefreshableView must not rely on them.
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // super.addView bypasses the addView override below, which would send these into the
        // refreshable view; height 0 keeps header and footer closed, and weight 1 lets the wrapper
        // take the rest.
        super.addView(mHeaderLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        super.addView(mRefreshableViewWrapper, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        super.addView(mFooterLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context);
        mMode = mode;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * These two report whether the content sits at its first or last edge; the touch handlers ask
     * on each down and move before a drag may start.
     */
    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /** Views declared inside this layout in XML go into the refreshable view when it can hold them. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // If the refreshable view is not a ViewGroup, any child added this way, XML children
        // included, makes this throw.
        if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    protected FrameLayout getRefreshableViewWrapper() {
        return mRefreshableViewWrapper;
    }

    public final LoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    /** The label set through the proxy goes to the header and/or footer chosen by the flags. */
    public final LoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        // Both flags give a new, unattached LoadingLayout that only forwards its label setters to
        // header and footer; (false, true) gives the footer, any other pair the header.
        if (includeStart && includeEnd) {
            return new LoadingLayout(getContext()) {
                @Override
                public void setLastUpdatedLabel(CharSequence label) {
                    mHeaderLayout.setLastUpdatedLabel(label);
                    mFooterLayout.setLastUpdatedLabel(label);
                }

                @Override
                void setLabel(CharSequence label) {
                    mHeaderLayout.setLabel(label);
                    mFooterLayout.setLabel(label);
                }
            };
        }
        return includeStart || !includeEnd ? mHeaderLayout : mFooterLayout;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setMode(Mode mode) {
        // A new mode resets the pull direction, with BOTH starting at PULL_FROM_START; setting the
        // same mode leaves it untouched.
        if (mode != mMode) {
            mMode = mode;
            mCurrentMode = mode != Mode.BOTH ? mode : Mode.PULL_FROM_START;
        }
    }

    public final Mode getCurrentMode() {
        return mCurrentMode;
    }

    public final State getState() {
        return mState;
    }

    public boolean getShowIndicator() {
        return mShowIndicator;
    }

    public void setShowIndicator(boolean showIndicator) {
        mShowIndicator = showIndicator;
    }

    public final boolean isRefreshing() {
        return mState == State.REFRESHING || mState == State.MANUAL_REFRESHING;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        // Each setter clears the other listener, so at most one is ever set.
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
        mOnPullEventListener = listener;
    }

    public final void setRefreshing() {
        setRefreshing(true);
    }

    /** Shows the header as refreshing and calls the refresh listener, as a pull would. */
    public final void setRefreshing(boolean doScroll) {
        // Skipped while already refreshing; otherwise the footer opens only when the mode is
        // PULL_FROM_END, and the header for every other mode, DISABLED included.
        if (!isRefreshing()) {
            mCurrentMode = mMode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
            setState(State.MANUAL_REFRESHING);
        }
    }

    public final void onRefreshComplete() {
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    private void setState(State state) {
        mState = state;
        switch (state) {
            case RESET:
                setHeaderScroll(0);
                break;
            case PULL_TO_REFRESH:
            case RELEASE_TO_REFRESH:
                break;
            case REFRESHING:
            case MANUAL_REFRESHING:
                LoadingLayout layout = mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
                // Measured at the view's width with no height limit to get the layout's natural
                // height, since its layout height may still be 0; that height is how far it opens.
                layout.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                setHeaderScroll(mCurrentMode == Mode.PULL_FROM_END
                        ? layout.getMeasuredHeight() : -layout.getMeasuredHeight());
                callRefreshListener();
                break;
            default:
                break;
        }
        if (mOnPullEventListener != null) {
            mOnPullEventListener.onPullEvent(this, mState, mCurrentMode);
        }
    }

    private void callRefreshListener() {
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (mCurrentMode == Mode.PULL_FROM_START) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else if (mCurrentMode == Mode.PULL_FROM_END) {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    /** A negative value opens the header, a positive one the footer. */
    private void setHeaderScroll(int value) {
        LayoutParams header = (LayoutParams) mHeaderLayout.getLayoutParams();
        LayoutParams footer = (LayoutParams) mFooterLayout.getLayoutParams();
        // Only one side opens at a time: -80 gives header 80 and footer 0, 30 gives header 0 and
        // footer 30, and 0 closes both.
        header.height = Math.max(0, -value);
        footer.height = Math.max(0, value);
        mHeaderLayout.setLayoutParams(header);
        mFooterLayout.setLayoutParams(footer);
    }

    private boolean isReadyForPull() {
        switch (mMode) {
            case PULL_FROM_START:
                return isReadyForPullStart();
            case PULL_FROM_END:
                return isReadyForPullEnd();
            case BOTH:
                return isReadyForPullEnd() || isReadyForPullStart();
            default:
                return false;
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mMode.permitsPullToRefresh()) {
            return false;
        }
        final int action = event.getAction();
        // Reached only while the gesture has not been taken over, since after a true return
        // Android sends the rest of the gesture straight to onTouchEvent; it clears the drag flag
        // and lets the children keep the event.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // While refreshing, moves are taken from the children, so they get none.
                if (isRefreshing()) {
                    return true;
                }
                if (isReadyForPull()) {
                    final float y = event.getY();
                    final float diff = y - mLastMotionY;
                    // Both the slop and a 1 px minimum apply: with a slop of 24, moving from y 100
                    // to 130 gives diff 30 and starts a header pull, while a 20 px move starts
                    // nothing.
                    if (Math.abs(diff) > mTouchSlop) {
                        if (mMode.showHeaderLoadingLayout() && diff >= 1f && isReadyForPullStart()) {
                            mLastMotionY = y;
                            mIsBeingDragged = true;
                            mCurrentMode = Mode.PULL_FROM_START;
                        } else if (mMode.showFooterLoadingLayout() && diff <= -1f && isReadyForPullEnd()) {
                            mLastMotionY = y;
                            mIsBeingDragged = true;
                            mCurrentMode = Mode.PULL_FROM_END;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    // The down point is recorded only when the content is at a pullable edge;
                    // pullEvent measures the whole drag from mInitialMotionY.
                    mLastMotionY = mInitialMotionY = event.getY();
                    mIsBeingDragged = false;
                }
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!mMode.permitsPullToRefresh()) {
            return false;
        }
        // Every touch is consumed while refreshing, so a new pull cannot start until
        // onRefreshComplete.
        if (isRefreshing()) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) {
                    mLastMotionY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    mLastMotionY = mInitialMotionY = event.getY();
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // Refreshes only when released past the threshold with a listener set; any
                    // other release collapses the open side.
                    if (mState == State.RELEASE_TO_REFRESH
                            && (mOnRefreshListener != null || mOnRefreshListener2 != null)) {
                        setState(State.REFRESHING);
                        return true;
                    }
                    setState(State.RESET);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void pullEvent() {
        final int newScrollValue;
        final LoadingLayout layout;
        if (mCurrentMode == Mode.PULL_FROM_END) {
            // Only travel toward the opened side counts: for the footer the finger must be above
            // the down point, otherwise the value is 0.
            newScrollValue = Math.round(Math.max(mInitialMotionY - mLastMotionY, 0) / FRICTION);
            layout = mFooterLayout;
        } else {
            // Down at 100 and now at 260 gives min(-160, 0) / 2 = -80, opening the header 80 px.
            newScrollValue = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
            layout = mHeaderLayout;
        }
        setHeaderScroll(newScrollValue);
        layout.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // With 80 px open and a natural height of 70 the state becomes RELEASE_TO_REFRESH; at 0
        // the state is left as it was, and only real changes call setState.
        if (newScrollValue != 0) {
            State next = Math.abs(newScrollValue) < layout.getMeasuredHeight()
                    ? State.PULL_TO_REFRESH : State.RELEASE_TO_REFRESH;
            if (next != mState) {
                setState(next);
            }
        }
    }
}
