package com.belvara.testing;

import android.Manifest;
import android.content.Intent;

import com.belvara.otocare.services.BaseXService;
import com.belvara.xoom.XPTypes;
import com.belvara.xoom.core.DBInterface;
import com.belvara.xoom.dexter.XDexter;
import com.belvara.xoom.services.XFileSilentUploadService;

import com.belvara.xoom.XConfig;
import com.belvara.xoom.api.XKey;
import com.facebook.FacebookSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import stubs.app.AppServer;
import stubs.google.GoogleApisServer;
import stubs.xoom.FileTransferServer;

/**
 * The shared base of the tests. The tests begin behind the framework's licence check: the two
 * shadows below, which exist among the tests only, put the program past XKey.IsValid and
 * InterfaceCreator's package check; everything after that is the project's own code. Each test
 * starts on a clean database: Robolectric gives every test a fresh data folder, and the
 * framework's process-wide state (the key, the open database helpers, the one-time upgrades) is
 * reset here, so the assets/database files are copied again on the next start of a screen. The
 * permissions the framework asks for are granted, as by a user who allowed them, and their groups
 * count as allowed: the framework asks for each group once per process, through one thread that it
 * runs again for the next group, and a JVM can't run a finished thread again (ART can).
 * <p>
 * Background work: every test makes the Application again, and its AppEventsLogger.activateApp has
 * the Facebook SDK wait, for good, for the advertising-id service that Robolectric's bindService
 * never connects. On its default executor, the AsyncTask pool shared by all tests (20 threads, then
 * 5 backup threads and an endless queue), some 25 tests left no thread free: a later request waited
 * in the queue, never reached the stand-in, and WebServiceLogic.synchronous() polled out its 300 s.
 * So the Facebook SDK works on threads of its own, and each test runs the program's AsyncTasks on
 * its own threads too: after the test they drain, then refuse new work, so that nothing a test
 * left running reaches the next one.
 * <p>
 * TLS is the JDK's, without the host's Conscrypt provider: that provider can't give the JDK's TLS
 * the parameters of every EC group it knows, and the JDK's TLS then fails to start (the stand-ins
 * for Google's web APIs and Facebook's Graph API are reached over HTTPS).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = {XoomTestBase.ShadowXKey.class, XoomTestBase.ShadowUserInterface.class, XoomTestBase.ShadowScreen.class},
        instrumentedPackages = "com.belvara.xoom.api")
public abstract class XoomTestBase {

    /** Tests only: any key that XKey.build made is taken as licensed. */
    @Implements(XKey.class)
    public static class ShadowXKey {
        @Implementation
        protected static boolean IsValid(XKey key) {
            return key != null;
        }
    }

    /**
     * Tests only: the package check of InterfaceCreator passes. The check first settles which
     * holder the interfaces serve (supportIndex); that step is kept.
     */
    @Implements(className = "com.belvara.xoom.api.InterfaceCreator$UserInterface")
    public static class ShadowUserInterface {
        @RealObject
        private Object realObject;

        @Implementation
        protected int KEYValidation() {
            Object creator = ReflectionHelpers.getField(realObject, "this$0");
            ReflectionHelpers.callInstanceMethod(creator, "supportIndex");
            return 0;
        }
    }

    /**
     * A screen's runOnUiThread from a thread that an ended test left running (e.g. the splash screen's
     * preparation, started by OnBackground) is dropped, as with its process: posted to the main looper,
     * which Robolectric keeps from test to test, it would run in the next test, on that test's database
     * (the splash screen's schema steps renamed CustomerProfile under a running test).
     */
    @Implements(android.app.Activity.class)
    public static class ShadowScreen extends org.robolectric.shadows.ShadowActivity {
        @Implementation
        @Override
        protected void runOnUiThread(Runnable action) {
            ExecutorService test = testTasks.get();
            if (test == null || !test.isShutdown()) super.runOnUiThread(action);
        }
    }

    /** The permissions the framework asks for (XDexter's groups), as a user who allowed them. */
    private static final String[] FRAMEWORK_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS};

    /**
     * The app's stand-in server (stubs.app.AppServer), one per test JVM, with the seed again for
     * each test; codes.Constants reaches it through the setting it sets (otocare.server).
     */
    protected AppServer server;

    /** The Facebook SDK's background work, off the AsyncTask pool (see above). */
    private static final ExecutorService FACEBOOK_WORK = Executors.newCachedThreadPool();

    /** XConfig's settings as the process starts, before an Application's configuration. */
    private static Map<Field, Object> xConfigAtStart;

    /** The program's AsyncTasks of the running test. */
    private ExecutorService tasks;

    /**
     * Those of the test that started the thread: a thread a test left running (e.g. a screen's OnBackground web call)
     * has its later AsyncTasks refused, as with their process, and can't write their answers into the next test's database.
     */
    private static final InheritableThreadLocal<ExecutorService> testTasks = new InheritableThreadLocal<>();

    /**
     * Before the class's first app is made: its Constants read the server's address once, the
     * Facebook SDK gets its executor, and XConfig's settings of a new process are kept (once).
     */
    @org.junit.BeforeClass
    public static void startAppServer() throws Exception {
        AppServer.shared();
        // Google's web APIs (maps.googleapis.com, pointed here by the hosts-file setting): trusted by HTTPS.
        javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(GoogleApisServer.start().getSocketFactory());
        FacebookSdk.setExecutor(FACEBOOK_WORK);
        if (xConfigAtStart == null) {
            xConfigAtStart = new java.util.HashMap<>();
            for (Field f : XConfig.class.getDeclaredFields())
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    xConfigAtStart.put(f, f.get(null));
                }
        }
    }

    @Before
    public void resetFramework() throws Exception {
        server = AppServer.shared();
        server.reset();
        tasks = Executors.newCachedThreadPool();
        testTasks.set(tasks);
        ShadowPausedAsyncTask.overrideExecutor(task -> (testTasks.get() != null ? testTasks.get() : tasks).execute(task));
        resetStatics();
        // The Facebook SDK initialises once per JVM and kept the first test's Application (and its
        // language); screens that read texts through it get this test's, as in a new process.
        ReflectionHelpers.setStaticField(FacebookSdk.class, "applicationContext", RuntimeEnvironment.getApplication());
        // FileProvider keeps each authority's roots per JVM: this test's files lie in its own folders.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(android.support.v4.content.FileProvider.class, "sCache")).clear();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FRAMEWORK_PERMISSIONS);
        for (XPTypes.RequestPermission group : XPTypes.RequestPermission.values())
            if (!XDexter.RequestPermission.rpAllowed.contains(group)) XDexter.RequestPermission.rpAllowed.add(group);
    }

    @After
    public void closeDatabases() throws Exception {
        // The silent-transfer services a test started end their loops, as with their process.
        set("com.belvara.xoom.services.XFileSilentUploadService", "IsServiceActive", false);
        set("com.belvara.xoom.services.XFileSilentDownloadService", "IsServiceActive", false);
        tasks.shutdown();
        if (!tasks.awaitTermination(2, TimeUnit.SECONDS)) tasks.shutdownNow();
        resetStatics();
        // The next test's Application configures the framework as in a new process.
        for (Map.Entry<Field, Object> setting : xConfigAtStart.entrySet()) setting.getKey().set(null, setting.getValue());
    }

    /**
     * Runs the main looper until the condition holds: the program's background work (its
     * threads and the stand-in server's answers) posts back to it. Fails after 30 seconds: the whole
     * run on a loaded machine was seen to need more than 10 (a condition that holds returns at once).
     */
    protected static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("not reached within 30 s");
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /**
     * A user's tap on what the screen shows: a touch, down and up, at the centre of the view, through the
     * window that shows it (the screen's or a dialog's), so it reaches whatever the layout puts at that point. As on a
     * phone, the touch puts its window in touch mode first.
     * The screen must be laid out on a phone's size (e.g. {@code @Config(qualifiers = "w360dp-h640dp-hdpi")}).
     */
    protected static void tap(android.view.View shown) {
        android.view.View window = shown.getRootView();
        int[] at = new int[2];
        shown.getLocationInWindow(at);
        float x = at[0] + shown.getWidth() / 2f, y = at[1] + shown.getHeight() / 2f;
        if (!shown.isShown() || shown.getWidth() == 0 || shown.getHeight() == 0 || x >= window.getWidth() || y >= window.getHeight())
            throw new AssertionError("not on the screen: " + shown + " at " + x + "," + y);
        inTouchMode(window);
        long down = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent touch = android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0);
        window.dispatchTouchEvent(touch);
        touch.recycle();
        touch = android.view.MotionEvent.obtain(down, down + 50, android.view.MotionEvent.ACTION_UP, x, y, 0);
        window.dispatchTouchEvent(touch);
        touch.recycle();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /**
     * A user's swipes up the screen until the view stands whole on it (down it, for a view above the screen): each a touch
     * that moves slowly (no fling) from the lower to the upper part of the scroll container that holds the view (or back),
     * through the window that shows it.
     * Fails when the content ends first. Then the view can be {@link #tap tapped}.
     */
    protected static void swipeTo(android.view.View shown) {
        android.view.View window = shown.getRootView(), scroller = shown;
        while (!scroller.canScrollVertically(1) && !scroller.canScrollVertically(-1) && scroller.getParent() instanceof android.view.View)
            scroller = (android.view.View) scroller.getParent();
        int[] at = new int[2], box = new int[2];
        for (int swipes = 0; ; swipes++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            shown.getLocationInWindow(at);
            scroller.getLocationInWindow(box);
            int way = at[1] < Math.max(0, box[1]) ? -1 : 1; // a view above the screen is brought down by swipes down it
            if (way > 0 && at[1] + shown.getHeight() <= Math.min(window.getHeight(), box[1] + scroller.getHeight())) return;
            if (!scroller.canScrollVertically(way) || swipes == 50)
                throw new AssertionError("no swipe brings it on the screen: " + shown + " at y " + at[1]);
            float x = box[0] + scroller.getWidth() / 2f, from = box[1] + Math.min(scroller.getHeight(), window.getHeight() - box[1]) * (0.5f + way / 4f),
                    to = box[1] + Math.min(scroller.getHeight(), window.getHeight() - box[1]) * (0.5f - way / 4f);
            inTouchMode(window);
            long down = android.os.SystemClock.uptimeMillis();
            for (int step = 0; step <= 12; step++) { // down, ten moves, a pause where the finger rests (no fling), up
                int action = step == 0 ? android.view.MotionEvent.ACTION_DOWN : step == 12 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
                float y = from + (to - from) * Math.min(step, 10) / 10f;
                android.view.MotionEvent touch = android.view.MotionEvent.obtain(down, down + step * 30L + (step > 10 ? 300 : 0), action, x, y, 0);
                window.dispatchTouchEvent(touch);
                touch.recycle();
            }
        }
    }

    /**
     * What the window's input stage does with a touch before it dispatches it, which a touch dispatched straight to the
     * window's view skips: the window enters touch mode (the focus leaves what a touch doesn't focus), for this window alone.
     */
    private static void inTouchMode(android.view.View window) {
        try {
            java.lang.reflect.Method local = android.view.ViewRootImpl.class.getDeclaredMethod("ensureTouchModeLocally", boolean.class);
            local.setAccessible(true);
            local.invoke(window.getViewRootImpl(), true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The app's database as its screens and services see it (the framework copies it out of the assets). */
    protected static DBInterface.UserInterface appDb() {
        BaseXService base = Robolectric.buildService(BaseXService.class).create().get();
        base.onStartCommand(null, 0, 1);
        return base.db();
    }

    /** Budi's account as a log-in on this device (session 7001) left it, and his synced profile. */
    protected static DBInterface.UserInterface storeAccount() throws Exception {
        DBInterface.UserInterface db = appDb();
        db.execute("INSERT INTO Account (AccountMobileID, AccountMobileDeviceID, CustomerID, Email) VALUES (501, 7001, 'C-1001', 'budi@example.com')");
        db.execute("INSERT INTO CustomerProfile (CustomerID, Name, Email, IsSync, DateTimeCreated, DateTimeUpdated) "
                + "VALUES ('C-1001', 'Budi Santoso', 'budi@example.com', 1, '2024-01-01 10:00:00.000', '2024-01-01 10:00:00.000')");
        return db;
    }

    /** What the query counts, or -1 while the background work still holds the database. */
    protected static int count(DBInterface.UserInterface db, String sql) {
        try {
            return db.count(sql);
        } catch (Exception e) {
            return -1;
        }
    }

    /** The services started since the last look, in their order. */
    protected static List<Intent> startedServices() {
        List<Intent> started = new ArrayList<>();
        for (Intent i; (i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) started.add(i);
        return started;
    }

    /**
     * Runs the framework's silent upload as Android starts it, until the file stands complete on
     * the server (with the others named, which one run may take from the queue together); then stops it,
     * so that its loops take no later test's files from the queue.
     */
    protected static FileTransferServer.StoredFile uploaded(FileTransferServer.Files files, String id, String... alsoIds) throws InterruptedException {
        ServiceController<XFileSilentUploadService> upload = Robolectric.buildService(XFileSilentUploadService.class).create().startCommand(0, 1);
        try {
            await(() -> java.util.stream.Stream.concat(java.util.stream.Stream.of(id), java.util.Arrays.stream(alsoIds))
                    .allMatch(each -> files.file(each) != null && files.file(each).isComplete()));
        } finally {
            upload.destroy();
        }
        return files.file(id);
    }

    /** The device's last fix is here (GPS). */
    protected static void here(double latitude, double longitude) {
        android.location.LocationManager locations = (android.location.LocationManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        Shadows.shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        Shadows.shadowOf(locations).simulateLocation(fix);
    }

    /** The map that the screen shows (in it or in one of its fragments), once it is ready. */
    protected static com.google.android.gms.maps.GoogleMap shownMap(android.support.v4.app.FragmentActivity screen) throws InterruptedException {
        com.google.android.gms.maps.GoogleMap[] map = {null};
        java.util.Deque<android.support.v4.app.FragmentManager> managers = new java.util.ArrayDeque<>();
        managers.add(screen.getSupportFragmentManager());
        while (!managers.isEmpty())
            for (android.support.v4.app.Fragment f : managers.pop().getFragments()) {
                if (f instanceof com.google.android.gms.maps.SupportMapFragment)
                    ((com.google.android.gms.maps.SupportMapFragment) f).getMapAsync(m -> map[0] = m);
                else if (f.isAdded()) managers.add(f.getChildFragmentManager());
            }
        await(() -> map[0] != null);
        return map[0];
    }

    private static void resetStatics() throws Exception {
        Map<?, ?> helpers = (Map<?, ?>) staticField("com.belvara.xoom.core.DBInterface", "DBHelps").get(null);
        for (Object helper : helpers.values())
            ((android.database.sqlite.SQLiteOpenHelper) helper).close();
        helpers.clear();
        ((Map<?, ?>) staticField("com.belvara.xoom.core.DBInterface", "DBHelpIndex").get(null)).clear();
        ((Map<?, ?>) staticField("com.belvara.xoom.core.DBInterface", "DBLogics").get(null)).clear();
        ((java.util.List<?>) staticField("com.belvara.xoom.core.DBHelper", "dbConnectionExist").get(null)).clear();
        set("com.belvara.xoom.core.DBHelper", "isCheckAll", false);
        set("com.belvara.xoom.api.XInitialize", "isXoomInitialize", false);
        set("com.belvara.xoom.api.XInitialize", "xKey", null);
        set("com.belvara.xoom.api.XDB", "started", false);
        set("com.belvara.xoom.core.XOOMDBUpdater", "isPerform", false);
        set("com.belvara.xoom.helpers.DatabaseUpgrader$XOOM", "isUpgraded", false);
        set("com.belvara.xoom.helpers.DatabaseUpgrader$XLog", "isUpgraded", false);
        // What the app's screens and services keep for the next one.
        set("com.belvara.otocare.services.SyncService", "isLogoutExtra", false);
        set("com.belvara.otocare.activities.PasswordActivity", "IsSetPassword", false);
        set("com.belvara.otocare.activities.SplashActivity", "_isCheckingRate", false);
        set("com.belvara.otocare.fragments.PaymentTypeFragment", "vaNumber", null);
        // The location polls a screen started end with the process (their timers would post into the next test).
        Map<?, ?> polls = (Map<?, ?>) staticField("com.belvara.xoom.core.UtilityLogic", "requestCurrentLocations").get(null);
        synchronized (polls) {
            for (Object timer : polls.values()) ((java.util.Timer) timer).cancel();
            polls.clear();
        }
        // Picasso keeps one instance for the process, but a test's end clears its dispatcher thread's queue: a picture
        // still in flight then stays listed as loading, and the next test's request for it would wait on it forever.
        com.squareup.picasso.Picasso picasso = (com.squareup.picasso.Picasso) staticField("com.squareup.picasso.Picasso", "singleton").get(null);
        set("com.squareup.picasso.Picasso", "singleton", null);
        if (picasso != null) picasso.shutdown();
        XConfig.XConfigLoaded = false;
        XConfig.EMSStatus = 0;
        XConfig.EMSMessageTitle = "";
        XConfig.EMSMessageContent = "";
    }

    private static Field staticField(String className, String name) throws Exception {
        Field f = Class.forName(className).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static void set(String className, String name, Object value) throws Exception {
        staticField(className, name).set(null, value);
    }
}
