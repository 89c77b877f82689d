/*
 * An email input that offers its suggestion dropdown only once the text ends in "@" with something
 * before it, and sizes the dropdown from the result count.
 */
package com.britevik.suppliers.widget

import android.content.Context
import android.util.AttributeSet
import com.prirator.frame.common.util.dp2Px
import com.britevik.widget.associatemail.MailBoxAssociateView

class LoginMailBoxAssociateView : MailBoxAssociateView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int)
            : super(context, attrs, defStyle)

    /**
     * For example, "abc@" filters, but "@" and "abc@x" do not.
     */
    override fun enoughToFilter(): Boolean =
        """^[^@].*@$""".toRegex().matches(text)

    override fun onFilterComplete(count: Int) {
        super.onFilterComplete(count)
        val itemHeight =  35f.dp2Px()
        // Each row is 35dp. Two results give a dropdown two rows high, and four or more are capped
        // at three and a half rows.
        dropDownHeight = if (count >= 4) {
            // 显示多一点意思意思，占用一些最底部的像素
            (itemHeight * 3.5f).toInt()
        } else {
            count * itemHeight
        }
    }
}
