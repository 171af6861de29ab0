/*
 * Drives the app under Robolectric as a device launch would. It starts the named Activity
 * (ActGuide when the property is unset) and follows up to three further Activity starts. It then
 * prints the visible texts and saves a screenshot. Before each next start is read, settle lets
 * background requests answer and posted work run. Native graphics mode lets Screenshots draw real
 * pixels.
 */
package com.eltetor.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a surefire test (its name has no "Test"): run by {@link Launch}. Starts the Activity by intent, follows
 * the Activities it starts (the splash hands over to MainActivity), prints the texts on screen and writes
 * target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    /**
     * System property naming the Activity to start; Launch sets it from its first argument.
     */
    static final String ACTIVITY = "launch.activity";

    @Test
    public void launch() throws Exception {
        String name = System.getProperty(ACTIVITY, "com.eltetor.ui.activity.ActGuide");
        Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), name));
        Activity activity = start(intent);
        // At most three hops, so screens that keep starting one another cannot loop forever.
        for (int hops = 0; hops < 3; hops++) {
            settle(5);
            Intent next = shadowOf(activity).getNextStartedActivity();
            // An Intent with no component names no class to build here, so it ends the chain.
            if (next == null || next.getComponent() == null) {
                break;
            }
            System.out.println("started: " + next.getComponent().getClassName());
            activity = start(next);
        }
        // Three more seconds on the last screen let its own requests fill the views before they
        // are printed.
        settle(3);
        System.out.println("== " + activity.getClass().getName());
        dump(activity.getWindow().getDecorView());
        Screenshots.capture(activity, new File("target/launch.png"));
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        // The class is loaded by name, so it must be on the test classpath or Class.forName
        // throws.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        return controller.get();
    }

    /** Lets background requests answer and runs the main looper, the given number of seconds. */
    static void settle(int seconds) throws InterruptedException {
        // Runs seconds * 10 rounds of 100 ms; settle(5) is 50 rounds. Each round advances the main
        // looper's clock and also sleeps in real time for threads off the looper.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    private static void dump(View v) {
        // A view that is not visible is skipped with all its children, so only on-screen text is
        // printed.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts are TextViews too, so their labels print as well.
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            if (text != null && text.length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i));
            }
        }
    }
}
