/*
 * Share targets. ShareLauncher maps each one to an executor, except CopyLink and SavePic.
 */
package com.britevik.social.model.share

enum class SharePlatform{
    FaceBook,
    Twitter,
    LinkedIn,
    Pinterest,
    WhatsApp,
    WeiXin,
    WeiXinTimeLine,
    QQ,
    Email,
    CopyLink,
    SavePic
}
