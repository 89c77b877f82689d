package app.webbridge

import com.prirator.frame.webview.setting.AgentWebHolder

/**
 * Calls arrive on the main thread, posted there by WebJsBridge.
 */
interface WebActionCallback {
    /**
     * 显示tab
     * */
    fun showNativeTitle(title: String, micAgentWeb: AgentWebHolder?)

    /**
     * 隐藏tab
     * */
    fun hideNativeTitle(micAgentWeb: AgentWebHolder?)

    /**
     * 页面跳转-路由调用
     * */
    fun routeUri(uri: String, micAgentWeb: AgentWebHolder?)

    /**
     * 分享页面
     * */
    fun shareUrl(url: String, micAgentWeb: AgentWebHolder?)

    /**
     * 关闭webview
     * */
    fun closeWebView(msg: String, micAgentWeb: AgentWebHolder?)

    /**
     * 启动系统浏览器
     * */
    fun openWithBrowser(url: String, micAgentWeb: AgentWebHolder?)

    /**
     * 打开登录
     * */
    fun openLogin(micAgentWeb: AgentWebHolder?)

    /**
     * 打开注册
     * */
    fun openRegister(micAgentWeb: AgentWebHolder?)

    /**
     * 获取键值对
     * */
    fun getPairValue(key: String, backFunction: String, micAgentWeb: AgentWebHolder?)

    /**
     * 保存键值对
     * */
    fun setPairValue(key: String, value: String, micAgentWeb: AgentWebHolder?)

    /**
     * 删除键值对
     * */
    fun removePairValue(key: String, micAgentWeb: AgentWebHolder?)


}
