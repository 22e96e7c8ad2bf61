/*
 * Smoke tests for a mix of helper classes and library wrappers, each run against Robolectric's
 * application context. They cover a view-model factory, generic type keys, user-agent strings
 * built from library versions, package queries, alarm scheduling backed by WorkManager's database,
 * a constraint tracker, a Binder proxy for the advertising id, colour and inset arithmetic,
 * suppressed exceptions, random numbers, permission checks and a cached analytics instance.
 * WorkManager is set up with a synchronous executor, and its database calls run through onWorker
 * on a separate thread.
 */
package app.leftovers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ads.identifier.AdvertisingIdProxy;
import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;
import app.alarm.AlarmScheduler;
import app.analytics.Analytics;
import app.analytics.AnalyticsImpl;
import app.graphics.util.ColorUtils;
import app.info.PackageContext;
import app.info.PackageContextProvider;
import app.graphics.util.Insets2;
import app.libraryversion.LibraryVersion;
import app.libraryversion.LibraryVersionComponent;
import app.libraryversion.LibraryVersionProvider;
import app.package_info.PackageQuery;
import app.package_info.PackageQueryHolder;
import app.permission.PermissionChecker;
import app.random.ThreadLocalRandomProvider;
import app.reflect.types.TypeKey;
import app.tracker.ConstraintTracker;
import app.viewmodel.CompositeViewModelFactory;
import app.viewmodel.MutableCreationExtras;
import app.viewmodel.ViewModelInitializer;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.events.Subscriber;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import kotlin.jvm.functions.Function1;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import util.suppress.AddSuppressedStrategy;

@RunWith(RobolectricTestRunner.class)
public class LibraryLikeTest {
    private final Context context = RuntimeEnvironment.getApplication();

    public static class Counter extends ViewModel {
    }

    @Test
    public void viewModelFactoryCreatesTheRegisteredModelOnly() {
        Counter made = new Counter();
        Function1 init = extras -> made;
        // The factory knows only Counter, so a request for any other class fails instead of
        // falling back to a default creation.
        ViewModelProvider.Factory factory = new CompositeViewModelFactory(new ViewModelInitializer(Counter.class, init));
        assertSame(made, factory.create(Counter.class, new MutableCreationExtras()));
        assertThrows(IllegalArgumentException.class, () -> factory.create(ViewModel.class, new MutableCreationExtras()));
    }

    @Test
    public void typeKeysOfEqualGenericTypesAreEqual() throws Exception {
        // A local class holds the fields because reflection on a field keeps its full generic
        // type, such as List<String>, while a Class object would not.
        class Holder {
            List<String> a;
            List<String> b;
            List<Integer> c;
        }
        TypeKey a = TypeKey.fromType(Holder.class.getDeclaredField("a").getGenericType());
        // Two fields declared the same way give keys that are equal and hash alike, so the keys
        // can serve as map keys.
        assertEquals(a, TypeKey.fromType(Holder.class.getDeclaredField("b").getGenericType()));
        assertEquals(a.hashCode(), TypeKey.fromType(Holder.class.getDeclaredField("b").getGenericType()).hashCode());
        assertNotEquals(a, TypeKey.fromType(Holder.class.getDeclaredField("c").getGenericType()));
        assertEquals(List.class, a.getRawType());
    }

    @Test
    public void theUserAgentListsTheLibraryVersions() {
        // A LinkedHashSet keeps insertion order, which is the order the user agent lists the
        // entries in.
        Set<LibraryVersion> known = new LinkedHashSet<>();
        known.add(LibraryVersion.create("fire-core", "20.3.3"));
        known.add(LibraryVersion.create("kotlin", "1.6.21"));
        LibraryVersionProvider registry = LibraryVersionProvider.getInstance();
        // Each library becomes name/version, with a single space between entries.
        assertEquals("fire-core/20.3.3 kotlin/1.6.21", new LibraryVersionComponent(known, registry).getUserAgent());
        // The registry is a shared instance, and a version registered with it is appended after
        // the fixed set on the next component built from it.
        registry.registerVersion("astrology", "1.0");
        assertEquals("fire-core/20.3.3 kotlin/1.6.21 astrology/1.0", new LibraryVersionComponent(known, registry).getUserAgent());
    }

    @Test
    public void packageQueriesAnswerForThisApp() throws Exception {
        PackageQuery query = PackageQueryHolder.getPackageQuery(context);
        // A second call with the same context returns the cached instance.
        assertSame(query, PackageQueryHolder.getPackageQuery(context));
        assertEquals("Astrology", query.getApplicationLabel(context.getPackageName()).toString());
        assertEquals("1.0", query.getPackageInfo(context.getPackageName(), 0).versionName);
        assertTrue(query.isPackageOfUid(android.os.Process.myUid(), context.getPackageName()));
        assertFalse(query.isCallerInstantApp());
        // An unknown package name raises NameNotFoundException instead of returning null.
        assertThrows(PackageManager.NameNotFoundException.class, () -> query.getApplicationInfo("no.such.app", 0));
    }

    /** WorkManager's database is used off the main thread, as WorkManager's own workers do. */
    private static <T> T onWorker(java.util.concurrent.Callable<T> job) throws Exception {
        // A fresh single-thread executor per call; get waits for the result and rethrows any
        // failure wrapped in an ExecutionException, and the finally lets the thread end.
        java.util.concurrent.ExecutorService worker = java.util.concurrent.Executors.newSingleThreadExecutor();
        try {
            return worker.submit(job).get();
        } finally {
            worker.shutdown();
        }
    }

    @Test
    public void alarmsAreSetAndRemovedWithTheStoredRequestCode() throws Exception {
        // Runnable::run makes WorkManager execute its tasks on the calling thread, so its work has
        // finished before each call returns.
        WorkManager.initialize(context, new Configuration.Builder().setExecutor(Runnable::run).build());
        WorkManagerImpl work = WorkManagerImpl.getInstance(context);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

        int requestCode = onWorker(() -> {
            // The work spec is stored first, so the scheduler has an id to record a system id
            // against.
            work.getWorkDatabase().workSpecDao().insertWorkSpec(new androidx.work.impl.model.WorkSpec("spec-1", "app.Worker"));
            AlarmScheduler.scheduleAlarm(context, work, "spec-1", 5000L);
            // The system id saved for the spec is the value that should appear as the alarm's
            // request code.
            return work.getWorkDatabase().systemIdInfoDao().getSystemIdInfo("spec-1").systemId;
        });
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(5000L, alarm.getTriggerAtMs());
        // The pending intent's request code ties the alarm to the stored system id, which is what
        // allows it to be found and cancelled later.
        assertEquals(requestCode, shadowOf(alarm.operation).getRequestCode());

        // After removal, the system id row for the spec is gone.
        assertNull(onWorker(() -> {
            AlarmScheduler.removeAlarm(context, work, "spec-1");
            return work.getWorkDatabase().systemIdInfoDao().getSystemIdInfo("spec-1");
        }));
        // No alarm at the 5000 ms trigger time may remain.
        for (ShadowAlarmManager.ScheduledAlarm left : alarms.getScheduledAlarms()) {
            assertNotEquals(5000L, left.getTriggerAtMs());
        }
    }

    @Test
    public void aConstraintTrackerTellsItsListenersOfChanges() {
        List<Object> seen = new ArrayList<>();
        // The anonymous subclass supplies idle as the starting state and leaves start and stop
        // empty, so only the listener handling is tested.
        ConstraintTracker tracker = new ConstraintTracker(context, new WorkManagerTaskExecutor(Runnable::run)) {
            @Override public Object getInitialState() { return "idle"; }
            @Override public void onStarted() { }
            @Override public void onStopped() { }
        };
        tracker.addListener(seen::add);
        // Setting charging twice must notify only once, because an unchanged state is not passed
        // on again.
        tracker.setState("charging");
        tracker.setState("charging");
        // Idling the main looper runs any posted notifications before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // A new listener first receives the current state, idle, and then the single change to
        // charging.
        assertEquals(List.of("idle", "charging"), seen);
    }

    @Test
    public void theAdvertisingIdProxyWritesAndReadsItsParcels() throws Exception {
        List<Integer> codes = new ArrayList<>();
        // The fake service logs each transaction code and checks the interface token. It writes a
        // no-exception header, then replies with a string for code 1, echoes the int it was sent
        // for code 2, and returns 1 for any other code.
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                codes.add(code);
                data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                reply.writeNoException();
                if (code == 1) {
                    reply.writeString("ad-id");
                } else {
                    reply.writeInt(code == 2 ? data.readInt() : 1);
                }
                return true;
            }
        };
        AdvertisingIdProxy proxy = new AdvertisingIdProxy(service);
        assertEquals("ad-id", proxy.getAdvertisingId());
        // Code 6 answers 1, which the proxy reads as true.
        assertTrue(proxy.isLimitAdTrackingEnabled());
        // Passing false sends 0 with code 2, and the echoed 0 reads back as false.
        assertFalse(proxy.setAdTrackingDisabled(false));
        // One transaction per call, in call order.
        assertEquals(List.of(1, 6, 2), codes);
    }

    @Test
    public void colourInsetsAndSuppressionHelpers() {
        assertEquals(1.0, ColorUtils.calculateLuminance(Color.WHITE), 1e-6);
        // Pure red has a luminance of 0.2126, the red weight of the sRGB luminance formula.
        assertEquals(0.2126, ColorUtils.calculateLuminance(Color.RED), 1e-3);
        // Red at alpha 128 over opaque blue: red is 255 times 128/255, giving 128, and blue is 255
        // times 127/255, giving 127.
        assertEquals(Color.rgb(128, 0, 127), ColorUtils.compositeColors(ColorUtils.setAlphaComponent(Color.RED, 128), Color.BLUE));
        // max takes each side separately: left max(1,3)=3, top max(2,0)=2, right max(5,2)=5,
        // bottom max(0,4)=4.
        assertEquals(Insets2.of(3, 2, 5, 4), Insets2.max(Insets2.of(1, 2, 5, 0), Insets2.of(3, 0, 2, 4)));
        // All-zero insets return the shared NONE instance and not a new object.
        assertSame(Insets2.NONE, Insets2.of(0, 0, 0, 0));

        Throwable cause = new IllegalStateException();
        new AddSuppressedStrategy().addSuppressed(cause, new RuntimeException("later"));
        // The strategy attaches the second throwable to the first as suppressed, so it can be read
        // back through getSuppressed.
        assertEquals("later", cause.getSuppressed()[0].getMessage());
    }

    @Test
    public void randomPermissionsAndPackageContext() {
        ThreadLocalRandomProvider random = new ThreadLocalRandomProvider();
        // The provider wraps the current thread's ThreadLocalRandom.
        assertSame(java.util.concurrent.ThreadLocalRandom.current(), random.getImpl());
        // The upper bound is exclusive, so the roll lies between 1 and 6.
        int roll = random.nextInt(1, 7);
        assertTrue(roll >= 1 && roll <= 6);

        // Only INTERNET is granted through the shadow, so CAMERA stays denied.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        assertEquals(PackageManager.PERMISSION_GRANTED, PermissionChecker.checkSelfPermission(context, Manifest.permission.INTERNET));
        assertEquals(PackageManager.PERMISSION_DENIED, PermissionChecker.checkSelfPermission(context, Manifest.permission.CAMERA));

        // get returns Object, so a cast is needed to read the package name.
        PackageContext info = (PackageContext) new PackageContextProvider(() -> context).get();
        assertEquals("com.dorvelor.astrologyapp", info.packageName);
    }

    @Test
    public void analyticsConnectsOnceToTheMeasurementSdk() {
        FirebaseApp firebase = FirebaseApp.initializeApp(context, new FirebaseOptions.Builder()
                .setApplicationId("1:1:android:1").setProjectId("astrology").setApiKey("placeholder").build());
        // The second call with the same app must return the first instance rather than connecting
        // again.
        Analytics first = AnalyticsImpl.getInstance(firebase, context, firebase.get(Subscriber.class));
        assertSame(first, AnalyticsImpl.getInstance(firebase, context, firebase.get(Subscriber.class)));
    }
}
