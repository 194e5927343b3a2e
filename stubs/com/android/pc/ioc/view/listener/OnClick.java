// Stand-in for the com.android.pc.ioc injection framework, written from this app's callers.
package com.android.pc.ioc.view.listener;

/**
 * Listener kind used in {@code @InjectBinder(listeners = OnClick.class, method = "m")}: a click on
 * the bound view calls {@code m(View)}. Only a marker; the binding is done by
 * {@link com.android.pc.ioc.app.Ioc}.
 */
public final class OnClick {
    private OnClick() {
    }
}
