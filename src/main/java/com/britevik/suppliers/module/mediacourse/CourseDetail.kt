/*
 * Holds one course's full detail with a default for every field, implements Course for the shared
 * checks, and keeps praise state as a string flag.
 */
package com.britevik.suppliers.module.mediacourse

/**
 * 课程详情数据
 */
data class CourseDetail(
    var name: String = "",
    override var type: String = "",
    var teacherName: String = "",
    override var playNum: Int = 0,
    override var praiseNum: Int = 0,
    var praiseFlag: String = UN_PRISED,
    var coverUrl: String = "",
    var courseProfile: String = "",
    var teacherProfile: String = "",
    override var mediaType: String = "",
    var shareUrl: String = "",
    var invitionScore: Int = 0,
    var unlockScore: Int = 0,
    var medias: List<MediaItem> = ArrayList()
) : Course {

    companion object {
        const val UN_PRISED = "0"
        const val PRISED = "1"
    }

    /**
     * Joins every media item's definitions in media order, keeping duplicates.
     */
    fun getAllQualityList() = medias.flatMap { it.definitions }.toList()

    fun hasPrised() = praiseFlag == PRISED
    /**
     * Gives the opposite flag for toggling; any value besides PRISED yields PRISED.
     */
    fun getDifPrised() = if (hasPrised()) UN_PRISED else PRISED
}
