/*
 * Backs a RecyclerView list of countries in which each row shows the current local time and date,
 * computed from the country's hour offset, plus its two names. An optional footer row exists only
 * while a page is loading. Binding the last country posts a load-more callback, and the caller
 * later removes the footer with resetLoading or turns it into a retry prompt with showFooterRetry.
 * In edit mode rows show delete and drag icons: delete removes the row here, while drag hands the
 * holder to an ItemTouchHelper whose callback swaps entries through onItemMove. Paging works only
 * when the RecyclerView is passed to the constructor, and setItemTouchHelper must be called before
 * any drag starts.
 */
package com.britevik.suppliers.business.gadget;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.britevik.suppliers.R;
import com.britevik.suppliers.module.gadget.CountryInfo;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

@NBSInstrumented
public class CityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CityEditListener {
    private static final int TYPE_FOOTER = 1;
    /**
     * Builds a time zone id from signed whole hours and unsigned minutes, and %+d always prints
     * the sign: -3.5 becomes "GMT-3:30" and 8.0 becomes "GMT+8:00".
     */
    private static final String GMT_FORMAT = "GMT%+d:%02d";
    private static final String TIME_FORMAT = "HH:mm";
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final int TYPE_ITEM = 0;
    /**
     * Scratch fields that each bindItem call overwrites, so they carry no state from one row to
     * the next.
     */
    private CountryInfo currentCountry;
    private LinearLayout parentLayout;
    /**
     * Paging flags: hasMore allows the load-more trigger, loadingMore adds the footer row and
     * blocks further triggers, and showRetry makes the footer show retry text instead of its
     * progress bar.
     */
    private boolean hasMore;
    private boolean showRetry;
    private boolean loadingMore;
    /**
     * Row padding supplied by setPadding; edit mode uses only the top and bottom values.
     */
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private Calendar calendar = Calendar.getInstance();
    /**
     * One formatter is shared by every row, so each call first resets its time zone to that row's
     * offset.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat(TIME_FORMAT);
    private final SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
    private ItemTouchHelper itemTouchHelper;
    private OnItemClickListener itemClickListener;
    private OnLoadMoreListener loadMoreListener;
    private OnRetryListener retryListener;

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnRetryListener {
        void onClick(View itemView);
    }

    /**
     * The adapter's own list, backing every position below countries.size(); the setters copy into
     * it and never keep the caller's list.
     */
    private List<CountryInfo> countries = new ArrayList();
    private boolean editable = false;

    /**
     * The icon's tag is the ItemHolder set in bindItem, so the row's position is read at click
     * time rather than fixed at bind time; the handler also logs a page event.
     */
    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v);
            AnalyticsHelper.logPageEvent("24021");
            removeItem(((RecyclerView.ViewHolder)v.getTag()).getAdapterPosition());
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * Starts a drag when a finger goes down on the drag icon, which is the only way drags begin
     * because the touch callback turns long-press dragging off. Returning false leaves the event
     * to any other handlers.
     */
    private View.OnTouchListener dragTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                AnalyticsHelper.logPageEvent("24022");
                itemTouchHelper.startDrag((RecyclerView.ViewHolder) v.getTag());
            }
            return false;
        }
    };

    /**
     * The tag is the ItemHolder that its constructor stores on the row view; a tap does nothing
     * when no item listener is set.
     */
    private View.OnClickListener rootClickListener = new View.OnClickListener() {
        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v);
            if (itemClickListener != null) {
                ItemHolder holder = (ItemHolder) v.getTag();
                itemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * Only this constructor sets recyclerView, and onBindViewHolder needs it to post the load-more
     * call, so the no-argument constructor never pages.
     */
    public CityAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public CityAdapter() {
    }
    private RecyclerView recyclerView;

    /**
     * Formats the present moment as HH:mm in the zone built from the given hour offset.
     */
    private String currentTimeAt(float gmt) {
        timeFormat.setTimeZone(TimeZone.getTimeZone(formatGmtOffset(gmt)));
        return timeFormat.format(System.currentTimeMillis());
    }

    // Turns an hour offset such as 5.5 into a time zone id such as "GMT+5:30".
    private String formatGmtOffset(float gmt) {
        return String.format(GMT_FORMAT, (int) (gmt / 1), Math.abs((int) (gmt * 60) % 60));
    }

    /**
     * Called by CityItemTouchHelperCallback while a row is dragged. The swap reorders the backing
     * list, so getCities returns the new order.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        Collections.swap(countries, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public int getItemCount() {
        return countries.size() + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position < countries.size() ? TYPE_ITEM : TYPE_FOOTER;
    }

    /**
     * Reached from the delete icon with the row's current adapter position; the full refresh
     * afterwards rebinds every row.
     */
    @Override
    public void removeItem(int position) {
        countries.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        NBSActionInstrumentation.setRowTagForList(holder, position);
        if (getItemViewType(position) == TYPE_ITEM) {
            bindItem((ItemHolder) holder, position);
        } else {
            bindFooter((FooterHolder) holder, position);
        }
        // Reaching the last item starts loading the next page.
        if (recyclerView != null && hasMore && !loadingMore && loadMoreListener != null && position >= countries.size() - 1) {
            // The call is posted because RecyclerView rejects change notifications made during
            // binding or layout. The condition also matches the footer position, which is never
            // below countries.size().
            recyclerView.post(new Runnable() {
                public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                @Override
                public void run() {
                    NBSRunnableInstrumentation.preRunMethod(this);
                    // Set before the listener runs, so the refresh below already counts the footer
                    // row; resetLoading clears it again.
                    loadingMore = true;
                    loadMoreListener.onLoadMore();
                    notifyDataSetChanged();
                    NBSRunnableInstrumentation.sufRunMethod(this);
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only country rows get the tap listener, so tapping the footer as a whole does nothing.
        if (viewType == TYPE_ITEM) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.Xc, parent, false);
            itemView.setOnClickListener(rootClickListener);
            return new ItemHolder(itemView);
        } else {
            View footerView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.Zc, parent, false);
            return new FooterHolder(footerView);
        }
    }

    private void bindItem(final ItemHolder holder, int position) {
        currentCountry = countries.get(position);
        // The time and date are computed at bind time and change only when the row is bound again;
        // the view held as gmtView shows the date.
        holder.timeView.setText(currentTimeAt(currentCountry.timeZone));
        holder.gmtView.setText(formatDate(currentCountry.timeZone));
        holder.cnNameView.setText(currentCountry.countryNameCN);
        holder.enNameView.setText(currentCountry.countryNameEN);
        // The drag icon's parent is cast to LinearLayout. Its padding follows the mode: zero left
        // and right padding in edit mode, otherwise all four values from setPadding.
        parentLayout = (LinearLayout) holder.dragIcon.getParent();
        if (editable) {
            parentLayout.setPadding(0, paddingTop, 0, paddingBottom);
            // The tags let the shared listeners find this holder.
            holder.deleteIcon.setTag(holder);
            holder.deleteIcon.setVisibility(View.VISIBLE);
            holder.deleteIcon.setOnClickListener(deleteClickListener);
            holder.dragIcon.setTag(holder);
            holder.dragIcon.setVisibility(View.VISIBLE);
            holder.dragIcon.setOnTouchListener(dragTouchListener);
        } else {
            parentLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            // Listeners attached in edit mode stay on the views, but hidden views receive no
            // touches.
            holder.deleteIcon.setVisibility(View.GONE);
            holder.dragIcon.setVisibility(View.GONE);
        }
    }

    /**
     * The footer exists only while loadingMore is set; showRetry picks the retry text, otherwise
     * the progress bar is shown.
     */
    private void bindFooter(final FooterHolder holder, int position) {
        if (showRetry) {
            holder.retryText.setVisibility(View.VISIBLE);
            holder.loadingBar.setVisibility(View.GONE);
            holder.retryText.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    if (retryListener != null) {
                        // Clearing showRetry first brings back the progress bar while the retry
                        // runs; with no retry listener the click does nothing.
                        showRetry = false;
                        notifyDataSetChanged();
                        retryListener.onClick(holder.retryText);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            holder.retryText.setVisibility(View.GONE);
            holder.loadingBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Formats today's date as yyyy-MM-dd in the row's zone, so rows can show different days: at
     * 23:30 GMT an offset of 5.5 gives 05:00 on the next day.
     */
    private String formatDate(float gmt) {
        dateFormat.setTimeZone(TimeZone.getTimeZone(formatGmtOffset(gmt)));
        return dateFormat.format(System.currentTimeMillis());
    }

    private int getFooterCount() {
        return loadingMore ? 1 : 0;
    }

    /**
     * Ends a load by dropping the footer, so the next bind of the last row can trigger another
     * load while hasMore is set.
     */
    public void resetLoading() {
        loadingMore = false;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editable;
    }

    /** The adapter's own list, in the order shown. */
    public List<CountryInfo> getCities() {
        return countries;
    }

    /**
     * Sends no change notification, so visible rows keep their old mode until they are bound
     * again.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * False stops further load-more triggers. With true, the refresh rebinds rows, so a visible
     * last row can trigger a load at once.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    public void setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
    }

    /**
     * A null list is ignored and the current rows stay; otherwise its elements replace all rows in
     * the adapter's own list.
     */
    public void setCountries(List<CountryInfo> countries) {
        if (countries != null) {
            this.countries.clear();
            this.countries.addAll(countries);
            notifyDataSetChanged();
        }
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setRetryListener(OnRetryListener retryListener) {
        this.retryListener = retryListener;
    }

    /**
     * Sends no notification; the new padding appears when rows are next bound.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;
    }

    /**
     * Has a visible effect only while loadingMore keeps the footer row in the list.
     */
    public void showFooterRetry() {
        showRetry = true;
        notifyDataSetChanged();
    }

    /**
     * Adds a page after the existing rows; a null list is ignored.
     */
    public void appendCountries(List<CountryInfo> countries) {
        if (countries != null) {
            this.countries.addAll(countries);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        countries.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the same live list as getCities, so edits made through it skip change notifications.
     */
    public List<CountryInfo> getCountries() {
        return countries;
    }

    public boolean isEditable() {
        return editable;
    }

    /**
     * Returns null for the footer position and for any index past the list.
     */
    public CountryInfo getCountry(int position) {
        return position < countries.size() ? countries.get(position) : null;
    }

    /**
     * Stores itself as the row view's tag, which rootClickListener reads.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {
        public TextView timeView;
        public TextView gmtView;
        public TextView cnNameView;
        public TextView enNameView;
        public ImageView deleteIcon;
        public ImageView dragIcon;

        public ItemHolder(View itemView) {
            super(itemView);
            itemView.setTag(this);
            timeView = (TextView) itemView.findViewById(R.id.zz);
            gmtView = (TextView) itemView.findViewById(R.id.uz);
            cnNameView = (TextView) itemView.findViewById(R.id.yz);
            enNameView = (TextView) itemView.findViewById(R.id.xz);
            deleteIcon = (ImageView) itemView.findViewById(R.id.vz);
            dragIcon = (ImageView) itemView.findViewById(R.id.wz);
        }
    }

    /**
     * Holds the retry text and progress bar that bindFooter switches between.
     */
    static class FooterHolder extends RecyclerView.ViewHolder {
        public TextView retryText;
        public ProgressBar loadingBar;

        public FooterHolder(View itemView) {
            super(itemView);
            retryText = (TextView) itemView.findViewById(R.id.Fz);
            loadingBar = (ProgressBar) itemView.findViewById(R.id.Ez);
        }
    }
}
