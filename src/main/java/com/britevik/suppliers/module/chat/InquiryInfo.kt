/*
 * Adds a nullable action to the imported InquiryInfo base and is Serializable.
 */
package com.britevik.suppliers.module.chat

import java.io.Serializable

data class InquiryInfo(
        var action: String? = null
) : com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.InquiryInfo(), Serializable
