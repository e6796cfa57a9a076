/*
 * Queues Android runtime permission requests, grouped into the kinds RP1 to RP8, so that a new
 * Dexter prompt starts only while no other prompt is marked busy. RequestPermission.run either
 * answers at once for a kind already granted, or stores the caller's callback and then either
 * starts a prompt or queues the request under its kind. A prompt builds an XDexter on the UI
 * thread with the kind's permission list. Its outcome reaches callEA on a background thread, which
 * records a grant, settles every stored callback of that kind, and lets checkWaitingList start the
 * next queued kind or clear the busy flag.
 */
package com.belvara.xoom.dexter;

import android.Manifest;
import android.os.Looper;

import com.belvara.xoom.Interfaces;
import com.belvara.xoom.XPTypes;
import com.belvara.xoom.dexter.listener.multi.XMultiplePermissionListener;
import com.belvara.xoom.dexter.listener.single.XPermissionListener;
import com.belvara.xoom.support.ActivitySupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One permission check: the permission strings, the context and type handed to the denial message,
 * and two pairs of outcome callbacks, plain ones and ones that receive this XDexter.
 */
public class XDexter {

    /**
     * Forwarded to showMessage on denial; runDexter always builds instances with true.
     */
    private boolean isRunOnUI = false;
    /**
     * Set by runDexter so callEA knows which kind's callback list and waiting list to settle.
     */
    private XPTypes.RequestPermission rpType;
    private ActivitySupport AS;
    private XPTypes.Permission type;
    /**
     * With the empty default, length is not 1, so run takes the multi-permission branch.
     */
    private String[] permissions = new String[]{};
    private Interfaces.iRun0 onOKListener = null;
    private Interfaces.iRun0 onCancelListener = null;
    /**
     * Receive this instance, letting callEA read rpType and AS from it.
     */
    private Interfaces.iRun2 rpOnOKListener = null;
    private Interfaces.iRun2 rpOnCancelListener = null;

    private XDexter(ActivitySupport AS, XPTypes.Permission type, boolean runOnUI) {
        this.AS = AS;
        this.type = type;
        this.isRunOnUI = runOnUI;
    }


    /**
     * Re-runs the check only when both plain listeners are already set, so setting permissions
     * last starts the check.
     */
    private XDexter setPermissions(String... permissions) {
        this.permissions = permissions;
        if (this.onCancelListener != null && this.onOKListener != null) run();
        return this;
    }

    /**
     * Whichever of onOK and onCancel is set second starts the check, so permissions must already
     * be set by then.
     */
    private XDexter onOK(Interfaces.iRun0 runnable) {
        this.onOKListener = runnable;
        if (this.onCancelListener != null) run();
        return this;
    }

    private XDexter onCancel(Interfaces.iRun0 runnable) {
        this.onCancelListener = runnable;
        if (this.onOKListener != null) run();
        return this;
    }

    /**
     * Exactly one permission uses the single-permission listener; any other count, including zero,
     * uses the multiple one.
     */
    private void run() {
        if (permissions.length == 1) {
            Dexter.checkPermissionOnSameThread(
                    new XPermissionListener()
                            .setOnPermissionGranted(this::callOKListener)
                            .setOnPermissionDenied((flag, listener) -> {
                                // When the listener reports true the cancel path runs directly;
                                // otherwise showMessage gets both outcome callbacks and calls one
                                // of them.
                                if (flag)
                                    this.callCancelListener();
                                else
                                    listener.showMessage(AS, type, isRunOnUI, this::callOKListener, this::callCancelListener);
                            }), permissions[0]);
        } else {
            Dexter.checkPermissionsOnSameThread(
                    new XMultiplePermissionListener()
                            .setOnPermissionGranted(this::callOKListener)
                            .setOnPermissionDenied((flag, listener) -> {
                                if (flag)
                                    this.callCancelListener();
                                else
                                    listener.showMessage(AS, permissions, isRunOnUI, this::callOKListener, this::callCancelListener);
                            }), permissions);
        }
    }

    /**
     * The plain listener runs before the RequestPermission one, and either may be null.
     */
    private void callOKListener() {
        if (onOKListener != null) onOKListener.run();
        if (rpOnOKListener != null) rpOnOKListener.run(this);
    }

    private void callCancelListener() {
        if (onCancelListener != null) onCancelListener.run();
        if (rpOnCancelListener != null) rpOnCancelListener.run(this);
    }


    /**
     * Static coordinator: the busy flag, per-kind callback lists and waiting map are shared by
     * every caller through the single rpObject.
     */
    public static class RequestPermission {
        /**
         * Created at class load, so process already exists before the first request.
         */
        public volatile static RequestPermission rpObject = new RequestPermission();

        private volatile static ReentrantLock LOCK = new ReentrantLock();

        /**
         * True from the start of a prompt until checkWaitingList finds nothing left to run.
         */
        private static boolean isRpBusy = false;
        private static XPTypes.RequestPermission rpTypeBusy;

        /**
         * Handoff from _run to the process body, which reads it and nulls it before prompting.
         */
        private volatile static ActivitySupport __AS;
        private volatile static XPTypes.Permission __type;
        private volatile static java.lang.Thread process;
        /**
         * Background threads keyed by random UUID; each removes its own entry when done.
         */
        private static HashMap<String, java.lang.Thread> HMThread = new HashMap<>();

        /**
         * Queued requests per kind, filled with one empty list for every enum value on first use.
         */
        private static Map<XPTypes.RequestPermission, List<RequestPermissionWaitingModel>> waitingList = new HashMap<>();
        /**
         * Callbacks per kind waiting for the outcome of that kind's prompt.
         */
        private static List<RPModel> rp1s = new ArrayList<>();
        private static List<RPModel> rp2s = new ArrayList<>();
        private static List<RPModel> rp3s = new ArrayList<>();
        private static List<RPModel> rp4s = new ArrayList<>();
        private static List<RPModel> rp5s = new ArrayList<>();
        private static List<RPModel> rp6s = new ArrayList<>();
        private static List<RPModel> rp7s = new ArrayList<>();
        private static List<RPModel> rp8s = new ArrayList<>();
        /**
         * Kinds already granted; run answers true for these without any prompt.
         */
        public static List<XPTypes.RequestPermission> rpAllowed = new ArrayList<>();

        private RequestPermission() {
            // Body copies and clears __AS first, so running it again with no new request does
            // nothing.
            process = new java.lang.Thread(() -> {
                if (__AS != null) {
                    ActivitySupport AS = __AS;
                    __AS = null;
                    runDexter(AS, __type, rpTypeBusy);
                }
                process.interrupt();
            });
        }

        /**
         * Static synchronized, so it shares the class monitor that callEA holds while it drains
         * the lists.
         */
        public static synchronized void run(ActivitySupport AS, XPTypes.Permission type, XPTypes.RequestPermission rpType, Interfaces.iRun3 runnable) {
            if (rpAllowed.contains(rpType))
                runnable.run(true);
            else {
                LOCK.lock();
                rpObject._run(AS, type, rpType, runnable);
                LOCK.unlock();
            }
        }

        /**
         * The callback is stored first in every case, so it is settled by whichever prompt of its
         * kind finishes next.
         */
        private void _run(ActivitySupport AS, XPTypes.Permission type, XPTypes.RequestPermission rpType, Interfaces.iRun3 runnable) {
            addCallback(rpType, runnable);

            if (waitingList.size() == 0) provideEmptyWaitingList();

            if (isRpBusy) {
                // A request of the kind already running only adds its callback; a different kind
                // is queued with its context and type.
                if (rpType != rpTypeBusy)
                    waitingList.get(rpType).add(new RequestPermissionWaitingModel(AS, type));
            } else {
                rpTypeBusy = rpType;
                isRpBusy = true;
                __type = type;
                __AS = AS;

                // The first prompt starts the thread; once it has ended, run executes the same
                // body on the calling thread.
                if (process.getState() == java.lang.Thread.State.NEW)
                    process.start();
                else
                    process.run();
            }
        }

        private void provideEmptyWaitingList() {
            for (XPTypes.RequestPermission rpType : XPTypes.RequestPermission.values()) {
                waitingList.put(rpType, new ArrayList<>());
            }
        }

        private void addCallback(XPTypes.RequestPermission rpType, Interfaces.iRun3 runnable) {
            // Recorded so callEA can call the callback back on the main thread or on a new
            // background thread.
            boolean onMainThread = Looper.getMainLooper().getThread() == java.lang.Thread.currentThread();
            switch (rpType) {
                case RP1:
                    rp1s.add(RPModel.init(runnable, onMainThread));
                    break;
                case RP2:
                    rp2s.add(RPModel.init(runnable, onMainThread));
                    break;
                case RP3:
                    rp3s.add(RPModel.init(runnable, onMainThread));
                    break;
                case RP4:
                    rp4s.add(RPModel.init(runnable, onMainThread));
                    break;
                case RP5:
                    rp5s.add(RPModel.init(runnable, onMainThread));
                    break;
                case RP6:
                    rp6s.add(RPModel.init(runnable, onMainThread));
                    break;
                case RP7:
                    rp7s.add(RPModel.init(runnable, onMainThread));
                    break;
                case RP8:
                    rp8s.add(RPModel.init(runnable, onMainThread));
                    break;
            }
        }

        /**
         * Permissions come from buildPermission, and both outcomes are routed to callEA with true
         * or false.
         */
        private void runDexter(ActivitySupport AS, XPTypes.Permission type, XPTypes.RequestPermission rpType) {
            AS.OnUI(() -> {
                XDexter xDexterOK = new XDexter(AS, type, true);
                xDexterOK.permissions = buildPermission(rpType);
                xDexterOK.rpType = rpType;

                xDexterOK.rpOnOKListener = o -> callEA((XDexter) o, true);
                xDexterOK.rpOnCancelListener = o -> callEA((XDexter) o, false);
                xDexterOK.run();
            });
        }

        private void callEA(XDexter xDexterOK, boolean isAllow) {
            OnBackground(getUID(), () -> {
                // Holding the class monitor keeps run from adding callbacks while this kind's list
                // is copied and cleared.
                synchronized (RequestPermission.class) {
                if (isAllow && !rpAllowed.contains(xDexterOK.rpType))
                    rpAllowed.add(xDexterOK.rpType);

                // Queued requests of this kind need no prompt of their own, since their callbacks
                // are settled below.
                waitingList.get(xDexterOK.rpType).clear();

                // Copying before clearing means callbacks added after this point wait for a later
                // prompt.
                List<RPModel> rps = new ArrayList<>();
                switch (xDexterOK.rpType) {
                    case RP1:
                        rps = new ArrayList<>(rp1s);
                        rp1s.clear();
                        break;
                    case RP2:
                        rps = new ArrayList<>(rp2s);
                        rp2s.clear();
                        break;
                    case RP3:
                        rps = new ArrayList<>(rp3s);
                        rp3s.clear();
                        break;
                    case RP4:
                        rps = new ArrayList<>(rp4s);
                        rp4s.clear();
                        break;
                    case RP5:
                        rps = new ArrayList<>(rp5s);
                        rp5s.clear();
                        break;
                    case RP6:
                        rps = new ArrayList<>(rp6s);
                        rp6s.clear();
                        break;
                    case RP7:
                        rps = new ArrayList<>(rp7s);
                        rp7s.clear();
                        break;
                    case RP8:
                        rps = new ArrayList<>(rp8s);
                        rp8s.clear();
                        break;
                }

                try {
                    for (RPModel v : rps) {
                        // Each callback is called on the same kind of thread it was registered
                        // from.
                        if (v.isOnMainThread)
                            xDexterOK.AS.OnUI(() -> v.callback.run(isAllow));
                        else
                            OnBackground(getUID(), () -> v.callback.run(isAllow));
                    }
                } catch (Exception e) {
                    // Before rethrowing, the waiting map and the listed callback lists are
                    // emptied; the next _run refills the map because its size is 0.
                    waitingList.clear();
                    rp1s.clear();
                    rp2s.clear();
                    rp3s.clear();
                    rp4s.clear();
                    rp5s.clear();
                    rp6s.clear();
                    rp7s.clear();
                    throw e;
                }
                rps.clear();

                // Runs only after every callback of this kind was handed off, so the next prompt
                // starts afterwards.
                checkWaitingList();
                }
            });
        }

        private void checkWaitingList() {
            XM(() -> {
                // Takes LOCK only when no thread holds it, and releases it below only if this
                // thread does.
                if (!LOCK.isLocked()) LOCK.tryLock();

                ActivitySupport nextAS = null;
                XPTypes.Permission nextType = XPTypes.Permission.Location;
                XPTypes.RequestPermission nextRP = XPTypes.RequestPermission.RP1;
                // Kinds are visited in HashMap order, which does not follow the order the requests
                // arrived in.
                for (Map.Entry<XPTypes.RequestPermission, List<RequestPermissionWaitingModel>> entry : waitingList.entrySet()) {
                    List<RequestPermissionWaitingModel> rpwms = entry.getValue();
                    int ptr = rpwms.size();
                    if (ptr > 0) {
                        while (ptr > 0) {
                            // Leading entries whose context is null are removed. The first live
                            // one is picked but left in place, because callEA clears its kind's
                            // list when that prompt ends.
                            if (rpwms.get(0).AS.getContext() != null) {
                                nextAS = rpwms.get(0).AS;
                                nextType = rpwms.get(0).type;
                                nextRP = entry.getKey();
                                break;
                            }
                            rpwms.remove(0);
                            ptr--;
                        }

                        if (nextAS != null) break;
                    }
                }

                // rpTypeBusy changes to the next kind while isRpBusy stays true, so new requests
                // keep queueing.
                if (nextAS != null) {
                    rpTypeBusy = nextRP;
                    if (LOCK.isHeldByCurrentThread()) LOCK.unlock();
                    runDexter(nextAS, nextType, nextRP);
                } else {
                    // Nothing usable was queued, so the next _run starts a prompt directly.
                    isRpBusy = false;
                    if (LOCK.isHeldByCurrentThread()) LOCK.unlock();
                }
            });
        }

        /**
         * Example: RP3 yields only CALL_PHONE, so XDexter.run takes the single branch, while RP1
         * yields two storage permissions and takes the multiple branch.
         */
        private String[] buildPermission(XPTypes.RequestPermission rpType) {
            String[] result = new String[]{};
            switch (rpType) {
                case RP1:
                    result = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    break;
                case RP2:
                    result = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    break;
                case RP3:
                    result = new String[]{Manifest.permission.CALL_PHONE};
                    break;
                case RP4:
                    result = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
                    break;
                case RP5:
                    result = new String[]{Manifest.permission.CAMERA};
                    break;
                case RP6:
                    result = new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    break;
                case RP7:
                    result = new String[]{Manifest.permission.READ_CONTACTS};
                    break;
                case RP8:
                    result = new String[]{Manifest.permission.READ_PHONE_STATE};
                    break;
            }
            return result;
        }

        /**
         * Unchecked cast: T is whatever the caller's assignment expects.
         */
        private <T> T XM(Interfaces.ObjectIVoid callback) {
            return (T) callback.run();
        }

        private void XM(Interfaces.iRun0 callback) {
            callback.run();
        }

        /**
         * Each call starts its own thread, which runs the callback, then interrupts itself and
         * removes its map entry.
         */
        private void OnBackground(String hashKey, Interfaces.iRun0 callback) {
            java.lang.Thread process = new java.lang.Thread(() -> {
                callback.run();
                synchronized (HMThread) {
                    HMThread.get(hashKey).interrupt();
                    HMThread.remove(hashKey);
                }
            });
            // Stored before start so the thread's later lookup under the same key finds its entry.
            synchronized (HMThread) {
                HMThread.put(hashKey, process);
            }
            process.start();
        }

        /**
         * A fresh random UUID per call keeps concurrent background threads under distinct keys.
         */
        private String getUID() {
            return UUID.randomUUID().toString();
        }

        /**
         * One stored callback and whether it was registered from the main thread.
         */
        private static class RPModel {
            private boolean isOnMainThread = false;
            private Interfaces.iRun3 callback;

            private static RPModel init(Interfaces.iRun3 callback, boolean isOnMainThread) {
                RPModel result = new RPModel();
                result.callback = callback;
                result.isOnMainThread = isOnMainThread;

                return result;
            }
        }

        /**
         * The context and type a queued request needs when checkWaitingList later starts its
         * prompt.
         */
        private static class RequestPermissionWaitingModel {
            private ActivitySupport AS;
            private XPTypes.Permission type;

            private RequestPermissionWaitingModel(ActivitySupport AS, XPTypes.Permission type) {
                this.AS = AS;
                this.type = type;
            }
        }


    }


}
