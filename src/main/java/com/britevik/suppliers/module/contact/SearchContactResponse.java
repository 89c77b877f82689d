/*
 * Response type wrapping one SearchContactContent page of contacts.
 */
package com.britevik.suppliers.module.contact;

import com.prirator.britevik.httpclient.model.BaseResponse;

public class SearchContactResponse extends BaseResponse {

    public SearchContactContent content;

}
