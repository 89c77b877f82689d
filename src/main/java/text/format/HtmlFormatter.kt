package text.format

object HtmlFormatter {
    /**
     * 使用指定颜色包裹内容
     * @param color 颜色
     * @param content 文本内容
     * @return 格式化为 html font 格式的文本
     */
    fun wrapWithColor(color: String, content: String?): String {
        // A null content is written out as the literal text null.
        return "<font color='$color'>$content</font>"
    }
}
