/*
 * Marks a network message as an outgoing request or a response, each with a Chinese description.
 */
package app.log

enum class NetMessageDirection(val description: String) {
    REQUEST("请求发送"),
    RESPONSE("请求响应");
}
