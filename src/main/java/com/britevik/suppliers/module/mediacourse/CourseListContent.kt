/*
 * Groups a course list with the content types sent alongside it.
 */
package com.britevik.suppliers.module.mediacourse

data class CourseListContent(
        var courses: List<CourseItem> = arrayListOf(),
        var contentTypes: List<CourseTypeItem> = arrayListOf()
)
