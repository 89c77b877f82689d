package com.zennoza.tm.tminner.util.decodeMessage;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The emoji the chat can draw: their keys (the code sent in a message), their tags (the "[name]"
 * text shown) and their images, in a standard and an alternative set. The app's sources carry no
 * emoji images, so both sets are empty: emoji tags stay plain text and translating changes
 * nothing.
 */
public class EmojiTable {

    public static final int[] emojiResIds = {};
    public static final int[] altEmojiResIds = {};
    public static final String[] emojiKeys = {};
    public static final String[] altEmojiKeys = {};
    public static final int[] emojiTagResIds = {};
    public static final int[] altEmojiTagResIds = {};
    public static final String[] emojiTags = {};
    public static final String[] altEmojiTags = {};

    /** Tag to key. */
    public static final Map<String, String> emojiMap = Collections.unmodifiableMap(map(emojiTags, emojiKeys));
    public static final Map<String, String> altEmojiMap = Collections.unmodifiableMap(map(altEmojiTags, altEmojiKeys));

    private static Map<String, String> map(String[] from, String[] to) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < from.length && i < to.length; i++) {
            map.put(from[i], to[i]);
        }
        return map;
    }

    private static Map<String, Integer> ids(String[] tags, int[] resIds) {
        Map<String, Integer> map = new HashMap<>();
        for (int i = 0; i < tags.length && i < resIds.length; i++) {
            map.put(tags[i], resIds[i]);
        }
        return map;
    }

    /** Tag to image. */
    public static Map<String, Integer> getEmojiIdMap() {
        return ids(emojiTags, emojiResIds);
    }

    public static Map<String, Integer> getAltEmojiIdMap() {
        return ids(altEmojiTags, altEmojiResIds);
    }

    /** Emoji keys in the text replaced by their "[tag]". */
    public static String translateEmoji(String content) {
        return replace(content, emojiKeys, emojiTags, false);
    }

    public static String translateAltEmoji(String content) {
        return replace(content, altEmojiKeys, altEmojiTags, false);
    }

    /** Emoji "[tag]"s in the text replaced by their keys. */
    public static String convertEmoji(String content) {
        return replace(content, emojiTags, emojiKeys, true);
    }

    public static String convertAltEmoji(String content) {
        return replace(content, altEmojiTags, altEmojiKeys, true);
    }

    private static String replace(String content, String[] from, String[] to, boolean bracketedFrom) {
        if (content == null) {
            return null;
        }
        for (int i = 0; i < from.length && i < to.length; i++) {
            String target = bracketedFrom ? "[" + from[i] + "]" : from[i];
            String replacement = bracketedFrom ? to[i] : "[" + to[i] + "]";
            content = content.replace(target, replacement);
        }
        return content;
    }
}
