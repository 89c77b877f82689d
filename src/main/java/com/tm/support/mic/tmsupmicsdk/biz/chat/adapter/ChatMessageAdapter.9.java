package com.tm.support.mic.tmsupmicsdk.biz.chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.AccessPageInfo;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.repository.MessageRepository;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.utils.message.AccessPageUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils;
import commonutil.StringUtils2;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;
import json.JsonUtils;

import callback.CardCallback;

@NBSInstrumented
public class ChatMessageAdapter extends BaseAdapter implements Observer, CardCallback {

    final private HashMap<String, RefreshTask> pendingTasks = new HashMap<>();

    private final ConcurrentHashMap<String, MessageGroup> cardInfoCache = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, TimedEntry> cachedHolders = new ConcurrentHashMap<>();
    private MessageComparator messageComparator;
    protected logging.Logger2 logger = new logging.Logger2(ChatMessageAdapter.class.getSimpleName());
    private String filterText = "";

    final Context context;
    View.OnClickListener clickListener;

    /**
     * Looks up every child view once per inflated row and keeps it in the holder, so rebinding a
     * recycled row does not repeat these lookups. Card children are searched only inside cardView,
     * and quote children only inside quoteView, so each lookup stays within its own subtree.
     */
    private void initViews(View convertView, MessageViewHolder holder) {
        holder.textName = convertView.findViewById(R.id.t3);

        holder.leftLayout = convertView.findViewById(R.id.k3);
        holder.timeText = convertView.findViewById(R.id.s3);
        holder.bubbleLayout = convertView.findViewById(R.id.r3);
        holder.avatarImage = convertView.findViewById(R.id.mi);
        holder.contentLayout = convertView.findViewById(R.id.x3);
        holder.cardView = convertView.findViewById(R.id.z3);

        holder.cardAvatar = holder.cardView.findViewById(R.id.eo);
        holder.cardTitle = holder.cardView.findViewById(R.id.Hn);
        holder.cardRow1 = holder.cardView.findViewById(R.id.En);
        holder.cardRow2 = holder.cardView.findViewById(R.id.Gn);
        holder.cardRow3 = holder.cardView.findViewById(R.id.Qn);
        holder.cardText1 = holder.cardView.findViewById(R.id.vn);
        holder.cardRow4 = holder.cardView.findViewById(R.id.In);
        holder.cardImage1 = holder.cardView.findViewById(R.id.Jn);
        holder.cardRow5 = holder.cardView.findViewById(R.id.wn);
        holder.cardRow6 = holder.cardView.findViewById(R.id.Kn);
        holder.cardBox = holder.cardView.findViewById(R.id.Zn);
        holder.cardImage2 = holder.cardView.findViewById(R.id.Yn);
        holder.cardText2 = holder.cardView.findViewById(R.id.bo);
        holder.cardRow7 = holder.cardView.findViewById(R.id.Xn);
        holder.cardText3 = holder.cardView.findViewById(R.id.Un);
        holder.cardText4 = holder.cardView.findViewById(R.id.Pn);
        holder.cardRow8 = holder.cardView.findViewById(R.id.kn);
        holder.cardImage3 = holder.cardView.findViewById(R.id.X8);
        holder.cardText5 = holder.cardView.findViewById(R.id.O8);
        holder.cardText6 = holder.cardView.findViewById(R.id.R8);
        holder.cardText7 = holder.cardView.findViewById(R.id.U8);
        holder.cardRow9 = holder.cardView.findViewById(R.id.tn);
        holder.cardRow10 = holder.cardView.findViewById(R.id.un);
        holder.cardImage4 = holder.cardView.findViewById(R.id.sn);
        holder.cardText8 = holder.cardView.findViewById(R.id.qn);
        holder.cardText9 = holder.cardView.findViewById(R.id.pn);
        holder.cardRow11 = holder.cardView.findViewById(R.id.On);
        holder.cardText10 = holder.cardView.findViewById(R.id.Mn);
        holder.cardText11 = holder.cardView.findViewById(R.id.Nn);
        holder.cardRow12 = holder.cardView.findViewById(R.id.hn);
        holder.cardRow13 = holder.cardView.findViewById(R.id.jn);
        holder.cardRow14 = holder.cardView.findViewById(R.id.in);
        holder.cardRow15 = holder.cardView.findViewById(R.id.Ln);
        holder.cardText12 = holder.cardView.findViewById(R.id.mn);
        holder.cardText13 = holder.cardView.findViewById(R.id.ln);
        holder.cardRow16 = holder.cardView.findViewById(R.id.rn);
        holder.cardImage5 = holder.cardView.findViewById(R.id.Y0);
        holder.cardButton = holder.cardView.findViewById(R.id.e4);

        holder.quoteView = convertView.findViewById(R.id.E3);
        holder.quoteAvatar = holder.quoteView.findViewById(R.id.Sr);
        holder.cardRow17 = holder.cardView.findViewById(R.id.on);
        holder.quoteTitle = holder.quoteView.findViewById(R.id.pr);
        holder.quoteRow1 = holder.quoteView.findViewById(R.id.lr);
        holder.quoteRow2 = holder.quoteView.findViewById(R.id.or);
        holder.quoteRow3 = holder.quoteView.findViewById(R.id.Br);
        holder.quoteText1 = holder.quoteView.findViewById(R.id.dr);
        holder.quoteRow4 = holder.quoteView.findViewById(R.id.qr);
        holder.quoteImage1 = holder.quoteView.findViewById(R.id.rr);
        holder.quoteRow5 = holder.quoteView.findViewById(R.id.Ar);
        holder.quoteButton = holder.quoteView.findViewById(R.id.Cr);
        holder.quoteRow6 = holder.quoteView.findViewById(R.id.er);
        holder.quoteRow7 = holder.quoteView.findViewById(R.id.sr);
        holder.quoteRow8 = holder.quoteView.findViewById(R.id.Kr);
        holder.quoteText2 = holder.quoteView.findViewById(R.id.Gr);
        holder.quoteText3 = holder.quoteView.findViewById(R.id.zr);
        holder.quoteRow9 = holder.quoteView.findViewById(R.id.ir);
        holder.quoteImage2 = holder.quoteView.findViewById(R.id.Y8);
        holder.quoteText4 = holder.quoteView.findViewById(R.id.P8);
        holder.quoteText5 = holder.quoteView.findViewById(R.id.S8);
        holder.quoteText6 = holder.quoteView.findViewById(R.id.V8);
        holder.quoteProgress = holder.quoteView.findViewById(R.id.dj);
        holder.quoteRow10 = holder.quoteView.findViewById(R.id.br);
        holder.quoteRow11 = holder.quoteView.findViewById(R.id.ar);
        holder.quoteImage3 = holder.quoteView.findViewById(R.id.Zq);
        holder.quoteText7 = holder.quoteView.findViewById(R.id.cr);
        holder.quoteRow12 = holder.quoteView.findViewById(R.id.yr);
        holder.quoteText8 = holder.quoteView.findViewById(R.id.wr);
        holder.quoteText9 = holder.quoteView.findViewById(R.id.xr);
        holder.quoteBox = holder.quoteView.findViewById(R.id.Mr);
        holder.quoteRing = holder.quoteView.findViewById(R.id.Or);
        holder.quoteImage4 = holder.quoteView.findViewById(R.id.Lr);
        holder.quoteImage5 = holder.quoteView.findViewById(R.id.Nr);
        holder.quoteText10 = holder.quoteView.findViewById(R.id.Pr);
        holder.quoteRow13 = holder.quoteView.findViewById(R.id.fr);
        holder.quoteRow14 = holder.quoteView.findViewById(R.id.hr);
        holder.quoteRow15 = holder.quoteView.findViewById(R.id.gr);
        holder.quoteRow16 = holder.quoteView.findViewById(R.id.ur);
        holder.quoteText11 = holder.quoteView.findViewById(R.id.vr);
        holder.quoteText12 = holder.quoteView.findViewById(R.id.tr);
        holder.quoteRow17 = holder.quoteView.findViewById(R.id.Yq);
        holder.quoteImage6 = holder.quoteView.findViewById(R.id.Z0);
        holder.quoteText13 = holder.quoteView.findViewById(R.id.HB);
        holder.quoteRow18 = holder.quoteView.findViewById(R.id.Qr);
        holder.quoteProgress2 = holder.quoteView.findViewById(R.id.Tr);

        // The holder is attached to the row view so later binds can fetch it with getTag() instead
        // of calling initViews again.
        convertView.setTag(holder);
    }

    /**
     * An access-page row shows only contentLayout. The card, quote, time and bubble views are
     * hidden first because a recycled row may still show them from an earlier message.
     */
    private void bindAccessPage(final int position, MessageInfo message, MessageViewHolder holder) {
        holder.cardView.setVisibility(View.GONE);
        holder.quoteView.setVisibility(View.GONE);
        holder.timeText.setVisibility(View.GONE);
        holder.bubbleLayout.setVisibility(View.GONE);
        holder.contentLayout.setVisibility(View.VISIBLE);
        // The built view is cached on the message with setView(). Only the first bind for a
        // message inflates the layout and parses its meta; later binds reuse that view.
        if (message.getView() != null) {
            // Clearing first means a recycled row shows only this message's view, not the one it
            // held before.
            holder.contentLayout.removeAllViews();
            addViewFullWidth(holder.contentLayout, message.getView());
        } else {
            View cachedView = LayoutInflater.from(context).inflate(R.layout.a3, null);
            TextView textView = cachedView.findViewById(R.id.s);
            // If the meta cannot be converted (null) or is not an access page, the inflated view
            // is still cached with the text view in its layout's default state.
            MessageMeta messageMeta = JsonUtils.convert(message.getMsgMeta(),
                    MessageMeta.class);

            if (messageMeta != null && messageMeta.isAccessPage()) {
                // This relies on getCustomMeta() being non-null whenever isAccessPage() is true.
                MessageMeta.ExtraAccessPageDescriptor sdkAccessPageDescriptor = messageMeta.getCustomMeta().getAccessPageDescriptor();

                AccessPageInfo accessPageInfo = AccessPageUtils.toAccessPageInfo(
                        sdkAccessPageDescriptor);

                // In every branch, the details text shows only when the descriptor has access-page
                // data. It stays hidden for type 2 when the inquiry id is empty. The branches
                // differ only when there is no data: eq 3 or 4 hides the text without setting the
                // span, while other values hide it and still set the span.
                if (sdkAccessPageDescriptor.getEq() == 4 || sdkAccessPageDescriptor.getEq() == 3) {
                    if (AccessPageUtils.hasAccessPageData(sdkAccessPageDescriptor)) {
                        if (sdkAccessPageDescriptor.getType() == 2 && StringUtils2.isEmpty(sdkAccessPageDescriptor.getInquiryId())) {
                            textView.setVisibility(View.GONE);
                        } else {
                            textView.setVisibility(View.VISIBLE);
                            setViewDetailsSpan(textView, accessPageInfo);
                        }
                    } else {
                        textView.setVisibility(View.GONE);
                    }
                } else if (AccessPageUtils.hasAccessPageData(sdkAccessPageDescriptor)) {
                    if (sdkAccessPageDescriptor.getType() == 2 && StringUtils2.isEmpty(sdkAccessPageDescriptor.getInquiryId())) {
                        textView.setVisibility(View.GONE);
                    } else {
                        textView.setVisibility(View.VISIBLE);
                        setViewDetailsSpan(textView, accessPageInfo);
                    }
                } else {
                    textView.setVisibility(View.GONE);
                    setViewDetailsSpan(textView, accessPageInfo);
                }
            }
            // Cached even when the text was hidden, so the decision is not made again on the next
            // bind.
            message.setView(cachedView);
            holder.contentLayout.removeAllViews();
            addViewFullWidth(holder.contentLayout, message.getView());
        }
    }

    /**
     * Unlike the access page, this view is inflated again on every bind and is not cached on the
     * message. The expand state lives on the message, so it survives row recycling and rebinds.
     */
    @SuppressLint({"MissingInflatedId", "StringFormatMatches"})
    private void bindFaqView(MessageInfo message, MessageViewHolder holder) {
        View cachedView = LayoutInflater.from(context).inflate(R.layout.H3, null);
        TextView textView = cachedView.findViewById(R.id.a1);
        LinearLayout faqItemsLayout = cachedView.findViewById(R.id.O0);
        LinearLayout expandContainer = cachedView.findViewById(R.id.Q0);
        TextView expandTextView = cachedView.findViewById(R.id.xv);
        ImageView expandIcon = cachedView.findViewById(R.id.wv);

        if (message.isFaqQuestionExpand()) {
            expandTextView.setText(context.getResources().getString(R.string.Ub));
            expandIcon.setImageResource(R.drawable.la);
        } else {
            expandTextView.setText(context.getResources().getString(R.string.Vb));
            expandIcon.setImageResource(R.drawable.ma);
        }

        // Items come from the message meta. The translated list is assigned back, and it is sorted
        // only after translation filling, so the sort applies to the list that is actually
        // rendered.
        List<MessageInfo> faqList = ChatListUtils.getFailedMessages(
                message.getMsgMeta());

        faqList = MessageRepository.INSTANCE.fillTranslatedMessages(faqList);
        Collections.sort(faqList, messageComparator);

        // With no items, the count text, the item list and the click listener are all left unset,
        // but the view is still added to the row.
        if (!faqList.isEmpty()) {
            // The count is formatted into the string; for example, 3 items gives R.string.Wb with
            // 3.
            textView.setText(context.getResources()
                    .getString(R.string.Wb, faqList.size()));
            // Items are rendered only while expanded; when collapsed, the container is emptied.
            if (message.isFaqQuestionExpand()) {
                renderMessages(faqItemsLayout, faqList);
            } else {
                faqItemsLayout.removeAllViews();
            }

            // Clicking toggles the flag on the message, then notifyDataSetChanged() rebinds the
            // list. The rebind inflates this view again and sets the text, icon and items from the
            // new flag.
            expandContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The analytics enter and exit hooks wrap the whole handler body, so the exit
                    // call must stay after notifyDataSetChanged().
                    NBSActionInstrumentation.onClickEventEnter(v);
                    if (message.isFaqQuestionExpand()) {
                        message.setFaqQuestionExpand(false);
                        expandTextView.setText(
                                context.getResources().getString(R.string.Ub));
                        expandIcon.setImageResource(R.drawable.la);
                    } else {
                        message.setFaqQuestionExpand(true);
                        expandTextView.setText(context.getResources().getString(R.string.Vb));
                        expandIcon.setImageResource(R.drawable.ma);
                    }

                    notifyDataSetChanged();
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        // The FAQ view is added with inset width, while the access-page view is added at full
        // width.
        holder.contentLayout.removeAllViews();
        addViewInsetWidth(holder.contentLayout, cachedView);
    }

}
