/*
 * Supplies a new WebJsBridge bound to the given option on every create() call.
 */
package app.webbridge

import com.prirator.frame.webview.setting.AgentWebHolder
import handler.IntentHandler
import handler.IntentHandlerProvider

class WebBridgeFactory(private val agentBuilder: AgentWebHolder.Option) : IntentHandlerProvider {
    override fun create(): IntentHandler {
        return WebJsBridge(agentBuilder)
    }
}
