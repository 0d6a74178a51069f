package com.talnerel.health;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.talnerel.health.activity.main.MainActivity;
import com.talnerel.health.activity.main.SplashActivity;
import com.talnerel.health.realm.RealmController;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric as a device would: mounted storage with its Downloads folder,
 * granted storage permissions, and the API server stand-in on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** One server for the whole run: RmnchAPI reads its address once. */
    protected static final ApiServer SERVER = startServer();

    /** Fixed, so that the folders that ParentActivity and ParentFragment keep stay valid. */
    protected static final File EXTERNAL_STORAGE = new File("target/external-storage").getAbsoluteFile();

    protected Application app;

    private static ApiServer startServer() {
        try {
            ApiServer server = ApiServer.start();
            System.setProperty("rmncha.api.url", server.baseUrl());
            return server;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void setUpDevice() throws Exception {
        app = RuntimeEnvironment.getApplication();
        GoogleAnalytics.getInstance(app).setDryRun(true);
        ShadowEnvironment.setExternalStorageDirectory(EXTERNAL_STORAGE.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // RealmController keeps its Realm in a static field, which would outlive this test's files
        Field realm = RealmController.class.getDeclaredField("realm");
        realm.setAccessible(true);
        realm.set(null, null);
    }

    /**
     * Idles the main looper until the condition holds, while OkHttp's threads answer.
     */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Starts the app at its launcher, waits until the splash opens the main screen and starts that.
     */
    protected MainActivity startApp() throws Exception {
        final Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * The activity that the given one started last, checked to be of the given class.
     */
    protected static Intent startedActivity(Activity activity, Class<? extends Activity> activityClass) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
