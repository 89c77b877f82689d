/*
 * Two-option adapter with values 1 and 2 and the default disabled label. The option whose value
 * equals selectedValue starts checked; for example, 2 checks the second option, and any other
 * value checks none.
 */
package com.britevik.suppliers.business.mail.filter.conditionview;

import android.content.Context;

import com.britevik.suppliers.R;

import java.util.ArrayList;

public class ReadStateCondition extends ConditionAdapter {

    public ReadStateCondition(Context context, int selectedValue) {
        super(context, null);
        items = new ArrayList<ConditionItem>(2);
        items.add(new ConditionItem(context.getString(R.string.Z4), 1, 1 == selectedValue));
        items.add(new ConditionItem(context.getString(R.string.ou0), 2, 2 == selectedValue));
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.es);
    }

}
