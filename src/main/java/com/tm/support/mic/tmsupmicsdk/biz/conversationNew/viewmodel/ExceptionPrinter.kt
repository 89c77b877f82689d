/*
 * Handles uncaught coroutine exceptions by printing each stack trace. The constructor only accepts
 * CoroutineExceptionHandler.Key, so the element always sits in a context's handler slot.
 */
package com.tm.support.mic.tmsupmicsdk.biz.conversationNew.viewmodel

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Prints the stack trace of uncaught coroutine exceptions.
 */
class ExceptionPrinter(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        exception.printStackTrace()
    }
}
