// Stand-in for the com.android.pc.ioc injection framework's entry point, written from this app's callers.
package com.android.pc.ioc.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectPLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Applies the injection annotations to every activity of the application:
 * <ul>
 * <li>while the activity's {@code onCreate} runs its super call, an {@link InjectLayer} class gets
 * its layout (inside the {@link InjectPLayer} base layout when it names a parent id) and is bound;</li>
 * <li>an activity without {@link InjectLayer} that sets its content itself is bound after its
 * {@code onCreate}.</li>
 * </ul>
 * Binding sets each {@link InjectView} field to the view whose id name is the field's name, attaches
 * the {@link OnClick} binders, then runs the {@link InjectInit} methods, superclass first. Each
 * activity is bound once; activities without any of these annotations are left alone.
 */
public final class Ioc {
    private static final Set<Activity> BOUND =
            Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    private Ioc() {
    }

    public static void init(Application app) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                InjectLayer layer = findLayer(activity.getClass());
                if (layer != null) {
                    setLayout(activity, layer);
                    bind(activity);
                }
            }

            @Override
            public void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {
                bind(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                BOUND.remove(activity);
            }
        });
    }

    /** The app's own classes of the hierarchy, from the given class up, stopping at platform classes. */
    private static List<Class<?>> ownClasses(Class<?> cls) {
        List<Class<?>> classes = new ArrayList<Class<?>>();
        for (Class<?> c = cls; c != null && !isPlatform(c); c = c.getSuperclass()) {
            classes.add(c);
        }
        return classes;
    }

    private static boolean isPlatform(Class<?> c) {
        String name = c.getName();
        return name.startsWith("android.") || name.startsWith("androidx.")
                || name.startsWith("java.") || name.startsWith("javax.");
    }

    private static InjectLayer findLayer(Class<?> cls) {
        for (Class<?> c : ownClasses(cls)) {
            InjectLayer layer = c.getAnnotation(InjectLayer.class);
            if (layer != null) {
                return layer;
            }
        }
        return null;
    }

    private static void setLayout(Activity activity, InjectLayer layer) {
        InjectPLayer base = null;
        for (Class<?> c : ownClasses(activity.getClass())) {
            base = c.getAnnotation(InjectPLayer.class);
            if (base != null) {
                break;
            }
        }
        if (base == null || layer.parent() == -1) {
            activity.setContentView(layer.value());
            return;
        }
        activity.setContentView(base.value());
        View parent = activity.findViewById(layer.parent());
        if (!(parent instanceof ViewGroup)) {
            throw new IllegalStateException(activity.getClass().getName()
                    + ": the base layout has no view group with id "
                    + activity.getResources().getResourceEntryName(layer.parent()));
        }
        LayoutInflater.from(activity).inflate(layer.value(), (ViewGroup) parent, true);
    }

    private static boolean hasInjection(List<Class<?>> classes) {
        for (Class<?> c : classes) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(InjectView.class)) {
                    return true;
                }
            }
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(InjectInit.class)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void bind(final Activity activity) {
        if (BOUND.contains(activity)) {
            return;
        }
        List<Class<?>> classes = ownClasses(activity.getClass());
        if (!hasInjection(classes)) {
            return;
        }
        BOUND.add(activity);
        String packageName = activity.getPackageName();
        for (Class<?> c : classes) {
            for (Field field : c.getDeclaredFields()) {
                InjectView inject = field.getAnnotation(InjectView.class);
                if (inject == null) {
                    continue;
                }
                int id = activity.getResources().getIdentifier(field.getName(), "id", packageName);
                View view = id == 0 ? null : activity.findViewById(id);
                if (view == null) {
                    continue;
                }
                if (!field.getType().isInstance(view)) {
                    throw new IllegalStateException(c.getName() + "." + field.getName() + " is a "
                            + field.getType().getName() + " but the layout's view is a "
                            + view.getClass().getName());
                }
                field.setAccessible(true);
                try {
                    field.set(activity, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                for (InjectBinder binder : inject.binders()) {
                    if (listensTo(binder, OnClick.class)) {
                        final Method handler = findHandler(activity.getClass(), binder.method());
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                invoke(handler, activity, v);
                            }
                        });
                    }
                }
            }
        }
        // @InjectInit methods, superclass first; an overridden method runs once.
        Set<String> done = new HashSet<String>();
        for (int i = classes.size() - 1; i >= 0; i--) {
            for (Method method : classes.get(i).getDeclaredMethods()) {
                if (!method.isAnnotationPresent(InjectInit.class)) {
                    continue;
                }
                if (!Modifier.isPrivate(method.getModifiers()) && !done.add(method.getName())) {
                    continue;
                }
                method.setAccessible(true);
                invoke(method, activity);
            }
        }
    }

    private static boolean listensTo(InjectBinder binder, Class<?> kind) {
        for (Class<?> listener : binder.listeners()) {
            if (listener == kind) {
                return true;
            }
        }
        return false;
    }

    private static Method findHandler(Class<?> cls, String name) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name, View.class);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        throw new IllegalStateException(cls.getName() + " has no method " + name + "(View)");
    }

    private static void invoke(Method method, Object target, Object... args) {
        try {
            method.invoke(target, args);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        }
    }
}
