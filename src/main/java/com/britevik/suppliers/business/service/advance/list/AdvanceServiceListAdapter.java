/*
 * Feeds a list view with supplier service rows of several kinds, picking a layout and a binder for
 * each row from the item's own viewType(). getView sends each position to one of four binders.
 * Each binder inflates its layout only when no recycled view is given, keeps the child views in a
 * holder stored as the view's tag, and fills them from the item cast to its concrete class. Order
 * rows get their buttons from bindOrderButtons, and every click handler forwards to the shared
 * presenter. The service list and the showStatus flag are shared state that every bind reads.
 */
package com.britevik.suppliers.business.service.advance.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.constants.AppConstants;

import com.britevik.suppliers.R;
import com.britevik.suppliers.business.service.advance.list.statushandler.ServiceStatusHandler;
import com.britevik.suppliers.util.DensityUtil;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager;
import com.britevik.suppliers.widget_common.module.service.AdvancedService;
import com.britevik.suppliers.widget_common.module.service.AuthenticService;
import com.britevik.suppliers.widget_common.module.service.ShootInfo;
import com.britevik.suppliers.widget_common.module.service.ShowOrderInfo;
import com.britevik.suppliers.widget_common.module.service.SupplierService;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class AdvanceServiceListAdapter extends BaseAdapter {

    /**
     * Every value returned by viewType() must be below this count, because the list view sizes its
     * recycle bins from getViewTypeCount and expects types from 0 up to this count minus one.
     */
    private static final int MAX_VIEW_TYPES = 5;
    public static final int TYPE_ADVANCED_SERVICE = 0;
    public static final int TYPE_AUTHENTIC_SERVICE = 1;
    public static final int TYPE_SHOW_ORDER = 2;
    public static final int TYPE_ORDER = 3;
    public static final int TYPE_SHOOT = 4;

    /**
     * Marker annotation with no members and no retention setting; it only tags getItemViewType's
     * result as one of the TYPE_ constants.
     */
    @interface ViewType {

    }

    private final AdvanceServiceListPresenter presenter;
    /**
     * Only advanced service rows read this flag, so a change shows up only when each of those rows
     * is bound again.
     */
    private boolean showStatus = false;

    private class AdvancedViewHolder {
        TextView titleView;
        TextView keywordView;
        TextView timeView;
        TextView statusView;
    }

    /**
     * Shared by show order and shoot rows; shoot rows fill only the name, description and primary
     * button, so timeView and cancelButton stay null in their holders.
     */
    public class OrderViewHolder {
        public TextView serviceNameView, descriptionView, timeView, cancelButton;
        public TextView primaryButton;
        public View divider;
    }

    public class AuthenticViewHolder {
        public TextView titleView, subtitleView, timeView;
        public LinearLayout actionLayout;
        public TextView statusView, detailView, priceView;

    }

    /**
     * Never null after construction, because setServices replaces null with an empty list.
     */
    private List<SupplierService> services;

    /**
     * setServices runs before the presenter is stored, so the list is non-null from the start; the
     * presenter is not checked, and every click handler calls it.
     */
    public AdvanceServiceListAdapter(List<SupplierService> services, AdvanceServiceListPresenter presenter) {
        setServices(services);
        this.presenter = presenter;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show up
     * here. It does not call notifyDataSetChanged, so the view refreshes only when that is
     * triggered separately.
     */
    public void setServices(List<SupplierService> services) {
        if (services == null) {
            this.services = new ArrayList<>();
        } else {
            this.services = services;
        }

    }

    public void setShowStatus(boolean showStatus) {
        this.showStatus = showStatus;
    }

    @Override
    public int getCount() {
        return services.size();
    }

    @Override
    public SupplierService getItem(int position) {
        return services.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable when items are inserted or
        // removed.
        return position;
    }

    @ViewType
    @Override
    public int getItemViewType(int position) {
        // Each item reports its own type, and the casts in the binders rely on this value matching
        // the item's concrete class.
        return getItem(position).viewType();
    }

    @Override
    public int getViewTypeCount() {
        return MAX_VIEW_TYPES;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views come only from the bin of the same type, which is why each binder can
        // cast convertView's tag to its own holder. TYPE_ORDER rows are bound as show orders,
        // while TYPE_SHOW_ORDER, TYPE_AUTHENTIC_SERVICE and any other value fall to the authentic
        // service binder.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_ADVANCED_SERVICE:
                return bindAdvancedServiceView(position, convertView, parent);
            case TYPE_ORDER:
                return bindShowOrderView(position, convertView, parent);
            case TYPE_SHOOT:
                return bindShootView(position, convertView, parent);
            default:
                return bindAuthenticServiceView(position, convertView, parent);
        }
    }

    /**
     * Reads the item as AdvancedService; the title and time lines are always filled, while the
     * keyword and status lines are optional.
     */
    private View bindAdvancedServiceView(int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        if (convertView == null) {
            // Inflating with a null root means the layout root's own layout parameters are not
            // applied. The holder is built only for fresh views and is found again later through
            // the tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.N2, null);
            AdvancedViewHolder holder = new AdvancedViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.TK);
            holder.keywordView = (TextView) convertView.findViewById(R.id.gw);
            holder.timeView = (TextView) convertView.findViewById(R.id.ae);
            holder.statusView = (TextView) convertView.findViewById(R.id.jc0);
            convertView.setTag(holder);
        }
        AdvancedViewHolder viewHolder = (AdvancedViewHolder) convertView.getTag();
        final AdvancedService service = (AdvancedService) getItem(position);
        // Every branch sets visibility explicitly, because a recycled row may still carry the
        // state of the item it showed before.
        if (TextUtils.isEmpty(service.keywordOrCategory)) {
            viewHolder.keywordView.setVisibility(View.GONE);
        } else {
            viewHolder.keywordView.setVisibility(View.VISIBLE);
            viewHolder.keywordView.setText(context.getString(R.string.Nd0, service.keywordOrCategory));
        }
        viewHolder.titleView.setText(service.description);
        viewHolder.timeView.setText(context.getString(R.string.q80, service.formatServiceTimeInterval()));
        // For example, with showStatus true the status line shows statusDescription through the d2
        // format; with false it is hidden whatever the service's status is.
        if (showStatus) {
            viewHolder.statusView.setText(context.getString(R.string.d2, service.statusDescription));
            viewHolder.statusView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.statusView.setVisibility(View.GONE);
        }
        return convertView;
    }

    private View bindAuthenticServiceView(int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.U2, null);
            AuthenticViewHolder holder = new AuthenticViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.TK);
            holder.subtitleView = (TextView) convertView.findViewById(R.id.l6);
            holder.timeView = (TextView) convertView.findViewById(R.id.i6);
            holder.actionLayout = (LinearLayout) convertView.findViewById(R.id.C30);
            holder.statusView = (TextView) convertView.findViewById(R.id.G3);
            holder.detailView = (TextView) convertView.findViewById(R.id.jc0);
            holder.priceView = (TextView) convertView.findViewById(R.id.kD0);
            convertView.setTag(holder);
        }
        AuthenticViewHolder viewHolder = (AuthenticViewHolder) convertView.getTag();
        AuthenticService service = (AuthenticService) getItem(position);
        // A new handler is created on every bind from this service and the presenter, and that
        // handler fills the whole holder.
        ServiceStatusHandler.create(service, presenter).updateStatus(viewHolder);
        return convertView;
    }

    /**
     * Fills the name, description and optional shooting time, then hands the buttons to
     * bindOrderButtons; the d2 format string is shared with the advanced row's status line.
     */
    private View bindShowOrderView(int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.Kd, null);
            OrderViewHolder holder = new OrderViewHolder();
            holder.serviceNameView = (TextView) convertView.findViewById(R.id.TK);
            holder.descriptionView = (TextView) convertView.findViewById(R.id.jc0);
            holder.timeView = (TextView) convertView.findViewById(R.id.ma0);
            holder.primaryButton = (TextView) convertView.findViewById(R.id.pk);
            holder.cancelButton = (TextView) convertView.findViewById(R.id.S70);
            convertView.setTag(holder);
        }
        OrderViewHolder holder = (OrderViewHolder) convertView.getTag();
        final ShowOrderInfo item = (ShowOrderInfo) getItem(position);
        holder.serviceNameView.setText(context.getString(R.string.x80, item.getServiceName()));
        holder.descriptionView.setText(context.getString(R.string.d2, item.getOrderDescription()));
        // The shooting time row is hidden when the time is null, empty or equal to
        // AppConstants.zeroStr; otherwise the time is formatted by DensityUtil.formatTime and
        // shown.
        if (TextUtils.isEmpty(item.getPhotographTime()) || AppConstants.zeroStr.equals(item.getPhotographTime())) {
            holder.timeView.setVisibility(View.GONE);
        } else {
            holder.timeView.setVisibility(View.VISIBLE);
            holder.timeView.setText(context.getString(R.string.Ca0, DensityUtil.formatTime(item.getPhotographTime())));
        }

        // Buttons are bound last, and every call resets both of them, so a recycled row does not
        // keep a previous order's button text or visibility.
        bindOrderButtons(holder, item);

        return convertView;
    }

    private View bindShootView(int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.Jd, null);
            OrderViewHolder holder = new OrderViewHolder();
            holder.serviceNameView = (TextView) convertView.findViewById(R.id.TK);
            holder.descriptionView = (TextView) convertView.findViewById(R.id.jc0);
            holder.primaryButton = (TextView) convertView.findViewById(R.id.m4);
            convertView.setTag(holder);
        }
        OrderViewHolder holder = (OrderViewHolder) convertView.getTag();
        final ShootInfo shootInfo = (ShootInfo) getItem(position);
        // When dealingFlag is true, the row shows the Y6 text and hides the button. Otherwise it
        // shows Z6 and offers the button only when the logged-in user is the default operator.
        if (shootInfo.dealingFlag) {
            holder.descriptionView.setText(R.string.Y6);
            holder.primaryButton.setVisibility(View.GONE);
        } else {
            holder.descriptionView.setText(R.string.Z6);
            if (LoginUserInfoManager.getInstance().isDefaultOperator()) {
                holder.primaryButton.setVisibility(View.VISIBLE);
                // A new listener is set on each bind, so a click reaches the shootInfo of the row
                // now shown and not the one bound before recycling.
                holder.primaryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // The instrumentation enter and exit calls bracket the presenter call, and
                        // the click is reported for tracking only after the presenter returns.
                        NBSActionInstrumentation.onClickEventEnter(v);
                        presenter.showShootInfo(shootInfo);
                        NBSActionInstrumentation.onClickEventExit();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                holder.primaryButton.setVisibility(View.GONE);
            }

        }

        return convertView;
    }

    // The primary action button depends on the order status code
    private void bindOrderButtons(OrderViewHolder viewHolder, final ShowOrderInfo item) {
        // Switching on a String compares with equals, and a null status makes the switch throw
        // NullPointerException. Every visible button also needs the logged-in user to be the
        // default operator; status 2 and unrecognised codes hide the button.
        switch (item.getStatus()) {
            // Statuses 1, 4 and 5 offer the reminder button when canReminder() is true; they
            // differ only in the page event logged, 22526 here and 22529 for 4 and 5.
            case "1":
                if (item.canReminder() && LoginUserInfoManager.getInstance().isDefaultOperator()) {
                    viewHolder.primaryButton.setText(R.string.F30);
                    viewHolder.primaryButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v);
                            AnalyticsHelper.logPageEvent("22526");
                            presenter.sendReminder(item.getOrderId());
                            NBSActionInstrumentation.onClickEventExit();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    // The button is made visible only after its text and listener are set; the
                    // else branch hides it and leaves any earlier listener in place.
                    viewHolder.primaryButton.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.primaryButton.setVisibility(View.GONE);
                }
                break;
            case "2":
                viewHolder.primaryButton.setVisibility(View.GONE);
                break;
            case "3":
                // Status 3 offers shoot confirmation when canShootConfirm() is true, and the click
                // passes the confirmation URL and the order id to the presenter.
                if (item.canShootConfirm() && LoginUserInfoManager.getInstance().isDefaultOperator()) {
                    viewHolder.primaryButton.setText(R.string.za0);
                    viewHolder.primaryButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v);
                            presenter.openServiceUrl(item.getPhotographConfirmInfoUrl(),item.getOrderId());
                            NBSActionInstrumentation.onClickEventExit();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    viewHolder.primaryButton.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.primaryButton.setVisibility(View.GONE);
                }
                break;
            case "4":
                if (item.canReminder() && LoginUserInfoManager.getInstance().isDefaultOperator()) {
                    viewHolder.primaryButton.setText(R.string.F30);
                    viewHolder.primaryButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v);
                            AnalyticsHelper.logPageEvent("22529");
                            presenter.sendReminder(item.getOrderId());
                            NBSActionInstrumentation.onClickEventExit();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    viewHolder.primaryButton.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.primaryButton.setVisibility(View.GONE);
                }
                break;
            case "5":
                if (item.canReminder() && LoginUserInfoManager.getInstance().isDefaultOperator()) {
                    viewHolder.primaryButton.setText(R.string.F30);
                    viewHolder.primaryButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v);
                            AnalyticsHelper.logPageEvent("22529");
                            presenter.sendReminder(item.getOrderId());
                            NBSActionInstrumentation.onClickEventExit();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    viewHolder.primaryButton.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.primaryButton.setVisibility(View.GONE);
                }
                break;
            case "6":
                // Evaluating takes priority over viewing an evaluation: canViewEvaluation() is
                // checked only when canEvaluation() is false. For example, with canEvaluation
                // false, canViewEvaluation true and a default operator, the button reads xx0 and a
                // click calls showOrderProgress with the order id.
                if (item.canEvaluation() && LoginUserInfoManager.getInstance().isDefaultOperator()) {
                    viewHolder.primaryButton.setText(R.string.Da0);

                    viewHolder.primaryButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v);
                            // The service name and photograph time are passed along with the id,
                            // all read from the item captured when this row was bound.
                            presenter.showServiceOrder(item.getServiceName(), item.getPhotographTime(), item.getOrderId());
                            NBSActionInstrumentation.onClickEventExit();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    viewHolder.primaryButton.setVisibility(View.VISIBLE);
                } else if (item.canViewEvaluation() && LoginUserInfoManager.getInstance().isDefaultOperator()) {
                    viewHolder.primaryButton.setText(R.string.xx0);
                    viewHolder.primaryButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v);
                            presenter.showOrderProgress(item.getOrderId());
                            NBSActionInstrumentation.onClickEventExit();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    viewHolder.primaryButton.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.primaryButton.setVisibility(View.GONE);
                }
                break;
            default:
                viewHolder.primaryButton.setVisibility(View.GONE);
                break;
        }
        // The cancel button is shown for every order row, whatever the status. Its listener is
        // rebound so it always opens the currently bound order (ShowActivity.startViewOrder).
        viewHolder.cancelButton.setText(R.string.Bx0);
        viewHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                presenter.showOrderDetail(item.getOrderId());
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        viewHolder.cancelButton.setVisibility(View.VISIBLE);
    }
}
