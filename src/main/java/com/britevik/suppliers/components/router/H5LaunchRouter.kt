/*
 * Routes an H5 launch URI to a page through WidgetRouter. The action query parameter takes
 * precedence, and deep_link_value is used only when action is null or empty. When both are empty
 * nothing is routed. For example, ?action=x&deep_link_value=y routes with x.
 */
package com.britevik.suppliers.components.router

import android.net.Uri
import android.text.TextUtils
import com.britevik.suppliers.module.h5.H5ActionType
import com.britevik.suppliers.widget_common.module.RouterType
import com.britevik.suppliers.widget_common.router.BaseRouter
import com.britevik.suppliers.widget_common.router.WidgetRouter

/**
 * Depiction : H5的应用启动路由
 */
class H5LaunchRouter : BaseRouter() {

    override fun getRouterType() = RouterType.H5_LAUNCH

    private fun reportTrack(trackJson: String?) {
    }

    override fun doRouter(routerContext: Any?, routerUri: Uri, requestCode: Int) {
        reportTrack(routerUri.getQueryParameter("track"))

        val actionTag = routerUri.getQueryParameter("action")
        H5ActionType.getValueByTag(actionTag)
        // TextUtils.isEmpty treats null and "" alike, so a missing action parameter falls through
        // to the else branch.
        if (!TextUtils.isEmpty(actionTag)) {
            WidgetRouter.routeWithPageParams(routerContext, actionTag)
        } else {
            val deepLinkValue = routerUri.getQueryParameter("deep_link_value")
            if (!TextUtils.isEmpty(deepLinkValue)) {
                WidgetRouter.routeWithPageParams(routerContext, deepLinkValue)
            }
        }
    }
}
