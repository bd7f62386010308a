package com.dalderen.dynamicisland.util;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keyed in-process event bus. Every callback registered for a key gets each value posted under
 * it, always on the main thread; the receiver must expect the type the sender posts.
 */
public class SimpleEventBus {

    private static SimpleEventBus instance;

    private final Map<String, List<Callback<Object>>> mCallbacks = new ConcurrentHashMap<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized SimpleEventBus getInstance() {
        if (instance == null) {
            instance = new SimpleEventBus();
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public <T> void register(String key, Callback<T> callback) {
        // computeIfAbsent keeps concurrent first registrations for a key on one list. The
        // copy-on-write list lets a callback register during delivery without breaking the loop.
        // Adding the same callback twice delivers each value twice.
        mCallbacks.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add((Callback<Object>) callback);
    }

    /**
     * Delivers at once when called on the main thread, otherwise posts the delivery to it.
     */
    public void post(String key, Object value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(key, value);
        } else {
            mHandler.post(() -> deliver(key, value));
        }
    }

    private void deliver(String key, Object value) {
        List<Callback<Object>> list = mCallbacks.get(key);
        // A value posted under a key nobody has registered is dropped; later registrants never see
        // it.
        if (list == null) {
            return;
        }
        for (Callback<Object> callback : list) {
            callback.call(value);
        }
    }
}
