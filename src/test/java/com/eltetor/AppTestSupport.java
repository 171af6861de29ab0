package com.eltetor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Test helpers: the server stand-in, waiting for background requests while the main looper runs, a finger's tap. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    public static void startServer() {
        StubServer.startOnce();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier done) {
        // The wait runs on wall-clock time. It does not fail at the limit; the caller's assertions
        // decide.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // The looper's clock moves 50 ms, then the thread sleeps for real, so background
            // request threads get time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Anything posted by the last answer still runs before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the centre of the view as a finger does: a down and an up dispatched to its window at that point. */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Coordinates are in the window, because the events go to the root view, which picks the
        // target by hit-testing as it does for a real finger.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down, well short of a long press.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
