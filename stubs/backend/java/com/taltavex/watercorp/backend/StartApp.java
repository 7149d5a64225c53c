// Starts the app as its host does, against the backend replacement, and prints each screen it
// opens. Not a test (the normal test run skips it); README runs it with
// mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
package com.taltavex.watercorp.backend;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.taltavex.watercorp.R;
import com.taltavex.watercorp.main.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /** At most this many screens are followed. */
    private static final int MAX_SCREENS = 8;
    /** How long a screen may take to open the next one: timers, requests and unzipping run meanwhile. */
    private static final long WAIT_MS = 10000;

    @Test
    public void start() throws Exception {
        int port = BackendServer.start(Integer.parseInt(System.getProperty("watercorp.port", "8680")));
        System.setProperty("watercorp.port", String.valueOf(port));
        Activity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        for (int i = 1; activity != null && i <= MAX_SCREENS; i++) {
            System.out.println("screen: " + activity.getClass().getSimpleName() + " — " + title(activity));
            Intent next = nextScreen(activity);
            activity = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    /** Lets the main looper, its clock and the io threads run until a screen starts another, or null. */
    private static Intent nextScreen(Activity activity) throws InterruptedException {
        for (long end = System.currentTimeMillis() + WAIT_MS; System.currentTimeMillis() < end; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    /** The action bar's title when the screen shows one, else its label. */
    private static CharSequence title(Activity activity) {
        TextView title = (TextView) activity.findViewById(R.id.tv_actionbar_title);
        if (title != null && title.isShown() && title.getText().length() > 0) {
            return title.getText();
        }
        return activity.getTitle();
    }
}
