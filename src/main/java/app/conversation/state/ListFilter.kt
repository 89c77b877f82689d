package app.conversation.state

/**
 * A filter variable holds exactly one of these, so filters cannot be combined.
 */
enum class ListFilter {

    /**
     * Default list
     */
    SHOW_ORIGINAL,


    /**
     * Unread list
     */
    SHOW_UNREAD_ONLY,


    /**
     *  Waiting for reply list
     */
    SHOW_PENDING_REPLY_ONLY,


    /**
     * Label filter list
     */
    SHOW_LABEL_FILTER_ONLY



}
