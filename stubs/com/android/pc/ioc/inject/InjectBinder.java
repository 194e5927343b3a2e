// Stand-in for the com.android.pc.ioc injection framework, written from this app's callers.
package com.android.pc.ioc.inject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * One listener binding of an {@link InjectView} field: for each listener kind (e.g.
 * {@link com.android.pc.ioc.view.listener.OnClick}) the named method, taking the view, is called.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface InjectBinder {
    Class<?>[] listeners();

    String method();
}
