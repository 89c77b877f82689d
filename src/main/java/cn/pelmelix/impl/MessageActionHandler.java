package cn.pelmelix.impl;

import android.content.Context;

/**
 * What a tap in a robot answer asks the chat to do.
 */
public interface MessageActionHandler {
    /** A question in an answer was tapped; manual tells a question asked of a person, not the robot. */
    void handle(Context context, int recId, String question, String answer, boolean manual);

    /** A suggested question under an answer was tapped. */
    void handleSuggest(Context context, int recId, String intentJson, String question);

    /** A suggested question was tapped. */
    void onSuggestQuestionClick(int recId, String question);
}
