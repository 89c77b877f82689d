/*
 * Declares the view and callback sides of a shoot request: the view shows loading, a form,
 * details, submit success or an error, and the callback submits contact, mobile and content or
 * shows possibly missing shoot info.
 */
package com.britevik.suppliers.business.show.order

import com.britevik.suppliers.widget_common.module.service.ShootInfo

interface ShootContract {
    interface ShootView {
        fun isActive(): Boolean

        fun setActive(active: Boolean)

        fun showLoading()

        fun showForm()

        fun showShootDetails(info: ShootInfo)

        fun showSubmitSuccess()

        fun showError(msg: String?)
    }

    interface ShootCallback {
        fun submitShootRequest(contact: String, mobile: String, content: String)

        fun showShootInfo(info: ShootInfo?)
    }
}
