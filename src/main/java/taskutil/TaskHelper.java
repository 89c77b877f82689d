package taskutil;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps a presenter registered on EventBus between start and stop, so its @Subscribe methods
 * receive the app's events only while its screen runs.
 */
public class TaskHelper {

    private final Object subscriber;

    private TaskHelper(Object subscriber) {
        this.subscriber = subscriber;
    }

    public static TaskHelper create(Object subscriber) {
        return new TaskHelper(subscriber);
    }

    public void start() {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public void stop() {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
