package app.webbridge

import com.prirator.frame.webview.setting.AgentWebHolder
import webhandler.IntentHandler
import webhandler.IntentHandlerProvider

class WebBridgeFactory(private val agentBuilder: AgentWebHolder.Option) : IntentHandlerProvider {
    override fun getIntentHandler(): IntentHandler {
        return WebJsBridge(agentBuilder)
    }
}
