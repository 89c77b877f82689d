@file:JvmName("BottomBtnPreconditionFactory")

package com.britevik.suppliers.business.customer.detail

/**
 * 根据输入参数构建底部按钮的展示条件。
 *
 * @param friendId 输入的好友标识
 * @param isClosed 当前功能是否已关闭
 * @param isUnChooseVisitor 是否未选择访客身份
 * @param friendFlagProvider 好友关系探测提供器（null 表示未完成）
 * @return 底部按钮的展示条件
 */
fun create(
    friendId: String?,
    isClosed: Boolean,
    isUnChooseVisitor: Boolean,
    friendFlagProvider: () -> Boolean?
): BottomBtnPrecondition {
    if (friendId.isNullOrEmpty() || isClosed || isUnChooseVisitor) {
        return BottomBtnPrecondition(true, false)
    }
    // The provider is called only after the checks above pass. A null result means unknown yet, so
    // the buttons hide with pending set.
    val isFriend = friendFlagProvider()
    return if (isFriend != null) {
        BottomBtnPrecondition(false, isFriend)
    } else {
        BottomBtnPrecondition(true, false, true)
    }
}
