package com.tm.support.mic.tmsupmicsdk.bean.forward

/**
 * 转发联系人搜索状态
 */
sealed class ForwardSearchState {
    /** 未搜索 */
    object Inactive : ForwardSearchState()

    /** 加载中 */
    data class Loading(val keyword: String) : ForwardSearchState()

    /** 搜索成功，有匹配结果 */
    data class Results(
        val keyword: String,
        val contacts: List<ForwardContactModel>,
        val hasMore: Boolean = false
    ) : ForwardSearchState()

    /** 搜索成功，无匹配结果 */
    data class Empty(val keyword: String) : ForwardSearchState()
}
