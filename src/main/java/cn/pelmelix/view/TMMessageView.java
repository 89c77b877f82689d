/*
 * Renders one chat message as a single TextView held inside this RelativeLayout, styled with
 * clickable spans. Each of setFaqGroups, setRichAnswer and setSuggestQuestions detaches the
 * previous TextView and creates a new one. It then builds a fresh SpannableStringBuilder in the
 * shared spannableText field, sets LinkMovementMethod so the spans receive taps, and adds the new
 * TextView as a child. The inner span classes route taps outward. Question and suggestion taps go
 * to a MessageActionHandler, detected URLs go to a LinkActionHandler, href links go to a view
 * intent, DialSpan goes to the dialer, and the live-chat link posts an EventBus event. Taps on the
 * live-chat link, on suggestions and on non-manual questions are ignored while
 * RobotModeFlags.clickEnabled is false.
 */
package cn.pelmelix.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelmelix.R;
import cn.pelmelix.impl.LinkActionHandler;
import cn.pelmelix.impl.MessageActionHandler;
import cn.pelmelix.model.TMEventBusBean;
import cn.pelmelix.model.TMFaqPromotionGroupBean;
import cn.pelmelix.model.TMRoBotMSg;
import cn.pelmelix.model.TMXyzMessage;
import cn.pelmelix.tm.TMEvent;
import cn.pelmelix.utils.LinkTextHelper;
import cn.pelmelix.utils.MessageFormatter;
import cn.pelmelix.utils.MessageIdUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import config.RobotModeFlags;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class TMMessageView extends RelativeLayout {
    /**
     * The one child this view displays; every setter replaces it, so a reference obtained from
     * getTextMessage may point to a detached view after the next setter call.
     */
    private TextView textMessage;
    private String richText;
    private static final String TAG = "MessageView";
    /**
     * Kept from the constructor and used by the setters and by the inner spans to resolve strings
     * and colors, call handlers and start activities.
     */
    private Context context;
    private boolean needsRedraw = true;
    private String pendingText = null;

    /**
     * Text built by the most recent setter; each setter reassigns it before appending, so nothing
     * carries over between messages.
     */
    private SpannableStringBuilder spannableText;
    /**
     * Created lazily on the first setRichAnswer call and reused for later messages.
     */
    private MessageFormatter formatter;
    private PopupWindow popupWindow;
    public TextView getTextMessage() {
        return textMessage;
    }

    /**
     * Only swaps the reference; the given view is not added as a child, and the next setter
     * removes whatever this field holds.
     */
    public void setTextMessage(TextView textMessage) {
        this.textMessage = textMessage;
    }


    public TMMessageView(Context context) {
        super(context);
        this.context = context;
    }


    public TMMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public TMMessageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Turns escaped "\n" sequences into real newlines, drops the remaining backslashes and maps
     * &nbsp; to a space. It strips every tag except those starting with <a or </a, which
     * setRichAnswer later turns into links. Null yields "".
     */
    private String convertToText(String str) {
        if (str == null) return "";
        str = str.replaceAll("\\\\n", "\n");
        str = str.replaceAll("\\\\", "");
        str = str.replaceAll("&nbsp;", " ");
        // The negative lookahead skips tags beginning with <a or </a and removes every other tag;
        // e.g. <p>Hi <a href="u">x</a></p> becomes Hi <a href="u">x</a>.
        return str.replaceAll("(?!<(a|/a).*?>)<.*?>", "");
    }

    /**
     * Lists every FAQ item of every group under the R.string.W1 heading, each as a marker such as
     * "dotspan01" (group index then item index) covered by a DotSpan from R.drawable.d5, followed
     * by a clickable title.
     */
    public void setFaqGroups(TMXyzMessage message, MessageActionHandler actionHandler) {
        needsRedraw=true;
        // The old TextView is detached first so the layout never holds two text children.
        if (textMessage != null) {
            removeView(textMessage);
            textMessage = null;
        }
        if (textMessage == null) {
            textMessage = new TextView(context);
            textMessage.setTextSize(15);
        }
        textMessage.setTextColor(context.getResources().getColor(R.color.Q0));
        // With a null group list the method returns before addView, leaving the layout with no
        // text child while textMessage holds the new detached view.
        if(message.getFaqGroupList()==null){
            return;
        }
        String allFaqGroupsTxt=context.getString(R.string.W1);
        if (message.getFaqGroupList()!=null&&message.getFaqGroupList().size()>0) {
            spannableText = new SpannableStringBuilder(allFaqGroupsTxt);
            for (int i = 0; i < message.getFaqGroupList().size(); i++) {
                TMFaqPromotionGroupBean tmFaqPromotionGroupBean = message.getFaqGroupList().get(i);
                for(int j=0;j<tmFaqPromotionGroupBean.getmList().size();j++){
                    String dotstr = "dotspan" + i + j;
                    String title = tmFaqPromotionGroupBean.getmList().get(j).getmShowTitleText();
                    int faqId=tmFaqPromotionGroupBean.getmList().get(j).getmFaqDetailId();
                    // The first item gets one newline after the heading, middle items two, and the
                    // last item two before and two after; a single item that is both first and
                    // last takes the last-item branch. Example with items A and B: heading, \n, A,
                    // \n\n, B, \n\n.
                    if(!(i==message.getFaqGroupList().size()-1&&j==tmFaqPromotionGroupBean.getmList().size()-1)
                            &&!(i==0&&j==0))
                        spannableText.append("\n\n").append(dotstr).append(" ").append(title);
                    else{
                        if(i==message.getFaqGroupList().size()-1&&j==tmFaqPromotionGroupBean.getmList().size()-1){
                            spannableText.append("\n\n").append(dotstr).append(" ").append(title)
                                    .append("\n\n");
                        }else{
                            spannableText.append("\n").append(dotstr).append(" ").append(title);
                        }
                    }
                    // indexOf finds the first occurrence of the marker; start + 9 equals the
                    // marker length when both indices are single digits, e.g. "dotspan01" is nine
                    // characters.
                    int start = spannableText.toString().indexOf(dotstr);
                    int end = start + 9;
                    spannableText.setSpan(new DotSpan(context, R.drawable.d5), start, end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The QuestionSpan runs from the first occurrence of the title to the current
                    // end of the text. manual is true, so these taps go through even when
                    // clickEnabled is false.
                    start = spannableText.toString().indexOf(title);
                    end = spannableText.length();
                    spannableText.setSpan(new QuestionSpan(faqId, title, true, actionHandler), start, end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // Removes one of the two trailing newlines, so the text ends with a single newline
            // after the last title.
            spannableText.delete(spannableText.length()-1,spannableText.length());
            textMessage.setText(spannableText);
        }
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        textMessage.setMovementMethod(LinkMovementMethod.getInstance());
        addView(textMessage);
    }
    /**
     * Builds a robot answer in stages over spannableText: format the cleaned answer, expand
     * [lmLink], [LiveChat], <a> tags and placeholders, span bare URLs, then append menu items,
     * suggested questions and an optional manual-turn tip; tmChatItem receives long presses made
     * on the text.
     */
    public void setRichAnswer(int questionRecId, TMXyzMessage message, MessageActionHandler actionHandler, LinkActionHandler linkHandler,
                              final LinearLayout tmChatItem) {
        needsRedraw = true;
        String intentJson = "";
        if (textMessage != null) {
            removeView(textMessage);
            textMessage = null;
        }
        textMessage = new TextView(context);
        textMessage.setTextSize(15);
        // Uses the rich answer stripped of markup, or the plain text message when that comes out
        // empty; a null plain message yields "".
        String answer = convertToText(message.getRichAnswer());
        if (answer.equals("")) {
            if (message.getTxtMsg() == null) {
                answer = "";
            } else {
                answer = message.getTxtMsg();
            }
        }
        if (formatter == null)
            formatter = MessageFormatter.getInstance(context);
        // The message object itself is changed: its plain text becomes the chosen answer before
        // the formatter reads it.
        message.setTxtMsg(answer);
        spannableText = formatter.format(message);
        // Only text containing the [lmLink] marker goes through LinkTextHelper; a null result
        // keeps the formatted text.
        if (answer.contains("[lmLink]")) {
            SpannableString temp = LinkTextHelper.getInstance(context).buildLinks(spannableText.toString());
            if (temp != null)
                spannableText = new SpannableStringBuilder(temp);
        }
        // span link
        Pattern p = Pattern.compile("\\[LiveChat\\]");
        // Each [LiveChat] marker becomes the R.string.H2 text under a ManualTurnSpan. The matcher
        // is rebuilt after every replace because the replacement changes the text length and the
        // old matcher's positions no longer apply.
        Matcher m = p.matcher(spannableText);
        String linkStrTmp = context.getString(R.string.H2);
        while(m.find()){
            int start = m.start();
            int end = m.end();
            spannableText.replace(start, end,linkStrTmp);
            spannableText.setSpan(new ManualTurnSpan(), start, start + linkStrTmp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            m = p.matcher(spannableText);
        }
        if(spannableText.toString().contains("<a")){
            Pattern p1 = Pattern.compile("<a[^>]*>([^<]*)</a>");
            Matcher m1 = p1.matcher(spannableText);
            int start;
            int end;
            String srcUrl;
            while (m1.find()) {
                start = m1.start();
                end = m1.end();
                // Takes the text between href=" and the next quote, where 6 is the length of
                // href=". E.g. <a href="u">Go</a> gives url u, and the whole tag is replaced by Go
                // with a LinkSpan over those two characters.
                srcUrl = m1.group().substring(m1.group().indexOf("href=" + "\"")+6,m1.group().indexOf("\"",(m1.group().indexOf("href=" + "\"")+6)) );
                spannableText.replace(start, end, m1.group(1));
                spannableText.setSpan(new LinkSpan(srcUrl), start, start + m1.group(1).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                m1 = p1.matcher(spannableText);
            }
        }
        if (message.getMsgSendFlag() == 0) {
            textMessage.setTextColor(context.getResources().getColor(R.color.Q0));
        } else {
            textMessage.setTextColor(context.getResources().getColor(R.color.Q0));
        }
        // Adds 2 pixels of extra space between lines, with a multiplier of 1.
        textMessage.setLineSpacing(2F, 1F);
        String REGEX_LINK = "(http://|ftp://|https://|www)[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";
        Pattern p2 = Pattern.compile(REGEX_LINK);
        Matcher m2 = p2.matcher(spannableText);
        while (m2.find()) {
            String key = m2.group();
            ActionSpan us = new ActionSpan(key, linkHandler);
            spannableText.setSpan(us,m2.start(), m2.end(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        // intentJson stays "" unless the message carries one; it is later passed as the answer
        // argument of the QuestionSpans below.
        if (message.getIntentJson() != null)
            intentJson = message.getIntentJson();
        // span linkpalceholder
        if (message.getLinkDescDtosBeans() != null
                && message.getLinkDescDtosBeans().size() > 0) {
            ArrayList<TMRoBotMSg.linkDescDtosBean> linkDescDtosBeans = (ArrayList<TMRoBotMSg.linkDescDtosBean>) message
                    .getLinkDescDtosBeans();
            int start;
            int end;
            for (int k = 0; k < linkDescDtosBeans.size(); k++) {
                if (MessageIdUtils.isNotEmpty(linkDescDtosBeans.get(k).getLinkPlaceholder())
                        && linkDescDtosBeans.get(k).getLinkType() == 1) {
                    String linkPlaceholderStr = linkDescDtosBeans.get(k).getLinkPlaceholder().replace("[", "\\[");
                    linkPlaceholderStr = linkPlaceholderStr.replace("]", "\\]");
                    String urlStr = linkDescDtosBeans.get(k).getLinkUrlApp();
                    String linkValueStr = linkDescDtosBeans.get(k).getLinkValue();

                    Pattern p3 = Pattern.compile(linkPlaceholderStr);
                    Matcher m3 = p3.matcher(spannableText);
                    while (m3.find()) {
                        start = m3.start();
                        end = m3.end();
                        LinkSpan us = new LinkSpan(urlStr);

                        spannableText.replace(start, end, linkValueStr);
                        spannableText.setSpan(us, start, start + 4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }
            }
        }
        // span faq
        if (message.getMenuAnswerList() != null && message.getMenuAnswerList().size() > 0) {
            ArrayList<TMRoBotMSg.MenuAnswerListBean> list = (ArrayList<TMRoBotMSg.MenuAnswerListBean>) message
                    .getMenuAnswerList();
            for (int i = 0; i < list.size(); i++) {
                list.get(i).getCateName();
                String faqQuestion = list.get(i).getQuestion();
                int id = list.get(i).getRecId();
                String dotstr = "dotspanmenu" + i;
                if(i!=list.size()-1)
                    spannableText.append("\n\n").append(dotstr).append(" ").append(faqQuestion);
                else
                    spannableText.append("\n\n").append(dotstr).append(" ").append(faqQuestion).append("\n");
                int start = spannableText.toString().indexOf(dotstr);
                int end = start + dotstr.length();
                spannableText.setSpan(new DotSpan(context, R.drawable.d5), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The span starts at the first occurrence of the question anywhere in the text and
                // runs to the end. manual is false, so taps are dropped while clickEnabled is
                // false.
                start = spannableText.toString().indexOf(faqQuestion);
                end = spannableText.length();
                spannableText.setSpan(new QuestionSpan(id, faqQuestion, intentJson, false, actionHandler), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // span ques
        if (message.getSuggestQuestions() != null
                && message.getSuggestQuestions().size() > 0) {

            // The heading is R.string.u2 when the answer is empty and R.string.v2 otherwise.
            String tipStr;
            if (MessageIdUtils.isEmpty(answer)) {
                tipStr = context.getString(R.string.u2);
            } else {
                tipStr = context.getString(R.string.v2);
            }
            spannableText.append(tipStr);
            for (int i = 0; i < message.getSuggestQuestions().size(); i++) {
                String faqQuestion = message.getSuggestQuestions().get(i).getQuestion();

                int id = message.getSuggestQuestions().get(i).getRecId();
                // Each question is first appended with a unique suffix, e.g. "Hours?ques2", so
                // that the quoted pattern finds this entry and not the same question text
                // elsewhere. The match is then replaced by the plain question, with a span to the
                // end of the text.
                String quesStr = faqQuestion + "ques" + i;
                if (i != message.getSuggestQuestions().size() - 1)
                    spannableText.append("\n\n").append(quesStr);
                else
                    spannableText.append("\n\n").append(quesStr).append("\n");
                // the question text is matched literally
                Pattern p5 = Pattern.compile(Pattern.quote(quesStr));
                Matcher m5 = p5.matcher(spannableText);
                while(m5.find()){
                    int start = m5.start();
                    int end = m5.end();
                    spannableText.replace(start, end,faqQuestion);
                    QuestionSpan spanQa = new QuestionSpan(id, faqQuestion, intentJson, false, actionHandler);

                    spannableText.setSpan(spanQa, start, spannableText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        // Appends the R.string.B2 tip. If the text contains the R.string.H2 link text, a
        // ManualTurnSpan goes over its last occurrence, the one nearest the end.
        if (message.isTipTurnToManual()) {
            spannableText.append(context.getString(R.string.B2));
            if (spannableText.toString().contains(context.getString(R.string.H2))) {
                String linkStr = context.getString(R.string.H2);
                int start = spannableText.toString().lastIndexOf(linkStr);
                int end = start + linkStr.length();
                spannableText.setSpan(new ManualTurnSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
        }
        textMessage.setText(spannableText);
        // A transparent highlight color hides the background flash when a span is tapped.
        textMessage.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
        textMessage.setMovementMethod(LinkMovementMethod.getInstance());
        // Long presses on the text are forwarded to tmChatItem; returning false leaves the event
        // unconsumed.
        textMessage.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                tmChatItem.performLongClick();
                return false;
            }
        });
        addView(textMessage);
    }
    /**
     * Shows only suggested questions, each behind a dot marker. SuggestSpan is used so that a tap
     * carries that question's own intentJson. A null or empty list returns before addView, so no
     * text child is shown.
     */
    public void setSuggestQuestions(TMXyzMessage message, MessageActionHandler actionHandler) {
        if (textMessage != null) {
            removeView(textMessage);
            textMessage = null;
        }
        textMessage = new TextView(context);
        textMessage.setTextSize(14);

        if (message.getSuggestQuestions() == null || message.getSuggestQuestions().size() == 0) {
            return;
        }
        spannableText = new SpannableStringBuilder();

        for (int i = 0; i < message.getSuggestQuestions().size(); i++) {
            String question = message.getSuggestQuestions().get(i).getQuestion();
            String intentJson = message.getSuggestQuestions().get(i).getIntentJson();
            int id = message.getSuggestQuestions().get(i).getRecId();
            // The marker is "dotspan" plus the index; start + 8 equals its length for indices 0 to
            // 9, e.g. "dotspan3".
            String dotstr = "dotspan" + i;
            // Items are separated by blank lines and the last one ends with a single newline.
            if (i != message.getSuggestQuestions().size() - 1)
                spannableText.append(dotstr).append(" ").append(question).append("\n\n");
            else
                spannableText.append(dotstr).append(" ").append(question).append("\n");
            int start = spannableText.toString().indexOf(dotstr);
            int end = start + 8;
            spannableText.setSpan(new DotSpan(context, R.drawable.d5), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The span covers from the first occurrence of the question to the current end of the
            // text.
            start = spannableText.toString().indexOf(question);
            end = spannableText.length();
            spannableText.setSpan(new SuggestSpan(id, intentJson, question, actionHandler), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textMessage.setText(spannableText);
        textMessage.setMovementMethod(LinkMovementMethod.getInstance());
        addView(textMessage);
    }


/**
 * When clickEnabled is true, a tap posts a CLICK_TO_MANUAL event on the default EventBus.
 */
@NBSInstrumented
private    class ManualTurnSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            if (RobotModeFlags.clickEnabled) {
                EventBus.getDefault().post(new TMEventBusBean(TMEvent.CLICK_TO_MANUAL));
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.P0));
            ds.setUnderlineText(false);
        }

    }
    /**
     * Opens its URL with an ACTION_VIEW intent started through the view's context.
     */
    @NBSInstrumented
    private     class LinkSpan extends ClickableSpan {
        private String url;

        public LinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            context.startActivity(intent);

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.P0));
            ds.setUnderlineText(false);
        }
    }

/**
 * Passes recId, question, answer and manual to MessageActionHandler.handle. A manual span fires
 * regardless of clickEnabled, while the others fire only when it is true. Without a handler a tap
 * does nothing.
 */
@NBSInstrumented
    private     class QuestionSpan extends ClickableSpan {
        private int recId;
        private String question;
        /**
         * Stays "" with the four-argument constructor; setRichAnswer passes intentJson into this
         * slot.
         */
        private String answer = "";
        private MessageActionHandler handler;
        private boolean manual;

        public QuestionSpan() {
        }

        public QuestionSpan(int recId, String question, boolean manual,MessageActionHandler handler) {
            this.recId = recId;
            this.question = question;
            this.handler = handler;
            this.manual=manual;
        }
        public QuestionSpan(int recId, String question, String answer, boolean manual, MessageActionHandler handler) {
            this.recId = recId;
            this.question = question;
            this.handler = handler;
            this.answer = answer;
            this.manual=manual;
        }

        @Override
        public void onClick(View widget) {
            if (handler != null) {
                if (!manual && !RobotModeFlags.clickEnabled) {
                    return;
                }
                handler.handle(context, recId, question, answer, manual);
            }

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.P0));
            ds.setUnderlineText(false);
        }
    }

/**
 * Calls handleSuggest with the suggestion's own intentJson, and only when a handler is set and
 * clickEnabled is true.
 */
@NBSInstrumented
    private    class SuggestSpan extends ClickableSpan {
        private int recId;
        private String question;

        private MessageActionHandler handler;
        private String intentJson;

        public SuggestSpan(int id, String intentJson, String question, MessageActionHandler handler) {
            this.recId = id;
            this.question = question;
            this.handler = handler;
            this.intentJson = intentJson;
        }

        @Override
        public void onClick(View widget) {
            if (handler != null) {
                if (!RobotModeFlags.clickEnabled) {
                    return;
                }
                handler.handleSuggest(context, recId, intentJson, question);
            }

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.P0));
            ds.setUnderlineText(false);
        }
    }

/**
 * Hands the matched URL text to the LinkActionHandler and is not gated by clickEnabled.
 */
@NBSInstrumented
    private    class ActionSpan extends ClickableSpan {
        private String text;
        private LinkActionHandler actionHandler;

        ActionSpan(String text, LinkActionHandler handler) {
            super();
            this.text = text;
            actionHandler = handler;
        }

        @Override
        public void onClick(View widget) {
            if (actionHandler != null) {
                actionHandler.handle(context, text);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.P0));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Opens the dialer prefilled with tel: plus the phone string, using the context given to its
     * constructor.
     */
    @NBSInstrumented
    public class DialSpan extends ClickableSpan {
        private String phone;
        private Context context;

        public DialSpan(String phone, Context context) {
            this.phone = phone;
            this.context = context;
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phone));
            context.startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.P0));

            ds.setUnderlineText(false);
        }
    }
}
