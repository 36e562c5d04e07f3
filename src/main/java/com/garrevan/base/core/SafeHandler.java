/*
 * Every SafeHandler adds itself to one static list when it is constructed and stays there until
 * removeSelf takes it out. sendMsg walks the list and queues a message to each handler, whose
 * callback then runs on the main thread.
 */
package com.garrevan.base.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * A main-looper Handler that registers itself, so sendMsg reaches every screen that is alive.
 */
public class SafeHandler extends Handler {
    private static final List<SafeHandler> handlers = new ArrayList<>();

    public SafeHandler(Handler.Callback callback) {
        super(Looper.getMainLooper(), callback);
        synchronized (handlers) {
            handlers.add(this);
        }
    }

    public static void sendMsg(int what) {
        sendMsg(what, null);
    }

    /**
     * Delivers a copy of the message to every registered handler.
     */
    public static void sendMsg(int what, Object obj) {
        List<SafeHandler> copy;
        synchronized (handlers) {
            // The list is copied under the lock and the messages are sent outside it, so handlers
            // created or removed during delivery do not disturb the loop.
            copy = new ArrayList<>(handlers);
        }
        for (SafeHandler handler : copy) {
            // Each handler gets its own Message, since one Message can be queued only once; obj is
            // shared by reference.
            handler.sendMessage(handler.obtainMessage(what, obj));
        }
    }

    /**
     * Unregisters the handler and drops its pending messages.
     */
    public void removeSelf(SafeHandler handler) {
        synchronized (handlers) {
            handlers.remove(handler);
        }
        handler.removeCallbacksAndMessages(null);
    }
}
