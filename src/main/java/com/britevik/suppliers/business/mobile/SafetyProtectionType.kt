/*
 * Maps each safety protection kind to a string code and label.
 */
package com.britevik.suppliers.business.mobile

enum class SafetyProtectionType(var value: String, var description: String) {
    LOGIN("1", "登录保护"),
    PASSWORD("2", "密码保护"),
    EMAIL("3", "邮箱保护"),
    QB("4", "远航进出口业务保护")
}
