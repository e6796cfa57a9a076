package com.sdk.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;

import com.app.errors.CheckedAppException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Startup's look-up of the API URL for a key (key_url_&lt;apiKey&gt;): kept, legacy and refused values. */
@RunWith(RobolectricTestRunner.class)
public class SdkPreferencesTest {

    private static SdkPreferences preferences() {
        return new SdkPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theUrlKeptForAKeyIsFoundAgain() throws Exception {
        preferences().setApiKey("key-1", "https://127.0.0.1:8443");

        assertEquals("https://127.0.0.1:8443", preferences().getApiUrl("key-1"));
        assertEquals("key-1", preferences().getApiKey());
    }

    @Test
    public void aUrlInTheLegacyPlainStoreIsStillFound() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("flo_sdk_prefs", Context.MODE_PRIVATE)
                .edit().putString("key_url_key-2", "https://127.0.0.1:9443").commit();

        assertEquals("https://127.0.0.1:9443", preferences().getApiUrl("key-2"));
    }

    @Test
    public void anUnknownKeyOrAnInvalidUrlIsRefused() throws Exception {
        try {
            preferences().getApiUrl("key-3");
            fail("found a URL for a key that has none");
        } catch (CheckedAppException expected) {
        }
        try {
            preferences().setApiKey("key-3", "not a url");
            fail("kept an invalid URL");
        } catch (CheckedAppException expected) {
        }
    }
}
