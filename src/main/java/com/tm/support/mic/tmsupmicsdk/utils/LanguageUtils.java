/*
 * Helpers for handling translation languages: fixed language lists, lookups of a code's position
 * in such a list, per-user tag names, and text processing around emoji tags. The placeholder
 * builders and removeBracketTags each walk EmojiHelper.getEmojiTags() in array order.
 * pickLocalizedText and getLocalizedTextList hand text to TextSegmenter.INSTANCE, which splits it
 * into MessageBlocks. Every list builder returns a fresh mutable ArrayList. The order of entries
 * matters, because the index methods return positions into whatever list the caller passes. No
 * state is kept between calls.
 */
package com.tm.support.mic.tmsupmicsdk.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.zennoza.tm.tminner.util.decodeMessage.EmojiHelper;
import com.tm.support.mic.tmsupmicsdk.bean.LanguageType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import commonutil.StringUtils2;

public class LanguageUtils {

    /**
     * Base tags that getSpFileNameTagWithUserId and getSpFileNameTagForBuyerWithUserId extend with
     * the current user id, so each user gets a separate name.
     */
    public static final String PERSONAL_LANGUAGE_TYPE_KEY = "Personal_LanguageType";
    public static final String BUYER_LANGUAGE_TYPE_KEY = "Personal_LanguageType_Buyer";
    public static final String CHAT_ROOM_LANGUAGE_TYPE_KEY = "chat_room_LanguageType";

    @SuppressLint("DefaultLocale")
    public static Map<String, String> buildBracePlaceholders() {
        Map<String, String> map = new HashMap<>();
        int counter = 1;
        String[] tags = EmojiHelper.getEmojiTags();
        for (int i = 0; i < tags.length; i++) {
            String tag = tags[i];
            if (tag.equals("*tmdel")) {
                continue;
            }
            String placeholder = String.format("{{%03d}}", counter);
            map.put(tag, placeholder);
            counter++;
        }
        return map;
    }


    @SuppressLint("DefaultLocale")
    public static Map<String, String> buildTripleBracePlaceholders() {
        Map<String, String> map = new HashMap<>();
        // 使用循环构建占位符，生成 {{{001}}}... 的形式
        int counter = 1;
        String[] tags = EmojiHelper.getEmojiTags();
        for (int i = 0; i < tags.length; i++) {
            String tag = tags[i];
            if (tag.equals("*tmdel")) {
                continue;
            }
            String placeholder = String.format("{{{%03d}}}", counter);
            map.put(tag, placeholder);
            counter++;
        }
        return map;
    }

    // 获取指定语言代码在列表中的索引，如果不存在则返回0
    public static int indexOfLanguageOrZero(List<LanguageType> list, String code) {
        // A null list, an empty list and a code that matches no entry all return 0, which is also
        // the index of a real match in the first slot. In chineseLabelledLanguages(), for example,
        // both "zh" and "en" give 0. Entries that fail isNotNull are skipped, and if a code
        // appears twice the first match wins.
        if (StringUtils2.isNotNull(list)) {
            if (list.size() > 0) {
                int i;
                for (i = 0; i < list.size(); i++) {
                    LanguageType languageType = list.get(i);
                    if (StringUtils2.isNotNull(languageType)) {
                        if (languageType.getLanguageCode().equals(code)) {
                            return i;
                        }
                    }
                }
            }
        }
        return 0;
    }

    // 获取指定语言代码在列表中的索引，如果不存在则返回-1
    public static int indexOfLanguageOrMinusOne(List<LanguageType> list, String code) {
        // Same search as indexOfLanguageOrZero, but a miss returns -1, so callers can tell a miss
        // from a first-slot match. A null code matches nothing. Positions depend on the list: "en"
        // is 2 in languagesWithAutoDetect(), where "AUTO" takes slot 0, and 1 in
        // chineseLabelledLanguagesAlt().
        if (StringUtils2.isNotNull(list)) {
            if (list.size() > 0) {
                int i;
                for (i = 0; i < list.size(); i++) {
                    LanguageType languageType = list.get(i);
                    if (StringUtils2.isNotNull(languageType)) {
                        if (languageType.getLanguageCode().equals(code)) {
                            return i;
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Returns the buyer key alone when no user id is set; otherwise it returns the key plus "_"
     * and the id, so id 42 gives "Personal_LanguageType_Buyer_42".
     */
    public static String getSpFileNameTagForBuyerWithUserId() {
        String userId = MessageDataWatcher.getInstance().getCurrentUserId();
        if (TextUtils.isEmpty(userId)) {
            return BUYER_LANGUAGE_TYPE_KEY;
        } else {
            return BUYER_LANGUAGE_TYPE_KEY + "_" + userId;
        }
    }

    /**
     * Personal counterpart of the buyer tag: a null or empty user id yields
     * "Personal_LanguageType", and id 42 yields "Personal_LanguageType_42".
     */
    public static String getSpFileNameTagWithUserId() {
        String userId = MessageDataWatcher.getInstance().getCurrentUserId();
        if (TextUtils.isEmpty(userId)) {
            return PERSONAL_LANGUAGE_TYPE_KEY;
        } else {
            return PERSONAL_LANGUAGE_TYPE_KEY + "_" + userId;
        }
    }

    // 根据偏好语言列表，从分段后的文本中合并出对应的翻译，无分段时返回空串
    public static String pickLocalizedText(String text, List<String> prefLangs) {
        TextSegmenter textSegmenter = TextSegmenter.INSTANCE;
        List<MessageBlock> messageBlocks = textSegmenter.splitSegments(text);
        // prefLangs is passed through unchanged; how the preferences are ranked is decided by
        // mergeTranslations.
        if (!messageBlocks.isEmpty()) {
            return textSegmenter.mergeTranslations(messageBlocks, prefLangs);
        }
        return "";
    }

    /**
     * Returns every text extracted from the segmented message, or a new empty list when
     * splitSegments finds no blocks, so callers get a list either way.
     */
    public static List<String> getLocalizedTextList(String text) {
        TextSegmenter textSegmenter = TextSegmenter.INSTANCE;
        List<MessageBlock> messageBlocks = textSegmenter.splitSegments(text);
        if (!messageBlocks.isEmpty()) {
            return textSegmenter.extractTexts(messageBlocks);
        }
        return new ArrayList<>();
    }

    /**
     * 获取默认支持的语言列表（中文、英文）
     * @return 默认语言类型列表
     */
    public static List<LanguageType> defaultLanguages() {
        // Two entries, zh then en, labelled in Chinese; basicLanguages builds the same pair.
        List<LanguageType> languageList = new ArrayList<>();
        LanguageType languageType = new LanguageType("中文", "zh");
        languageList.add(languageType);
        LanguageType languageType1 = new LanguageType("英文", "en");
        languageList.add(languageType1);
        return languageList;
    }

    /**
     * 获取所有语言的本地名称列表（完整版）
     * @return 包含英文、中文、西班牙文等17种语言的完整列表
     */
    public static List<LanguageType> allLanguagesEnglishLabels() {
        // Seventeen entries, each labelled in its own language, with English first and then
        // Chinese. The order differs from getLanguageCodes, where zh and en are swapped.
        List<LanguageType> languageList = new ArrayList<>();

        LanguageType languageType1 = new LanguageType("English", "en");
        languageList.add(languageType1);

        LanguageType languageType2 = new LanguageType("中文", "zh");
        languageList.add(languageType2);

        LanguageType languageType3 = new LanguageType("Español", "es");
        languageList.add(languageType3);

        LanguageType languageType4 = new LanguageType("Português", "pt");
        languageList.add(languageType4);

        LanguageType languageType5 = new LanguageType("Français", "fr");
        languageList.add(languageType5);

        LanguageType languageType6 = new LanguageType("русский язык", "ru");
        languageList.add(languageType6);

        LanguageType languageType7 = new LanguageType("Italiano", "it");
        languageList.add(languageType7);

        LanguageType languageType8 = new LanguageType("Deutsch", "de");
        languageList.add(languageType8);

        LanguageType languageType9 = new LanguageType("Nederlands", "nl");
        languageList.add(languageType9);

        LanguageType languageType10 = new LanguageType("عربي ،", "ar");
        languageList.add(languageType10);

        LanguageType languageType11 = new LanguageType("日本語", "ja");
        languageList.add(languageType11);

        LanguageType languageType12 = new LanguageType("한국어", "ko");
        languageList.add(languageType12);

        LanguageType languageType13 = new LanguageType("हिंदी", "hi");
        languageList.add(languageType13);

        LanguageType languageType14 = new LanguageType("ภาษาไทย", "th");
        languageList.add(languageType14);

        LanguageType languageType15 = new LanguageType("Türkçe", "tr");
        languageList.add(languageType15);

        LanguageType languageType16 = new LanguageType("Tiếng Việt", "vi");
        languageList.add(languageType16);

        LanguageType languageType17 = new LanguageType("Bahasa Indonesia", "id");
        languageList.add(languageType17);

        return languageList;
    }

    /**
     * 获取基础语言列表（中文、英文）
     * @return 基础语言类型列表
     */
    public static List<LanguageType> basicLanguages() {
        // Same two entries as defaultLanguages, built as a separate list.
        List<LanguageType> languageList = new ArrayList<>();
        LanguageType languageType = new LanguageType("中文", "zh");
        languageList.add(languageType);
        LanguageType languageType1 = new LanguageType("英文", "en");
        languageList.add(languageType1);
        return languageList;
    }

    /**
     * 获取除英文外的语言的中文标签列表
     * @return 包含中文、西班牙语等16种语言的中文标签列表（不包含英文）
     */
    public static List<LanguageType> chineseLabelledLanguages() {
        // Sixteen entries with Chinese labels and no English; the remaining codes follow
        // getLanguageCodes without "en", in the same order.
        List<LanguageType> languageList = new ArrayList<>();
        LanguageType languageType = new LanguageType("中文", "zh");
        languageList.add(languageType);
        LanguageType languageType1 = new LanguageType("西班牙语", "es");
        languageList.add(languageType1);
        LanguageType languageType2 = new LanguageType("葡萄牙语", "pt");
        languageList.add(languageType2);
        LanguageType languageType3 = new LanguageType("法文", "fr");
        languageList.add(languageType3);
        LanguageType languageType4 = new LanguageType("俄语", "ru");
        languageList.add(languageType4);
        LanguageType languageType5 = new LanguageType("意大利语", "it");
        languageList.add(languageType5);
        LanguageType languageType6 = new LanguageType("德语", "de");
        languageList.add(languageType6);
        LanguageType languageType7 = new LanguageType("荷兰语", "nl");
        languageList.add(languageType7);
        LanguageType languageType8 = new LanguageType("阿拉伯语", "ar");
        languageList.add(languageType8);
        LanguageType languageType9 = new LanguageType("日语", "ja");
        languageList.add(languageType9);
        LanguageType languageType10 = new LanguageType("韩语", "ko");
        languageList.add(languageType10);
        LanguageType languageType11 = new LanguageType("印地语", "hi");
        languageList.add(languageType11);
        LanguageType languageType12 = new LanguageType("泰语", "th");
        languageList.add(languageType12);
        LanguageType languageType13 = new LanguageType("土耳其语", "tr");
        languageList.add(languageType13);
        LanguageType languageType14 = new LanguageType("越南语", "vi");
        languageList.add(languageType14);
        LanguageType languageType15 = new LanguageType("印度尼西亚语", "id");
        languageList.add(languageType15);
        return languageList;
    }


    /**
     * 获取除中文外的语言列表（以英文为首选）
     * @return 以英文为首的语言列表（不包含中文）
     */
    public static List<LanguageType> languagesExcludingChinese() {
        // Sixteen entries with Chinese labels, English first and Chinese left out. Each later
        // entry sits one slot lower than in chineseLabelledLanguagesAlt, so "es" is 1 here and 2
        // there.
        List<LanguageType> languageList = new ArrayList<>();
        LanguageType languageType = new LanguageType("英文", "en");
        languageList.add(languageType);
        LanguageType languageType1 = new LanguageType("西班牙语", "es");
        languageList.add(languageType1);
        LanguageType languageType2 = new LanguageType("葡萄牙语", "pt");
        languageList.add(languageType2);
        LanguageType languageType3 = new LanguageType("法文", "fr");
        languageList.add(languageType3);
        LanguageType languageType4 = new LanguageType("俄语", "ru");
        languageList.add(languageType4);
        LanguageType languageType5 = new LanguageType("意大利语", "it");
        languageList.add(languageType5);
        LanguageType languageType6 = new LanguageType("德语", "de");
        languageList.add(languageType6);
        LanguageType languageType7 = new LanguageType("荷兰语", "nl");
        languageList.add(languageType7);
        LanguageType languageType8 = new LanguageType("阿拉伯语", "ar");
        languageList.add(languageType8);
        LanguageType languageType9 = new LanguageType("日语", "ja");
        languageList.add(languageType9);
        LanguageType languageType10 = new LanguageType("韩语", "ko");
        languageList.add(languageType10);
        LanguageType languageType11 = new LanguageType("印地语", "hi");
        languageList.add(languageType11);
        LanguageType languageType12 = new LanguageType("泰语", "th");
        languageList.add(languageType12);
        LanguageType languageType13 = new LanguageType("土耳其语", "tr");
        languageList.add(languageType13);
        LanguageType languageType14 = new LanguageType("越南语", "vi");
        languageList.add(languageType14);
        LanguageType languageType15 = new LanguageType("印度尼西亚语", "id");
        languageList.add(languageType15);
        return languageList;
    }

    public static List<LanguageType> languagesWithAutoDetect() {
        // Eighteen entries: the "AUTO" entry in slot 0, then the seventeen codes in the order of
        // chineseLabelledLanguagesAlt, so every real language sits one slot higher than there.
        List<LanguageType> languageList = new ArrayList<>();
        LanguageType languageType = new LanguageType("自动检测", "AUTO");
        languageList.add(languageType);
        LanguageType languageType1 = new LanguageType("中文", "zh");
        languageList.add(languageType1);
        LanguageType languageType2 = new LanguageType("英文", "en");
        languageList.add(languageType2);
        LanguageType languageType3 = new LanguageType("西班牙语", "es");
        languageList.add(languageType3);
        LanguageType languageType4 = new LanguageType("葡萄牙语", "pt");
        languageList.add(languageType4);
        LanguageType languageType5 = new LanguageType("法文", "fr");
        languageList.add(languageType5);
        LanguageType languageType6 = new LanguageType("俄语", "ru");
        languageList.add(languageType6);
        LanguageType languageType7 = new LanguageType("意大利语", "it");
        languageList.add(languageType7);
        LanguageType languageType8 = new LanguageType("德语", "de");
        languageList.add(languageType8);
        LanguageType languageType9 = new LanguageType("荷兰语", "nl");
        languageList.add(languageType9);
        LanguageType languageType10 = new LanguageType("阿拉伯语", "ar");
        languageList.add(languageType10);
        LanguageType languageType11 = new LanguageType("日语", "ja");
        languageList.add(languageType11);
        LanguageType languageType12 = new LanguageType("韩语", "ko");
        languageList.add(languageType12);
        LanguageType languageType13 = new LanguageType("印地语", "hi");
        languageList.add(languageType13);
        LanguageType languageType14 = new LanguageType("泰语", "th");
        languageList.add(languageType14);
        LanguageType languageType15 = new LanguageType("土耳其语", "tr");
        languageList.add(languageType15);
        LanguageType languageType16 = new LanguageType("越南语", "vi");
        languageList.add(languageType16);
        LanguageType languageType17 = new LanguageType("印度尼西亚语", "id");
        languageList.add(languageType17);
        return languageList;
    }

    /**
     * 获取所有语言的本地名称列表（内容与allLanguagesEnglishLabels相同）
     * @return 包含英文、中文、西班牙文等17种语言的完整列表
     */
    public static List<LanguageType> allLanguagesEnglishNames() {
        // Holds the same seventeen labels and codes, in the same order, as
        // allLanguagesEnglishLabels; only the construction style differs.
        List<LanguageType> languageTypes = new ArrayList<>();
        languageTypes.add(new LanguageType("English", "en"));
        languageTypes.add(new LanguageType("中文", "zh"));
        languageTypes.add(new LanguageType("Español", "es"));
        languageTypes.add(new LanguageType("Português", "pt"));
        languageTypes.add(new LanguageType("Français", "fr"));
        languageTypes.add(new LanguageType("русский язык", "ru"));
        languageTypes.add(new LanguageType("Italiano", "it"));
        languageTypes.add(new LanguageType("Deutsch", "de"));
        languageTypes.add(new LanguageType("Nederlands", "nl"));
        languageTypes.add(new LanguageType("عربي ،", "ar"));
        languageTypes.add(new LanguageType("日本語", "ja"));
        languageTypes.add(new LanguageType("한국어", "ko"));
        languageTypes.add(new LanguageType("हिंदी", "hi"));
        languageTypes.add(new LanguageType("ภาษาไทย", "th"));
        languageTypes.add(new LanguageType("Türkçe", "tr"));
        languageTypes.add(new LanguageType("Tiếng Việt", "vi"));
        languageTypes.add(new LanguageType("Bahasa Indonesia", "id"));
        return languageTypes;
    }

    public static List<LanguageType> chineseLabelledLanguagesAlt() {
        // Seventeen entries with Chinese labels, in exactly the order of getLanguageCodes, so an
        // index found in this list also indexes that code list.
        List<LanguageType> languageList = new ArrayList<>();
        LanguageType languageType = new LanguageType("中文", "zh");
        languageList.add(languageType);
        LanguageType languageType1 = new LanguageType("英文", "en");
        languageList.add(languageType1);
        LanguageType languageType2 = new LanguageType("西班牙语", "es");
        languageList.add(languageType2);
        LanguageType languageType3 = new LanguageType("葡萄牙语", "pt");
        languageList.add(languageType3);
        LanguageType languageType4 = new LanguageType("法文", "fr");
        languageList.add(languageType4);
        LanguageType languageType5 = new LanguageType("俄语", "ru");
        languageList.add(languageType5);
        LanguageType languageType6 = new LanguageType("意大利语", "it");
        languageList.add(languageType6);
        LanguageType languageType7 = new LanguageType("德语", "de");
        languageList.add(languageType7);
        LanguageType languageType8 = new LanguageType("荷兰语", "nl");
        languageList.add(languageType8);
        LanguageType languageType9 = new LanguageType("阿拉伯语", "ar");
        languageList.add(languageType9);
        LanguageType languageType10 = new LanguageType("日语", "ja");
        languageList.add(languageType10);
        LanguageType languageType11 = new LanguageType("韩语", "ko");
        languageList.add(languageType11);
        LanguageType languageType12 = new LanguageType("印地语", "hi");
        languageList.add(languageType12);
        LanguageType languageType13 = new LanguageType("泰语", "th");
        languageList.add(languageType13);
        LanguageType languageType14 = new LanguageType("土耳其语", "tr");
        languageList.add(languageType14);
        LanguageType languageType15 = new LanguageType("越南语", "vi");
        languageList.add(languageType15);
        LanguageType languageType16 = new LanguageType("印度尼西亚语", "id");
        languageList.add(languageType16);
        return languageList;
    }

    /**
     * 获取所有支持的语言代码列表
     * @return 包含所有语言代码的字符串列表
     */
    public static List<String> getLanguageCodes() {
        // Codes only, with zh first; the order matches chineseLabelledLanguagesAlt and the codes
        // after slot 0 of languagesWithAutoDetect.
        List<String> codes = new ArrayList<>();
        codes.add("zh");
        codes.add("en");
        codes.add("es");
        codes.add("pt");
        codes.add("fr");
        codes.add("ru");
        codes.add("it");
        codes.add("de");
        codes.add("nl");
        codes.add("ar");
        codes.add("ja");
        codes.add("ko");
        codes.add("hi");
        codes.add("th");
        codes.add("tr");
        codes.add("vi");
        codes.add("id");
        return codes;
    }

    // 移除文本中的表情标签（带方括号和不带方括号的形式）
    public static String removeBracketTags(String text) {
        // Non-empty tags are removed one after another in array order, the bracketed form before
        // the bare one. The order matters: removing a bare tag first would leave its brackets
        // behind, turning "x[tag]y" into "x[]y" instead of "xy".
        String[] tags = EmojiHelper.getEmojiTags();
        for (int i = 0; i < tags.length; i++) {
            // Empty tags are skipped, so a bare "[]" in the text is left alone.
            if (StringUtils2.isEmpty(tags[i]))
                continue;
            String target1 = "[" + tags[i] + "]";
            // The brackets are escaped and the tag is quoted for the pattern. The matcher just
            // gates the removal, which is done by the literal String.replace.
            String regex1 = "\\[" + Pattern.quote(tags[i]) + "\\]";
            Pattern fanRegex1 = Pattern.compile(regex1);
            Matcher matcher = fanRegex1.matcher(text);
            if (text.contains(target1)) {
                while (matcher.find()) {
                    text = text.replace(target1, "");
                }
            }
            // Bare occurrences go after the bracketed ones, including a tag with one bracket
            // missing: "a[tag b" becomes "a[ b", keeping the lone bracket.
            if (text.contains(tags[i])) {
                // Quoting makes a tag with regex characters, such as a leading "*", match
                // literally instead of failing to compile.
                Pattern fanRegex2 = Pattern.compile(Pattern.quote(tags[i]));
                matcher = fanRegex2.matcher(text);
                while (matcher.find()) {
                    text = text.replace(tags[i], "");
                }
            }
        }
        return text;
    }

}
