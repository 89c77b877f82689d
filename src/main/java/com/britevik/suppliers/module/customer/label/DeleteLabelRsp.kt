package com.britevik.suppliers.module.customer.label

import com.prirator.britevik.httpclient.model.BaseResponse

/**
 * The labels left after one was deleted.
 */
class DeleteLabelRsp(var content: LabelsContent? = null) : BaseResponse()
