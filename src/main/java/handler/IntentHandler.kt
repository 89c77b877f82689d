package handler

import com.prirator.frame.webview.setting.AgentWebHolder

/**
 * An object a web page calls through a JavaScript interface. The web view it is added to sets
 * agentWeb.
 */
open class IntentHandler {
    var agentWeb: AgentWebHolder? = null
}
