package com.tm.support.mic.tmsupmicsdk.utils;

public class EmojiFilter {

    /**
     * 过滤掉emoji字符
     */
    public static String removeEmojis(String input) {
        StringBuilder result = new StringBuilder();
        int len = input.length();

        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            if (!isEmojiChar(ch)) {
                result.append(ch);
            }
        }

        return result.toString();
    }

    /**
     * 判断是否是emoji字符
     */
    public static boolean isEmojiChar(char ch) {
        return ch != 0x0 && ch != 0x9 && ch != 0xA && ch != 0xD &&
                (ch < 0x20 ||
                (ch >= 0xA9 && ch <= 0xA9) ||  // Copyright
                (ch >= 0xAE && ch <= 0xAE) ||  // Registered
                (ch >= 0x20E3 && ch <= 0x20E3) ||  // Keycap
                (ch >= 0x2122 && ch <= 0x2122) ||  // TM
                (ch >= 0x2196 && ch <= 0x2199) ||  // Arrows
                (ch >= 0x23E9 && ch <= 0x23EA) ||  // Media
                (ch >= 0x25B6 && ch <= 0x25B6) ||  // Play
                (ch >= 0x25C0 && ch <= 0x25C0) ||  // Back
                (ch >= 0x2600 && ch <= 0x2601) ||  // Weather
                (ch >= 0x2614 && ch <= 0x2615) ||  // Umbrella, Hot Beverage
                (ch >= 0x263A && ch <= 0x263A) ||  // Smiley
                (ch >= 0x2648 && ch <= 0x2653) ||  // Zodiac
                (ch >= 0x2660 && ch <= 0x2660) ||  // Spades
                (ch >= 0x2663 && ch <= 0x2663) ||  // Clubs
                (ch >= 0x2665 && ch <= 0x2666) ||  // Hearts, Diamonds
                (ch >= 0x2668 && ch <= 0x2668) ||  // Hot Springs
                (ch >= 0x267F && ch <= 0x267F) ||  // Wheelchair
                (ch >= 0x26A0 && ch <= 0x26A1) ||  // Warning, High Voltage
                (ch >= 0x26BD && ch <= 0x26BE) ||  // Soccer, Baseball
                (ch >= 0x26C4 && ch <= 0x26C4) ||  // Snowman
                (ch >= 0x26CE && ch <= 0x26CE) ||  // Ophiuchus
                (ch >= 0x26EA && ch <= 0x26EA) ||  // Church
                (ch >= 0x26F2 && ch <= 0x26F3) ||  // Fountain, Golf
                (ch >= 0x26F5 && ch <= 0x26F5) ||  // Sailboat
                (ch >= 0x26FA && ch <= 0x26FA) ||  // Tent
                (ch >= 0x26FD && ch <= 0x26FD) ||  // Fuel Pump
                (ch >= 0x2702 && ch <= 0x2702) ||  // Scissors
                (ch >= 0x2708 && ch <= 0x2708) ||  // Airplane
                (ch >= 0x270A && ch <= 0x270A) ||  // Fist
                (ch >= 0x2728 && ch <= 0x2728) ||  // Sparkles
                (ch >= 0x2733 && ch <= 0x2734) ||  // Eight-pointed Star
                (ch >= 0x274C && ch <= 0x274C) ||  // Cross Mark
                (ch >= 0x2753 && ch <= 0x2755) ||  // Question Marks
                (ch >= 0x2757 && ch <= 0x2757) ||  // Exclamation Mark
                (ch >= 0x2764 && ch <= 0x2764) ||  // Heart
                (ch >= 0x27A1 && ch <= 0x27A1) ||  // Right Arrow
                (ch >= 0x27BF && ch <= 0x27BF) ||  // Loop
                (ch >= 0x2B05 && ch <= 0x2B07) ||  // Arrows
                (ch >= 0x2B1C && ch <= 0x2B1C) ||  // White Large Square
                (ch >= 0x2B50 && ch <= 0x2B50) ||  // Star
                (ch >= 0x2B55 && ch <= 0x2B55) ||  // Heavy Large Circle
                (ch >= 0x303D && ch <= 0x303D) ||  // Part Alternation Mark
                (ch >= 0x3297 && ch <= 0x3297) ||  // Congratulation
                (ch >= 0x3299 && ch <= 0x3299) ||  // Secret
                (ch > 0xD7FF) ||
                (ch == 0x270C)) &&                  // Victory Hand
                (ch < 0xE000 || ch > 0xFFFD) &&
                (ch < 0x10000 || ch > 0x10FFFF);
    }
}
