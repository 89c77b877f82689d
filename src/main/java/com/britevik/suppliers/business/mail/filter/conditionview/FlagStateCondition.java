/*
 * Two-option adapter with values 2 and 1 and the default disabled label. The option whose value
 * equals selectedValue starts checked; for example, 1 checks the second option, and any other
 * value checks none.
 */
package com.britevik.suppliers.business.mail.filter.conditionview;

import android.content.Context;

import com.britevik.suppliers.R;

import java.util.ArrayList;

public class FlagStateCondition extends ConditionAdapter {

    public FlagStateCondition(Context context, int selectedValue) {
        super(context, null);
        items = new ArrayList<ConditionItem>(2);
        items.add(new ConditionItem(context.getString(R.string.g20), 2, 2 == selectedValue));
        items.add(new ConditionItem(context.getString(R.string.Qu0), 1, 1 == selectedValue));
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.i20);
    }

}
