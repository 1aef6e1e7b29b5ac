/*
 * Wraps one MessageEvent so it can be queued and later handed to EventBusHolder.dispatch.
 */
package app.actions;

import app.webview.MessageEvent;

public final class BusEvent {
    public final MessageEvent event;

    public BusEvent(MessageEvent event) {
        this.event = event;
    }
}
