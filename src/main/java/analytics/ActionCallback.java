package analytics;

import com.prirator.britevik.analytics.module.ActionData;
import com.prirator.britevik.analytics.module.Event;

import java.util.ArrayList;

/**
 * 返回需要上传的action或action+event
 *
 */
public interface ActionCallback {

    /**
     * 如果需要上传action+event,请手动传地址
     */
    void onEvents(ArrayList<Event> events, String url);

    /**
     * 返回需要上传的action
     */
    void onActions(ArrayList<ActionData> actions);

}
