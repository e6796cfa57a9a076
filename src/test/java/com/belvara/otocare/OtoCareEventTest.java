package com.belvara.otocare;

import android.app.Application;
import android.content.Intent;

import com.belvara.testing.XoomTestBase;
import com.belvara.xoom.services.FCMService;
import com.belvara.xoom.services.XOOMServiceBootActivator;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app's handler of the framework's events, registered by the Application: pushes and the reboot. */
public class OtoCareEventTest extends XoomTestBase {

    @Test
    public void aPushMessageGoesToTheAppsPushReceiverWithItsFields() {
        Application app = RuntimeEnvironment.getApplication();
        RemoteMessage push = new RemoteMessage.Builder("otocare@fcm")
                .addData("data", "{\"MSGID\":\"9001\",\"MSG\":\"Selamat datang\",\"Category\":\"inbox\"}").build();

        new FCMService.MessagingService().onMessageReceived(push);

        List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
        Intent relayed = sent.get(sent.size() - 1);
        assertEquals("com.belvara.otocare.receiver.GCMReceiver", relayed.getComponent().getClassName());
        assertEquals("9001", relayed.getStringExtra("MSGID"));
        assertEquals("Selamat datang", relayed.getStringExtra("MSG"));
        assertEquals("inbox", relayed.getStringExtra("Category"));
    }

    @Test
    public void afterARebootTheRemindersAreSetAgain() {
        Application app = RuntimeEnvironment.getApplication();

        new XOOMServiceBootActivator().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

        List<String> started = new java.util.ArrayList<>();
        for (Intent i : startedServices()) if (i.getComponent() != null) started.add(i.getComponent().getClassName());
        assertTrue(started.toString(), started.contains("com.belvara.otocare.services.ReInitializeReminderService"));
    }
}
