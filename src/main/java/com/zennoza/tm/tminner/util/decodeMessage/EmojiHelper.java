/*
 * Chooses between an alternate emoji set and the default one on every call, using the SDK config's
 * useAltEmoji flag. Each accessor forwards to the matching EmojiTable member. spanEmojis turns
 * each bracketed tag in a text into an image span. It fetches the tag list and the resource ID map
 * through separate calls, so both come from the same set only while the flag stays unchanged.
 */
package com.zennoza.tm.tminner.util.decodeMessage;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;

import androidx.core.content.ContextCompat;

import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import commonutil.StringUtils2;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情使用工具类
 */
public class EmojiHelper {

    /**
     * 获取表情图片
     */
    public static int[] getEmojiResIds() {
        if (MTDtManager.getDefault().getSdkConfig().useAltEmoji)
            return EmojiTable.altEmojiResIds;
        else
            return EmojiTable.emojiResIds;
    }

    /**
     * 获取表情KEY
     */
    public static String[] getEmojiKeys() {
        if (MTDtManager.getDefault().getSdkConfig().useAltEmoji)
            return EmojiTable.altEmojiKeys;
        else
            return EmojiTable.emojiKeys;
    }

    /**
     * 获取表情标签对应的资源ID
     */
    public static int[] getEmojiTagResIds() {
        if (MTDtManager.getDefault().getSdkConfig().useAltEmoji)
            return EmojiTable.altEmojiTagResIds;
        else
            return EmojiTable.emojiTagResIds;
    }

    /**
     * 获取表情标签
     */
    public static String[] getEmojiTags() {
        if (MTDtManager.getDefault().getSdkConfig().useAltEmoji)
            return EmojiTable.altEmojiTags;
        else
            return EmojiTable.emojiTags;
    }

    /**
     * 转换文本中的表情
     *
     * @param content
     */
    public static String translateEmoji(String content) {
        if (MTDtManager.getDefault().getSdkConfig().useAltEmoji)
            return EmojiTable.translateAltEmoji(content);
        else
            return EmojiTable.translateEmoji(content);
    }

    /**
     * 获取表情标签和表情文字的映射表
     */
    public static Map<String, String> getEmojiMap() {
        if (MTDtManager.getDefault().getSdkConfig().useAltEmoji)
            return EmojiTable.altEmojiMap;
        else
            return EmojiTable.emojiMap;
    }

    /**
     * 把所有的表情内容转换成图片
     *
     * @param text
     */
    public static SpannableString spanEmojis(String text) {
        String[] emojiTags = EmojiHelper.getEmojiTags();
        SpannableString spannableString = new SpannableString(text);
        // Each tag compiles a new pattern and scans the whole text, so the work grows with the
        // number of tags times the text length.
        for (int i = 0; i < emojiTags.length; i++) {
            // Empty tags are skipped; otherwise the text would be searched for "[]".
            if (StringUtils2.isEmpty(emojiTags[i]))
                continue;
            String tag = "[" + emojiTags[i] + "]";
            // The tag is inserted into the regex unquoted, so tags must not contain regex
            // metacharacters for the match to stay literal.
            Pattern pattern = Pattern.compile("\\[" + emojiTags[i] + "\\]");
            Matcher matcher = pattern.matcher(text);
            // The literal contains check skips the matcher loop when the bracketed tag does not
            // appear at all.
            if (text.contains(tag)) {
                while (matcher.find()) {
                    // The drawable ID comes from the ID map matching the configured emoji set.
                    int emojiId = (int) EmojiHelper.getEmojiIdMap().get(emojiTags[i]);
                    Drawable drawable = ContextCompat.getDrawable(MTSDKCore.getDefault().getAppContext(), emojiId);
                    EmojiSpan imageSpan = new EmojiSpan(drawable);
                    // The span covers the brackets as well as the tag. For example, "[smile]" in
                    // "hi [smile]" spans 3 to 10, so the image replaces the whole tag.
                    spannableString.setSpan(imageSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return spannableString;
    }

    /**
     * 表情tag和本地资源ID的映射表
     */
    public static Map getEmojiIdMap() {
        if (MTDtManager.getDefault().getSdkConfig().useAltEmoji)
            return EmojiTable.getAltEmojiIdMap();
        else
            return EmojiTable.getEmojiIdMap();
    }

    /**
     * Converts in the opposite direction to translateEmoji, using whichever set is active.
     * encodeEmoji just calls this method.
     */
    public static String translateEmojiAlt(String content) {
        if (MTDtManager.getDefault().getSdkConfig().useAltEmoji)
            return EmojiTable.convertAltEmoji(content);
        else
            return EmojiTable.convertEmoji(content);
    }

    /** Typed "[tag]" emoji turned into the codes a message stores (before sending). */
    public static String encodeEmoji(String content) {
        return translateEmojiAlt(content);
    }

    /** Stored emoji codes turned into their "[tag]" text (for showing, e.g. a translated text). */
    public static String decode(String content) {
        return translateEmoji(content);
    }
}
