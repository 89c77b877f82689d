/*
 * Pairs a paged order view (orders and load errors per page, plus a count) with a presenter that
 * attaches, detaches, starts and loads pages by upload status.
 */
package calletor

import com.britevik.suppliers.module.supervision.SupervisionOrder

interface SupervisionContract {

    interface View2 {
        fun showLoadError(pageIndex: Int)
        fun showOrders(pageIndex: Int, list: List<SupervisionOrder>)
        fun showCount(num: Int)
    }

    interface Presenter {
        fun attachView(view: View2)
        fun detachView()
        fun start()
        fun loadOrders(uploadStatus: String, waitLoadPageIndex: Int)
    }
}
