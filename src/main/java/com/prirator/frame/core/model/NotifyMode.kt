/*
 * BaseNotifier lowers STICK to low importance and silences it, and forces THROUGH to maximum
 * importance.
 */
package com.prirator.frame.core.model

/**
 * 通知模式
 */
enum class NotifyMode {
    STICK,
    NORMAL,
    THROUGH
}
