package webview.jsbridge

import com.prirator.frame.webview.setting.AgentWebHolder

/**
 * Every callback takes a nullable AgentWebHolder, so implementations must handle null. Only
 * callJsMethodByName also accepts a null method name.
 */
interface JsCallbackListener {

    fun onAgentReady(micAgentWeb: AgentWebHolder?)

    fun onAgentDestroy(micAgentWeb: AgentWebHolder?)

    /**
     * 接受到小程序额外信息
     * [fasExtraInfo] 从hybrid接受到的发送个fas的额外信息
     * @param micAgentWeb
     */
    fun onFasExtraInfo(fasExtraInfo: String?, micAgentWeb: AgentWebHolder?)

    /**
     * 执行JS方法
     * @param jsMethodName js方法名
     */
    fun callJsMethod(jsMethodName: String, micAgentWeb: AgentWebHolder?)

    /**
     * 执行JS方法
     * @param jsMethodName js方法名
     */
    fun callJsMethodWithArgs(
        jsMethodName: String,
        params: Array<String>,
        micAgentWeb: AgentWebHolder?
    )

    /**
     * 静默执行JS方法
     * @param jsMethodName js方法名
     */
    fun callJsMethodSilently(jsMethodName: String, micAgentWeb: AgentWebHolder?)

    /**
     * 执行JS方法
     * @param jsMethodName js方法名
     */
    fun callJsMethodByName(jsMethodName: String?, micAgentWeb: AgentWebHolder?)
}
