/*
 * Static helpers, each of which either builds one Android framework object or sets one field on
 * it, passing the caller's arguments straight through. They keep no state and need no particular
 * call order.
 */
package androidx.preference;

import android.adservices.adselection.AdSelectionConfig;
import android.adservices.adselection.ReportImpressionRequest;
import android.adservices.customaudience.JoinCustomAudienceRequest;
import android.app.Notification;
import android.media.session.MediaSessionManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;

import java.util.Map;

public final class PreferenceCategory$$ExternalSyntheticApiModelOutline0 {
    /**
     * The array reference itself goes into the public field, so later writes to the caller's array
     * show through editorInfo. A null editorInfo throws NullPointerException.
     */
    public static void setContentMimeTypes(EditorInfo editorInfo, String[] contentMimeTypes) {
        editorInfo.contentMimeTypes = contentMimeTypes;
    }

    public static AdSelectionConfig.Builder newAdSelectionConfigBuilder() {
        return new AdSelectionConfig.Builder();
    }

    /**
     * Both values go to the constructor unchecked here.
     */
    public static ReportImpressionRequest newReportImpressionRequest(long adSelectionId, AdSelectionConfig adSelectionConfig) {
        return new ReportImpressionRequest(adSelectionId, adSelectionConfig);
    }

    public static JoinCustomAudienceRequest.Builder newJoinCustomAudienceRequestBuilder() {
        return new JoinCustomAudienceRequest.Builder();
    }

    /**
     * Returns at once without doing anything.
     */
    public static void noOp() {
    }

    public static Notification.DecoratedMediaCustomViewStyle newDecoratedMediaCustomViewStyle() {
        return new Notification.DecoratedMediaCustomViewStyle();
    }

    /**
     * Package name, pid and uid are passed on unchanged in that order.
     */
    public static MediaSessionManager.RemoteUserInfo newRemoteUserInfo(String packageName, int pid, int uid) {
        return new MediaSessionManager.RemoteUserInfo(packageName, pid, uid);
    }

    /**
     * The raw, untyped Map is handed over as is.
     */
    public static AccessibilityNodeInfo.TouchDelegateInfo newTouchDelegateInfo(Map map) {
        return new AccessibilityNodeInfo.TouchDelegateInfo(map);
    }
}
