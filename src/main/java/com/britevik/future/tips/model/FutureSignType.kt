/*
 * Selects between the two sign view variants, SIGN_VIEW and SIGH_ATTACH_VIEW.
 */
package com.britevik.future.tips.model

enum class FutureSignType {

    SIGN_VIEW,
    // 带附件的view
    SIGH_ATTACH_VIEW
}
