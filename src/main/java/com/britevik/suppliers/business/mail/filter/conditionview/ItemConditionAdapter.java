/*
 * Adapter over Item options with one preset choice via fromItems, whose title depends on kind.
 */
package com.britevik.suppliers.business.mail.filter.conditionview;

import android.content.Context;

import com.britevik.suppliers.R;
import com.britevik.suppliers.module.message.filter.Item;

import java.util.List;

public class ItemConditionAdapter extends ConditionAdapter {
    public static final int KIND_FIRST = 0;
    public static final int KIND_SECOND = 1;
    private int kind;

    public ItemConditionAdapter(Context context, List<Item> items, Item selectedItem, int kind) {
        super(context, fromItems(items, selectedItem));
        this.kind = kind;
    }

    @Override
    public String getTitle() {
        // KIND_FIRST selects R.string.Ty; every other kind, KIND_SECOND included, selects
        // R.string.Wy.
        return context.getString(kind == KIND_FIRST ? R.string.Ty : R.string.Wy);
    }

}
