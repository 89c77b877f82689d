/*
 * Lists the two sign view kinds, SIGN_VIEW and SIGH_ATTACH_VIEW.
 */
package com.britevik.future.tips.model

enum class MICSignType {
    SIGN_VIEW, SIGH_ATTACH_VIEW
}
