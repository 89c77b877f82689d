/*
 * Frames each customer-service screen. onCreate sets the shared base layout, puts the subclass
 * layout at index 0 of the content frame below the empty-state text, runs the init hooks, and only
 * then registers with EventBus. onDestroy unregisters before the super call. Subclasses fill in
 * the hooks and may override the event method.
 */
package cn.pelmelix.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.pelmelix.R;
import cn.pelmelix.model.TMEventBusBean;

import com.prirator.frame.common.base.FMFCompatActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the customer-service screens: a title bar (back button, title, right button) above the
 * page's own layout, an empty-state text over it, and EventBus registration for TMEventBusBean
 * events while the screen exists. The BaseActivityView steps run in their declared order.
 */
public abstract class BaseActivity extends FMFCompatActivity implements BaseActivityView {

    protected TextView titleView;
    protected Button leftButton;
    protected Button rightButton;
    protected TextView emptyView;

    /**
     * Built together with the activity and bound to it as the EventBus subscriber.
     */
    private final EventBusRegistrar eventBusRegistrar = EventBusRegistrar.forSubscriber(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p7_pelmelix_base);
        titleView = findViewById(R.id.p7_pelmelix_title);
        leftButton = findViewById(R.id.p7_pelmelix_left);
        rightButton = findViewById(R.id.p7_pelmelix_right);
        emptyView = findViewById(R.id.p7_pelmelix_empty);
        FrameLayout content = findViewById(R.id.p7_pelmelix_content);
        // The page is inflated with the frame as parent but not attached, so it gets the frame's
        // layout parameters. Index 0 keeps it under the empty view.
        View contentView = getLayoutInflater().inflate(getLayoutId(), content, false);
        content.addView(contentView, 0);
        leftButton.setOnClickListener(v -> onBackPressed());

        initView(this, contentView);
        initTitleBar();
        initListener();
        initData();
        // Registration comes last, so no event reaches onEventMainThread before initData has run.
        eventBusRegistrar.register();
    }

    @Override
    protected void onDestroy() {
        eventBusRegistrar.unregister();
        super.onDestroy();
    }

    @Override
    public void initView(Context context, View contentView) {
    }

    @Override
    public void initTitleBar() {
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
    }

    /**
     * The empty view is never hidden again here; a screen that shows it keeps it.
     */
    public void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Delivered on the main thread; it does nothing here, and screens override it to react.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TMEventBusBean event) {
    }
}
