// Stand-in for the com.android.pc.ioc injection framework, written from this app's callers.
package com.android.pc.ioc.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The layout of an activity. With a parent id and an {@link InjectPLayer} base layout higher in the
 * class hierarchy, the base layout becomes the content view and this layout is inflated into the
 * view group with the parent id; otherwise this layout is the content view.
 * Applied by {@link com.android.pc.ioc.app.Ioc}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface InjectLayer {
    int value();

    int parent() default -1;
}
