package com.tm.support.mic.tmsupmicsdk.utils

/**
 * 好友昵称格式化工具
 * 格式：{备注}({昵称}) 或 {备注} 或 {昵称}
 */
object NicknameFormatter {
    /**
     * 获取格式化后的显示名称
     *
     * @param remark 备注名称
     * @param nickName 昵称
     * @param fallback 兜底名称，为 null 时使用空字符串
     * @return 格式化后的显示名称
     *
     * 格式规则：
     * - 有备注有昵称：{备注}({昵称})
     * - 仅有备注：{备注}
     * - 仅有昵称：{昵称}
     * - 都没有：{fallback}
     */
    fun getDisplayName(
        remark: String?,
        nickName: String?,
        fallback: String?
    ): String {
        // An empty string counts as missing, but a blank one such as " " is kept. For example,
        // remark "" with nickname "B" gives "B".
        val validRemark = remark?.takeIf { it.isNotEmpty() }
        val validNickName = nickName?.takeIf { it.isNotEmpty() }

        // Remark "A" with nickname "B" gives "A(B)". A null fallback gives "".
        return when {
            // 有备注有昵称：{备注}({昵称})
            validRemark != null && validNickName != null -> "$validRemark($validNickName)"
            // 仅有备注：{备注}
            validRemark != null -> validRemark
            // 仅有昵称：{昵称}
            validNickName != null -> validNickName
            // 都没有：使用兜底名称
            else -> fallback ?: ""
        }
    }
}
