/*
 * Shares one GPS location registration among many listeners. A single platform listener turns
 * every location callback into a Message and copies it to each subscriber's SubscriberHandler. GPS
 * updates are requested when the first subscriber is added and removed once the subscriber list
 * becomes empty. subscribe and removeListener pass their work to AndroidUtils.runOnMainThread, and
 * the private methods that read or change the subscriber list are reached through those calls.
 * getInstance returns the one static instance.
 */
package com.brivono;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Message;

import com.common.AndroidUtils;
import com.symeria.DiagnosticLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GpsLocationManager {
    /**
     * Null until the first subscribe runs, which is why stopGpsIfIdle checks it before removing
     * updates.
     */
    private LocationManager locationManager;
    private static final GpsLocationManager instance = new GpsLocationManager();
    private final List<SubscriberHandler> subscribers = new ArrayList<>();

    /**
     * The only listener ever registered with the platform. Each callback becomes a Message whose
     * what code is 0 for a location, 1 for a status change, 2 for provider enabled or 3 for
     * provider disabled, and SubscriberHandler decodes the same codes.
     */
    private LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Message locMsg = Message.obtain();
            locMsg.what = 0;
            locMsg.obj = location;
            dispatchMessage(locMsg);
        }


        public void onProviderDisabled(String provider) {
            DiagnosticLogger.error("FloLocationManager", "Provider disabled: " + provider);

            Message disMsg = Message.obtain();
            disMsg.what = 3;
            disMsg.obj = provider;
            dispatchMessage(disMsg);
        }

        public void onProviderEnabled(String provider) {
            DiagnosticLogger.info("FloLocationManager", "Provider enabled: " + provider);

            Message enMsg = Message.obtain();
            enMsg.what = 2;
            enMsg.obj = provider;
            dispatchMessage(enMsg);

        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
            Message stMsg = Message.obtain();
            stMsg.what = 1;
            // Message.obj holds a single object, so provider, status and extras are packed into
            // one Bundle. The "extras" key is left out when extras is null, and the handler then
            // reads null back.
            Bundle sBundle = new Bundle();
            sBundle.putString("provider", provider);
            sBundle.putInt("status", status);
            if (extras != null) {
                sBundle.putBundle("extras", extras);
            }
            stMsg.obj = sBundle;
            dispatchMessage(stMsg);
        }
    };

    private void unsubscribe(LocationListener listener) {
        DiagnosticLogger.verbose("FloLocationManager", "Un-subscribing for listener: " + listener);
        DiagnosticLogger.verboseIfEnabled("FloLocationManager", "Pre-remove GPS subscriber diags: " + describeSubscribers());
        boolean removed = removeSubscriber(listener);
        // Must run after the removal, because stopGpsIfIdle only shuts GPS down when the list is
        // already empty.
        stopGpsIfIdle();
        DiagnosticLogger.verbose("FloLocationManager", "Listener " + (removed ? "" : "NOT ") + "removed. Total number of GPS subscribers: " + subscribers.size());
        DiagnosticLogger.verboseIfEnabled("FloLocationManager", "Post-remove GPS subscriber diags: " + describeSubscribers());
    }

    /**
     * Requests GPS updates unless already registered; failures are only logged.
     *
     * @return true if already registered or the request succeeded
     */
    private boolean requestGpsUpdates() {
        // Updates are requested only for the first subscriber; with one or more subscribers
        // already in the list, GPS is taken as registered. If the request throws, this returns
        // false, addSubscriber drops the new subscriber, and the next subscribe tries again.
        boolean newRegistered = subscribers.size() > 0;
        if (!newRegistered) {
            try {
                DiagnosticLogger.debug("FloLocationManager", "Request location updates gps");
                // A minimum time of 0 ms and a minimum distance of 0 m ask for every fix the GPS
                // provider produces.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, gpsListener);
                newRegistered = true;
            } catch (SecurityException se) {
                DiagnosticLogger.verbose("FloLocationManager", "Location request failing due to lack of permissions", se);
            } catch (Throwable t) {
                DiagnosticLogger.verbose("FloLocationManager", "Location request failing silently", t);
            }
        } else {
            DiagnosticLogger.verbose("FloLocationManager", "Already registered for GPS, will not request again.");
        }
        return newRegistered;
    }

    public void subscribe(LocationListener listener, Context context, Runnable onReady) {
        // The handler is created on the calling thread. Handler's default constructor binds it to
        // that thread's Looper, so this subscriber's callbacks are delivered on that thread.
        final SubscriberHandler subscriber = new SubscriberHandler(listener, onReady);
        AndroidUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The system service is fetched again on each subscribe and replaces the previous
                // reference.
                locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                addSubscriber(subscriber);
            }
        });
    }

    public void removeListener(final LocationListener listener) {
        AndroidUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                unsubscribe(listener);
            }
        });
    }

    private void addSubscriber(SubscriberHandler subscriber) {
        DiagnosticLogger.verbose("FloLocationManager", "Subscribing for listener: " + subscriber.getListener());
        // The subscriber is added only after registration is confirmed. Message code 4 then makes
        // the handler run onReady.
        if (requestGpsUpdates()) {
            subscribers.add(subscriber);
            DiagnosticLogger.verbose("FloLocationManager", "Total number of GPS subscribers: " + subscribers.size() + " - added: " + subscriber.getListener());
            subscriber.sendEmptyMessage(4);
        } else {
            DiagnosticLogger.verbose("FloLocationManager", "Total number of GPS subscribers: " + subscribers.size() + " - did NOT add: " + subscriber.getListener());
        }
    }

    private void stopGpsIfIdle() {
        if (subscribers.isEmpty() && locationManager != null) {
            locationManager.removeUpdates(gpsListener);
            DiagnosticLogger.debug("FloLocationManager", "Shutting down the GPS");
        }
    }

    private boolean removeSubscriber(LocationListener listener) {
        boolean removed = false;
        Iterator<SubscriberHandler> iterator = subscribers.iterator();
        while (iterator.hasNext()) {
            SubscriberHandler subscriber = iterator.next();
            // Listeners are matched with equals, and every matching entry is removed.
            // iterator.remove avoids a ConcurrentModificationException during the loop.
            if (subscriber.getListener().equals(listener)) {
                iterator.remove();
                removed = true;
                // NB: do NOT return yet, keep removing in case a member has multiple instances in list
            }
        }
        return removed;
    }

    private void dispatchMessage(Message message) {
        for (SubscriberHandler thisOne : subscribers) {
            // A Message can be queued only once, so each subscriber gets its own copy from
            // Message.obtain(message). The copies share the same obj, for example a single
            // Location. The original is recycled only after all copies are made.
            thisOne.sendMessage(Message.obtain(message));
        }
        message.recycle();
    }

    private String describeSubscribers() {
        StringBuilder buffer = new StringBuilder();
        for (SubscriberHandler subscriber : subscribers) {
            buffer.append(" [ ")
                    .append(subscriber.getListener())
                    .append(" ] ");
        }
        return buffer.toString();
    }

    public static GpsLocationManager getInstance() {
        return instance;
    }
}
