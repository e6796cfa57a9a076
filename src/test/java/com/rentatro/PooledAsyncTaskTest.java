package com.rentatro;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SDK's shared pool, shut down when the SDK stops while other threads still hand it tasks. */
@RunWith(RobolectricTestRunner.class)
public class PooledAsyncTaskTest {

    private static class Task extends PooledAsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
    }

    /** A task handed on as the pool shuts down goes to the old pool or a new one, and is never refused. */
    @Test
    public void aTaskHandedOnWhileThePoolShutsDownIsNotRefused() throws Exception {
        AtomicBoolean handing = new AtomicBoolean(true);
        Thread stops = new Thread(() -> {
            while (handing.get()) PooledAsyncTask.shutdownExecutor();
        });
        stops.start();
        try {
            for (int i = 0; i < 1000; i++) new Task().executeOnPool();
        } finally {
            handing.set(false);
            stops.join();
        }
    }
}
