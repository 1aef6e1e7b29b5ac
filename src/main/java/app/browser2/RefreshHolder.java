/*
 * Connects the pull-to-refresh layout to the web view. The layout asks checkCanDoRefresh whether a
 * pull may start, then calls onRefreshBegin, which reloads one of the two views and queues a
 * RefreshRunnable on the layout.
 */
package app.browser2;

import android.view.View;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import app.webview.WebViewHandler;

/** Pull to refresh of the main screen's web view: kind 0 the X5 view, otherwise the system view. */
public final class RefreshHolder implements PtrHandler {
    public final WebViewHandler handler;
    public final PtrClassicFrameLayout layout;
    public final int kind;

    public RefreshHolder(WebViewHandler handler, PtrClassicFrameLayout layout, int kind) {
        this.handler = handler;
        this.layout = layout;
        this.kind = kind;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Uses the library's default test, which lets a pull start only when the content cannot
        // scroll further up.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // handler.target must be a MainActivity, or this cast throws ClassCastException.
        MainActivity main = (MainActivity) handler.target;
        if (kind == 0) {
            main.x5View.reload();
        } else {
            main.systemView.reload();
        }
        // Kind 0 becomes runnable kind 1, and any other kind becomes 2. Posting runs the runnable
        // after this method returns, on the layout's thread.
        layout.post(new RefreshRunnable(kind == 0 ? 1 : 2, this));
    }
}
