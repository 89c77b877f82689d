/*
 * Renders a ConditionAdapter as a titled group of checkboxes in a FlowLayout, plus an optional
 * toggle box that shows or hides deleted options. setAdapter sizes the checkBoxes array and calls
 * updateViews. updateViews creates each box once and re-adds the visible ones, so later rebuilds
 * reuse boxes and keep their checked state. Check changes are written into each box's
 * ConditionItem and reported through OnChangeListener; without multipleSelect, checking one box
 * unchecks the others.
 */
package com.britevik.suppliers.business.mail.filter.conditionview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.britevik.suppliers.R;
import com.britevik.suppliers.util.DensityUtil;
import com.britevik.suppliers.widget.flowlayout.FlowLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class ConditionView extends LinearLayout {

    private final TextView titleView;
    private final FlowLayout flowLayout;
    private CheckBox allBox;
    private final View divider;

    private boolean multipleSelect;
    private boolean showDivider;

    private ConditionAdapter adapter;
    private OnChangeListener listener;
    private CheckBox[] checkBoxes;

    public ConditionView(Context context) {
        this(context, null);
    }

    public ConditionView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConditionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Reads the multiple-select flag (default false) and the show-divider flag (default true)
        // from XML attributes, then recycles the TypedArray.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.r9, defStyleAttr, 0);
        multipleSelect = a.getBoolean(R.styleable.t9, false);
        showDivider = a.getBoolean(R.styleable.s9, true);
        a.recycle();

        // Inflated without a parent, then added with match-parent width and wrap-content height.
        View root = LayoutInflater.from(context).inflate(R.layout.w3, null);
        titleView = root.findViewById(R.id.Qf0);
        flowLayout = root.findViewById(R.id.sl);
        addView(root, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        allBox = root.findViewById(R.id.Mi);
        // Field initializers run before the constructor body, so allCheckListener is already set
        // here.
        allBox.setOnCheckedChangeListener(allCheckListener);

        // Looked up on this view after root is added, so the search covers root's children.
        divider = findViewById(R.id.Gf);
        setShowDivider(showDivider);
    }

    /**
     * The first listener line stores the new state in the box's tagged ConditionItem. In
     * single-select mode each uncheck re-enters this listener, which updates that item and fires
     * onChange again. Checking B while A is checked gives two onChange calls: first A's, then B's.
     */
    private CompoundButton.OnCheckedChangeListener itemCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        @SensorsDataInstrumented
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            ((ConditionItem) buttonView.getTag()).checked = isChecked;
            if (!multipleSelect && isChecked && checkBoxes != null) {
                for (CheckBox cb : checkBoxes) {
                    if (cb != buttonView && cb.isChecked()) {
                        cb.setChecked(false);
                    }
                }
            }
            if (listener != null) {
                listener.onChange();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        }
    };

    private CompoundButton.OnCheckedChangeListener allCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        @SensorsDataInstrumented
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // With no adapter, the text and icon are left alone and updateViews hides the view.
            ConditionLabel label = adapter != null ? adapter.getLabel() : null;
            if (label != null) {
                buttonView.setText(isChecked ? label.checkedText : label.uncheckedText);
                buttonView.setCompoundDrawablesWithIntrinsicBounds(0, 0, isChecked ? R.drawable.Fn : R.drawable.En, 0);
            }
            // A rebuild is needed because the toggle state decides whether deleted items are
            // added.
            updateViews();
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        }
    };

    private void updateViews() {
        // The whole view is hidden when there is no adapter or it has no items.
        if (adapter == null || adapter.getCount() <= 0) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        if (adapter.isTitleVisible()) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(adapter.getTitle());
            // Only positive sizes are applied.
            if (adapter.getTextSize() > 0) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, adapter.getTextSize());
            }
        } else {
            titleView.setVisibility(View.GONE);
        }
        ConditionLabel label = adapter.getLabel();
        // When the label is disabled, the toggle box is hidden.
        if (label != null && label.enabled) {
            allBox.setVisibility(View.VISIBLE);
            allBox.setText(allBox.isChecked() ? label.checkedText : label.uncheckedText);
            allBox.setCompoundDrawablesWithIntrinsicBounds(0, 0, allBox.isChecked() ? R.drawable.Fn : R.drawable.En, 0);
        } else {
            allBox.setVisibility(View.GONE);
        }
        // Detaches the current boxes without requesting layout; the addView calls below request
        // it.
        flowLayout.removeAllViewsInLayout();

        for (int i = 0; i < adapter.getCount(); i++) {
            ConditionItem item = adapter.getItem(i);
            // checkBoxes must have getCount() slots, which setAdapter ensures. Boxes are created
            // before the hide check, so hidden deleted boxes exist and still count in
            // getSelectedItem and getSelectedItems.
            if (checkBoxes[i] == null) {
                checkBoxes[i] = adapter.createCheckBox(flowLayout, i);
                checkBoxes[i].setOnCheckedChangeListener(itemCheckListener);
            }
            // Deleted items stay hidden while the toggle box is unchecked
            if (label != null && label.enabled && !allBox.isChecked() && item.deleted) {
                continue;
            }
            flowLayout.addView(checkBoxes[i]);
            // The cast relies on FlowLayout assigning its own params on addView. Each box gets
            // 10dp of right and bottom margin.
            ViewGroup.MarginLayoutParams lp = (FlowLayout.FlowLayoutParams) checkBoxes[i].getLayoutParams();
            lp.rightMargin = lp.bottomMargin = DensityUtil.dp2px(getContext(), 10);
        }
    }

    @Nullable
    public ConditionItem getSelectedItem() {
        if (checkBoxes == null || checkBoxes.length == 0) {
            return null;
        }
        for (CheckBox cb : checkBoxes) {
            if (cb.isChecked()) {
                return (ConditionItem) cb.getTag();
            }
        }
        return null;
    }

    /**
     * Returns every checked box's item in adapter order, hidden boxes included; empty when there
     * are no boxes.
     */
    public List<ConditionItem> getSelectedItems() {
        List<ConditionItem> result = new ArrayList<>();
        if (checkBoxes == null || checkBoxes.length == 0) {
            return result;
        }
        for (CheckBox cb : checkBoxes) {
            if (cb.isChecked()) {
                result.add((ConditionItem) cb.getTag());
            }
        }
        return result;
    }

    public void setAdapter(ConditionAdapter adapter) {
        this.adapter = adapter;
        // The new array holds only nulls, so old boxes are dropped and rebuilt. A null adapter
        // gives a zero-length array and a hidden view.
        this.checkBoxes = new CheckBox[adapter != null ? adapter.getCount() : 0];
        updateViews();
    }

    public void setMultipleSelect(boolean multipleSelect) {
        // Only affects later clicks; boxes that are already checked stay checked.
        this.multipleSelect = multipleSelect;
    }

    public void setOnCheckedChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 设置是否显示分隔符
     *
     * @param show
     */
    public void setShowDivider(boolean show) {
        this.showDivider = show;
        divider.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public interface OnChangeListener {
        void onChange();
    }

}
