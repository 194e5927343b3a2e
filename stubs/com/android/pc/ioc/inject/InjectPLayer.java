// Stand-in for the com.android.pc.ioc injection framework, written from this app's callers.
package com.android.pc.ioc.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The base ("parent") layout of an activity class hierarchy: the subclasses' {@link InjectLayer}
 * layouts are inflated into one of its view groups.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface InjectPLayer {
    int value();
}
