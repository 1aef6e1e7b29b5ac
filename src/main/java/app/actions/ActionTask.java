/*
 * Pairs an integer kind with either a payload or a boolean result; the boolean constructor leaves
 * payload null, and setResult can change the result later.
 */
package app.actions;

public final class ActionTask {
    public final int kind;
    public final Object payload;
    public boolean result;

    public ActionTask(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    public ActionTask(int kind, boolean result) {
        this(kind, (Object) null);
        this.result = result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
