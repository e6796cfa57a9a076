package com.belvara.otocare;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubs.app.AppServer;

/**
 * The start (README): starts the app's stand-in server, then the app as Android would — Robolectric
 * makes the Application named in the manifest, then the launcher activity of the manifest is
 * started — and shows the screen reached: a screenshot (target/start/screen.png) and the visible
 * texts. Nothing here passes the licence check, so it shows where the start stops.
 * Run: {@code mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppServer server = AppServer.shared();
        System.out.println("START stand-in app server at " + server.url());

        Application app = RuntimeEnvironment.getApplication();
        System.out.println("START application " + app.getClass().getName());

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        String launcherName = found.isEmpty() ? null : found.get(0).activityInfo.name;
        System.out.println("START launcher " + launcherName);

        Activity activity = null;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcherName);
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity(type, launcher.setClassName(app, launcherName));
            activity = controller.get();
            controller.setup();
            for (int i = 0; i < 20; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(100);
            }
            activity = controller.get();
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null) System.out.println("START next screen " + next.getComponent());
        } catch (Throwable stop) {
            System.out.println("START stopped: " + stop);
            for (Throwable t = stop.getCause(); t != null; t = t.getCause()) System.out.println("START   caused by " + t);
            Throwable root = stop;
            while (root.getCause() != null) root = root.getCause();
            int shown = 0;
            for (StackTraceElement at : root.getStackTrace())
                if (at.getClassName().startsWith("com.belvara") && shown++ < 6) System.out.println("START   at " + at);
            if (activity == null || activity.getWindow() == null) return;
        }

        View root = activity.getWindow().getDecorView();
        if (root.getWidth() == 0) { // a start that stopped in onCreate: the window as it stands, at screen size
            android.util.DisplayMetrics screen = app.getResources().getDisplayMetrics();
            root.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, screen.widthPixels, screen.heightPixels);
        }
        File png = new File("target/start/screen.png");
        png.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("START screen " + activity.getClass().getName() + " -> " + png.getAbsolutePath());
        List<String> texts = new ArrayList<>();
        visibleTexts(root, texts);
        for (String text : texts) System.out.println("START text: " + text);
    }

    private static void visibleTexts(View view, List<String> into) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) into.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) visibleTexts(group.getChildAt(i), into);
        }
    }
}
