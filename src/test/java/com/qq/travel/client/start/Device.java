/*
 * A main method runs DeviceSession as one JUnit run, prints each failure's trace to standard
 * error, and ends the JVM with exit status 0 on success or 1 otherwise.
 */
package com.qq.travel.client.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The app's start: runs the app in Robolectric the way a device would and takes typed commands from standard
 * input (see DeviceSession). Run it with {@code mvn -q test-compile exec:java@start}.
 */
public final class Device {
    private Device() {
    }

    public static void main(String[] args) {
        Result result = new JUnitCore().run(DeviceSession.class);
        for (Failure f : result.getFailures()) {
            System.err.println("device stopped: " + f.getTrace());
        }
        System.out.flush();
        // The app's thread pools never end by themselves, so end the JVM here.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
