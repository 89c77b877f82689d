/*
 * Maps a MIME type string to an icon resource name, builds FutureUploadViewColors from optional
 * overrides, and holds the size and ratio constants for the upload component. The icon lookup
 * lowercases the input, so matching ignores case. It tests prefix, exact and suffix rules in a
 * fixed order and falls back to a generic file icon. Every createColors default equals the
 * matching default in FutureUploadViewColors, so calling it with no arguments gives the same
 * colors as the data class constructor. The object holds no mutable state.
 */
package com.dorridex.ui.components.upload

/**
 * [UploadIconMapper] 将常见的 MIME 类型映射为对应的图标资源名称，
 * 并提供上传组件的颜色配置与尺寸常量。
 */
object UploadIconMapper {

    /**
     * 返回与 mimeType 对应的图标资源名称
     */
    internal fun getIconNameForMimeType(mimeType: String): String = when {
        // Branches are tried top to bottom and the first match wins, so "IMAGE/PNG" resolves here
        // because each test lowercases the input first.
        mimeType.lowercase().startsWith("image/") -> "future_upload_icon_image" // 图片
        // Any text subtype matches this prefix, so "text/csv" gets the text icon and never reaches
        // the spreadsheet rules below.
        mimeType.lowercase().startsWith("text/") -> "future_upload_icon_text" // 文本
        // This is an exact comparison, so a value carrying parameters, such as "application/pdf;
        // name=a", does not match and ends at the generic file icon.
        mimeType.lowercase() == "application/pdf" -> "future_upload_icon_pdf" // PDF
        mimeType.lowercase() == "application/msword" -> "future_upload_icon_doc" // DOC
        // Besides the standard Word type, any value ending in "/docx", such as "application/docx",
        // also gets the docx icon.
        mimeType.lowercase() == "application/vnd.openxmlformats-officedocument.wordprocessingml.document" ||
        mimeType.lowercase().endsWith("/docx") -> "future_upload_icon_docx" // DOCX

        // Both the legacy and the OpenXML spreadsheet types, plus any "/xls" or "/xlsx" suffix,
        // share one xls icon.
        mimeType.lowercase() == "application/vnd.ms-excel" ||
        mimeType.lowercase() == "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" ||
        mimeType.lowercase().endsWith("/xls") || mimeType.lowercase().endsWith("/xlsx") -> "future_upload_icon_xls" // Excel

        // Presentations follow the same exact-or-suffix pattern, with "/ppt" and "/pptx" sharing
        // the ppt icon.
        mimeType.lowercase() == "application/vnd.ms-powerpoint" ||
        mimeType.lowercase() == "application/vnd.openxmlformats-officedocument.presentationml.presentation" ||
        mimeType.lowercase().endsWith("/ppt") || mimeType.lowercase().endsWith("/pptx") -> "future_upload_icon_ppt" // PowerPoint

        // Only these four exact archive types map to the zip icon, so "application/gzip" or
        // "application/x-tar" fall through to the generic file icon.
        mimeType.lowercase() == "application/zip" ||
        mimeType.lowercase() == "application/x-zip-compressed" ||
        mimeType.lowercase() == "application/x-7z-compressed" ||
        mimeType.lowercase() == "application/x-rar-compressed" -> "future_upload_icon_zip" // 压缩文件
        else -> "future_upload_icon_file" // 其他文件
    }

    /**
     * 创建上传组件的颜色配置，未传的参数使用默认颜色
     */
    fun createColors(
        uploadButtonBackgroundColor: Int = 0xFFF5F7FA.toInt(),
        uploadButtonBorderColor: Int = 0xFFB3B3B3.toInt(),
        uploadButtonIconTint: Int = 0xFFB3B3B3.toInt(),
        deleteButtonBackgroundColor: Int = 0xA6000000.toInt(),
        deleteButtonIconTint: Int = 0xFFFFFFFF.toInt(),
        errorTextColor: Int = 0xFFFF4D4F.toInt(),
        helpTextColor: Int = 0xff999999.toInt(),
        progressColor: Int = 0xFFFFFFFF.toInt(),
        fileCardBackgroundColor: Int = 0xFFF4F6F9.toInt(),
        fileCardBorderColor: Int = 0xFFD9DCDF.toInt(),
        failedBorderColor: Int = 0xFFFF4D4F.toInt(),
        retryIconBackgroundColor: Int = 0xFFFFFFFF.toInt(),
        retryIconTint: Int = 0xff333333.toInt(),
        gifLabelBackgroundColor: Int = 0x80000000.toInt(),
        gifLabelTextColor: Int = 0xFFFFFFFF.toInt(),
    ): FutureUploadViewColors = FutureUploadViewColors(
        uploadButtonBackgroundColor = uploadButtonBackgroundColor,
        uploadButtonBorderColor = uploadButtonBorderColor,
        uploadButtonIconTint = uploadButtonIconTint,
        deleteButtonBackgroundColor = deleteButtonBackgroundColor,
        deleteButtonIconTint = deleteButtonIconTint,
        errorTextColor = errorTextColor,
        helpTextColor = helpTextColor,
        progressColor = progressColor,
        fileCardBackgroundColor = fileCardBackgroundColor,
        fileCardBorderColor = fileCardBorderColor,
        failedBorderColor = failedBorderColor,
        retryIconBackgroundColor = retryIconBackgroundColor,
        retryIconTint = retryIconTint,
        gifLabelBackgroundColor = gifLabelBackgroundColor,
        gifLabelTextColor = gifLabelTextColor,
    )

    /*----------------------- 尺寸常量 ----------------------*/
    // 文件项尺寸
    const val FILE_ITEM_SIZE = 80f
    const val SINGLE_FILE_ITEM_SIZE = 100f

    // 上传按钮基准尺寸
    const val UPLOAD_BUTTON_MIN_SIZE = 75f
    /**
     * The regular upload button size equals FILE_ITEM_SIZE (80f), and UPLOAD_BUTTON_MIN_SIZE gives
     * a smaller 75f variant.
     */
    const val UPLOAD_BUTTON_SIZE = 80f

    // 列表布局
    const val GRID_COLUMN_COUNT = 4
    /**
     * With four columns there are three gaps, so 8f per gap adds 24f across a row.
     */
    const val GRID_SPACING = 8f

    // 上传按钮布局
    const val MAX_UPLOAD_COUNT = 9
    const val UPLOAD_BUTTON_SPACING = 4f

    //----------------------- Delete button ----------------------
    const val DELETE_BUTTON_SIZE = 24f
    const val DELETE_BUTTON_BORDER_WIDTH = 0.5f
    const val DELETE_BUTTON_PADDING = 1f

    //----------------------- Retry button & other icons ----------------------
    const val RETRY_ICON_SIZE = 20f
    const val RETRY_ICON_INNER_SIZE = 10f
    const val RETRY_ICON_OFFSET = 7.95f
    //------------------------------------------------------------

    //----------------------- Video overlay ----------------------
    const val VIDEO_PLAY_ICON_SIZE = 40f
    const val VIDEO_PLAY_ICON_RATIO = 0.44f
    const val VIDEO_OVERLAY_PADDING_RATIO = 0.04f
    const val VIDEO_OVERLAY_HORIZONTAL_RATIO = 0.06f
    const val VIDEO_OVERLAY_VERTICAL_RATIO = 0.06f
    const val VIDEO_LABEL_CORNER_RADIUS = 4f
    const val VIDEO_LABEL_PADDING = 1f
    //-----------------------------------------------------------

    // Help text padding
    const val HELP_TEXT_PADDING = 40f

    // Upload error layout
    const val ERROR_ICON_SIZE = 20f
    const val ERROR_TEXT_SIZE = 10f
    const val ERROR_SPACING = 2f

    //----------------------- 单个文件时的尺寸 ----------------------

    // 单个文件时的目标尺寸
    const val SINGLE_FILE_WIDTH_RATIO = 0.46f
    const val SINGLE_FILE_MIN_SIZE = 30f

    // 上传按钮尺寸（单文件）
    const val SINGLE_UPLOAD_BUTTON_SIZE = 46f
    const val SINGLE_UPLOAD_BUTTON_CORNER_RADIUS = 4f
    const val SINGLE_UPLOAD_BUTTON_PADDING = 6f

    // 圆形删除按钮
    const val CIRCLE_DELETE_BUTTON_RATIO = 0.4f
    const val CIRCLE_DELETE_BUTTON_SIZE = 30f
    // 重新上传/取消上传按钮
    const val RETRY_BUTTON_SIZE = 40f
    /**
     * For scale, 0.27 of SINGLE_FILE_ITEM_SIZE (100f) is 27f, the same as
     * RETRY_BUTTON_CONTAINER_SIZE.
     */
    const val RETRY_BUTTON_RATIO = 0.27f
    const val RETRY_BUTTON_ICON_SIZE = 22f
    const val RETRY_BUTTON_CONTAINER_SIZE = 27f
    /**
     * This radius is exactly half of the 27f container size, so a square container of that size
     * would be drawn as a circle.
     */
    const val RETRY_BUTTON_CORNER_RADIUS = 13.5f
    // 文件类型图标尺寸
    const val FILE_TYPE_ICON_SIZE = 16f
    const val FILE_TYPE_TEXT_MIN_SIZE = 10f
    const val FILE_TYPE_TEXT_SIZE = 12f
    // 上传进度布局
    const val PROGRESS_LAYOUT_MIN_PADDING = 3.75f
    /**
     * The minimum padding 3.75f is three quarters of the regular 5f.
     */
    const val PROGRESS_LAYOUT_PADDING = 5f
    const val PROGRESS_LAYOUT_MIN_SIZE = 12f
    /**
     * The minimum and regular layout sizes (12f and 18f) match the indicator sizes below.
     */
    const val PROGRESS_LAYOUT_SIZE = 18f
    // 上传进度指示器
    const val PROGRESS_INDICATOR_MIN_SIZE = 12f
    const val PROGRESS_INDICATOR_SIZE = 18f
    const val PROGRESS_TEXT_MIN_SIZE = 10f
    /**
     * The progress text has a minimum of 10f and a regular size of 14f.
     */
    const val PROGRESS_TEXT_SIZE = 14f

}
