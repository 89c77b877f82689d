package calletor

import com.britevik.suppliers.module.supervision.OrderDetail

interface OrderDetailContract {

    interface View {
        fun showLoading()
        fun showDetail(orderDetail: OrderDetail)
    }

    interface Presenter {
        fun attachView(view: View)
        fun start()
        fun loadDetail(orderId: String)
    }
}
