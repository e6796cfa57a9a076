/*
 * Keeps threads by name in one static map: register stores a thread and starts it, and kill
 * interrupts it and drops its entry.
 */
package com.belvara.xoom.core;

import java.util.HashMap;

public class ThreadManager
{
    private static HashMap<String, Thread> HMThread = new HashMap<>();

    /**
     * Reusing a name replaces the map entry without touching the earlier thread.
     */
    static void register(String threadName, Thread thread)
    {
        HMThread.put(threadName, thread);
        thread.start();
    }

    /**
     * Interruption only stops a thread that checks for it. The entry is removed whether or not the
     * interrupt succeeded, and then a garbage collection is requested.
     */
    static void kill(String threadName)
    {
        try
        {
            Thread thread = HMThread.get(threadName);

            if(thread != null)
                thread.interrupt();
        }
        catch (Exception e)
        {

        }
        finally
        {
            if (HMThread.containsKey(threadName))
                HMThread.remove(threadName);

            System.gc();
        }
    }
}
