/*
 * Tracks the app's activities. registerActivity records the newest context, appends the activity
 * to an ordered list and indexes it by component name in a map. The list keeps at most one entry
 * per component name, and finishOthers walks the map to finish every registered activity except
 * the given one. A single lazily created instance holds this state. Only registerActivity and the
 * two context getters lock on it.
 */
package com.britevik.suppliers.widget_common.manager;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ActivityStack {
    public static final int STATE_CREATED = 0;
    public static final int STATE_STARTED = 1;
    public static final int STATE_RESUMED = 2;
    private List<Activity> activityList = new LinkedList<Activity>();
    /**
     * Scratch list reused by pushActivity and clearActivities to collect entries before a single
     * removeAll.
     */
    private List<Activity> tempList = new LinkedList<Activity>();
    /**
     * Keyed by flattened component name, so a later activity of the same component replaces the
     * earlier entry.
     */
    private Map<String, Activity> activityMap = new HashMap<String, Activity>();
    public static ActivityStack instance;
    private Context appContext;

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    // Drops earlier instances of the same activity and those without a task before adding it.
    public void pushActivity(Activity activity) {
        tempList.clear();
        for (Activity activity1 : activityList) {
            // Matching uses the flattened component name string, so two instances of one activity
            // class count as the same entry.
            if (activity1 != null && activity1.getComponentName().toString().equals(activity.getComponentName().toString())) {
                tempList.add(activity1);
            } else if (activity1 == null || activity1.getTaskId() == -1) {
                tempList.add(activity1);
            }
        }
        // Collecting first and removing after the loop avoids changing activityList while it is
        // being iterated.
        activityList.removeAll(tempList);
        activityList.add(activity);
    }

    public void finishOthers(Activity activity) {
        for (String name : activityMap.keySet()) {
            Activity curActivity = activityMap.get(name);

            if (!name.equals(activity.getComponentName().toString())) {
                curActivity.finish();
            }
        }

    }


    public void clearActivities(int state) {

        tempList.clear();


        activityList.removeAll(tempList);


    }

    public synchronized Context getContext() {
        return appContext;
    }

    public synchronized Context getContextAt(int state) {

        return appContext;
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException.
     */
    public void registerActivity(Context context) {
        synchronized (this) {
            this.appContext = context;
            pushActivity((Activity) context);
            activityMap.put(((Activity) context).getComponentName().toString(), (Activity) context);
        }
    }
}
