package com.syvorix.mof.nzbudget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.syvorix.mof.nzbudget.service.NZBudgetService;
import com.syvorix.mof.nzbudget.stubs.BudgetFileServer;
import com.syvorix.mof.nzbudget.ui.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Does the host's part for the tests and the start command: the file server stand-in, the files
 * address setting, the services the app starts, and the main looper.
 */
public class TestHost {

    private int mStarted;
    private int mFinished;

    /**
     * Call before each test: the support library keeps one LocalBroadcastManager per process, which
     * would otherwise hand this test's broadcasts to the receivers of earlier tests.
     */
    public static void reset() throws Exception {
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs a fresh start against the server stand-in, so that the sample packages are installed. */
    public static BudgetFileServer installSamples() throws Exception {
        BudgetFileServer server = startServer();
        TestHost host = new TestHost();
        Robolectric.buildActivity(SplashActivity.class).setup();
        host.runServices();
        return server;
    }

    public TestHost() {
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getIntExtra("extra_result_code", 0) != 2097) {
                    mFinished++;
                }
            }
        }, new IntentFilter("request_result"));
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the file server stand-in on the sample files and points the app at it. */
    public static BudgetFileServer startServer() throws Exception {
        BudgetFileServer server = new BudgetFileServer(new File("stubs/files"));
        setFilesUrl(server.getUrl());
        return server;
    }

    public static void setFilesUrl(String url) {
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("files_url", url).commit();
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** Runs each service that the app has started, and those they lead to, until all are done. */
    public void runServices() throws Exception {
        Intent intent;
        do {
            while ((intent = shadowOf(app()).getNextStartedService()) != null) {
                mStarted++;
                Robolectric.buildService(NZBudgetService.class, intent).create().startCommand(0, mStarted);
            }
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return mFinished >= mStarted;
                }
            });
        } while (shadowOf(app()).peekNextStartedService() != null);
    }

    /** The activity that the given one started last, created and shown. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, next).setup().get();
    }
}
