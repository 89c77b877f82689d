/*
 * Pairs a template detail screen with its presenter. The presenter holds the current template and
 * pushes it to the view, which switches between loading, error and content states.
 */
package com.britevik.suppliers.business.mail.template.detail

import com.britevik.suppliers.module.message.template.TemplateItem

interface TemplateDetailContract {

    interface View2 {

        fun showTemplate(template: TemplateItem)

        fun showLoading()

        fun showError()
    }

    interface Presenter {

        fun getTemplate(): TemplateItem

        fun setTemplate(template: TemplateItem)
    }
}
