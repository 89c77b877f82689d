/*
 * Holds one immutable snapshot of a conversation list screen: the loaded conversations, loading
 * and failure flags for the list, pending replies and labels, and the network connection state.
 */
package app.conversation.state

data class TmConversationState(
    val conversations: List<ConversationModel> = emptyList(),

    val isAllDataNotEmpty: Boolean = false,
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val isFetching: Boolean = false,
    val pendReplyLoadFailed: Boolean = false,
    val labelLoadFailed: Boolean = false,
    val labelLoading: Boolean = false,// 是否正在加载标签
    val labelLoadingMore: Boolean = false,// 是否正在加载更多
    val networkConnectionState: ConnectionState = ConnectionState.Normal

    )
