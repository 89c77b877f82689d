/*
 * Course list item. isVideo calls equals on the constant, so a null mediaType gives false instead
 * of throwing.
 */
package com.britevik.suppliers.module.mediacourse.recommentCourse;

public class CourseBean {
    public String courseId;
    // 1是视频
    public String mediaType;
    public String name;

    public boolean isVideo(){
        return "1".equals(mediaType);
    }
}
