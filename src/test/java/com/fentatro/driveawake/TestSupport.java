package com.fentatro.driveawake;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

/** Waits the way a user would: lets the main looper run what background work posts to it. */
final class TestSupport {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, or fails after the given seconds. */
    static void waitFor(String what, long seconds, java.util.concurrent.Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + seconds * 1000;
        while (true) {
            idle();
            try {
                if (condition.call()) {
                    return;
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
