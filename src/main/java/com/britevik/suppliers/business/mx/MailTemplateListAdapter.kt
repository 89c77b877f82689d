/*
 * Binds a list of EmailTemplate items to rows of one layout, where each row shows only the
 * template's name in a single text view.
 */
package com.britevik.suppliers.business.mx

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britevik.suppliers.R
import com.britevik.suppliers.module.message.fm.EmailTemplate

class MailTemplateListAdapter(mailList: List<EmailTemplate>) :
    BaseQuickAdapter<EmailTemplate, BaseViewHolder>(R.layout.Y8, mailList) {

    var mailList = mailList

    override fun convert(helper: BaseViewHolder, item: EmailTemplate) {
        helper.setText(R.id.ky0, item.templateName)
    }
}
