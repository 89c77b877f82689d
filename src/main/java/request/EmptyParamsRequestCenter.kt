/*
 * A request center whose common parameters are always a new, empty map.
 */
package request

import com.prirator.britevik.httpclient.BaseRequestCenter

/**
 * 公共参数为空的请求中心
 *
 */
open class EmptyParamsRequestCenter :BaseRequestCenter(){
    override fun createCommonParams(): HashMap<String, String> {
        return HashMap()
    }
}
