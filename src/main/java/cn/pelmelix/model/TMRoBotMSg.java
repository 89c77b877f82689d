package cn.pelmelix.model;

import java.io.Serializable;

/** Parts of a robot answer: its link placeholders and its menu of follow-up questions. */
public class TMRoBotMSg implements Serializable {

    /** A placeholder in the answer text that stands for a link (linkType 1: an app link). */
    public static class linkDescDtosBean implements Serializable {
        private String linkPlaceholder;
        private int linkType;
        private String linkUrlApp;
        private String linkValue;

        public String getLinkPlaceholder() {
            return linkPlaceholder;
        }

        public int getLinkType() {
            return linkType;
        }

        public String getLinkUrlApp() {
            return linkUrlApp;
        }

        public String getLinkValue() {
            return linkValue;
        }
    }

    /** One follow-up question of the answer's menu. */
    public static class MenuAnswerListBean implements Serializable {
        private String cateName;
        private String question;
        private int recId;

        public String getCateName() {
            return cateName;
        }

        public String getQuestion() {
            return question;
        }

        public int getRecId() {
            return recId;
        }
    }
}
