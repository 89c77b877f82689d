/*
 * Models the states and one-off events of a conversation list as one sealed hierarchy, grouped by
 * concern: overall loading, the label list, the pending-reply list, list contents and toasts. Data
 * classes compare by their fields, objects are single instances, and every data class overrides
 * toString with a shorter tag for logging.
 */
package app.conversation.state

sealed class ChatListState {

    // UI 展示状态
    sealed class LoadState : ChatListState() {
        // 初始加载或刷新 ，展示Loading 状态
        object Loading : LoadState()

        // 加载成功
        object Idle : LoadState()

        // 空数据，隐藏列表展示空布局
        object Error: LoadState()
    }


    /**
     * LabelLoadState is nested here and extends LabelListState, so an exhaustive when over
     * LabelListState must handle all four of LabelSuccess, LabelIdle, LabelLoading and
     * ShowLabelList.
     */
    sealed class LabelListState : ChatListState() {

        sealed class LabelLoadState : LabelListState() {
            data class LabelSuccess(val hasMore: Boolean, val hasData: Boolean) : LabelLoadState() {
                override fun toString(): String {
                    return "Success(hasMore=$hasMore, hasData=$hasData)"
                }
            }

            object LabelIdle : LabelLoadState()

        }

        // 刷新
        object LabelLoading : LabelListState()

        // 展示搜索栏与列表
        data class ShowLabelList(val labelStatus: LabelStatus) : LabelListState() {
            override fun toString(): String {
                // This prints the same ShowList prefix as ShowPendingReply, so in logs only the
                // field name, labelStatus versus pendReplyStatus, tells the two apart.
                return "ShowList(labelStatus=$labelStatus)"
            }
        }

        enum class LabelStatus {
            // 列表有数据
            HAS_DATA,
            // 列表无数据
            NO_DATA,
            // 列表隐藏
            HIDE,
            // 列表刷新中
            LOADING
        }

    }

    // 待回复列表
    sealed class PendingReplyState : ChatListState() {
        // 刷新
        data class RefreshRecent(val recentId: String) : PendingReplyState() {
            override fun toString(): String {
                return "Refresh(recentId=$recentId)"
            }
        }
        // 初始化待回复数量
        object PendingIdle:PendingReplyState()

        // 隐藏待回复列表
        object PendingHidden : PendingReplyState()

        // 待回复数据
        data class ShowPendingReply(val pendReplyStatus: PendingReplyStatus) : PendingReplyState() {
            override fun toString(): String {
                return "ShowList(pendReplyStatus=$pendReplyStatus)"
            }
        }

        /**
         * This has the same four values as LabelStatus but is a separate type, so one cannot be
         * passed where the other is expected.
         */
        enum class PendingReplyStatus {
            // 列表有数据
            HAS_DATA,
            // 列表无数据
            NO_DATA,
            // 列表隐藏
            HIDE,
            // 列表刷新中
            LOADING
        }
    }

    // 隐藏列表
    object ListHidden : ChatListState()

    // 列表数据
    sealed class ItemsState : ChatListState() {
        /**
         * Printing a Batch nests each QueryItem's own toString. For example, one item ("a", "b")
         * prints as Batch(items=[QueryItem(chatUserId=a, dominUserId=b)]).
         */
        data class Batch(val items: List<QueryItem>) : ItemsState() {
            override fun toString(): String {
                return "Batch(items=$items)"
            }
        }

        data class SingleItem(val chatUserId: String,val dominUserId: String): ItemsState() {
            override fun toString(): String {
                return "Single(chatUserId=$chatUserId, dominUserId=$dominUserId)"
            }
        }

    }

    /**
     * This is not a ChatListState subtype, so it is never emitted as a state by itself. It only
     * travels inside Batch, while SingleItem repeats its two fields directly.
     */
    data class QueryItem(val chatUserId: String,val dominUserId: String) {
        override fun toString(): String {
            return "QueryItem(chatUserId=$chatUserId, dominUserId=$dominUserId)"
        }
    }



    data class ShowToast(val message: String) : ChatListState() {
        override fun toString(): String {
            return "ShowToast(message=$message)"
        }
    }

    data class ShowToastRes(val messageResId: Int) : ChatListState() {
        override fun toString(): String {
            return "ShowToastRes(messageResId=$messageResId)"
        }
    }

}
