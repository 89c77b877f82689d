/*
 * Wraps a fixed set of list, empty and loading views, plus the title, receiver and receiver-count
 * holders, into a no-argument function. Each invocation calls MxServiceManager.showNetworkError
 * with them again and returns the empty view it yields.
 */
package com.britevik.suppliers.business.mx

import android.view.View
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.widget.pulltorefresh.PullToRefreshRecyclerView
import kotlin.jvm.internal.Ref

internal class MxDataLoader(
    private val recyclerView: PullToRefreshRecyclerView,
    private val emptyView: SupplierPageEmptyView,
    private val loadingView: View,
    private val title: Ref.ObjectRef<String>,
    private val receiver: Ref.ObjectRef<String>,
    private val receiversNumber: Ref.IntRef
) : Function0<SupplierPageEmptyView> {
    override fun invoke(): SupplierPageEmptyView {
        return MxServiceManager.showNetworkError(
            recyclerView, emptyView, loadingView, title, receiver, receiversNumber
        )
    }
}
