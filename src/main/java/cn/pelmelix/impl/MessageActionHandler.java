package cn.pelmelix.impl;

import android.content.Context;

/**
 * What a tap in a robot answer asks the chat to do.
 */
public interface MessageActionHandler {
    /** A question link in an answer was tapped: send its text. */
    void handle(Context context, String text);

    /** A suggested question was tapped. */
    void onSuggestQuestionClick(int recId, String question);
}
