/*
 * Connects the app to a tracking module that is found by class name at runtime, so the module need
 * not be present at compile time. UserInterface sends each call to an AbstractorInterface instance
 * that iface() creates on first use and keeps in a companion field shared by every UserInterface
 * object. Any exception from a module call is replaced by a RuntimeException with a fixed message,
 * so the original cause does not reach the caller. events() creates a fresh EventInterface handler
 * on each call rather than reusing one.
 */
package com.belvara.xoom.ainterface

import com.belvara.xoom.Interfaces
import com.belvara.xoom.models.XDriveTrackHeaderModel

object XOOMDriveInterface {
    class UserInterface {
        companion object {
            // Implementation loaded by reflection from the XOOMDrive module on first use
            private var abstractor: AbstractorInterface? = null
        }

        /**
         * Every forwarding method follows this shape: get the implementation from iface(), call
         * the matching method, and turn any exception into a RuntimeException with a fixed
         * message.
         */
        fun reload() = runSafely {
            val ai = iface()
            try {
                ai.reload()
            } catch (e : Exception){
                throwEx("XOOMDrive injection failed. Please report to us.")
            }
        }

        fun userId(id: String) = runSafely{
            val ai = iface()
            try { ai.userId(id)
            } catch (e : Exception){
                throwEx("XOOMDrive injection failed. Please report to us.")
            }
        }

        /**
         * The local starts as an empty string but is returned only after a successful call,
         * because a failure throws out of runSafely instead of falling through to the return.
         */
        fun userId() : String {
            var id = ""
            runSafely{
                val ai = iface()
                try { id = ai.userId()
                } catch (e : Exception){
                    throwEx("XOOMDrive injection failed. Please report to us.")
                }
            }
            return id
        }

        fun status(canTrack : Boolean) = runSafely{
            val ai = iface()
            try { ai.status(canTrack)
            } catch (e : Exception){
                throwEx("XOOMDrive injection failed. Please report to us.")
            }
        }

        /**
         * As with userId(), the 0 is not a failure signal: a failed lookup or call throws rather
         * than returning it.
         */
        fun status() : Int {
            var status = 0
            runSafely{
                val ai = iface()
                try { status = ai.status()
                } catch (e : Exception){
                    throwEx("XOOMDrive injection failed. Please report to us.")
                }
            }
            return status
        }

        fun trackNow(isTrackNow : Boolean) = runSafely{
            val ai = iface()
            try {
                ai.trackNow(isTrackNow)
            } catch (e : Exception){
                throwEx("XOOMDrive injection failed. Please report to us.")
            }
        }

        fun canTrack() : Boolean {
            var canTrack = false
            runSafely{
                val ai = iface()
                try {
                    canTrack = ai.canTrack()
                } catch (e : Exception){
                    throwEx("XOOMDrive injection failed. Please report to us.")
                }
            }
            return canTrack
        }

        fun isTracking() : Boolean {
            var isTracking = false
            runSafely{
                val ai = iface()
                try {
                    isTracking = ai.isTracking()
                } catch (e : Exception){
                    throwEx("XOOMDrive injection failed. Please report to us.")
                }
            }
            return isTracking
        }

        fun clearNotification() = runSafely{
            val ai = iface()
            try {
                ai.clearNotification()
            } catch (e : Exception){
                throwEx("XOOMDrive injection failed. Please report to us.")
            }
        }

        /**
         * No cached instance is used here, so each call yields a new handler; registrations on one
         * handler are not seen by another.
         */
        fun events() : EventInterface {
            var event: EventInterface? = null
            runSafely{
                try {
                    val c = Class.forName("com.belvara.xdrive.XDriveEventHandler")
                    // The first declared constructor is taken whatever its visibility, and
                    // newInstance() is given no arguments, so that constructor must take none;
                    // isAccessible allows a non-public one to be called.
                    val constructor = c.declaredConstructors[0]
                    constructor.isAccessible = true
                    val o = constructor.newInstance()
                    event = o as EventInterface
                } catch (e : Exception){
                    throwEx("Cannot find module XOOMDrive")
                }
            }
            // The !! only runs after event was assigned, since every failure above has already
            // thrown.
            return event!!
        }

        /**
         * The empty list is replaced by the module's list on success; a failure throws instead of
         * returning it.
         */
        fun trackHeader() : List<XDriveTrackHeaderModel> {
            var result: List<XDriveTrackHeaderModel> = ArrayList()
            runSafely{
                val ai = iface()
                try { result = ai.trackHeader()
                } catch (e : Exception){
                    throwEx("XOOMDrive injection failed. Please report to us.")
                }
            }
            return result
        }

        fun trackDetail(id:String, callback: Interfaces.IXDrive) = runSafely{
            val ai = iface()
            try { ai.trackDetail(id, callback)
            } catch (e : Exception){
                throwEx("XOOMDrive injection failed. Please report to us.")
            }
        }

        /**
         * Returns the cached instance when one exists; otherwise it loads the class and stores the
         * instance in the shared companion field, so later calls from any UserInterface reuse it.
         */
        private fun iface() : AbstractorInterface {
            if (abstractor != null) return abstractor!!

            runSafely {
                try {
                    val c = Class.forName("com.belvara.xdrive.XDriveAbstractor")
                    // Unlike events(), this uses constructors, which holds only public
                    // constructors, and calls the first with no arguments.
                    val constructor = c.constructors[0]
                    constructor.isAccessible = true
                    val o = constructor.newInstance()
                    abstractor = o as AbstractorInterface
                } catch (e: Exception){ throwEx("Cannot find module XOOMDrive") }
            }

            if (abstractor == null) { throwEx("Cannot find module XOOMDrive") }
            return abstractor!!
        }

        /**
         * This only invokes the block and catches nothing, so every exception thrown inside
         * reaches the caller unchanged.
         */
        private fun runSafely(block: () -> Unit) { block() }

        /**
         * The Nothing return type lets the compiler treat each call as ending the branch, so catch
         * blocks need no value.
         */
        private fun throwEx(msg:String) : Nothing { throw RuntimeException(msg) }
    }

    /**
     * The loaded module class must extend this type, or the cast in iface() throws and is reported
     * as a missing module.
     */
    abstract class AbstractorInterface {
        abstract fun reload()
        abstract fun userId(id: String)
        abstract fun userId() : String
        abstract fun status(canTrack : Boolean)
        abstract fun status(): Int
        abstract fun trackNow(isTrackNow : Boolean)
        abstract fun canTrack() : Boolean
        abstract fun isTracking() : Boolean
        abstract fun clearNotification()
        abstract fun trackHeader() : List<XDriveTrackHeaderModel>
        abstract fun trackDetail(id:String, callback: Interfaces.IXDrive)
    }

    /**
     * Each registration method returns an EventInterface, so several handlers can be registered in
     * one chained expression.
     */
    abstract class EventInterface {
        abstract fun onNewData(ae: Interfaces.VoidIVoid) : EventInterface
        abstract fun onStatusChanged(ae: Interfaces.VoidIBoolean) : EventInterface
        abstract fun onError(ae: Interfaces.VoidIString) : EventInterface
        abstract fun onStart(ae: Interfaces.VoidIVoid) : EventInterface
        abstract fun onStop(ae: Interfaces.VoidIVoid) : EventInterface
        abstract fun onServiceTerminate(ae: Interfaces.VoidIVoid) : EventInterface
    }
}
