package com.belvara.otocare.services;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.belvara.otocare.receiver.GCMReceiver;
import com.belvara.testing.XoomTestBase;
import com.belvara.xoom.core.DBInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** An inbox push handed to GCMReceiver reaches GCMService, which pulls the inbox and posts its notification. */
public class GCMServiceTest extends XoomTestBase {

    @Test
    public void inboxPushPullsMessagesAndPostsNotification() throws Exception {
        DBInterface.UserInterface db = storeAccount();
        Context app = RuntimeEnvironment.getApplication();

        new GCMReceiver().onReceive(app, new Intent().putExtra("MSGID", "9001").putExtra("MSG", "Selamat datang").putExtra("Category", "inbox"));
        Intent started = startedServices().stream().filter(i -> i.getComponent() != null
                && GCMService.class.getName().equals(i.getComponent().getClassName())).findFirst().get();
        Robolectric.buildService(GCMService.class, started).create().get().onStartCommand(started, 0, 1);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> !server.received("api/pull_message").isEmpty());
        await(() -> count(db, "SELECT COUNT(*) FROM Message WHERE MessageID='9001'") == 1);
        await(() -> shadowOf(notifications).getAllNotifications().stream()
                .anyMatch(n -> "Selamat datang".equals(String.valueOf(shadowOf(n).getContentText()))));
    }
}
