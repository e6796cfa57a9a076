/* Stand-in for FirebaseInstanceIdService (removed from the served firebase-iid/firebase-messaging):
   a service whose onTokenRefresh a subclass overrides; it binds nothing. */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
