/*
 * Events go through one process-wide subject: post pushes an object in, and each caller of
 * toObservable (or its aliases) gets a stream filtered to one type, so senders and receivers never
 * reference each other.
 */
package com.zennoza.tm.tminner.utility;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * App-wide event bus: post an event, and every subscriber of its type gets it.
 */
public class RxBus {

    private static volatile RxBus defaultInstance;

    /**
     * toSerialized makes onNext calls from several threads reach subscribers one at a time. A
     * PublishSubject gives a subscriber only the events posted after it subscribed.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    /**
     * This is double-checked locking. The volatile field lets threads that find it non-null skip
     * the lock, and the second check inside the lock keeps two racing threads from building two
     * buses.
     */
    public static RxBus getDefault() {
        if (defaultInstance == null) {
            synchronized (RxBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new RxBus();
                }
            }
        }
        return defaultInstance;
    }

    public static RxBus getInstance() {
        return getDefault();
    }

    public static RxBus instance() {
        return getDefault();
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    /**
     * ofType filters with an instanceof test, so subscribing to a supertype also receives its
     * subclasses' events.
     */
    public <T> Observable<T> toObservable(Class<T> eventType) {
        return bus.ofType(eventType);
    }

    public <T> Observable<T> observe(Class<T> eventType) {
        return toObservable(eventType);
    }

    public <T> Observable<T> tObservable(Class<T> eventType) {
        return toObservable(eventType);
    }
}
