/*
 * Pairs the two required save paths, one for an image, one for a video.
 */
package camera.data

data class VideoRecordData(
    // 图片保存路径
    var imageSavePath: String,
    // 视频保存路径
    var videoSavePath: String
)
