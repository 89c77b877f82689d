package cn.pelmelix.model;

/**
 * A question the robot suggests after an answer.
 */
public class SuggestQuestion {
    private int recId;
    private String question;
    private String intentJson;

    public int getRecId() {
        return recId;
    }

    public String getQuestion() {
        return question;
    }

    public String getIntentJson() {
        return intentJson;
    }
}
