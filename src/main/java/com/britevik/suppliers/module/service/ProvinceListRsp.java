/*
 * Response whose content is the list of provinces or cities to choose from.
 */
package com.britevik.suppliers.module.service;

import com.prirator.britevik.httpclient.model.BaseResponse;

import java.util.ArrayList;

public class ProvinceListRsp extends BaseResponse {
    public ArrayList<Province> content;
}
