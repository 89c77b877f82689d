/*
 * Response type whose content field holds a contact's detail fields.
 */
package com.britevik.suppliers.module.contact;

import com.prirator.britevik.httpclient.model.BaseResponse;

public class ContactDetail extends BaseResponse {

    public ContactDetailContent content;
}
