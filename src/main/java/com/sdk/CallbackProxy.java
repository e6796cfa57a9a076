/*
 * Fans one call on a dynamic proxy out to many listener objects: callers hand out getProxy() as a
 * single implementation of the callback interface, and every method call on it is replayed by
 * reflection on each handler stored in the shared map. A handler with no live activity runs on the
 * calling thread; one with an activity runs through that activity's runOnUiThread. Handlers are
 * map keys, so registering the same one twice keeps a single entry.
 */
package com.sdk;

import android.app.Activity;

import com.jalvitra.DiagLog;
import com.symeria.DiagnosticLogger;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Forwards every call on the callback interface proxy to all registered handlers, on the
 * handler's activity UI thread when one is attached.
 */
public class CallbackProxy<T> implements InvocationHandler {
    /**
     * Maps each handler to an optional activity; package-visible, and HandlerCallbackDispatcher
     * iterates it. Weak references let an activity be collected, after which its handler is called
     * directly.
     */
    final ConcurrentHashMap<T, WeakReference<Activity>> handlers;
    private final String tag;
    private final boolean logEnabled;
    private T proxy = null;

    public CallbackProxy(final Class<T> callbackInterface) {
        this(callbackInterface, true);
    }

    public CallbackProxy(final Class<T> callbackInterface, boolean enableLogging) {
        handlers = new ConcurrentHashMap<T, WeakReference<Activity>>();
        tag = "Callback<" + callbackInterface.getSimpleName() + ">";
        logEnabled = enableLogging;
        // Passing this as the invocation handler routes every interface method, including Object
        // methods, into invoke.
        proxy = (T) Proxy
                .newProxyInstance(callbackInterface.getClassLoader(), new Class<?>[]{callbackInterface},
                        this);
    }

    private void putCallback(T callback, WeakReference<Activity> activityRef) {
        if (DiagnosticLogger.isLoggable(8) && logEnabled) {
            DiagnosticLogger.debug(tag, "Registered callback handler " + callback.getClass().getName()
                    + " with context: " + (activityRef.get() == null ? "none" : activityRef.get().toString()));
        }
        handlers.put(callback, activityRef);
    }

    public void addCallback(final T handler) {
        // An empty reference means this handler is invoked on whatever thread calls the proxy.
        putCallback(handler, new WeakReference<Activity>(null));
    }

    public void removeCallback(final T handler) {
        if (DiagnosticLogger.isLoggable(8) && logEnabled) {
            DiagnosticLogger.debug(tag, "De-registered callback handler " + handler.getClass().getName());
        }
        handlers.remove(handler);
    }

    @Override
    public Object invoke(Object o, final Method method, final Object[] objects) throws Throwable {
        // Object methods are answered locally so the proxy works in hash sets and logs: identity
        // equality, identity hash, and a string such as Callback<JourneyListener>@1b6d3586.
        if (method.getDeclaringClass() == Object.class) {
            if ("equals".equals(method.getName())) {
                return o == objects[0];
            }
            if ("hashCode".equals(method.getName())) {
                return System.identityHashCode(o);
            }
            return tag + "@" + Integer.toHexString(System.identityHashCode(o));
        }
        if (DiagnosticLogger.isLoggable(8) && logEnabled) {
            DiagnosticLogger.debug(tag, "Propagating call of " + method.getName());
        }

        // ConcurrentHashMap iteration tolerates concurrent add or remove without
        // ConcurrentModificationException; get may then return null for a just-removed key, which
        // the null check treats like having no activity.
        for (final T key : handlers.keySet()) {
            final WeakReference<Activity> context = handlers.get(key);

            if(context == null || context.get() == null) {
                invokeCallback(method, key, objects);
                continue;
            }

            context.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    invokeCallback(method, key, objects);
                }
            });
        }
        // Always returns null, so callback methods should return void; a primitive return type
        // would make the proxy call throw NullPointerException on unboxing.
        return null;
    }

    public void clearCallbacks() {
        this.handlers.clear();
    }

    public final T getProxy() {
        return proxy;
    }

    /**
     * IllegalAccessException is only logged, but a handler's own exception is rethrown as
     * RuntimeException; on the direct path that ends the loop in invoke, so later handlers miss
     * that call.
     */
    protected void invokeCallback(Method method, T key, Object[] objects) {
        try {
            method.invoke(key, objects);
        } catch (IllegalAccessException e) {
            DiagLog.logThrowable(e);
            DiagnosticLogger.warn(tag, "Interface Invoke IllegalAccessException", e);
        } catch (InvocationTargetException e) {
            DiagLog.logThrowable(e);
            DiagnosticLogger.error(tag, "Interface Invoke InvocationTargetException", e);
            DiagnosticLogger.error(tag, e.getTargetException().getMessage(), e.getTargetException());
            throw new RuntimeException("Interface Invoke InvocationTargetException", e.getTargetException());
        }
    }
}
