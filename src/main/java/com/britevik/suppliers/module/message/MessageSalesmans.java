/*
 * Extends BaseResponse with content carrying a list of MessageSalesman entries.
 */
package com.britevik.suppliers.module.message;

import com.prirator.britevik.httpclient.model.BaseResponse;

import java.util.ArrayList;

public class MessageSalesmans extends BaseResponse {
    public ArrayList<MessageSalesman> content;
}
