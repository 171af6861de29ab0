package com.eltetor.launch;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import stubserver.StubServer;

/**
 * Starts the app as Android would, on this machine: the server stand-in, then the launcher Activity
 * (or the Activity named as the first argument) under Robolectric, through JUnitCore.
 */
public final class Launch {
    public static void main(String[] args) throws Exception {
        // The server comes up before the test run so the app's first requests have something to
        // reach.
        StubServer.startOnce();
        // An empty first argument counts as no argument, so the launcher Activity stays the
        // default.
        if (args.length > 0 && !args[0].isEmpty()) {
            System.setProperty(AppLauncher.ACTIVITY, args[0]);
        }
        Result result = new JUnitCore().run(AppLauncher.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTestHeader() + ": " + f.getTrace());
        }
        System.out.println("Launch: run=" + result.getRunCount() + " failed=" + result.getFailureCount());
        // Exit code 1 on any failure lets a calling script see it, and exiting also ends any
        // threads the server left running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
