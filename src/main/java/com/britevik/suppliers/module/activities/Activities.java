/*
 * Response model that holds a list of Activity entries.
 */
package com.britevik.suppliers.module.activities;

import com.prirator.britevik.httpclient.model.BaseResponse;

import java.util.ArrayList;

/**
 *  活动列表
 */
public class Activities extends BaseResponse {

    public  ArrayList<Activity> activity;
}
