package com.belvara.xoom.core;

import com.belvara.xoom.Interfaces;
import com.belvara.xoom.api.XKey;

import java.util.UUID;

/**
 * Runs a task on its own thread, registered in the ThreadManager under a fresh id until it ends.
 */
public class iThread {

    private String UID = "";

    private iThread() {
    }

    /** Returns null when the key is not valid. */
    public static iThread create(XKey xKey) {
        if (!XKey.IsValid(xKey))
            return null;
        return new iThread();
    }

    public iThread start(final Interfaces.iThread it) {
        Thread th = new Thread(() -> {
            try {
                it.run();
            } finally {
                kill();
            }
        });
        ThreadManager.register(UID = UUID.randomUUID().toString(), th);
        return this;
    }

    public void kill() {
        ThreadManager.kill(UID);
    }
}
