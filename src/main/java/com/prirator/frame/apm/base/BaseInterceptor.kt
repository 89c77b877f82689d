/*
 * Base for OkHttp interceptors that exposes the subclass's simple class name as name.
 */
package com.prirator.frame.apm.base

import okhttp3.Interceptor

abstract class BaseInterceptor : Interceptor {
    val name: String = this.javaClass.simpleName
}
