/*
 * Response envelope whose content field carries a TranslationResult on top of BaseResponse fields.
 */
package com.britevik.suppliers.module.translation;

import com.prirator.britevik.httpclient.model.BaseResponse;

public class TranslationResponse extends BaseResponse {
    public TranslationResult content;
}
