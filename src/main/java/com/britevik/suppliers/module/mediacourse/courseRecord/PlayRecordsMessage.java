/*
 * Response wrapper whose content is a list of RecordInfo entries, each holding a person's play
 * history.
 */
package com.britevik.suppliers.module.mediacourse.courseRecord;

import com.prirator.britevik.httpclient.model.BaseResponse;

import java.util.ArrayList;

public class PlayRecordsMessage extends BaseResponse {

    public ArrayList<RecordInfo> content;
}
