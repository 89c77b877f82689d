/*
 * Response wrapper whose content is a list of MessageContact entries.
 */
package com.britevik.suppliers.module.message;

import com.prirator.britevik.httpclient.model.BaseResponse;

import java.util.ArrayList;

public class MessageContacts extends BaseResponse {
    public ArrayList<MessageContact> content;
}
