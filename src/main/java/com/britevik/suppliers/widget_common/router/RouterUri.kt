package com.britevik.suppliers.widget_common.router

import android.net.Uri

/**
 *
  1.仅仅设置路由的地址信息：withHostAndPath(hostAndPath)
  2.设置路由的地址信息以及参数：
  val uri = RouterUri.Builder()
  .withHostAndPath(hostAndPath)
  .addParam("content", "content")
  .addParam("path", "path")
  .build()
 *
 */
class RouterUri(builder: Builder) {
    private var scheme: String
    private var hostAndPath: String
    private var params: HashMap<String, Any>

    class Builder {
        var scheme: String = "supplier"

        // If build() is called before withHostAndPath, this lateinit field throws
        // UninitializedPropertyAccessException.
        lateinit var mHostAndPath: String

        var params: HashMap<String, Any> = HashMap()

        fun withScheme(scheme: String) : Builder {
            this.scheme = scheme
            return this;
        }

        fun withHostAndPath(hostAndPath: String) : Builder {
            this.mHostAndPath = hostAndPath
            return this;
        }

        fun addParam(key: String, value: Any?) : Builder {
            // A null value becomes an empty string. Values are percent-encoded but keys are
            // written unchanged, and a repeated key replaces the earlier value.
            val realValue = value?.toString() ?: ""
            params[key] = Uri.encode(realValue)
            return this
        }

        fun build(): String {
            val builder = StringBuilder()
            builder.append(scheme + "://" + mHostAndPath + "?")

            var i = 0
            // HashMap does not keep insertion order, so parameters may come out in a different
            // order than they were added.
            for ((key, value) in params) {
                val connector = if (i == 0) "" else "&"
                builder.append("$connector$key=${value}")
                i++
            }
            return builder.toString()
        }
    }

    init {
        scheme = builder.scheme
        hostAndPath = builder.mHostAndPath
        params = builder.params
    }

}
