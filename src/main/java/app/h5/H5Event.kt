/*
 * Describes one message between native code and a web page: a module, an action, an id, a type, a
 * JSON payload and an optional callback. Each field is a val read once from a Builder. A Builder
 * can also be seeded from an existing event, to derive a reply that keeps its id, module and
 * action. toString() renders the event as a focus URI that carries the type, id and payload as one
 * JSON query parameter.
 */
package app.h5

import android.net.Uri
import jsbridge.JsCallback
import org.json.JSONObject
import kotlin.random.Random

class H5Event(h5EventBuilder: Builder) {

    val module: String = h5EventBuilder.getModule()

    val action: String = h5EventBuilder.getAction()

    val eventId: String = h5EventBuilder.getEventId()

    val type: EventType = h5EventBuilder.getEventType()

    val param: JSONObject = h5EventBuilder.getParam()

    val callback: JsCallback? = h5EventBuilder.getCallback()

    /**
     * 构造发送给 h5 的事件
     *
     * @param plugin h5 的模块名
     * @param action h5 的模块的 action 方法名
     * */
    class Builder(plugin: String, action: String) {

        // The default id is "Native-", then the current time in milliseconds, then a random number
        // in 0..9999, e.g. Native-<millis>-42. Two events built in the same millisecond can still
        // get the same id.
        private var eventId: String =
            "Native-" + System.currentTimeMillis() + "-" + Random.nextInt(10000)

        private var module: String = plugin

        private var action: String = action

        private var callback: JsCallback? = null

        private var eventType: EventType = EventType.CALL

        private var param: JSONObject = JSONObject()

        // Copies every field, so a reply built from an event keeps its id. param is the same
        // JSONObject reference, so a change made through either side shows in both until setParam
        // replaces it.
        constructor(h5Event: H5Event) : this(h5Event.module, h5Event.action) {
            eventType = h5Event.type
            eventId = h5Event.eventId
            param = h5Event.param
            callback = h5Event.callback
        }

        fun setEventId(id: String): Builder {
            eventId = id
            return this
        }

        fun setModule(module: String): Builder {
            this.module = module
            return this
        }

        fun setAction(action: String): Builder {
            this.action = action
            return this
        }

        fun setParam(param: JSONObject): Builder {
            this.param = param
            return this
        }

        fun build(): H5Event {
            return H5Event(this)
        }

        fun setCallback(callback: JsCallback?): Builder {
            this.callback = callback
            return this
        }

        fun setEventType(eventType: EventType): Builder {
            this.eventType = eventType
            return this
        }

        fun getAction(): String {
            return action
        }

        fun getCallback(): JsCallback? {
            return callback
        }

        fun getEventType(): EventType {
            return eventType
        }

        fun getEventId(): String {
            return eventId
        }

        fun getParam(): JSONObject {
            return param
        }

        fun getModule(): String {
            return module
        }

    }

    enum class ErrorCode(val code: Int, val message: String) {

        UNKNOWN_ERROR(-1, "未知错误"),

        NOT_FOUND_PLUGIN(1001, "not found plugin"),

        NOT_FOUND_ACTION(1002, "not found action"),

        PARAM_ERROR(1003, "param error"),

        ERROR_PROTOCOL(1004, "error protocol type"),

        NOT_FOUND_PATH(1005, "not found path"),

        PERMISSION_DENIED(1006, "permission denied");

    }

    override fun toString(): String {
        val bun = JSONObject()
        bun.put("type", type.type)
        bun.put("id", eventId)
        bun.put("data", param)

        return Uri.Builder()
            .scheme("focus")
            .authority(module)
            .path(action)
            .appendQueryParameter("param", bun.toString())
            .build()
            .toString()
    }

}
