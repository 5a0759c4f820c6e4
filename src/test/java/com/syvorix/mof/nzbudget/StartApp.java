/*
 * Runs as a JUnit test and prints what each screen shows. The splash status and progress are
 * printed once before the started services run and once after. If the splash started no activity,
 * it stops there. Otherwise it builds the started MainActivity and prints its action bar title and
 * menu, indenting radio-button items by four spaces and other items by two.
 */
package com.syvorix.mof.nzbudget;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.app.budget.activities.R;
import com.syvorix.mof.nzbudget.stubs.BudgetFileServer;
import com.syvorix.mof.nzbudget.ui.MainActivity;
import com.syvorix.mof.nzbudget.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command: Robolectric hosts the app as Android would, from SplashActivity, with the
 * file server stand-in; it prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestHost.reset();
        BudgetFileServer server = TestHost.startServer();
        TestHost host = new TestHost();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        printSplash(splash);
        host.runServices();
        printSplash(splash);
        // peek leaves the started activity recorded, so follow can still take it.
        if (shadowOf(splash).peekNextStartedActivity() == null) {
            server.stop();
            return;
        }
        MainActivity main = TestHost.follow(splash, MainActivity.class);
        // Idles the main looper once, so posted work runs before the views are read.
        TestHost.await(() -> true);
        View titleView = main.getSupportActionBar().getCustomView();
        System.out.println("MainActivity: " + ((TextView) titleView).getText());
        ViewGroup menu = (ViewGroup) main.findViewById(R.id.menu_container);
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView item = (TextView) menu.getChildAt(i);
            // Radio buttons are pages and get the deeper indent. Other menu children are printed
            // as headings.
            System.out.println(item instanceof RadioButton ? "    " + item.getText() : "  " + item.getText());
        }
        server.stop();
    }

    private static void printSplash(SplashActivity splash) {
        System.out.println("SplashActivity: status \"" + ((TextView) splash.findViewById(R.id.status)).getText()
                + "\", progress " + ((ProgressBar) splash.findViewById(R.id.progress)).getProgress() + "%");
    }
}
