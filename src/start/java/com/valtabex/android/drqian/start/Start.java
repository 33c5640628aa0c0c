package com.valtabex.android.drqian.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import server.StandInServer;

/**
 * Starts the server stand-in on this machine, then the app under Robolectric as Android would
 * (see StartApp), and prints what the screen shows.
 */
public final class Start {

    private Start() {
    }

    public static void main(String[] args) {
        System.out.println("Server stand-in at " + StandInServer.start());
        Result result = new JUnitCore().run(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        StandInServer.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
