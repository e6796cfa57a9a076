/*
 * Callback interfaces: one with no arguments, one with varargs objects, one taking a tab position.
 */
package com.belvara.xdesign;

public class Interfaces {
    public interface iRun0
    {
        void run();
    }

    public interface VoidIObjects
    {
        void run(Object... targs);
    }

    public interface tabSelected
    {
        void run(int pos);
    }
}
