/*
 * Callback receiving a URL and an optional server message id.
 */
package com.norlavo.resources

interface MicUrlCallback {
    fun handleUrl(url:String,svrMsgId:String?)
}
