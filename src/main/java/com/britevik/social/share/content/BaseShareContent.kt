/*
 * Base for share-content builders. A subclass names itself through getContentName, builds a
 * ShareDataContent per platform in buildShareContent, and may keep the result in shareDataContent.
 */
package com.britevik.social.share.content

import android.content.Context
import com.prirator.frame.common.util.Logger2
import com.britevik.social.model.share.ShareDataContent
import com.britevik.social.model.share.SharePlatform

abstract class BaseShareContent {

    /**
     * Stays null until a subclass sets it.
     */
    protected var shareDataContent: ShareDataContent? = null

    abstract fun getContentName() : String

    private val logTag = "ShareContent"

    abstract fun buildShareContent(context: Context?, platform: SharePlatform) : ShareDataContent?

    /** 校验数据缺失 */
    fun checkShareDataContent(){
        // This only logs an error tagged with the content name; it neither throws nor fills the
        // field, so callers still see null afterwards.
        if(shareDataContent == null){
            Logger2.error(logTag + "-->" + getContentName(),"ShareDataContent must not be null , please init it by Method-->setBasisShareContent()")
        }
    }
}
