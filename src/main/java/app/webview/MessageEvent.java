/*
 * An event with a fixed code and a text that can be set after creation, as posted through the
 * app's event bus.
 */
package app.webview;

public final class MessageEvent {
    public final int what;
    public String content;

    public MessageEvent(int what) {
        this.what = what;
    }
}
