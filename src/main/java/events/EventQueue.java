/*
 * A first-in first-out queue of BusEvents that several threads can share. Both methods lock the
 * queue, and poll returns null when it is empty.
 */
package events;

import java.util.ArrayDeque;

import app.actions.BusEvent;

public final class EventQueue {
    private final ArrayDeque<BusEvent> events;

    public EventQueue(int capacity) {
        events = new ArrayDeque<>(capacity);
    }

    public synchronized void add(BusEvent event) {
        // ArrayDeque rejects null, so adding a null event throws NullPointerException.
        events.add(event);
    }

    public synchronized BusEvent poll() {
        return events.poll();
    }
}
