/*
 * Adapter over MessageHandler entries. Its toggle label lets ConditionView hide deleted handlers
 * or show them with their label passed into a format string.
 */
package com.britevik.suppliers.business.mail.filter.conditionview;

import android.content.Context;

import com.britevik.suppliers.R;
import com.britevik.suppliers.module.message.filter.MessageHandler;

import java.util.ArrayList;
import java.util.List;

public class HandlerConditionAdapter extends ConditionAdapter {

    public HandlerConditionAdapter(
            Context context,
            List<MessageHandler> items,
            MessageHandler selectedItem) {
        // The label is enabled when either string is non-empty; the unchecked state uses
        // R.string.Ma0 and the checked state uses R.string.Cv.
        super(context, toHandlerEntries(items, selectedItem),
                ConditionLabel.ofTexts(context.getString(R.string.Ma0), context.getString(R.string.Cv)));
    }

    private static List<ConditionItem> toHandlerEntries(List<MessageHandler> items, MessageHandler selectedItem) {
        List<ConditionItem> result = new ArrayList<>();
        // A null list gives no options, so ConditionView hides itself.
        if (items == null) {
            return result;
        }
        for (MessageHandler handler : items) {
            result.add(toHandlerEntry(handler, selectedItem));
        }
        return result;
    }

    private static ConditionItem toHandlerEntry(MessageHandler handler, MessageHandler defaultItem) {
        // The handler's name becomes the label and the handler itself the value. It starts checked
        // when it equals selectedItem, and it carries the handler's deleted flag, which drives the
        // toggle hiding.
        return new ConditionItem(handler.name, handler, handler.equals(defaultItem), handler.deleted);
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.Su);
    }

}
