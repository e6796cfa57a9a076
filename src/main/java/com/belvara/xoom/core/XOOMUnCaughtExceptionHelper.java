/*
 * Installs a process-wide handler that passes each uncaught throwable first to the given callback,
 * then to the previous default handler.
 */
package com.belvara.xoom.core;

import com.belvara.xoom.Interfaces;

public class XOOMUnCaughtExceptionHelper {
    private Thread.UncaughtExceptionHandler xoomUEH;
    /**
     * Read at construction, before the new handler is set, so the chain ends at the earlier
     * handler rather than calling itself.
     */
    private Thread.UncaughtExceptionHandler originalUEH = Thread.getDefaultUncaughtExceptionHandler();
    public static void observe(Interfaces.IXUEH ixueh){
        new XOOMUnCaughtExceptionHelper(ixueh);
    }

    private XOOMUnCaughtExceptionHelper(Interfaces.IXUEH ixueh){
        xoomUEH = (t, e) -> {
            ixueh.run(t,e);
            originalUEH.uncaughtException(t,e);
        };
        Thread.setDefaultUncaughtExceptionHandler(xoomUEH);
    }
}
