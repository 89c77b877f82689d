package com.britevik.suppliers.module.mediacourse

// 课程信息
data class CourseItem(
        var courseId: String = "",
        var name: String = "",
        override var type: String = "",
        var teacherName: String = "",
        override var playNum: Int = 0,
        override var praiseNum: Int = 0,
        override var mediaType: String = "",  // 1 课程，2 音频
        var coverUrl: String = ""
): Course
