/*
 * Keeps the chosen template in memory for the detail screen. setTemplate stores it and immediately
 * makes the view show it, and getTemplate returns it afterwards.
 */
package com.britevik.suppliers.business.mail.template.detail

import com.britevik.suppliers.module.message.template.TemplateItem

class TemplatePresenter(
    val view: TemplateDetailContract.View2
) : TemplateDetailContract.Presenter {

    private lateinit var template: TemplateItem


    override fun setTemplate(template: TemplateItem) {
        this.template = template
        view.showTemplate(template)
    }

    override fun getTemplate() = template
}
