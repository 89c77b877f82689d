/*
 * Backs a ListView of broadcast notifications that mixes message rows (item type 0) with a "no
 * more data" footer row (item type 1). Callers fill the list through setData and addNoMoreData,
 * and both drop any footer already in the list before appending; a refresh through setData clears
 * everything instead. getView binds a message row through a chain of bind helpers that all write
 * into the shared viewHolder field, so they must run only after that field is set for the current
 * row. Checked flags and read state live on the content objects, and each public batch method
 * changes them and then calls notifyDataSetChanged.
 */
package com.britevik.suppliers.business.home.message.broadcast;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.britevik.suppliers.R;
import com.britevik.suppliers.components.analytics.sensors.AnalyticsEvents;
import com.britevik.suppliers.components.analytics.sensors.SensorsElementParams;
import com.britevik.suppliers.components.manager.ImageLoader2;
import com.britevik.suppliers.module.broadCast.SupplierBroadCastContent;
import com.britevik.suppliers.module.broadCast.SupplierBroadCastMultiData;
import com.britevik.suppliers.module.broadCast.SupplierBroadCastNoMoreData;
import com.britevik.suppliers.module.push.MessageType;
import com.britevik.suppliers.util.DensityUtil;
import com.britevik.suppliers.widget_common.module.notify.NotifyType;
import com.britevik.suppliers.widget_common.util.WidgetUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BroadcastAdapter extends BaseAdapter {
    /**
     * Read-state value meaning a message has been read. Any other value, including null, counts as
     * unread in bindReadState and markItemRead, because the comparison is
     * READ_STATE.equals(value).
     */
    private static final String READ_STATE = "1";
    private Context context;
    private List<SupplierBroadCastMultiData> items;
    /**
     * Icon chosen by the most recent bindIcon call. It is reassigned on every bind, so it carries
     * nothing from one row to the next.
     */
    private Integer iconResId = null;
    private boolean selectMode = false;
    /**
     * Compared with NotifyType.getValue(All) and NotifyType.getValue(Service) in getView to decide
     * which exposure event, if any, is tracked. The one-argument constructor leaves it as an empty
     * string.
     */
    private String listType = "";
    private NoMoreHolder noMoreHolder;
    /**
     * Holder of the row currently being bound by getView. The bind helpers read this field instead
     * of taking a holder parameter, so they are only valid inside a getView call.
     */
    private ViewHolder2 viewHolder;

    public BroadcastAdapter(Context context, String listType) {
        this.context = context;
        items = new ArrayList<>();
        this.listType = listType;
    }

    public BroadcastAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * Returns the item only when the position is in range and the item is a message row. Footers
     * and out-of-range positions give null, so callers can skip them with a single null check.
     */
    @Nullable
    private SupplierBroadCastContent getContent(int position) {
        if (position >= 0 && position < items.size()) {
            SupplierBroadCastMultiData data = items.get(position);
            if (data instanceof SupplierBroadCastContent) {
                return (SupplierBroadCastContent) data;
            }
        }
        return null;
    }

    /**
     * Builds the row title from the push type. Purchase uses a fixed string and Order uses the
     * summary info. Inquiry formats a string with the sender, or uses a fallback string when the
     * sender is empty. Service uses the subject, and any other type gives an empty string. The
     * method reads no adapter state.
     */
    public static String getDisplaySubject(Context context, SupplierBroadCastContent data) {
        String subject;
        switch (NotifyType.getValueByTag(data.getPushType())) {
            case Purchase:
                subject = context.getResources().getString(R.string.jO);
                break;
            case Order:
                subject = data.getSummaryInfo();
                break;
            case Inquiry:
                if (!TextUtils.isEmpty(data.getSender())) {
                    subject = context.getResources().getString(R.string.iO, data.getSender());
                } else {
                    subject = context.getResources().getString(R.string.hO);
                }
                break;
            case Service:
                subject = data.getSubject();
                break;
            default:
                subject = "";
                break;
        }
        return subject;
    }

    /**
     * In select mode the checkbox replaces the arrow and mirrors the item's checked flag; outside
     * select mode only the arrow shows. Both branches set visibility explicitly because holders
     * are reused across rows.
     */
    private void updateCheckState(SupplierBroadCastContent data) {
        if (selectMode) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.arrow.setVisibility(View.GONE);
            if (data.isChecked()) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
            viewHolder.arrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts from a visible action area and an empty, visible detail text, so a recycled row keeps
     * nothing from its last bind, and then hides parts by type. Inquiry and Purchase show the
     * subject as detail only when it is non-empty. Order hides only the action area. Service shows
     * the action area in place of the detail only when the link maps to one of four MessageType
     * values and a message parameter is present. For example, a Service row with a WEB_URL link
     * and an empty parameter keeps the action area hidden and the empty detail visible.
     */
    private void updateActionVisibility(SupplierBroadCastContent content) {
        viewHolder.actionLayout.setVisibility(View.VISIBLE);
        viewHolder.detail.setVisibility(View.VISIBLE);
        viewHolder.detail.setText("");
        viewHolder.actionText.setVisibility(View.VISIBLE);
        switch (NotifyType.getValueByTag(content.getPushType())) {
            case Inquiry:
            case Purchase:
                String summaryInfo = content.getSubject();
                if (!TextUtils.isEmpty(summaryInfo)) {
                    viewHolder.detail.setVisibility(View.VISIBLE);
                    viewHolder.detail.setText(summaryInfo);
                } else {
                    viewHolder.detail.setVisibility(View.GONE);
                }
                viewHolder.actionLayout.setVisibility(View.GONE);
                break;
            case Order:
                viewHolder.actionLayout.setVisibility(View.GONE);
                break;
            case Service:
                viewHolder.actionLayout.setVisibility(View.GONE);
                boolean isWebUrl = MessageType.Companion.getValueByTag(content.getMessageLink()) == MessageType.WEB_URL;
                boolean isCheckListOrConfirmFile = MessageType.Companion.getValueByTag(content.getMessageLink()) == MessageType.ORDER_VIEW_FILE_CHECK_LIST;
                boolean isConfirmFile = MessageType.Companion.getValueByTag(content.getMessageLink()) == MessageType.ORDER_VIEW_CONFIRM_FILE;
                boolean isCheckListOrConfirmFile2 = MessageType.Companion.getValueByTag(content.getMessageLink()) == MessageType.ORDER_VIEW_FILE_CHECK_LIST2;
                if ((isWebUrl || isCheckListOrConfirmFile || isConfirmFile || isCheckListOrConfirmFile2)
                        && !TextUtils.isEmpty(content.getMessageParameter())) {
                    viewHolder.actionLayout.setVisibility(View.VISIBLE);
                    viewHolder.detail.setVisibility(View.GONE);
                }
                break;
            default:
        }
    }

    /**
     * Removes every message row whose id is in messageIds. Footers stay, because getContent
     * returns null for them. Stepping i back after each removal re-examines the element that
     * shifted into slot i. With ids {a,b} and items [a,b,footer], i=0 removes a, i returns to 0,
     * and b is removed next.
     */
    private void removeDeleted(Set<String> messageIds) {
        if (messageIds == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            SupplierBroadCastContent data = getContent(i);
            if (data != null && messageIds.contains(data.getMessageId())) {
                items.remove(i);
                i--;
            }
        }
        notifyDataSetChanged();
    }

    private void bindDetails(SupplierBroadCastContent data) {
        bindSubject(data);
        updateActionVisibility(data);
    }

    private void bindSubject(SupplierBroadCastContent data) {
        viewHolder.subject.setText(getDisplaySubject(context, data));
    }

    /**
     * Picks a drawable per push type, with Order and Service sharing one, and loads it with
     * placeholder and error drawables.
     */
    private void bindIcon(SupplierBroadCastContent data) {
        switch (NotifyType.getValueByTag(data.getPushType())) {
            case Purchase:
                iconResId = R.drawable.Zg;
                break;
            case Order:
            case Service:
                iconResId = R.drawable.ah;
                break;
            case Inquiry:
                iconResId = R.drawable.Yg;
                break;
            default:
                iconResId = R.drawable.Gl;
                break;
        }
        ImageLoader2.loadResourceImage(iconResId, viewHolder.icon, ImageLoader2.optionsWithPlaceholderAndError(R.drawable.wh, R.drawable.vh));
    }

    /**
     * The unread dot is hidden only when the read state equals READ_STATE.
     */
    private void bindReadState(SupplierBroadCastContent data) {
        if (READ_STATE.equals(data.getReadState())) {
            viewHolder.unreadDot.setVisibility(View.GONE);
        } else {
            viewHolder.unreadDot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the checked flag of every message row, including rows not in messageIds, and marks
     * the matching rows read. A null set returns early and leaves both checked flags and read
     * states as they were.
     */
    private void markRead(Set<String> messageIds) {
        if (messageIds == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            SupplierBroadCastContent data = getContent(i);
            if (data != null) {
                data.setChecked(false);
                if (messageIds.contains(data.getMessageId())) {
                    data.setReadState(READ_STATE);
                }
            }
        }
        notifyDataSetChanged();
    }

    private void bindSendTime(SupplierBroadCastContent data) {
        viewHolder.time.setText(DensityUtil.formatTime(data.getSendTime(), false, context));
    }

    private void setAllChecked(boolean checked) {
        for (SupplierBroadCastMultiData data : items) {
            if (data instanceof SupplierBroadCastContent)
                ((SupplierBroadCastContent) data).setChecked(checked);
        }
    }

    /**
     * True as soon as any message row is checked. Footers are never counted.
     */
    public boolean hasCheckedItems() {
        for (SupplierBroadCastMultiData item : items) {
            if (item instanceof SupplierBroadCastContent && ((SupplierBroadCastContent) item).isChecked()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Joins the ids of checked message rows with commas in list order. For example, checked ids 7
     * and 9 give "7,9", and no checked rows give an empty string.
     */
    public String getCheckedIds() {
        StringBuffer sb = new StringBuffer();
        for (SupplierBroadCastMultiData item : items) {
            if (item instanceof SupplierBroadCastContent) {
                SupplierBroadCastContent data = (SupplierBroadCastContent) item;
                if (data.isChecked()) {
                    if (!TextUtils.isEmpty(sb.toString())) {
                        sb.append(",");
                    }
                    sb.append(data.getMessageId());
                }
            }
        }
        return sb.toString();
    }

    /**
     * Counts the checked message rows and returns the count as text; for example, two checked rows
     * give "2".
     */
    public String getCheckedCount() {
        int N = 0;
        for (SupplierBroadCastMultiData item : items) {
            if (item instanceof SupplierBroadCastContent) {
                SupplierBroadCastContent data = (SupplierBroadCastContent) item;
                if (data.isChecked()) {
                    N++;
                }
            }
        }
        return String.valueOf(N);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever rows are removed or inserted.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getItemType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Type 0 is a message row and type 1 is the footer. Any other type skips both branches and
        // returns convertView as given.
        switch (getItemViewType(position)) {
            // message item
            case 0:
                // Reuses convertView only when its tag is a message holder. A recycled footer view
                // carries a NoMoreHolder tag and is re-inflated instead.
                if (convertView != null && convertView.getTag() instanceof ViewHolder2) {
                    viewHolder = (ViewHolder2) convertView.getTag();
                } else {
                    viewHolder = new ViewHolder2();
                    convertView = LayoutInflater.from(context).inflate(R.layout.Fc, null);
                    viewHolder.icon = (ImageView) convertView.findViewById(R.id.qx);
                    viewHolder.unreadDot = (ImageView) convertView.findViewById(R.id.wx);
                    viewHolder.subject = (TextView) convertView.findViewById(R.id.xx);
                    viewHolder.detail = (TextView) convertView.findViewById(R.id.tx);
                    viewHolder.time = (TextView) convertView.findViewById(R.id.ux);
                    viewHolder.actionLayout = (LinearLayout) convertView.findViewById(R.id.sx);
                    viewHolder.actionText = (TextView) convertView.findViewById(R.id.vx);
                    viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.yx);
                    viewHolder.arrow = convertView.findViewById(R.id.zx);
                    viewHolder.container = convertView.findViewById(R.id.rx);
                    convertView.setTag(viewHolder);
                }
                // Binding order is time, read dot, icon, then subject and detail, then checkbox
                // state.
                SupplierBroadCastContent data = (SupplierBroadCastContent) getItem(position);
                bindSendTime(data);
                bindReadState(data);
                bindIcon(data);
                bindDetails(data);
                updateCheckState(data);

                // For the All and Service list types, each bind records a content-exposure event
                // with the displayed subject, the row position as rank and the plan id. The
                // subject is read back from the TextView, so this step must follow bindDetails.
                // getView runs each time a row is rebound, so the same row can be reported more
                // than once.
                if (NotifyType.getValue(NotifyType.All).equals(listType)) {
                    SensorsElementParams params = new SensorsElementParams();
                    params.setModule("all notification list");
                    String screen = "";
                    // The screen name stays an empty string when the context does not resolve to
                    // an Activity.
                    Activity activity = WidgetUtils.getActivityFromContext(context);
                    if (activity != null) {
                        screen = activity.getClass().getCanonicalName();
                    }
                    params.setElementContent(viewHolder.subject.getText().toString());
                    params.setScreenName(screen);
                    params.setRankNumber(position + "");
                    params.setSfPlanId(data.getPlanId());
                    AnalyticsEvents.trackContentExpose(params);
                } else if (NotifyType.getValue(NotifyType.Service).equals(listType)) {
                    SensorsElementParams params = new SensorsElementParams();
                    params.setModule("service notification list");
                    String screen = "";
                    Activity activity = WidgetUtils.getActivityFromContext(context);
                    if (activity != null) {
                        screen = activity.getClass().getCanonicalName();
                    }
                    params.setElementContent(viewHolder.subject.getText().toString());
                    params.setScreenName(screen);
                    params.setRankNumber(position + "");
                    params.setSfPlanId(data.getPlanId());
                    AnalyticsEvents.trackContentExpose(params);
                }

                break;
            // "no more data" footer
            case 1:
                if (convertView != null && convertView.getTag() instanceof NoMoreHolder) {
                    noMoreHolder = (NoMoreHolder) convertView.getTag();
                } else {
                    noMoreHolder = new NoMoreHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.f8, null);
                    convertView.setTag(noMoreHolder);
                }
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * Leaving select mode unchecks every row, while entering it keeps any existing checks.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        if (!selectMode) {
            setAllChecked(selectMode);
        }
        notifyDataSetChanged();
    }

    /**
     * A refresh replaces the whole list. Otherwise the method removes existing footer rows before
     * appending, so an earlier footer cannot end up between pages. data must be non-null, because
     * addAll is called on it.
     */
    public void setData(boolean isRefresh, List<SupplierBroadCastMultiData> data) {
        if (isRefresh) {
            items.clear();
        } else {
            for (Iterator<SupplierBroadCastMultiData> iterator = items.iterator(); iterator.hasNext(); ){
                SupplierBroadCastMultiData item = iterator.next();
                if (item.getItemType() == 1) {
                    iterator.remove();
                }
            }
        }
        items.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Only the action ids "delete" and "signRead" change the list; any other id is ignored and
     * nothing is redrawn.
     */
    public void onBatchAction(String action, Set<String> messageIds) {
        if ("delete".equals(action)) {
            removeDeleted(messageIds);
        } else if ("signRead".equals(action)) {
            markRead(messageIds);
        }
    }

    /**
     * Does nothing for footers, out-of-range positions or rows that are already read. Only an
     * actual change triggers a redraw.
     */
    public void markItemRead(int position) {
        SupplierBroadCastContent data = getContent(position);
        if (data != null && !READ_STATE.equals(data.getReadState())) {
            data.setReadState(READ_STATE);
            items.set(position, data);
            notifyDataSetChanged();
        }
    }

    /**
     * Sets every row's checked flag to the current select mode, so all rows become checked while
     * in select mode and all are cleared otherwise.
     */
    public void refreshSelection() {
        setAllChecked(selectMode);
        notifyDataSetChanged();
    }

    /**
     * Removes every type-1 row and then appends noMoreData, so the new footer ends the list.
     */
    public void addNoMoreData(SupplierBroadCastNoMoreData noMoreData) {
        for(Iterator<SupplierBroadCastMultiData> iterator = items.iterator(); iterator.hasNext(); ){
            SupplierBroadCastMultiData item = iterator.next();
            if (item.getItemType() == 1) {
                iterator.remove();
            }
        }
        items.add(noMoreData);
        notifyDataSetChanged();
    }

    /**
     * Caches the child views of a message row, so findViewById runs only when the row is inflated.
     */
    static class ViewHolder2 {
        ImageView icon;
        ImageView unreadDot;
        TextView subject;
        TextView detail;
        TextView time;
        LinearLayout actionLayout;
        TextView actionText;
        CheckBox checkBox;
        View arrow;
        LinearLayout container;
    }

    /**
     * Empty marker stored as a footer view's tag. Its type alone tells getView that a recycled
     * view is a footer.
     */
    static class NoMoreHolder {

    }
}
