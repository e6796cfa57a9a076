/*
 * Static front for an optional drive module. Each call loads the class
 * com.belvara.xdrive.XDriveAbstractor by name, builds a new instance with its first public
 * constructor, and passes reload, status or canTrack to it as an Interface. A missing class, a
 * failed construction or a call that throws ends in a RuntimeException with a fixed message.
 * runGuarded runs each action straight away on the calling thread, and an atomic holder carries
 * results out of the lambdas.
 */
package com.belvara.xoom.api;

import com.belvara.xoom.Interfaces;

import java.lang.reflect.Constructor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class XOOMDrive {

    public abstract static class Interface{
        public abstract void reload();
        public abstract void status(boolean enable);
        public abstract boolean canTrack();
    }

    /**
     * Builds a new instance on every call; nothing is cached between calls.
     */
    private static Interface iface() {
        final AtomicReference<Interface> ref =
                new AtomicReference<>();
        runGuarded(() -> {
            try {
                Class xdrive = Class.forName("com.belvara.xdrive.XDriveAbstractor");
                Constructor[] constructs = xdrive.getConstructors();
                // If the class has no public constructor, the index access throws and is reported
                // as a missing module.
                Constructor constructor = constructs[0];
                constructor.setAccessible(true);
                ref.set((Interface)constructor.newInstance());
            } catch (Exception ex) {
                throw new RuntimeException("Cannot find module XOOMDrive");
            }
        });
        Interface iface = ref.get();
        if (iface == null) {
            throw new RuntimeException("Cannot find module XOOMDrive");
        }
        return iface;
    }

    public static void reload(){
        runGuarded(() -> {
            Interface iface = iface();
            try {
                iface.reload();
            } catch (Exception ex) {
                throw new RuntimeException("XOOMDrive injection failed. Please report to us.");
            }
        });
    }

    public static void status(final boolean enable){
        runGuarded(() -> {
            Interface iface = iface();
            try {
                iface.status(enable);
            } catch (Exception ex) {
                throw new RuntimeException("XOOMDrive injection failed. Please report to us.");
            }
        });
    }

    public static boolean canTrack(){
        final AtomicBoolean ref = new AtomicBoolean(false);
        runGuarded(() -> {
            Interface iface = iface();
            try {
                ref.set(iface.canTrack());
            } catch (Exception ex) {
                throw new RuntimeException("XOOMDrive injection failed. Please report to us.");
            }
        });
        return ref.get();
    }

    private static void runGuarded(Interfaces.VoidIVoid runnable) {
        runnable.run();
    }
}
