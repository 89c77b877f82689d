package com.zennoza.captcha.widget

/** What the slider shows: waiting, being dragged, checking, passed, failed, or failed too often. */
enum class CaptchaStatus {
    INITIAL,
    DRAGGING,
    CONFIRM,
    COMPLETE,
    FAILING,
    MANY_TIMES
}
