/*
 * Extends BaseCacheViewFragment as a shared base for home fragments and acts as their
 * View.OnClickListener, so subclasses that register themselves receive clicks routed through the
 * click tracker and both instrumentation SDKs.
 */
package com.britevik.suppliers.business.home

import android.view.View
import app.tracking.ViewClickTracker
import com.britevik.suppliers.widget_common.base.BaseCacheViewFragment
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

@NBSInstrumented
abstract class HomeBaseFragment : BaseCacheViewFragment(), View.OnClickListener {

    // Click handling here only feeds the analytics instrumentation hooks
    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        ViewClickTracker.trackClick(v)
        // Enter and exit are called back to back with nothing between, so the action hook times an
        // empty handler.
        NBSActionInstrumentation.onClickEventEnter(v)
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
