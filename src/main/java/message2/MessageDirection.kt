package message2

/** Whether a chat message was sent by the current user or received from someone else. */
enum class MessageDirection {
    SEND,
    RECEIVE
}
