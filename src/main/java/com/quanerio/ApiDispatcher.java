/*
 * Runs transactions, error callbacks and auth requests on a pool of 16 threads with a waiting
 * queue bounded at 128. It keeps labels for the last five sends, so that a rejected send can
 * report what was submitted recently. Once onReady shuts the pool down, onSend, onSendError and
 * onAuthRequest return early without running anything.
 */
package com.quanerio;

import android.util.Log;

import com.api.ApiManager;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * TransactionListener that delegates {@link ApiTransaction}s to a threadPool
 */
class ApiDispatcher implements TransactionListener {

    private final ThreadPoolExecutor executor;
    private final ArrayList<String> recentTasks = new ArrayList<>(5);

    ApiDispatcher() {
        // With a core size equal to the maximum size, a 17th task waits in this queue; once 16
        // tasks are running and 128 are waiting, execute throws RejectedExecutionException.
        LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>(128);
        executor = new ThreadPoolExecutor(16, 16, 1, TimeUnit.DAYS, queue);
        // Even the 16 core threads exit after one idle day, because of the one-day keep-alive.
        executor.allowCoreThreadTimeOut(true);
    }

    @Override
    public void onSend(final ApiTransaction transaction) {

        if (executor.isShutdown()) {
            return;
        }

        try {
            // This is a five-slot window: the oldest label is dropped before adding, so after six
            // sends it holds sends two to six.
            if (recentTasks.size() == 5) {
                recentTasks.remove(0);
            }
            // The label is added before execute, so a rejected transaction appears last in the
            // message built below.
            recentTasks.add(transaction.getRequest().getServiceName() + "::" + transaction.getRequest().getDescription());
            executor.execute(transaction);
        } catch (RejectedExecutionException e) {
            StringBuilder list = new StringBuilder();
            for (String task : recentTasks) {
                if (list.length() > 0) {
                    list.append(",");
                }
                list.append(task);
            }
            // The rejection is rethrown to the caller with a comma-joined message such as
            // "A::x,B::y", and the original exception is kept as the cause.
            throw new RejectedExecutionException(list.toString(), e);
        }

        // The pool status is reported only after a successful execute.
        ApiManager.checkStatus("ApiDispatcher", String.format(Locale.getDefault(), "Size: %d/%d - Queued: %d - Completed: %d",
                executor.getPoolSize(),
                executor.getLargestPoolSize(),
                executor.getQueue().size(),
                executor.getCompletedTaskCount()));
    }

    @Override
    public void onSendError(final ApiTransaction transaction, final Throwable error) {
        if (executor.isShutdown()) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                handleError(transaction, error);
            }
        });
    }

    void handleError(ApiTransaction transaction, Throwable error) {
        try {
            // The failure callback runs on a pool thread; an exception from it is logged and
            // swallowed so it does not escape the task.
            transaction.getRequest().onFailure(error);
        } catch (Exception e) {
            ApiManager.log(Log.ERROR, "ApiDispatcher", "Exception thrown from onError", e);
        }
    }

    @Override
    public void onAuthRequest(AuthRequest request) {
        if (executor.isShutdown()) {
            return;
        }
        executor.execute(request);
    }

    @Override
    public void onReady() {
        ApiManager.log(Log.INFO, "ApiDispatcher", "Shutting down");
        // shutdown lets running and queued tasks finish but refuses new ones.
        executor.shutdown();
    }
}
