/*
 * Response type whose content field holds a BroadCastDeleteContent body.
 */
package com.britevik.suppliers.module.broadCast;

import com.prirator.britevik.httpclient.model.BaseResponse;

public class BroadCastDeleteModule extends BaseResponse {
    public BroadCastDeleteContent content;

}
