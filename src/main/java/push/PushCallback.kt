package push

import com.prirator.frame.core.model.PushManufacturerEnum

/**
 * 各个厂商的token及错误码的回调
 */
interface PushCallback {

    /**
     * 接收token
     */
    fun onTokenReceived(manufacturer: PushManufacturerEnum, token: String)

    /**
     * 错误回调
     */
    fun onPushError(manufacturer: PushManufacturerEnum, errorCode: String, errorString: String?)
}
