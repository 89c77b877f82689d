package com.zennoza.tm.tminner.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The quick replies a user starts with, before editing any. */
public class QuickReplyDefaults {

    public static List<String> getDefaultQuickReplies() {
        return new ArrayList<>(Arrays.asList(
                "Hello, how can I help you?",
                "Thank you for your inquiry. I will reply as soon as possible.",
                "Could you tell me the quantity and the delivery address?"));
    }
}
