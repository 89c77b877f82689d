/*
 * Fits text into a TextView so that a keyword stays visible, and colors keyword matches with
 * ForegroundColorSpan. Line positions come from a StaticLayout built at the view's content width,
 * so the keyword routines need a measured width. When the width is still zero, the public keyword
 * entry points hand the work to a PreDrawTextUpdater, which reruns it once just before drawing.
 * Keyword placement chooses a start offset and a truncation mode, and highlighting then runs on
 * whatever text was finally set. ellipsizeToMaxLines separately rebuilds START and MIDDLE
 * truncation for multi-line views.
 */
package com.britevik.suppliers.business.mail.detail;

import android.graphics.Point;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.text.style.ForegroundColorSpan;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * TextView文本处理帮助类（高亮，省略文本）
 */
public class TextEllipsizeHelper {

    /**
     * Match modes for the target argument of highlightMatches: first occurrence, last occurrence,
     * or every occurrence.
     */
    public static final int MATCH_FIRST = 0;

    public static final int MATCH_LAST = 1;

    public static final int MATCH_ALL = 2;

    /**
     * A single character, so prefixing it shifts offsets by exactly one.
     */
    private static final String ELLIPSIS = "…";

    /**
     * 使用关键词对文本进行省略显示，以关键字中心两端进行省略
     */
    static void showKeywordEllipsis(TextView textView, String text, String keyword, boolean ignoreKeywordCase) {
        // Skips the width check, so it only gives a sensible result once the view has been
        // measured, as in onPreDraw.
        ellipsizeAroundKeyword(textView, text, keyword, ignoreKeywordCase);
    }

    /**
     * 以最大行数对文本进行省略显示
     */
    public static void ellipsizeToMaxLines(TextView textView, String text){
        TruncateAt truncate = textView.getEllipsize();
        // END truncation or no truncation is left to the TextView itself; only START and MIDDLE
        // are rebuilt here.
        if(truncate != TruncateAt.START && truncate != TruncateAt.MIDDLE){
            textView.setText(text);
            return;
        }

        int maxLines = TextViewCompat.getMaxLines(textView);
        int contentAreaWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();

        // With fewer than two lines the text is set as is, and the view's own truncation applies.
        if(maxLines < 2){
            textView.setText(text);
        }else{
            List<Point> lineRanges = getLineRanges(textView.getPaint(), text, contentAreaWidth);
            // Text that already fits within maxLines needs no cutting.
            if(lineRanges.size() <= maxLines){
                textView.setText(text);
            }else{
                if(truncate == TruncateAt.START){
                    int startIndex = Math.max(lineRanges.get(lineRanges.size() - maxLines).x + 1, 0);
                    String ellipsizedText = text.substring(startIndex);
                    while(true){
                        StaticLayout layout = buildStaticLayout(textView.getPaint(), ELLIPSIS + ellipsizedText, contentAreaWidth);
                        if(layout.getLineCount() > maxLines){
                            int index = ellipsizedText.indexOf(' ');
                            if(index == -1){
                                ellipsizedText = ellipsizedText.substring(1);
                            }else{
                                ellipsizedText = ellipsizedText.substring(index + 1);
                            }
                            continue;
                        }
                        break;
                    }

                    textView.setText(ELLIPSIS + ellipsizedText);
                }else{
                    int headerLineNum = (maxLines - 1) / 2;
                    String header = text.substring(0, lineRanges.get(headerLineNum).y - 1);
                    String footer = text.substring(lineRanges.get(lineRanges.size() - (maxLines - headerLineNum - 1)).x);
                    while(true){
                        StaticLayout layout = buildStaticLayout(textView.getPaint(), header + ELLIPSIS + footer, contentAreaWidth);
                        if(layout.getLineCount() > maxLines){
                            int index = footer.indexOf(' ');
                            if(index == -1){
                                footer = footer.substring(1);
                            }else{
                                footer = footer.substring(index + 1);
                            }
                            continue;
                        }
                        break;
                    }

                    textView.setText(header + ELLIPSIS + footer);
                }
            }
        }
    }

    /**
     * 高亮匹配到的关键字，如果textView的宽度大于0，则直接对文字进行处理，
     * 否则需要等到渲染过程中的preDraw才能获取到视图准确的宽度
     */
    public static void setTextWithHighlight(TextView textView, String text, String keyword,
                                            int color, boolean allMatch, boolean ignoreKeywordCase) {
        // Empty text or an empty keyword clears the view instead of showing unhighlighted text.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            textView.setText(null);
            return;
        }

        if (textView.getWidth() <= 0) {
            // The updater registers itself with the view tree observer in its constructor, so
            // nothing needs to keep the instance.
            new PreDrawTextUpdater(textView, text, keyword, color, allMatch, ignoreKeywordCase);
        } else {
            ellipsizeAroundKeyword(textView, text, keyword, ignoreKeywordCase);
            int target = MATCH_FIRST;
            if (allMatch) {
                target = MATCH_ALL;
            } else if (textView.getEllipsize() == TruncateAt.START) {
                target = MATCH_LAST;
            }
            // Highlighting runs on the text just set, so spans land on the ellipsized string,
            // prefix included. If no match was found the view was cleared, so this text is empty
            // and gets no spans.
            SpannableString formattedText = highlightMatches(textView.getText().toString(),
                    keyword, color, 0, target, ignoreKeywordCase);
            textView.setText(formattedText);
        }
    }

    /**
     * 用省略号匹配文字。如果计算文字之间的范围的时候，TextView的宽度没有获取到实际值（为0），
     * 那么等到渲染过程的preDraw回调的时候才能获取到实际宽度
     */
    public static void setKeywordEllipsizedText(TextView textView, String text, String keyword, boolean ignoreCase) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            textView.setText(null);
            return;
        }

        // Same deferral rule as setTextWithHighlight, but without coloring.
        if (textView.getWidth() <= 0) {
            new PreDrawTextUpdater(textView, text, keyword, ignoreCase);
        } else {
            ellipsizeAroundKeyword(textView, text, keyword, ignoreCase);
        }
    }

    /**
     * 对TextView中的文字，以关键字为中心进行省略
     */
    private static void ellipsizeAroundKeyword(TextView textView, String text, String keyword, boolean ignoreCase) {
        TextPaint paint = textView.getPaint();
        // Without a paint no measurement is possible, so the view is cleared.
        if (paint == null) {
            textView.setText(null);
            return;
        }

        // Lowercased copies in a fixed locale are used only to find offsets; the original text is
        // what gets displayed.
        String textToMatch = text;
        if (ignoreCase) {
            textToMatch = text.toLowerCase(Locale.ENGLISH);
        }
        String keywordToMatch = keyword;
        if (ignoreCase) {
            keywordToMatch = keyword.toLowerCase(Locale.ENGLISH);
        }

        int keywordStartIndex = textToMatch.indexOf(keywordToMatch);
        // A keyword absent from the text leaves the view empty.
        if (keywordStartIndex < 0) {
            textView.setText(null);
        } else {
            int maxLines = TextViewCompat.getMaxLines(textView);
            // A non-positive line limit leaves nothing to fit, so the whole text is shown.
            if (maxLines <= 0) {
                textView.setText(text);
            } else {
                int contentAreaWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                if (maxLines < 2) {
                    //当行数只设为1时，必须进行省略处理
                    float hintWidth = contentAreaWidth;
                    // Measures how much of the text fits on one line with END truncation. If the
                    // keyword is still inside that part, the view's own END truncation is enough.
                    String endEllipsized = TextUtils.ellipsize(textToMatch, paint, hintWidth, TruncateAt.END).toString();
                    int endLength = endEllipsized.length();
                    //当用END进行省略之后，如果依然包含keyword，那么使用END即可
                    if (endEllipsized.contains(keywordToMatch)) {
                        textView.setEllipsize(TruncateAt.END);
                        textView.setText(text);
                        return;
                    }

                    //当用START进行省略之后，如果依然包含keyword，那么使用START即可
                    String startEllipsized = TextUtils.ellipsize(textToMatch, paint, hintWidth, TruncateAt.START).toString();
                    int startLength = startEllipsized.length();
                    // The longer of the two ellipsized strings approximates how many characters
                    // fit on one line.
                    int minEllipsizeIndex = Math.max(startLength, endLength);

                    if (startEllipsized.contains(keywordToMatch)) {
                        textView.setEllipsize(TruncateAt.START);
                        textView.setText(text);
                        return;
                    } else if (minEllipsizeIndex <= keyword.length()) {
                        //如果两者都不包含keyword，那么直接以END进行处理
                        textView.setEllipsize(TruncateAt.END);
                        textView.setText(ELLIPSIS + keyword);
                        return;
                    }

                    //两者都需要进行省略，那么用END进行省略
                    textView.setEllipsize(TruncateAt.END);
                    // Starts half of the spare room before the keyword. For example, with 30
                    // characters fitting and a 10-character keyword at offset 50, the start is 50
                    // - (30 - 10) / 2 = 40, shown after an ellipsis.
                    String tmp = ELLIPSIS + text.substring(Math.max(keywordStartIndex - (minEllipsizeIndex - keyword.length()) / 2, 0));
                    String ellipStart = TextUtils.ellipsize(tmp, paint, hintWidth, TruncateAt.END).toString();
                    // If END truncation of that window still cuts off the keyword, the window
                    // starts at the keyword itself.
                    if ((ignoreCase ? ellipStart.toLowerCase(Locale.ENGLISH) : ellipStart).contains(keywordToMatch)) {
                        textView.setText(tmp);
                    } else {
                        //省略后不再包含keyword时，直接以keyword作为开头
                        textView.setText(ELLIPSIS + text.substring(keywordStartIndex));
                    }
                } else {
                    // Lines are measured on the matching copy, and the end probe sits one past the
                    // keyword's last character.
                    List<Point> lineRanges = getLineRanges(textView.getPaint(), textToMatch, contentAreaWidth);
                    int lineIndexPointed = findLineIndex(keywordStartIndex, lineRanges);
                    int lineIndexPointedEnd = findLineIndex(keywordStartIndex + keywordToMatch.length() + 1, lineRanges);

                    if (lineIndexPointedEnd - lineIndexPointed < maxLines) {
                        //在中心位置显示keyword
                        int startLineIndex = Math.max(Math.min(lineIndexPointed + maxLines / 2, lineRanges.size() - 1) - (maxLines - 1), 0);
                        textView.setEllipsize(TruncateAt.END);
                        if (startLineIndex == 0) {
                            textView.setText(text);
                        } else {
                            textView.setText(ELLIPSIS + text.substring(lineRanges.get(startLineIndex).x));
                        }
                    } else {
                        //当关键词显示不完全时，必须放在第一行显示
                        textView.setEllipsize(TruncateAt.END);
                        // A keyword spanning maxLines or more is placed at the start, so its
                        // beginning is on the first line.
                        textView.setText(ELLIPSIS + text.substring(keywordStartIndex));
                    }
                }
            }
        }
    }

    /**
     * 获取文字在layout中所处的行号
     */
    private static int findLineIndex(int position, List<Point> lineRanges) {
        // Returns the first line whose end offset exceeds position; a position at or past the last
        // line's end yields 0.
        for (int i = 0; i < lineRanges.size(); i++) {
            if (position < lineRanges.get(i).y) {
                return i;
            }
        }

        return 0;
    }

    private static StaticLayout buildStaticLayout(TextPaint paint, CharSequence text, int contentAreaWidth) {
        // Spacing multiplier 1, no extra spacing, and font padding included.
        return new StaticLayout(text, paint, contentAreaWidth,
                Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
    }

    /**
     * 获取各行文字在文本中的范围
     */
    private static List<Point> getLineRanges(TextPaint paint, CharSequence text, int contentAreaWidth){
        StaticLayout layout = buildStaticLayout(paint, text, contentAreaWidth);
        int lineCount = layout.getLineCount();
        List<Point> ranges = new ArrayList<>();
        for(int i = 0; i < lineCount; i++){
            // Each Point holds a line's start offset in x and its exclusive end offset in y.
            ranges.add(new Point(layout.getLineStart(i), layout.getLineEnd(i)));
        }
        return ranges;
    }

    /**
     * 在preDraw回调中获取到TextView的实际宽度后再处理文本
     */
    private static class PreDrawTextUpdater implements ViewTreeObserver.OnPreDrawListener {

        final TextView view;
        final String text;
        final String keyword;
        final int color;
        final boolean matchAll;
        /**
         * Not final because the four-argument constructor turns it off after delegating.
         */
        boolean applyHighlight;
        final boolean ignoreCase;

        /**
         * 用关键词对文本进行省略显示
         */
        public PreDrawTextUpdater(TextView textView, String text, String keyword, boolean ignoreCase) {
            this(textView, text, keyword, 0, false, ignoreCase);
            // The delegated constructor sets this to true, so it must be reset after the this(...)
            // call.
            applyHighlight = false;
        }

        /**
         * 高亮关键词，需要考虑关键词省略的问题
         */
        public PreDrawTextUpdater(TextView v, String text, String keyword, int color, boolean matchAll, boolean ignoreCase) {
            view = v;
            this.text = text;
            this.keyword = keyword;
            this.color = color;
            this.matchAll = matchAll;
            this.ignoreCase = ignoreCase;
            applyHighlight = true;
            // Registering here keeps the listener reachable through the observer until onPreDraw
            // removes it.
            view.getViewTreeObserver().addOnPreDrawListener(this);
        }

        @Override
        public boolean onPreDraw() {
            // Removed first so the work runs only once.
            view.getViewTreeObserver().removeOnPreDrawListener(this);

            showKeywordEllipsis(view, text, keyword, ignoreCase);

            if (!applyHighlight) {
                return true;
            }

            int target = MATCH_FIRST;
            if (matchAll) {
                target = MATCH_ALL;
            } else if (view.getEllipsize() == TruncateAt.START) {
                target = MATCH_LAST;
            }
            SpannableString formattedText = highlightMatches(view.getText().toString(),
                    keyword, color, 0, target, ignoreCase);
            view.setText(formattedText);
            // Returning true lets the pending draw proceed with the new text.
            return true;
        }
    }

    /**
     * 高亮匹配的关键字
     *
     * @param target 0 - 匹配第一个，1 - 匹配最后一个， 2 - 所有
     */
    public static SpannableString highlightMatches(String text, String keyword, int color,
                                                   int startIndex, int target, boolean ignoreCase) {
        SpannableString formattedText = new SpannableString(text);
        // Returns the text unstyled when the start lies past the end or either string is empty.
        if (startIndex >= text.length() || TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            return formattedText;
        }

        startIndex = Math.max(0, startIndex);

        if (ignoreCase) {
            // Offsets are found in the lowercased copy, but spans go on formattedText, which is
            // built from the original text.
            text = text.toLowerCase(Locale.ENGLISH);
        }

        String keywordToMatch = keyword;
        if (ignoreCase) {
            keywordToMatch = keyword.toLowerCase(Locale.ENGLISH);
        }

        // Any target other than MATCH_FIRST or MATCH_LAST behaves as MATCH_ALL. Searching resumes
        // after each match, so matches do not overlap; for example, "aa" in "aaaa" colors 0–2 and
        // 2–4.
        if (target != MATCH_LAST && target != MATCH_FIRST) {
            int index = text.indexOf(keywordToMatch, startIndex);
            while (index >= 0) {
                formattedText.setSpan(new ForegroundColorSpan(color), index, index + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                index = text.indexOf(keywordToMatch, index + keyword.length());
            }
        } else {
            // MATCH_LAST searches the whole text, then discards the last match if it lies before
            // startIndex.
            int index = target == MATCH_LAST ? text.lastIndexOf(keywordToMatch) : text.indexOf(keywordToMatch, startIndex);
            if (target == MATCH_LAST && index < startIndex) {
                index = -1;
            }
            if (index > -1) {
                formattedText.setSpan(new ForegroundColorSpan(color), index, index + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                return formattedText;
            }
        }

        return formattedText;
    }
}
