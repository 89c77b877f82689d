/*
 * Hosts one content fragment in a shared container layout and hands the saved state to a presenter
 * that is given this activity as its view; back presses are logged as an analytics event.
 */
package com.britevik.suppliers.business.home.service.dynamiccondition;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.britevik.suppliers.R;
import com.britevik.suppliers.widget_common.base.BaseCompatActivity;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;

/**
 * Description: 动态/公告
 */
public class DynamicConditionActivity extends BaseCompatActivity implements DynamicConditionContract.DynamicConditionView {

    private DynamicConditionContract.DynamicConditionPresenter presenter = new DynamicConditionPresenterImpl(this);

    @Override
    public void addContentFragment(Fragment fragment) {
        if (null == fragment) return;
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Adds only when the container is empty, so a fragment the FragmentManager restored after
        // recreation is not stacked with a second one; a null fragment is ignored.
        if (fragmentManager.findFragmentById(R.id.id_fragment_container) == null) {
            fragmentManager.beginTransaction().add(R.id.id_fragment_container, fragment).commitAllowingStateLoss();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnalyticsHelper.logEvent("16002");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before presenter.init so the container exists for any
        // fragment that gets added.
        setContentView(R.layout.activity_common_fragment_container);

        initNavigationBarStyle(false);

        presenter.init(savedInstanceState);
    }
}
