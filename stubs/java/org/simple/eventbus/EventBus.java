/*
 * Stand-in for the androideventbus library (org.simple.eventbus), which no registry serves here.
 * Registered objects receive each posted event in their @Subscriber methods (class and
 * superclasses) whose tag matches and whose single parameter accepts the event, primitives taking
 * their boxed type. Delivery is on the main thread.
 */
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EventBus {

    private static final EventBus DEFAULT = new EventBus();

    /** Registered objects, each once (compared by identity). */
    private final List<Object> mSubscribers = new ArrayList<>();

    private Handler mMainHandler;

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public synchronized void register(Object subscriber) {
        for (Object item : mSubscribers) {
            if (item == subscriber) {
                return;
            }
        }
        mSubscribers.add(subscriber);
    }

    public synchronized void unregister(Object subscriber) {
        for (int i = mSubscribers.size() - 1; i >= 0; i--) {
            if (mSubscribers.get(i) == subscriber) {
                mSubscribers.remove(i);
            }
        }
    }

    public void post(Object event) {
        post(event, Subscriber.DEFAULT_TAG);
    }

    /**
     * Delivers at once on the main thread; from another thread it is handed to the main looper.
     */
    public void post(final Object event, final String tag) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event, tag);
            return;
        }
        synchronized (this) {
            if (mMainHandler == null) {
                mMainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver(event, tag);
            }
        });
    }

    private void deliver(Object event, String tag) {
        List<Object> subscribers;
        synchronized (this) {
            subscribers = new ArrayList<>(mSubscribers);
        }
        for (Object subscriber : subscribers) {
            // One that an earlier receiver unregistered gets nothing more.
            synchronized (this) {
                if (!mSubscribers.contains(subscriber)) {
                    continue;
                }
            }
            // An overriding method is called once, not again for the method it overrides.
            Set<String> seen = new HashSet<>();
            for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method method : c.getDeclaredMethods()) {
                    Subscriber annotation = method.getAnnotation(Subscriber.class);
                    Class<?>[] params = method.getParameterTypes();
                    if (annotation == null || params.length != 1 || !seen.add(method.getName() + params[0].getName())
                            || !annotation.tag().equals(tag) || !boxed(params[0]).isInstance(event)) {
                        continue;
                    }
                    try {
                        method.setAccessible(true);
                        method.invoke(subscriber, event);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    } catch (InvocationTargetException e) {
                        throw new RuntimeException(e.getCause());
                    }
                }
            }
        }
    }

    /** The wrapper class of a primitive type (the class of its default value), else the type. */
    private static Class<?> boxed(Class<?> type) {
        return type.isPrimitive() ? Array.get(Array.newInstance(type, 1), 0).getClass() : type;
    }
}
