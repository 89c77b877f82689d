/*
 * Supplies the options, title, title text size and toggle label that ConditionView renders, and
 * builds one CheckBox per option. Subclasses supply the title and usually the items. The static
 * helpers turn Item lists into ConditionItem lists with the checked flag already set. The items
 * list is shared with the view: each checkbox carries its ConditionItem as its tag, and the view
 * writes check changes back into that item.
 */
package com.britevik.suppliers.business.mail.filter.conditionview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.LayoutRes;

import com.britevik.suppliers.R;
import com.britevik.suppliers.module.message.filter.Item;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import java.util.ArrayList;
import java.util.List;

/**
 * Condition数据适配器
 *
 */
public abstract class ConditionAdapter {

    protected final Context context;
    protected List<ConditionItem> items;

    private ConditionLabel label;
    /**
     * Read only when a box is created, so it affects boxes only if set before
     * ConditionView.setAdapter builds them; boxes that already exist keep their old state.
     */
    private boolean itemsEnabled = true;

    public ConditionAdapter(Context context, List<ConditionItem> items) {
        this(context, items, ConditionLabel.create());
    }

    public ConditionAdapter(Context context, List<ConditionItem> items, ConditionLabel label) {
        this.context = context;
        this.items = items;
        this.label = label;
    }

    /**
     * A null list gives an empty list. Each Item becomes an entry whose label is the Item's value
     * field and whose value is the Item itself. Only the entry equal to defaultItem starts
     * checked, so a null defaultItem checks none.
     */
    public static List<ConditionItem> fromItems(List<Item> items, Item defaultItem) {
        List<ConditionItem> result = new ArrayList<>();
        if (items == null) {
            return result;
        }
        for (Item item : items) {
            result.add(toEntry(item, defaultItem));
        }
        return result;
    }

    /**
     * Multi-selection variant: an entry starts checked when defaultItems contains its Item.
     * defaultItems must be non-null whenever items is non-empty.
     */
    public static List<ConditionItem> fromItemsChecked(List<Item> items, List<Item> defaultItems) {
        List<ConditionItem> result = new ArrayList<>();
        if (items == null) {
            return result;
        }
        for (Item item : items) {
            result.add(toEntryInList(item, defaultItems));
        }
        return result;
    }

    private static ConditionItem toEntry(Item item, Item defaultItem) {
        return new ConditionItem(item.value, item, item.equals(defaultItem));
    }

    private static ConditionItem toEntryInList(Item item, List<Item> defaultItems) {
        return new ConditionItem(item.value, item, defaultItems.contains(item));
    }

    public int getCount() {
        // A null list counts as empty, which makes ConditionView hide itself.
        return items == null ? 0 : items.size();
    }

    public ConditionLabel getLabel() {
        return label;
    }

    /**
     * No null or range check; callers stay below getCount.
     */
    public ConditionItem getItem(int position) {
        return items.get(position);
    }


    @LayoutRes
    public int getLayoutRes() {
        // The layout's root must be a CheckBox, since createCheckBox casts the inflated view.
        return R.layout.x3;
    }

    public abstract String getTitle();

    /**
     * ConditionView applies this in sp; zero or less leaves the title's layout size unchanged.
     */
    public int getTextSize() {
        return 14;
    }

    public boolean isTitleVisible() {
        return true;
    }

    public CheckBox createCheckBox(final ViewGroup parent, final int position) {
        // Inflated with no parent, so its layout params come from the container it is later added
        // to.
        CheckBox cb = (CheckBox) LayoutInflater.from(parent.getContext()).inflate(getLayoutRes(), null);
        // A deleted item's label is passed into the R.string.Tu format string instead of being
        // shown as is.
        if (getItem(position).deleted) {
            cb.setText(context.getString(R.string.Tu, getItem(position).label));
        } else {
            cb.setText(getItem(position).label);
        }
        cb.setTag(getItem(position));
        // The checked state is applied in a posted task. ConditionView attaches its item listener
        // right after creation, so when this runs, a state change goes through that listener and
        // reaches onChange.
        cb.post(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                cb.setChecked(getItem(position).checked);
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        });
        cb.setEnabled(itemsEnabled);
        return cb;
    }

    /**
     * True when at least one item is both checked and deleted; a null list gives false.
     */
    public boolean hasCheckedEnabled() {
        if (items == null) {
            return false;
        }
        for (ConditionItem item : items) {
            if (item.checked && item.deleted) {
                return true;
            }
        }
        return false;
    }

    public void setItemsEnabled(boolean enabled) {
        this.itemsEnabled = enabled;
    }
}
