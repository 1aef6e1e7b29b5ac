/*
 * Fans MessageEvents out to registered subscribers through one process-wide instance. post wraps
 * the event in a BusEvent, queues it on a new ActionRunnable's EventQueue and runs that runnable
 * on the caller's thread. dispatch unwraps the event for each subscriber.
 */
package app.actions;

import java.util.concurrent.CopyOnWriteArrayList;

import app.webview.MessageEvent;
import events.EventQueue;

public final class EventBusHolder {
    public interface Subscriber {
        void onEvent(MessageEvent event);
    }

    private static final EventBusHolder instance = new EventBusHolder();
    private final CopyOnWriteArrayList<Subscriber> subscribers = new CopyOnWriteArrayList<>();

    public static EventBusHolder getInstance() {
        return instance;
    }

    public void register(Subscriber subscriber) {
        // addIfAbsent keeps a subscriber from being registered twice, which would make it receive
        // every event twice.
        subscribers.addIfAbsent(subscriber);
    }

    public void unregister(Subscriber subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(MessageEvent event) {
        ActionRunnable runnable = new ActionRunnable(this);
        ((EventQueue) runnable.data).add(new BusEvent(event));
        runnable.run();
    }

    public void dispatch(BusEvent event) {
        // Iterating the copy-on-write list lets a subscriber unregister inside onEvent without
        // breaking this loop.
        for (Subscriber subscriber : subscribers) {
            subscriber.onEvent(event.event);
        }
    }
}
