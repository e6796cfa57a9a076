/*
 * CallbackProxy variant that queues every handler call onto one Handler, so proxy calls return
 * before any handler runs.
 */
package com.sdk;

import android.os.Handler;

import java.lang.reflect.Method;

public class HandlerCallbackDispatcher<T> extends CallbackProxy<T> {

    final Handler handler;

    public HandlerCallbackDispatcher(Class<T> callbackInterface) {
        super(callbackInterface);
        // new Handler() binds to the constructing thread's Looper, so construct this on a thread
        // that has one; callbacks then run there.
        handler = new Handler();

    }

    @Override
    public Object invoke(Object o, final Method method, final Object[] objects) throws Throwable {
        for (final T key : handlers.keySet()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    invokeCallback(method, key, objects);
                }
            });
        }
        return null;
    }
}
