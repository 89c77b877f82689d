package cn.pelmelix.utils;

/** Text checks of the robot messages. */
public class MessageIdUtils {

    /** True for null, "" or text of blanks only. */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }
}
