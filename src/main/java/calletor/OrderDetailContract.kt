/*
 * Pairs a view that shows loading or an order detail with a presenter that attaches the view and
 * loads a detail by order id.
 */
package calletor

import com.britevik.suppliers.module.supervision.OrderDetail

interface OrderDetailContract {

    interface View2 {
        fun showLoading()
        fun showDetail(orderDetail: OrderDetail)
    }

    interface Presenter {
        fun attachView(view: View2)
        fun start()
        fun loadDetail(orderId: String)
    }
}
