/*
 * Response that extends BaseResponse and carries its CourseBean list in content.
 */
package com.britevik.suppliers.module.mediacourse.recommentCourse;

import com.prirator.britevik.httpclient.model.BaseResponse;

import java.util.ArrayList;

public class RecommentCourse extends BaseResponse {
    public ArrayList<CourseBean> content;
}
