package cn.pelmelix.activity.base;

import org.greenrobot.eventbus.EventBus;

/**
 * Tracks registration for one subscriber, so repeated register or unregister calls do nothing.
 * EventBus throws on a double register.
 */
public class EventBusRegistrar {
	private Object subscriber;
	private boolean registered;

	private EventBusRegistrar(Object subscriber) {
		this.subscriber = subscriber;
	}

	public static EventBusRegistrar forSubscriber(Object subscriber) {
		return new EventBusRegistrar(subscriber);
	}

	public void unregister() {
		if (registered) {

			EventBus.getDefault().unregister(subscriber);
			registered = false;
		}
	}

	public void register() {
		if (!registered) {

			EventBus.getDefault().register(subscriber);
			registered = true;
		}
	}
}
