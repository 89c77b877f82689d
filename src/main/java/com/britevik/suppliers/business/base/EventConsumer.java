package com.britevik.suppliers.business.base;

import com.zennoza.tm.tminner.android.pojo.viewmodel.TMessageEvent;

import io.reactivex.functions.Consumer;

/**
 * Hands each IM login event of the bus to the subscribed screen.
 */
class EventConsumer implements Consumer<TMessageEvent> {

    private final BaseActivity activity;

    EventConsumer(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(TMessageEvent event) {
        activity.processTMEvent(activity, event);
    }
}
