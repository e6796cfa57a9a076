package com.belvara.otocare.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belvara.otocare.R;

import com.belvara.testing.XoomTestBase;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers of the account screens: typing, clicking and reading dialogs as a user would. */
public abstract class AccountTestBase extends XoomTestBase {

    /** Lets the background work run for a while, for checks that something did not happen. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The hint the field shows while it is empty. */
    protected static String hint(Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getHint());
    }

    /** Each view stands right under the one before it: its top is the other's bottom, nothing between them. */
    protected static void stacked(android.view.View in, int... ids) {
        for (int i = 1; i < ids.length; i++)
            assertEquals(in.getResources().getResourceEntryName(ids[i]), in.findViewById(ids[i - 1]).getBottom(), in.findViewById(ids[i]).getTop());
    }

    /** The screen's toolbar stands at its top, where scrolling leaves it, and the screen's title right under it. */
    protected static void titledAtTop(Activity screen) {
        android.view.View root = ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        int[] top = new int[2], at = new int[2];
        root.getLocationInWindow(top);
        screen.findViewById(R.id.toolbar).getLocationInWindow(at);
        assertEquals(top[1] + root.getPaddingTop(), at[1]);
        stacked(root, R.id.toolbar, R.id.tv_toolbar_title);
    }

    /** Logs in on the log-in screen with this e-mail and password. */
    protected static LoginActivity logIn(String email, String password) {
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.editTextEmail, email);
        type(login, R.id.editTextPassword, password);
        click(login, R.id.buttonLogin);
        return login;
    }

    /** The OK button of the newest dialog that holds one. */
    protected static void pressOk() throws InterruptedException {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
    }

    /** The newest code that the stand-in sent to this address or phone number, once it has sent one. */
    protected String codeSentTo(String to) throws InterruptedException {
        String[] code = new String[1];
        await(() -> {
            for (JsonElement e : server.table("outbox")) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("To").getAsString().equals(to)) code[0] = m.get("Text").getAsString();
            }
            return code[0] != null;
        });
        return code[0];
    }

    /** The message of the newest dialog shown, or "". */
    protected static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence message = dialog == null ? null : shadowOf(dialog).getMessage();
        return message == null ? "" : message.toString();
    }

    /** Waits for the next screen the activity starts. */
    protected static Intent nextScreen(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
