package com.belvara.otocare.activities;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.belvara.otocare.R;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.fragments.GardaOtoNonCustomerFragment;
import com.belvara.xoom.core.DBInterface;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The privacy-policy consent on the timeline, shown while the setting says it is not agreed;
 * agreeing stores it and starts the guided tour, whose last item returns to the Garda Oto tab.
 * The next start shows neither.
 */
public class ShowCaseActivityTest extends HomeTestBase {

    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi") // a phone's screen, 540 x 960 px
    public void consentOnceThenTheTourThenGardaOto() throws Exception {
        DBInterface.UserInterface db = oneVehicle();
        storeSetting(db, "IsShowPrivacyPolicy", "0");
        Main2Activity main = startMain();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.buttonAgree) != null);
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(policyPage(consent, "en").contains("location"));
        assertEquals("Agree", ((TextView) consent.findViewById(R.id.buttonAgree)).getText().toString());
        consent.findViewById(R.id.buttonAgree).performClick();
        assertEquals("1", db.getOneValue("SELECT Value FROM Setting WHERE [Key]='IsShowPrivacyPolicy'", String.class, ""));

        ShadowActivity.IntentForResult tour = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ShowCaseActivity.class.getName(), tour.intent.getComponent().getClassName());
        assertEquals(49, tour.requestCode);
        ShowCaseActivity show = start(ShowCaseActivity.class, tour.intent);
        titledAtTop(show);
        assertEquals("0", Util.getParameterValue(db, "need_showcase"));
        int items = 0;
        List<String> texts = new ArrayList<>();
        for (MaterialShowcaseView item; (item = shown(show)) != null && items < 10; items++) {
            collect(item, texts);
            if (items >= 4 && items <= 6) // the mock views that the tour's steps 4-6 point at
                onScreen(show.findViewById(new int[]{R.id.wrapper_register_form, R.id.wrapper_add_vehicle, R.id.wrapper_report_claim}[items - 4]));
            item.performClick();
        }
        assertTrue(items > 1);
        assertTrue(texts.toString(), texts.containsAll(List.of("Promo\nOffers for you\nDismiss", "Got it\nGarda Mall\nProducts for your vehicle")));
        assertTrue(show.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(show).getResultCode());

        shadowOf(main).receiveResult(tour.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof GardaOtoNonCustomerFragment);

        int dialogs = ShadowDialog.getShownDialogs().size();
        main = startMain();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(null, shadowOf(main).getNextStartedActivityForResult());

        // In Indonesian the consent shows the Indonesian page and label.
        Util.saveParameter(db, "default_language", "id");
        storeSetting(db, "IsShowPrivacyPolicy", "0");
        startMain();
        await(() -> ShadowDialog.getLatestDialog() != consent && ShadowDialog.getLatestDialog().findViewById(R.id.buttonAgree) != null);
        assertTrue(policyPage(ShadowDialog.getLatestDialog(), "id").contains("lokasi"));
        assertEquals("Setuju", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.buttonAgree)).getText().toString());
    }

    /** The app's page that the consent's web view loaded for the language. */
    private static String policyPage(Dialog consent, String language) throws java.io.IOException {
        String url = shadowOf((WebView) consent.findViewById(R.id.webViewPrivacyPolicy)).getLastLoadedUrl();
        assertEquals("file:///android_asset/new_privacy_policy_" + language + ".html", url);
        try (java.io.InputStream page = consent.getContext().getAssets().open("new_privacy_policy_" + language + ".html")) {
            return new String(page.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** The view is shown with a size, whole inside the screen's window. */
    private static void onScreen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        assertTrue(view + " at y " + at[1], view.isShown() && view.getWidth() > 0 && view.getHeight() > 0
                && at[1] + view.getHeight() <= view.getRootView().getHeight());
    }

    /** The tour's item now on the screen, after the tour's start delay. */
    private static MaterialShowcaseView shown(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = decor.getChildCount() - 1; i >= 0; i--) {
            View child = decor.getChildAt(i);
            if (child instanceof MaterialShowcaseView && child.getVisibility() == View.VISIBLE) return (MaterialShowcaseView) child;
        }
        return null;
    }
}
