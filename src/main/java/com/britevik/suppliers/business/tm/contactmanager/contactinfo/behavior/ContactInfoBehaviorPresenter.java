/*
 * Holds the buyer's behaviour data and drives the fragment through its view interface.
 * bindArguments reads the behaviour, the selectable dates and the request map from the fragment
 * arguments. fillViews shows the date label, the inquiry, catalog and product count rows, and at
 * most eight RFQ subjects and eight keywords, adding a "more" toggle to a list that is longer.
 * After the first fill, the dataLoaded flag limits later fills to the date label. Picking another
 * date in the dialog queries the history for that date, and a successful reply replaces the
 * behaviour, clears the flag and asks the view to refresh.
 */
package com.britevik.suppliers.business.tm.contactmanager.contactinfo.behavior;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.britevik.suppliers.R;
import com.britevik.suppliers.business.contacts.ContactBehaviorActivity;
import com.britevik.suppliers.http.RequestCenter;
import com.britevik.suppliers.module.message.MessageBehaviorRecordBuyerHistoryBehaviour;
import com.britevik.suppliers.module.message.MessageBehaviorRecordHistoryBehaviour;
import com.britevik.suppliers.module.message.MessageBehaviorRecordSessionDateContent;
import com.britevik.suppliers.util.DialogHelper;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.britevik.suppliers.widget.flowlayout.FlowLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.common.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <Pre>
 * 买家信息：公司行为
 * <Pre>
 */
public class ContactInfoBehaviorPresenter implements ContactInfoBehaviorContract.ContactInfoBehaviorPresenterContract {

    /**
     * The fragment; every UI change and every activity lookup goes through it.
     */
    private ContactInfoBehaviorContract.ContactInfoBehaviorView view;
    /**
     * Replaced by the reply's content when another date loads successfully.
     */
    private MessageBehaviorRecordBuyerHistoryBehaviour behaviour;
    /**
     * The selectable dates. The dialog lists them in this order, so a dialog index is also an
     * index into this list.
     */
    private ArrayList<MessageBehaviorRecordSessionDateContent> dateContents;
    /**
     * Sent unchanged with each date query.
     */
    private HashMap<String, String> reqMap;
    /**
     * The date just picked. It becomes shownDate only after a successful reply, so a failed query
     * leaves the label source unchanged.
     */
    private String selectedDate;
    /**
     * Label used on refill when several dates exist; it stays null until a date switch succeeds,
     * which makes the first date the default.
     */
    private String shownDate;
    private ArrayList<String> rfqSubjects;
    /**
     * Lists longer than this are cut: 11 keywords show the first 8 plus the "more" text.
     */
    public static final int MAX_VISIBLE_ITEMS = 8;

    /**
     * True once the counts and lists are built for the current behaviour; the history callback
     * resets it so the next fill rebuilds them.
     */
    private boolean dataLoaded = false;

    ContactInfoBehaviorPresenter(ContactInfoBehaviorContract.ContactInfoBehaviorView view) {
        this.view = view;
    }

    @Override
    public void bindArguments() {
        // Null arguments leave every field null, and fillViews then does nothing.
        Bundle args = view.getFragment().getArguments();
        if (args != null) {
            reqMap = (HashMap<String, String>) args.getSerializable("reqMap");
            dateContents = args.getParcelableArrayList("dateContents");
            behaviour = args.getParcelable("data");
        }
    }

    @Override
    public void fillViews(FlowLayout keywordLayout, FlowLayout rfqLayout, TextView productCountText, TextView inquiryCountText, TextView catalogCountText, TextView rfqMoreText, TextView keywordMoreText) {
        // Without behaviour not even the date label is set.
        if (behaviour == null) {
            return;
        }
        if (dateContents != null && dateContents.size() > 0) {
            // A single date uses colour X2. With several dates the label uses H0 and shows the
            // last successfully loaded date, or else the first one.
            if (dateContents.size() == 1) {
                view.setDateText(dateContents.get(0).dateForDisplay, R.color.X2);
            } else {
                view.setDateText(shownDate != null ? shownDate : dateContents.get(0).dateForDisplay, R.color.H0);
            }
        }

        // The date label above is refreshed on every call; everything below runs once per loaded
        // behaviour.
        if (dataLoaded) {
            return;
        }

        if (behaviour == null) {
            return;
        }

        // Each count row hides its whole parent when the value is zero or less; 5 inquiries show
        // as "5封".
        if (behaviour.sendInquiryNum > 0) {
            ((ViewGroup) inquiryCountText.getParent()).setVisibility(View.VISIBLE);
            inquiryCountText.setText("" + behaviour.sendInquiryNum + "封");
        } else {
            ((ViewGroup) inquiryCountText.getParent()).setVisibility(View.GONE);
        }

        if (behaviour.catalogNum > 0) {
            ((ViewGroup) catalogCountText.getParent()).setVisibility(View.VISIBLE);
            catalogCountText.setText("" + behaviour.catalogNum + "个");
        } else {
            ((ViewGroup) catalogCountText.getParent()).setVisibility(View.GONE);
        }

        if (behaviour.browerProductNum > 0) {
            ((ViewGroup) productCountText.getParent()).setVisibility(View.VISIBLE);
            productCountText.setText("" + behaviour.browerProductNum + "个");
        } else {
            ((ViewGroup) productCountText.getParent()).setVisibility(View.GONE);
        }


        // The grandparent of the flow layout is the whole RFQ section, which is hidden when there
        // are no subjects.
        if (behaviour.rfqSubjects == null || behaviour.rfqSubjects.size() == 0) {
            ((ViewGroup) rfqLayout.getParent().getParent()).setVisibility(View.GONE);
        } else {
            rfqSubjects = behaviour.rfqSubjects;
            ((ViewGroup) rfqLayout.getParent().getParent()).setVisibility(View.VISIBLE);
            List<String> targetRfqList = new ArrayList<>();
            // With 11 subjects the first 8 are shown and the "more" text gets the collapsed label,
            // icon and listener; with 8 or fewer the toggle is hidden.
            if (rfqSubjects.size() > MAX_VISIBLE_ITEMS) {
                targetRfqList.addAll(rfqSubjects.subList(0, MAX_VISIBLE_ITEMS));
                rfqMoreText.setVisibility(View.VISIBLE);
                rfqMoreText.setText(view.getHostActivity().getString(R.string.SR));
                setDrawableRight(rfqMoreText, R.drawable.Hm);
                rfqMoreText.setOnClickListener(moreClickListener);
            } else {
                targetRfqList.addAll(rfqSubjects);
                rfqMoreText.setVisibility(View.GONE);
            }

            // Cleared first so that a rebuild after a date switch does not append to the old tags.
            rfqLayout.removeAllViews();
            for (String rfq : targetRfqList) {
                TextView rfqText = (TextView)
                        LayoutInflater.from(view.getHostActivity()).inflate(R.layout.wg, rfqLayout, false);
                rfqText.setText(rfq);
                rfqLayout.addView(rfqText);
            }
        }

        // Keywords follow the same rules as RFQ subjects but are read straight from behaviour.
        if (behaviour.keywordList == null || behaviour.keywordList.size() == 0) {
            ((ViewGroup) keywordLayout.getParent().getParent()).setVisibility(View.GONE);
        } else {
            List<String> targetKeywordList = new ArrayList<>();
            ((ViewGroup) keywordLayout.getParent().getParent()).setVisibility(View.VISIBLE);
            if (behaviour.keywordList.size() > MAX_VISIBLE_ITEMS) {
                targetKeywordList.addAll(behaviour.keywordList.subList(0, MAX_VISIBLE_ITEMS));
                keywordMoreText.setVisibility(View.VISIBLE);
                keywordMoreText.setText(view.getHostActivity().getString(R.string.SR));
                setDrawableRight(keywordMoreText, R.drawable.Hm);
                keywordMoreText.setOnClickListener(moreClickListener);
            } else {
                targetKeywordList.addAll(behaviour.keywordList);
                keywordMoreText.setVisibility(View.GONE);
            }

            keywordLayout.removeAllViews();
            for (String keyword : targetKeywordList) {
                TextView keywordText = (TextView)
                        LayoutInflater.from(view.getHostActivity()).inflate(R.layout.bh, keywordLayout, false);
                keywordText.setText(keyword);
                keywordLayout.addView(keywordText);
            }
        }

        dataLoaded = true;
    }

    @Override
    public void setDrawableRight(TextView textView, int resId) {
        Drawable drawable = view.getFragment().getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Shared by both "more" texts and dispatched by view id: R.id.m30 and R.id.R70 are the ids the
     * fragment binds to the RFQ and keyword toggles. The instrumentation enter and exit calls
     * bracket the handling.
     */
    View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v);
            int id = v.getId();
            if (id == R.id.m30) {
                showRfqSubjects();
            } else if (id == R.id.R70) {
                showKeywords();
            }
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    @Nullable
    @Override
    public MessageBehaviorRecordBuyerHistoryBehaviour getBehaviour() {
        return behaviour;
    }

    @Override
    public View.OnClickListener getDateClickListener() {
        return dateClickListener;
    }

    /**
     * Calls DialogHelper.showText with "409" on each date click, then opens the date dialog only
     * when more than one date exists.
     */
    private View.OnClickListener dateClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v);
            if (v.getId() == R.id.Ef0) {
                DialogHelper.showText(view.getHostActivity(), "409", R.string.Fe);
                if (getDateItems().length == 1) {
                    // The early return repeats the exit and tracking calls so that both paths
                    // close the instrumentation.
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                showDateDialog();
            }
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * Replies can arrive after the host has finished or detached, so the callbacks check this
     * before touching the activity.
     */
    private boolean isHostUnavailable() {
        return view.getHostActivity() == null || view.getHostActivity().isFinishing();
    }

    /**
     * Lists the display dates; picking one shows progress on the host, records the date, queries
     * its history and logs the choice.
     */
    private void showDateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getHostActivity());
        builder.setTitle(view.getHostActivity().getString(R.string.nx0));
        builder.setItems(getDateItems(), new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                // Repeats the single-date guard, so a one-item list never starts a query.
                if (getDateItems().length == 1) {
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    return;
                }
                ((ContactBehaviorActivity) view.getHostActivity()).showProgress();
                // Recorded before the request so the reply can show it; which indexes dateContents
                // because getDateItems keeps its order.
                selectedDate = dateContents.get(which).dateForDisplay;
                RequestCenter.queryHistoryBehaviour(reqMap, dateContents.get(which).dateForQueryCondition, historyCallback);
                AnalyticsHelper.logPageEvent("20503", "T0000", selectedDate);
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * One display string per date, in list order; requires dateContents to be non-null.
     */
    CharSequence[] getDateItems() {
        CharSequence[] items = new CharSequence[dateContents.size()];
        for (int i = 0; i < dateContents.size(); i++) {
            items[i] = dateContents.get(i).dateForDisplay;
        }
        return items;
    }

    /**
     * Both outcomes hide the progress shown when the date was picked, unless the host is gone.
     */
    private ResponseCallback<MessageBehaviorRecordHistoryBehaviour> historyCallback = new ResponseCallback<MessageBehaviorRecordHistoryBehaviour>() {
        @Override
        public void onFailure(String error, String errorCode) {
            // On failure selectedDate stays set, but shownDate and the data are unchanged.
            super.onFailure(error, errorCode);
            if (isHostUnavailable()) {
                return;
            }
            ((ContactBehaviorActivity) view.getHostActivity()).hideProgress();
        }

        @Override
        public void onMicSuccess(MessageBehaviorRecordHistoryBehaviour recordHistoryBehaviour) {
            if (isHostUnavailable()) {
                return;
            }
            ((ContactBehaviorActivity) view.getHostActivity()).hideProgress();
            // A null reply, or a reply without content, leaves the old data in place and shows the
            // R.string.oH toast.
            if (recordHistoryBehaviour != null) {
                if (recordHistoryBehaviour.content != null) {
                    // Order matters: the new data and the cleared flag must be in place before
                    // refreshInfo, so that fillViews rebuilds the counts and lists and takes
                    // shownDate for the label.
                    behaviour = recordHistoryBehaviour.content;
                    dataLoaded = false;
                    shownDate = selectedDate;
                    view.refreshInfo();
                    // fillViews also shows the date whose data is loaded; this sets it explicitly
                    // after the refresh.
                    view.setDateText(selectedDate, R.color.H0);
                    return;
                }
            }
            ToastUtils.showShortRes(view.getHostActivity(), R.string.oH);
        }
    };

    /**
     * Toggles the RFQ list by its current child count. More than eight children means the list is
     * expanded, so it collapses to the first eight with the collapsed label. Otherwise it shows
     * all subjects, switches to the other label and icon, and calls DialogHelper.showText with
     * "411". With 11 subjects the list goes 8, 11, 8 on successive clicks.
     */
    void showRfqSubjects() {
        ViewGroup rfqLayout = view.getRfqLayout();
        List<String> targetRfqList = new ArrayList<>();
        if (rfqLayout.getChildCount() > MAX_VISIBLE_ITEMS) {
            targetRfqList.addAll(behaviour.rfqSubjects.subList(0, MAX_VISIBLE_ITEMS));
            view.setRfqMoreText(view.getHostActivity().getString(R.string.SR), R.drawable.Hm);
        } else {
            targetRfqList.addAll(behaviour.rfqSubjects);
            view.setRfqMoreText(view.getHostActivity().getString(R.string.hi), R.drawable.Yh);
            DialogHelper.showText(view.getHostActivity(), "411", R.string.He);
        }
        rfqLayout.removeAllViews();
        for (String rfq : targetRfqList) {
            TextView rfqText = (TextView)
                    LayoutInflater.from(view.getHostActivity()).inflate(R.layout.wg, rfqLayout, false);
            rfqText.setText(rfq);
            rfqLayout.addView(rfqText);
        }
    }

    /**
     * Same toggle for keywords, calling DialogHelper.showText with "410" when it expands.
     */
    void showKeywords() {
        ViewGroup keywordLayout = view.getKeywordLayout();
        List<String> targetKeywordList = new ArrayList<>();
        if (keywordLayout.getChildCount() > MAX_VISIBLE_ITEMS) {
            targetKeywordList.addAll(behaviour.keywordList.subList(0, MAX_VISIBLE_ITEMS));
            view.setKeywordMoreText(view.getHostActivity().getString(R.string.SR), R.drawable.Hm);
        } else {
            targetKeywordList.addAll(behaviour.keywordList);
            view.setKeywordMoreText(view.getHostActivity().getString(R.string.hi), R.drawable.Yh);
            DialogHelper.showText(view.getHostActivity(), "410", R.string.Ge);
        }
        keywordLayout.removeAllViews();
        for (String keyword : targetKeywordList) {
            TextView keywordText = (TextView)
                    LayoutInflater.from(view.getHostActivity()).inflate(R.layout.bh, keywordLayout, false);
            keywordText.setText(keyword);
            keywordLayout.addView(keywordText);
        }
    }

}
